/*
 * Shows a yes/no setting as a label plus a pair of radio buttons, split into a label panel and a
 * value panel that the caller lays out separately. In multiple mode the label is swapped for a
 * checkbox that starts unticked and is ticked when either radio button is clicked, so isSelected
 * tells whether the user touched the value. Every button click is also passed on to the optional
 * listener.
 */
package evneria.ds04;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.OverlayLayout;

// BooleanValue

public class BooleanValue implements ActionListener {

  private JLabel label;
  /**
   * Stays null until setMultiple(true) is first called, so each use of it checks for null first.
   */
  private JCheckBox cb;
  private JPanel labelPanel, valuePanel;
  private JRadioButton trueButton, falseButton;
  private ActionListener al;

  // constructors take description of field, default
  // text for true & false, listener for field changes, and
  // flag indicating small font or normal font

  private static final String defTrue = "True";
  private static final String defFalse = "False";

  public BooleanValue(String str) { this(str, defTrue, defFalse, null, false); }

  public BooleanValue(String str, String trueStr, String falseStr) {
    this(str, trueStr, falseStr, null, false);
  }

  public BooleanValue(String str, ActionListener l) {
    this(str, defTrue, defFalse, l, false);
  }

  public BooleanValue(String str, String trueStr, String falseStr,
                      ActionListener l) {
    this(str, trueStr, falseStr, l, false);
  }

  public BooleanValue(String str, boolean small) {
    this(str, defTrue, defFalse, null, small);
  }

  public BooleanValue(String str, String trueStr, String falseStr,
                      boolean small) {
    this(str, trueStr, falseStr, null, small);
  }

  public BooleanValue(String str, ActionListener l, boolean small) {
    this(str, defTrue, defFalse, l, small);
  }

  /**
   * All other constructors end here; a null listener means clicks only update the checkbox, and
   * small picks the size-10 font over the size-11 font.
   */
  public BooleanValue(String str, String trueStr, String falseStr,
                      ActionListener l, boolean small) {
    al = l;

    label = new JLabel();
    label.setText(str);
    cb = null;
    labelPanel = new JPanel();
    labelPanel.setLayout(new OverlayLayout(labelPanel));
    labelPanel.add(label);

    valuePanel = new JPanel(new GridLayout(0, 2));
    trueButton = new JRadioButton();
    trueButton.setText(trueStr);
    trueButton.addActionListener(this);
    falseButton = new JRadioButton();
    falseButton.setText(falseStr);
    falseButton.addActionListener(this);
    valuePanel.add(trueButton);
    valuePanel.add(falseButton);

    // The group makes the two buttons exclusive; neither starts selected, so getValue returns
    // false until setValue or a click.
    ButtonGroup bg = new ButtonGroup();
    bg.add(trueButton);
    bg.add(falseButton);

    if (small) {
      label.setFont(FontGlobals.dialog10);
      trueButton.setFont(FontGlobals.dialog10);
      falseButton.setFont(FontGlobals.dialog10);
    }
    else {
      label.setFont(FontGlobals.dialog11);
      trueButton.setFont(FontGlobals.dialog11);
      falseButton.setFont(FontGlobals.dialog11);
    }
  }

  // multiple set or unset
  public void setMultiple(boolean multiple) {
    if (multiple) {
      label.setVisible(false);
      // Built once, with the label's text and font, and added to the overlay panel so it takes the
      // hidden label's place.
      if (cb == null) {
        cb = new JCheckBox();
        cb.setText(label.getText());
        cb.setFont(label.getFont());
        labelPanel.add(cb);
      }
      cb.setVisible(true);
      // Unticked on every entry to multiple mode, so a value counts as chosen only after a fresh
      // click.
      cb.setSelected(false);
    }
    else {
      label.setVisible(true);
      if (cb != null) cb.setVisible(false);
    }
  }

  // single value set
  public void setValue(boolean b) {
    // doClick is used instead of setSelected so the click fires actionPerformed, which ticks the
    // checkbox and notifies the listener.
    if (b) trueButton.doClick();
    else falseButton.doClick();
  }

  // single value get
  public boolean getValue() {
    if (trueButton.isSelected()) return true;
    else return false;
  }

  // get component for label area
  public JComponent getLabelComponent() {
    return labelPanel;
  }

  // get component for value area
  public JComponent getValueComponent() {
    return valuePanel;
  }

  // make component visible or invisible
  public void setVisible(boolean b) {
    labelPanel.setVisible(b);
    valuePanel.setVisible(b);
  }

  public boolean isVisible() {
    // Only the value panel is checked; setVisible always changes both panels together.
    return valuePanel.isVisible();
  }

  public void setEnabled(boolean enabled) {
    if (cb != null) cb.setEnabled(enabled);
    label.setEnabled(enabled);
    trueButton.setEnabled(enabled);
    falseButton.setEnabled(enabled);
  }

  public void actionPerformed(ActionEvent e) {
    // Any click on either button marks the value as chosen when a checkbox exists.
    if (cb != null) cb.setSelected(true);
    if (al != null) al.actionPerformed(e);
  }

  public boolean isSelected() {
    // True in single mode (no checkbox, or hidden); in multiple mode only when ticked, e.g. after
    // setMultiple(true) and no click it is false.
    return (cb == null || !cb.isVisible() || cb.isSelected());
  }

} // end class BooleanValue
