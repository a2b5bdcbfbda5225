/*
 * Shows a coordinate as its name beside a Change button, with a label panel and a value panel for
 * the caller to place. The label and a hidden checkbox share an overlay panel, and setMultiple
 * switches which one shows. setValue stores the coordinate number and displays its name from
 * CoordListModel using the flavor given at construction. Change only hands this object to the
 * listener's changeCoord.
 */
package evneria.ds04;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;

import evneria.ds21.CoordListModel;

// CoordValue

public class CoordValue {

  /**
   * Set once in the constructor; it is passed with each coordinate to CoordListModel.getName and
   * exposed through getFlavor.
   */
  private int flavor_;
  /**
   * Zero until setValue is called.
   */
  private int coord_;
  private CoordValueListener coordValueListener;
  private JLabel label;
  private JCheckBox cb;
  private JPanel labelPanel, valuePanel;
  private JLabel value;
  private JButton button;

  // constructor; takes description of field and change listener;
  // the "Change" button asks the listener to choose a new coordinate

  public CoordValue(String str, CoordValueListener cvl) {
    // default flavor 0
    this(str, 0, cvl);
  }

  public CoordValue(String str, int coordValueFlavor, CoordValueListener cvl) {
    flavor_ = coordValueFlavor;
    coordValueListener = cvl;

    label = new JLabel();
    label.setText(str);
    label.setFont(FontGlobals.dialog11);

    cb = new JCheckBox();
    cb.setText(str);
    cb.setFont(FontGlobals.dialog11);

    labelPanel = new JPanel();
    labelPanel.setLayout(new OverlayLayout(labelPanel));
    labelPanel.add(label);
    labelPanel.add(cb);
    // The checkbox stays hidden until setMultiple(true), so isSelected is true in single mode.
    cb.setVisible(false);

    valuePanel = new JPanel(new BorderLayout());
    value = new JLabel();
    value.setFont(FontGlobals.dialog11);

    button = new JButton();
    button.setText("Change");
    button.setFont(FontGlobals.dialog11);

    button.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          changeButtonActionPerformed();
        }
      }
    );

    valuePanel.add(value, BorderLayout.CENTER);
    valuePanel.add(button, BorderLayout.EAST);
  }

  public void changeButtonActionPerformed() {
    // The listener gets this object, so it can read getValue and getFlavor and call setValue.
    coordValueListener.changeCoord(this);
  }

  // multiple set or unset
  public void setMultiple(boolean multiple) {
    if (multiple) {
      label.setVisible(false);
      cb.setVisible(true);
      cb.setSelected(false);
    }
    else {
      label.setVisible(true);
      cb.setVisible(false);
    }
  }

  // single value set
  public void setValue(int coord) {
    coord_ = coord;
    // Stores the number and refreshes the shown name together so the two stay in step.
    value.setText(CoordListModel.getName(coord_, flavor_));
  }

  // single value get
  public int getValue() {
    return coord_;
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

  public boolean isSelected() {
    // Unlike BooleanValue, nothing here ticks the checkbox for the user, so in multiple mode it is
    // true only after the user ticks it.
    return (!cb.isVisible() || cb.isSelected());
  }

  public int getFlavor() {
    return flavor_;
  }

  public void setEnabled(boolean enabled) {
    cb.setEnabled(enabled);
    label.setEnabled(enabled);
    value.setEnabled(enabled);
    button.setEnabled(enabled);
  }

} // end class CoordValue
