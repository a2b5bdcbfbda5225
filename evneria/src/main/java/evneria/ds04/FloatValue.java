/*
 * Pairs a caption with a FloatField and tracks whether that field holds any text. The caption is a
 * label, or in multiple mode a checkbox overlaid in the same panel. The field's document calls
 * fieldEmpty on this object whenever its text becomes empty or non-empty. That keeps the empty
 * flag current, ticks the checkbox once a value is typed, and forwards the change to an optional
 * outer listener. While empty, getValue returns the configured emptyValue; otherwise it parses the
 * field text.
 */
package evneria.ds04;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;

/**
 * Class representing a field containing a floating-point value
 */
public class FloatValue implements FieldListener {

  private JLabel label;
  private JCheckBox cb;
  private JPanel labelPanel;
  private FloatField value;
  private boolean empty;
  private FieldListener fieldListener;
  /**
   * Returned by getValue and getDoubleValue while the field is empty; the default -1e31f is below
   * the -1e30 threshold that setValue treats as no value.
   */
  private float emptyValue;

  public FloatValue(String label) {
    this(label, -1e31f, null, false);
  }

  public FloatValue(String label, float emptyValue) {
    this(label, emptyValue, null, false);
  }

  public FloatValue(String label, FieldListener listener) {
    this(label, -1e31f, listener, false);
  }

  public FloatValue(String label, float emptyValue, FieldListener listener) {
    this(label, emptyValue, listener, false);
  }

  public FloatValue(String label, boolean small) {
    this(label, -1e31f, null, small);
  }

  public FloatValue(String label, float emptyValue, boolean small) {
    this(label, emptyValue, null, small);
  }

  public FloatValue(String text, FieldListener fieldListener, boolean small) {
    this(text, -1e31f, fieldListener, small);
  }

  public FloatValue(String text, float emptyValue, FieldListener fieldListener, boolean small) {
    this.emptyValue = emptyValue;
    this.fieldListener = fieldListener;
    label = new JLabel();
    label.setText(text);
    cb = null;
    labelPanel = new JPanel();
    labelPanel.setLayout(new OverlayLayout(labelPanel));
    labelPanel.add(label);
    // Passing this as the listener routes the document's empty and non-empty transitions into
    // fieldEmpty; the field is 12 columns wide.
    value = new FloatField(12, this);
    // The field starts with no text, so the flag starts true; after this only fieldEmpty changes
    // it.
    empty = true;
    if (small) {
      label.setFont(FontGlobals.dialog10);
      value.setFont(FontGlobals.dialog10);
    } else {
      label.setFont(FontGlobals.dialog11);
      value.setFont(FontGlobals.dialog11);
    }
  }

  public void setMultiple(boolean multiple) {
    if (multiple) {
      label.setVisible(false);
      // The checkbox is built once and reused; OverlayLayout stacks it in the same spot as the
      // hidden label.
      if (cb == null) {
        cb = new JCheckBox();
        cb.setText(label.getText());
        cb.setFont(label.getFont());
        labelPanel.add(cb);
      }
      cb.setVisible(true);
      // Entering multiple mode always clears the tick, so isSelected is false until the user ticks
      // it or types a value.
      cb.setSelected(false);
    } else {
      label.setVisible(true);
      if (cb != null) cb.setVisible(false);
    }
  }

  public void setText(String s) {
    label.setText(s);
    if (cb != null) cb.setText(label.getText());
  }

  public void setValue(float v) {
    // Values at or below -1e30 clear the text, which marks the field empty.
    if (v > -1e30f) value.setFloat(v);
    else value.setText("");
  }

  public void setValue(double v) {
    if (v > -1e30) value.setDouble(v);
    else value.setText("");
  }

  public boolean isEmpty() {
    return empty;
  }

  public float getValue() {
    if (empty) return emptyValue;
    return value.toFloat();
  }

  public double getDoubleValue() {
    if (empty) return emptyValue;
    return value.toDouble();
  }

  public JComponent getLabelComponent() {
    return labelPanel;
  }

  public JComponent getValueComponent() {
    return value;
  }

  public void setVisible(boolean v) {
    labelPanel.setVisible(v);
    value.setVisible(v);
  }

  public boolean isVisible() {
    return value.isVisible();
  }

  public void setEnabled(boolean enabled) {
    if (cb != null) cb.setEnabled(enabled);
    label.setEnabled(enabled);
    value.setEnabled(enabled);
  }

  public void fieldEmpty(boolean isEmpty) {
    empty = isEmpty;
    // Typing into an empty field in multiple mode ticks the checkbox.
    if (!empty && cb != null) cb.setSelected(true);

    if (fieldListener != null) fieldListener.fieldEmpty(isEmpty);
  }

  public boolean isSelected() {
    // Without a visible checkbox the value always counts as selected.
    return cb == null || !cb.isVisible() || cb.isSelected();
  }
}
