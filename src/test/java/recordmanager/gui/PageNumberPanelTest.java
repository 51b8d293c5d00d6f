package recordmanager.gui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PageNumberPanelTest {

    private static String enabled(PageNumberPanel pager) {
        return "" + pager.pagefirstButton.isEnabled() + pager.pageupButton.isEnabled()
                + pager.pagedownButton.isEnabled() + pager.pagelastButton.isEnabled();
    }

    @Test
    public void buttonsStopAtFirstAndLastPage() {
        PageNumberPanel pager = new PageNumberPanel();
        pager.PageInfo(45, 3, 1);
        assertEquals("falsefalsetruetrue", enabled(pager));
        pager.PageInfo(45, 3, 3);
        assertEquals("truetruefalsefalse", enabled(pager));
        pager.PageInfo(0, 1, 1);
        assertEquals("falsefalsefalsefalse", enabled(pager));
    }
}
