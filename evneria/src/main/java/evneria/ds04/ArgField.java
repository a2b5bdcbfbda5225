package evneria.ds04;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

// ArgField

public class ArgField extends JTextField {

  // empty constructor uses default settings
  public ArgField() { this(null, 31); }

  // constructor specifying maximum size
  public ArgField(int maxLen) { this(null, maxLen); }

  // constructor specifying field listener, default max size
  public ArgField(FieldListener listener) { this(listener, 31); }

  // primary constructor specifying listener and max size
  public ArgField(FieldListener listener, int maxLen) {
    // Every public constructor ends here, so each field gets its own ArgDocument carrying the
    // listener and the length limit.
    this(new ArgDocument(listener, maxLen), null);
  }

  // private constructor
  private ArgField(ArgDocument doc, String s) {
    // The 6 sets the preferred width in columns; it has no tie to maxLen, which only the document
    // enforces.
    super(doc, s, 6);
    setFont(FontGlobals.dialog11);
  }

  // special document class for procarg field
  // accepts only alphanumeric characters; notifies controller if empty or not
  // fires event whenever field changes between empty and not empty
  private static class ArgDocument extends PlainDocument {
    FieldListener fieldListener;
    private int maxLen;

    // create Document and set listener, max size
    public ArgDocument(FieldListener listener, int maxLen) {
      super();
      fieldListener = listener;
      this.maxLen = maxLen;
    }

    // check new text here; only accepts alphanumeric
    public void insertString(int offset, String s, AttributeSet attributes)
    throws BadLocationException {
      // A null insert is dropped silently, with no beep and no listener call.
      if (s == null) return;
      int strLen = s.length();
      int len = getLength();
      // An out-of-range offset goes to the parent unchecked, so it fails there with a
      // BadLocationException.
      if (offset < 0 || offset > len) {
        // invalid offset parameter, let parent class deal with it
        super.insertString(offset, s, attributes);
        return;
      }
      for (int i=0; i<strLen; i++) {
        // text must be alphanumeric
        char c = s.charAt(i);
        // One bad character rejects the whole insert, so a paste with a single space inserts
        // nothing.
        if (!Character.isLetterOrDigit(c)) {
          Toolkit.getDefaultToolkit().beep();
          return;
        }
      }
      // all new text is alphanumeric; insert it in document
      super.insertString(offset, s, attributes);

      // truncate if text would be too long
      if (len+strLen > maxLen)
        super.remove(maxLen, len + strLen - maxLen);

      // if inserted text is first text in field, notify listener
      if (fieldListener != null) {
        // len is the length before this insert, so this fires only on the empty-to-nonempty
        // change. Truncation always cuts the tail: with maxLen 31, 29 chars and 5 inserted
        // mid-text, chars 31..33 go, not the new ones.
        if (len == 0 && strLen > 0) fieldListener.fieldEmpty(false);
      }
    }

    // check result of removal here
    public void remove(int offset, int len) throws BadLocationException {
      // remove the text
      super.remove(offset, len);

      // if removal resulted in field becoming empty, notify listener
      if (fieldListener != null) {
        // This fires on every removal that leaves the field empty, even a zero-length removal from
        // an already empty field.
        if (getLength() == 0) fieldListener.fieldEmpty(true);
      }
    }
  } // end class ArgDocument
}
