/*
 * Checks that DataBaseide.main, run after InitAllDatabase and a write of user kefu, clears the
 * last-login user and leaves 16 rows in userinfo.
 */
package recordmanager.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import org.junit.Test;

import recordmanager.Gui;

public class DataBaseideTest {

    @Test
    public void resetLoginTableCommand() {
        DataBaseide db = new DataBaseide();
        db.createConnect();
        db.InitAllDatabase();
        db.updateUserInfo(Gui.user("kefu", "456"));
        db.close();

        DataBaseide.main(new String[0]);

        db = new DataBaseide();
        db.createConnect();
        assertNull(db.getLastLoginUserInfo());
        Vector rows = new Vector();
        db.getAllData(rows, "select id from userinfo");
        assertEquals(16, rows.size());
    }
}
