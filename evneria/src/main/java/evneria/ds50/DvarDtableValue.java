/*
 * Pairs a label with a combo box that picks a design variable or dtable entry from a filtered
 * list, for use as one row of an editor panel. The label area stacks a plain label and a checkbox
 * with the same text and shows one of them at a time; setMultiple switches to the checkbox, whose
 * state isSelected reports. setValue and getValue convert between the combo selection and a class
 * code plus index.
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

public class DvarDtableValue
  {
  private JLabel label;
  private JCheckBox cb;
  private JPanel labelPanel;
  private JComboBox value;

  private FilteredStateListModel listModel;

  /**
   * Every getValue call reuses this array, so a caller must copy both entries before calling
   * again.
   */
  private int[] returnValue = new int[2];

  public DvarDtableValue(String name)
    {
    this(name,null);
    }

  public DvarDtableValue(String name, ActionListener listener)
    {
    label = new JLabel();
    label.setText(name);
    label.setFont(FontGlobals.dialog11);

    cb = new JCheckBox();
    cb.setText(name);
    cb.setFont(FontGlobals.dialog11);

    labelPanel = new JPanel();
    // OverlayLayout puts the label and the checkbox in the same space, and their visibility
    // decides which one shows.
    labelPanel.setLayout(new OverlayLayout(labelPanel));

    labelPanel.add(label);
    labelPanel.add(cb);

    cb.setVisible(false);

    listModel = new FilteredStateListModel(Model.getDvarDtableAccessor());
    // The filter starts with every class flag set to true, then clears the flag for classes 0, 1,
    // 2 and 100001.
    DvarDtableFilter dvarDtableFilter = new DvarDtableFilter(true);
    dvarDtableFilter.setDvarClassFilter(0,false);
    dvarDtableFilter.setDvarClassFilter(1,false);
    dvarDtableFilter.setDvarClassFilter(2,false);
    dvarDtableFilter.setDvarClassFilter(100001,false);
    listModel.setListFilter(dvarDtableFilter);

    value = new JComboBox(listModel);
    value.setFont(FontGlobals.dialog11);
    if (listener != null) value.addActionListener(listener);
    }

  public void setMultiple(boolean multiple)
    {
    if (multiple)
      {
      label.setVisible(false);
      cb.setVisible(true);
      cb.setSelected(false);
      }
    else
      {
      label.setVisible(true);
      cb.setVisible(false);
      }
    }

  public void setValue(int dvarClass, int ID)
    {
    // The list is refreshed before the lookup, so the selection is made against the current
    // entries.
    listUpdated();

    if ((dvarClass == 1) && (ID > -1))
      {
      value.setSelectedItem(Model.getDesignVariableAccessor().getItem(ID));
      }
    else if ((dvarClass == 2) && (ID > -1))
      {
      value.setSelectedItem(Model.getDtableAccessor().getItem(ID));
      }
    else
      {
      // A JComboBox that is not editable ignores setSelectedItem for an object that is not in its
      // list, so editing is switched on briefly to show an empty selection when the list has no
      // items.
      if (value.getItemCount() > 0)
        {
        value.setSelectedIndex(0);
        }
      else
        {
        value.setEditable(true);
        value.setSelectedItem("");
        value.setEditable(false);
        }
      }
    }

  public int[] getValue()
    {
    Object obj = value.getSelectedItem();

    // Example: a selected DesignVariable with index 4 gives [1, 4], a Dtable with index 4 gives
    // [2, 4], and anything else, including no selection, gives [-1, -1].
    if (obj instanceof DesignVariable)
      {
      returnValue[0] = 1;
      returnValue[1] = ((DesignVariable)obj).index;
      }
    else if (obj instanceof Dtable)
      {
      returnValue[0] = 2;
      returnValue[1] = ((Dtable)obj).index;
      }
    else
      {
      returnValue[0] = -1;
      returnValue[1] = -1;
      }

    return returnValue;
    }

  public JComponent getLabelComponent()
    {
    return labelPanel;
    }

  public JComponent getValueComponent()
    {
    return value;
    }

  public void setVisible(boolean visibility)
    {
    labelPanel.setVisible(visibility);
    value.setVisible(visibility);
    }

  /**
   * Reports only the combo box's visibility; setVisible keeps the label panel in step with it.
   */
  public boolean isVisible()
    {
    return value.isVisible();
    }

  public void setEnabled(boolean enabled)
    {
    value.setEnabled(enabled);
    }

  public void listUpdated()
    {
    listModel.listUpdated();
    }

  /**
   * True in single mode, where the checkbox is hidden, or in multiple mode when the checkbox is
   * checked.
   */
  public boolean isSelected()
    {
    return (!cb.isVisible() || cb.isSelected());
    }
  }
