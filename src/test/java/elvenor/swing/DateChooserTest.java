/*
 * Drives a DateChooser on the event thread and checks the date it writes into its text field after
 * a click on the selected day, both when a month change clamps the day and when the chooser is
 * obtained for two fields in turn.
 */
package elvenor.swing;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class DateChooserTest {

    /** 单击日历中选中的那一天 */
    private static void clickSelectedDay(DateChooser chooser) throws Exception {
        // The click carries no day of its own, so the written date is whatever day the chooser
        // currently has selected.
        SwingUtilities.invokeAndWait(() -> chooser.dateList.dispatchEvent(
                new MouseEvent(chooser.dateList, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
    }

    @Test
    public void monthWithoutTodaysDayShowsThatMonthAtItsLastDay() throws Exception {
        DateChooserJTextField field = new DateChooserJTextField();
        DateChooser chooser = field.dateChooser;
        SwingUtilities.invokeAndWait(() -> {
            chooser.sprYYYY.setValue(2026);
            chooser.sprMM.setValue(1);
            // Today is set after January is shown, so moving to February must clamp day 31 to that
            // month's last day, the 28th in this non-leap year.
            chooser.today = 31; // 今天是31号
            chooser.sprMM.setValue(2);
        });
        assertEquals(2, chooser.sprMM.getValue());
        clickSelectedDay(chooser);
        assertEquals("2026-02-28", field.getText());
    }

    @Test
    public void sharedChooserWritesIntoTheFieldItWasLastTakenFor() throws Exception {
        JTextField first = new JTextField();
        JTextField second = new JTextField();
        // getInstance is asked first for the first field and then for the second; the chooser
        // clicked from the second request must write only into the second field, leaving the first
        // empty.
        DateChooser.getInstance(0, 0, first);
        clickSelectedDay(DateChooser.getInstance(0, 0, second));
        assertEquals("", first.getText());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), second.getText());
    }
}
