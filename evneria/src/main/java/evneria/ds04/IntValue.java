package evneria.ds04;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;

/**
 * Label/IntField component with IntField value.
 */
public class IntValue implements FieldListener {

    private JLabel label;
    private JCheckBox cb;
    private JPanel labelPanel;
    private IntField value;
    /**
     * Updated only through fieldEmpty calls from the field's document.
     */
    private boolean empty;
    private FieldListener fieldListener;
    /**
     * Value reported by getValue while the field is empty.
     */
    private int emptyValue;

    /**
     * Creates label and IntField. Empty IntField value is equal to 0.
     */
    public IntValue(String labelText) {
        this(labelText, 0, null, false);
    }

    /**
     * Creates label and IntField. Empty IntField value is equal to
     * emptyValue, but doesn't affect <code>isEmpty</code> method.
     */
    public IntValue(String labelText, int emptyValue) {
        this(labelText, emptyValue, null, false);
    }

    /**
     * Creates label and IntField. Empty IntField value is equal to 0.
     * Sets fieldListener.
     */
    public IntValue(String labelText, FieldListener fieldListener) {
        this(labelText, 0, fieldListener, false);
    }

    /**
     * Creates label and IntField. Empty IntField value is equal to
     * emptyValue, but doesn't affect <code>isEmpty</code> method.
     * Sets fieldListener.
     */
    public IntValue(
        String labelText,
        int emptyValue,
        FieldListener fieldListener) {

        this(labelText, emptyValue, fieldListener, false);
    }

    /**
     * Creates label and IntField. Empty IntField value is equal to 0.
     * If 'small' equal true font size is set to 10.
     */
    public IntValue(String labelText, boolean small) {
        this(labelText, 0, null, small);
    }

    /**
     * Creates label and IntField. Empty IntField value is equal to
     * emptyValue, but doesn't affect <code>isEmpty</code> method.
     * If 'small' equal true font size is set to 10.
     */
    public IntValue(String labelText, int emptyValue, boolean small) {
        this(labelText, emptyValue, null, small);
    }

    /**
     * Creates label and IntField. Empty IntField value is equal to 0.
     * If 'small' equal true font size is set to 10.
     * Sets fieldListener.
     */
    public IntValue(
        String labelText,
        FieldListener fieldListener,
        boolean small) {

        this(labelText, 0, fieldListener, small);
    }

    /**
     * Creates label and IntField. Empty IntField value is equal to
     * emptyValue, but doesn't affect <code>isEmpty</code> method.
     * If 'small' equal true font size is set to 10.
     * Sets fieldListener.
     */
    public IntValue(
        String labelText,
        int emptyValue,
        FieldListener fieldListener,
        boolean small) {

        this.emptyValue = emptyValue;
        this.fieldListener = fieldListener;

        label = new JLabel();
        label.setText(labelText);
        cb = null;

        labelPanel = new JPanel();
        labelPanel.setLayout(new OverlayLayout(labelPanel));
        labelPanel.add(label);

        // Passing this makes document changes reach fieldEmpty, which keeps 'empty' current.
        value = new IntField(12, this);

        // The field is created without text, so it starts empty.
        empty = true;

        if (small) {
            label.setFont(FontGlobals.dialog10);
            value.setFont(FontGlobals.dialog10);
        }
        else {
            label.setFont(FontGlobals.dialog11);
            value.setFont(FontGlobals.dialog11);
        }
    }

    /**
     * In multiple mode shows, in place of the label, an unselected
     * check box with the same label text, creating it when needed.
     * Otherwise shows the label again.
     */
    public void setMultiple(boolean all) {
        if (all) {
            label.setVisible(false);
            // The check box is created once, stacked over the label in the overlay panel, and
            // reused later.
            if (cb == null) {
                cb = new JCheckBox();
                cb.setText(label.getText());
                cb.setFont(label.getFont());
                labelPanel.add(cb);
            }
            cb.setVisible(true);
            // Each switch into multiple mode starts unselected; typing into the field selects it
            // through fieldEmpty.
            cb.setSelected(false);
        }
        else {
            label.setVisible(true);
            if (cb != null) {
                cb.setVisible(false);
            }
        }
    }

    /**
     * Sets IntField value. The emptyValue clears the field.
     */
    public void setValue(int newValue) {
        // Clearing the field reports empty through the document. Replacing existing text removes
        // it first and then inserts, so the listener may see empty and then non-empty.
        if (newValue != emptyValue) {
            value.setInt(newValue);
        }
        else {
            value.setText("");
        }
    }

    /**
     * Returns IntField 'empty' status.
     */
    public boolean isEmpty() {
        return empty;
    }

    /**
     * Returns IntField value. If component is empty, returns emptyValue.
     */
    public int getValue() {
        // A field holding only '-' is not empty and returns 0 here, not emptyValue.
        if (empty) {
            return emptyValue;
        }
        return value.toInt();
    }

    /**
     * Returns label. If component is in <code>setMultiple</code> mode
     * a connected check box is visible in place of it.
     */
    public JComponent getLabelComponent() {
        return labelPanel;
    }

    /**
     * Returns IntField.
     */
    public JComponent getValueComponent() {
        return value;
    }

    /**
     * Sets label and connected IntField visible/invisible.
     */
    public void setVisible(boolean visible) {
        labelPanel.setVisible(visible);
        value.setVisible(visible);
    }

    /**
     * Return IntField visibility status.
     */
    public boolean isVisible() {
        // Reflects only the field; the label panel is shown and hidden together with it.
        return value.isVisible();
    }

    /**
     * Sets label, check box and IntField enabled/disabled.
     */
    public void setEnabled(boolean enable) {
        if (cb != null) {
            cb.setEnabled(enable);
        }
        label.setEnabled(enable);
        value.setEnabled(enable);
    }

    /**
     * Return IntField enabled state.
     */
    public boolean isEnabled() {
        return value.isEnabled();
    }

    /**
     * Records the empty state, selects the check box when the field
     * is no longer empty, and informs the connected field listener.
     */
    public void fieldEmpty(boolean empty) {
        this.empty = empty;
        // Clearing the field never deselects the check box.
        if (!empty && cb != null) {
            cb.setSelected(true);
        }
        if (fieldListener != null) {
            fieldListener.fieldEmpty(empty);
        }
    }

    /**
     * Return true unless a visible check box exists and is not selected.
     */
    public boolean isSelected() {
        // Hidden or missing check box means the value always counts as selected.
        return (cb == null)
            || (!cb.isVisible())
            || (cb.isSelected());
    }
}
