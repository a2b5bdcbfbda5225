/*
 * Builds a label and a combo box for picking a Dtable entry from the model's table list, with an
 * optional listener on the combo box. In multiple mode a checkbox overlaid on the label replaces
 * it, and isSelected then reports whether the user ticked it. setValue refreshes the list before
 * selecting, and getValue returns the chosen entry's index or -1.
 */
package evneria.ds50;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;

import evneria.ds04.FilteredStateListModel;
import evneria.ds04.FontGlobals;
import evneria.ds10.Model;

public class DtableValue
 {

  private JLabel label;
  private JCheckBox cb;
  private JPanel labelPanel;
  private JComboBox value;
  private FilteredStateListModel listModel;

  public DtableValue(String label)
   { this(label, null); }

  public DtableValue(String label, ActionListener al)
   {
    this.label = new JLabel();
    this.label.setText(label);
    this.label.setFont(FontGlobals.dialog11);

    cb = new JCheckBox();
    cb.setText(label);
    cb.setFont(FontGlobals.dialog11);

    // label and checkbox share one spot; only one of them is shown
    this.labelPanel = new JPanel();
    this.labelPanel.setLayout(new OverlayLayout(this.labelPanel));
    this.labelPanel.add(this.label);
    this.labelPanel.add(cb);

    cb.setVisible(false);

    listModel = new FilteredStateListModel(Model.getDtableAccessor());
    value = new JComboBox(listModel);
    value.setFont(FontGlobals.dialog11);
    if (al != null)
      value.addActionListener(al);
   }

  public void setMultiple(boolean multiple)
   {
    if (multiple)
     {
      label.setVisible(false);
      cb.setVisible(true);
      // Entering multiple mode always clears the tick, so nothing counts as selected until the
      // user checks the box.
      cb.setSelected(false);
     }
    else
     {
      label.setVisible(true);
      cb.setVisible(false);
     }
   }

  public void setValue(int index)
   {
    // Refreshes the list first so its items match the accessor before one is selected.
    listUpdated();
    if (index > -1)
     {
      Object dt = Model.getDtableAccessor().getItem(index);
      value.setSelectedItem(dt);
     }
    else
     {
      if (value.getItemCount() > 0)
        value.setSelectedIndex(0);
      else
       {
        // A non-editable JComboBox ignores setSelectedItem for an object that is not in its list,
        // so the box is made editable just long enough to show the empty string as the selection.
        value.setEditable(true);
        value.setSelectedItem("");
        value.setEditable(false);
       }
     }
   }

  public int getValue()
   {
    int r = -1;
    // Anything other than a Dtable, such as the empty string set above or null, leaves r at -1.
    Object sel = value.getSelectedItem();
    if (sel instanceof Dtable)
      r = ((Dtable) sel).index;
    return r;
   }

  public JComponent getLabelComponent()
   {
    return labelPanel;
   }

  public JComponent getValueComponent()
   {
    return value;
   }

  public void setVisible(boolean b)
   {
    labelPanel.setVisible(b);
    value.setVisible(b);
   }

  public boolean isVisible()
   {
    return value.isVisible();
   }

  public void setEnabled(boolean b)
   {
    value.setEnabled(b);
   }

  public void listUpdated()
   { listModel.listUpdated(); }

  /**
   * True in single mode, where the checkbox is hidden, or in multiple mode when the box is ticked.
   */
  public boolean isSelected()
   { return (!cb.isVisible() || cb.isSelected()); }

 }
