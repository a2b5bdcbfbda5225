/*
 * Restricts a text field to integer input through a private document that rejects any insertion
 * containing a non-digit, except a leading minus typed into an empty field. The document can
 * report to a FieldListener when the field goes from empty to non-empty and when a removal leaves
 * it empty. toInt reads the text back, falling back to 0.
 */
package evneria.ds04;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * IntField with minus ('-') sign support.
 */
public class IntField extends JTextField {

    public IntField() {
        // Each constructor gives the field its own filtering document; null text leaves it empty.
        super(new IntDocument(), null, 0);
    }

    public IntField(int columns) {
        super(new IntDocument(), null, columns);
    }

    public IntField(String text) {
        super(new IntDocument(), text, 0);
    }

    public IntField(String text, int columns) {
        super(new IntDocument(), text, columns);
    }

    public IntField(FieldListener fieldListener) {
        super(new IntDocument(fieldListener), null, 0);
    }

    public IntField(int columns, FieldListener fieldListener) {
        super(new IntDocument(fieldListener), null, columns);
    }

    public IntField(String text, FieldListener fieldListener) {
        super(new IntDocument(fieldListener), text, 0);
    }

    public IntField(String text, int columns, FieldListener fieldListener) {
        super(new IntDocument(fieldListener), text, columns);
    }

    /**
     * Sets IntField text to value.
     */
    public void setInt(int value) {
        // setText replaces the text by removing the old text and then inserting, so the field is
        // empty when a leading '-' arrives and negative values pass the filter.
        setText(String.valueOf(value));
    }

    /**
     * Returns contents of the IntField parsed to int, or 0 if they
     * cannot be parsed.
     */
    public int toInt() {
        int result = 0;
        try {
            // Text that is empty, only "-", or outside the int range throws here and yields 0.
            result = Integer.parseInt(getText());
        } catch (NumberFormatException ex) {
        }
        return result;
    }

    static private class IntDocument extends PlainDocument {

        /**
         * Null means no notifications are sent.
         */
        FieldListener fieldListener;

        public IntDocument() {
            this(null);
        }

        public IntDocument(FieldListener fieldListener) {
            this.fieldListener = fieldListener;
        }

        /**
         * The only inserted string allowed has digits, or is '-' sign at the
         * beginning of empty field.
         */
        public void insertString(
            int offs,
            String str,
            AttributeSet a) throws BadLocationException {

            if (str == null) {
                // A null insertion is ignored without a beep.
                return;
            }

            int len = str.length();
            // Captured before inserting so the check at the end can tell an empty-to-filled
            // change.
            int length = getLength();

            // An out-of-range offset goes unchanged to the superclass, which handles the invalid
            // position.
            if ((offs < 0) || (offs > length)) {
                super.insertString(offs, str, a);
                return;
            }

            for (int i = 0; i < len; i++) {
                char token = str.charAt(i);
                // Pasting "-12" into an empty field passes; "1-2", or "-" typed after "5", beeps
                // and inserts nothing.
                if ((length == 0) && (i == 0) && (token == '-')) {
                    continue;
                }
                else if (!Character.isDigit(token)) {
                   Toolkit.getDefaultToolkit().beep();
                   return;
                }
            }

            super.insertString(offs, str, a);

            // Fires only on the empty-to-filled transition; inserting an empty string sends
            // nothing.
            if ((fieldListener != null) && (length == 0) && (len > 0)) {
                fieldListener.fieldEmpty(false);
            }
        }

        /**
         * Inform about empty IntField.
         */
        public void remove(int offs, int len) throws BadLocationException {
            super.remove(offs, len);

            // Fires after any removal that leaves the document empty, even if it was already
            // empty.
            if ((fieldListener != null) && (getLength() == 0)) {
                fieldListener.fieldEmpty(true);
            }
        }
    }
}
