/*
 * Document for text fields that accepts only inserted text made of the digits 0-9.
 */
package elvenor.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * 描述：只能输入数字的文本框文档
 */
public class IntegerOnly extends PlainDocument {

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        // A paste with any non-digit in it is dropped whole.
        if (str != null && str.matches("[0-9]*")) {
            super.insertString(offs, str, a);
        }
    }
}
