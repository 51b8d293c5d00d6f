/*
 * Checks that String2Alpha turns each Chinese character into its upper-case initial, upper-cases
 * Latin letters, keeps digits and drops punctuation and spaces.
 */
package elvenor.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GB2AlphaTest {

    @Test
    public void initialsOfChineseLettersAndDigitsOnly() {
        GB2Alpha converter = new GB2Alpha();
        assertEquals("ZS", converter.String2Alpha("张三"));
        assertEquals("AZ", converter.String2Alpha("啊座"));
        assertEquals("WXLAB12", converter.String2Alpha("王小龙ab12"));
        assertEquals("L", converter.String2Alpha("李-·！ "));
    }
}
