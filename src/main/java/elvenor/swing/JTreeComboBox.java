/*
 * Combo box whose drop-down shows a JTree instead of a list, and whose selected item is the
 * TreePath of a clicked node. setTree must be called to install the tree. It adds the click
 * listener and swaps in a UI whose popup wraps that tree, and the popup reads the tree field when
 * it is built. Selections go straight to the model rather than through the list, and the renderer
 * shows the path's last node.
 */
package elvenor.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.tree.TreePath;

/**
 * 描述：下拉部分为树的组合框，选中项为树节点的TreePath
 */
public class JTreeComboBox extends JComboBox {

    private JTree tree;

    public JTreeComboBox() {
        setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // Paths are shown by their last node, so the closed box displays the chosen node
                // rather than the whole path.
                Object node = value instanceof TreePath ? ((TreePath) value).getLastPathComponent() : value;
                return super.getListCellRendererComponent(list, node, index, isSelected, cellHasFocus);
            }
        });
    }

    /**
     * 描述：设置下拉显示的树，点击节点即选中该节点并收起下拉
     */
    public void setTree(JTree tree) {
        this.tree = tree;
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                TreePath path = JTreeComboBox.this.tree.getPathForLocation(e.getX(), e.getY());
                // A click that is not on any node row gives null, which leaves the popup open.
                if (path != null) {
                    setSelectedItem(path);
                    setPopupVisible(false);
                }
            }
        });
        setUI(new BasicComboBoxUI() {
            @Override
            protected ComboPopup createPopup() {
                return new TreePopup(comboBox);
            }
        });
    }

    /**
     * 描述：选中项不在列表中，直接交给模型
     */
    @Override
    public void setSelectedItem(Object item) {
        // tree is null until setTree runs, so this guard lets selection work before a tree is set.
        if (tree != null && item instanceof TreePath) {
            tree.setSelectionPath((TreePath) item);
        }
        dataModel.setSelectedItem(item);
    }

    /** 描述：以树代替列表的下拉窗口 */
    private class TreePopup extends BasicComboPopup {

        private final JScrollPane treeScroller = new JScrollPane(tree);

        TreePopup(JComboBox comboBox) {
            super(comboBox);
            removeAll();
            add(treeScroller);
        }

        @Override
        public void show() {
            treeScroller.setPreferredSize(new Dimension(comboBox.getWidth(), 200));
            super.show();
        }
    }
}
