/*
 * Right-aligned row of paging controls: a label with the record count and page, first, previous,
 * next and last buttons, and a go-to-page field with its button. PageInfo refreshes the label and
 * enables the buttons. The buttons and field are public and no listeners are attached here, so the
 * owning view wires the actions and calls PageInfo after each page change.
 */
package recordmanager.gui;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 描述：表格下方的翻页面板
 */
public class PageNumberPanel extends JPanel {

    /**
     * Creates new form PageNumberPanel
     */
    public PageNumberPanel() {
        initComponents();
        // Starts as zero records on page 1 of 1, which leaves all four paging buttons disabled.
        PageInfo(0, 1, 1);
    }

    /**
     * 描述：显示记录总数及页码，只有可以翻到的方向的按钮可用
     */
    public void PageInfo(int count, int totalPage, int page) {
        infoLabel.setText("共" + count + "条记录  第" + page + "/" + totalPage + "页");
        // PageInfo(45, 3, 1) disables first and previous and enables next and last; on the last
        // page the reverse holds.
        pagefirstButton.setEnabled(page > 1);
        pageupButton.setEnabled(page > 1);
        pagedownButton.setEnabled(page < totalPage);
        pagelastButton.setEnabled(page < totalPage);
    }

    private void initComponents() {

        infoLabel = new JLabel();
        pagefirstButton = new JButton();
        pageupButton = new JButton();
        pagedownButton = new JButton();
        pagelastButton = new JButton();
        jLabel1 = new JLabel();
        pagenumTextField = new JTextField();
        jLabel2 = new JLabel();
        turnButton = new JButton();

        setLayout(new FlowLayout(FlowLayout.RIGHT));

        add(infoLabel);

        pagefirstButton.setText("首页");
        add(pagefirstButton);

        pageupButton.setText("上一页");
        add(pageupButton);

        pagedownButton.setText("下一页");
        add(pagedownButton);

        pagelastButton.setText("末页");
        add(pagelastButton);

        jLabel1.setText("转到第");
        add(jLabel1);

        // FlowLayout honours preferred size, so this fixes the field's width.
        pagenumTextField.setPreferredSize(new Dimension(40, 20));
        add(pagenumTextField);

        jLabel2.setText("页");
        add(jLabel2);

        turnButton.setText("转到");
        add(turnButton);
    }

    // Variables declaration - do not modify
    private JLabel infoLabel;
    private JLabel jLabel1;
    private JLabel jLabel2;
    public JButton pagedownButton;
    public JButton pagefirstButton;
    public JButton pagelastButton;
    public JTextField pagenumTextField;
    public JButton pageupButton;
    public JButton turnButton;
    // End of variables declaration
}
