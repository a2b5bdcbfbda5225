package evneria.ds04;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The IDListDocument is a Document for ID list text fields that accepts
 * only digits, commas and hyphens. It notifies the FieldListener when
 * the field becomes empty and when it no longer is.
 */

public class IDListDocument extends PlainDocument {
	FieldListener fieldListener = null;

	public IDListDocument() {
	}

	public IDListDocument(FieldListener fieldListener) {
		this.fieldListener = fieldListener;
	}

	public void insertString(int offset, String str, AttributeSet a)
		throws BadLocationException {
		if (str == null) return;
		int sl1 = str.length();
		int sl2 = getLength();

		// Out-of-range offsets go straight to PlainDocument, which throws the usual
		// BadLocationException.
		if (offset < 0 || offset > sl2) {
			super.insertString(offset, str, a);
			return;
		}

		char c;
		// One bad character rejects the whole insert, including pasted text. Character.isDigit
		// also accepts non-ASCII digits.
		for (int i = 0; i < sl1; i++) {
			c = str.charAt(i);
			if (c != ',' && c != '-' && !Character.isDigit(c)) {
				Toolkit.getDefaultToolkit().beep();
				return;
			}
		}
		super.insertString(offset, str, a);
		// Reported only on the change from empty to non-empty.
		if (fieldListener != null && sl2 == 0 && sl1 > 0) {
			fieldListener.fieldEmpty(false);
		}
	}

	/**
	 * If the last character buffered is removed, then inform the listener
	 * that the field is now empty.
	 */
	public void remove(int offs, int len) throws BadLocationException {
		super.remove(offs, len);
		if (fieldListener != null) {
			// This also fires when a removal leaves an already empty document empty.
			if (getLength() == 0) {
				fieldListener.fieldEmpty(true);
			}
		}
	}
}
