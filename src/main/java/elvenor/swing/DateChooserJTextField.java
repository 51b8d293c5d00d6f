/*
 * Text field that opens its own hidden DateChooser popup just below itself whenever it is clicked.
 */
package elvenor.swing;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTextField;

public class DateChooserJTextField extends JTextField implements MouseListener {

    DateChooser dateChooser = new DateChooser(0, 0, this);

    public DateChooserJTextField() {
        super.addMouseListener(this);
    }

    public DateChooserJTextField(int i) {
        super(i);
        super.addMouseListener(this);
    }

    public void mouseClicked(MouseEvent e) {
        int x = e.getXOnScreen();
        int y = e.getYOnScreen();
        int w = e.getX();
        int h = e.getY();
        // The click's screen position minus its offset inside the field gives the field's top-left
        // corner on screen; adding the field's height puts the popup under it.
        dateChooser.setLocation(x - w, y - h + getHeight());
        dateChooser.showDialog(true);
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }
}
