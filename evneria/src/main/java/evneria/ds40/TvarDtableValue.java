/*
 * A label and combo-box pair for choosing either a TopologyVar or a Dtable from one list model
 * built on Model.getTvarDtableAccessor(). The label slot overlays a plain label and a checkbox,
 * and setMultiple switches between them. isSelected reports true unless the checkbox is showing
 * and unticked. setValue selects an item from a type code (1 for a topology variable, 2 for a
 * Dtable) and a user ID. getValue maps the current item back to a {type, index} pair, or {-1, -1}
 * when it is neither kind. Callers place getLabelComponent and getValueComponent into their own
 * layout.
 */
package evneria.ds40;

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
import evneria.ds50.Dtable;

public class TvarDtableValue {

  private JLabel label;

  private JCheckBox cb;

  private JPanel labelPanel;
  private JComboBox value;

  private FilteredStateListModel listModel;

  /**
   * getValue overwrites and returns this same array on every call, so a caller that keeps an
   * earlier result will see it change.
   */
  private int[] returnValue;

  public TvarDtableValue(String labelText) { 
      this(labelText, null);
  }

  public TvarDtableValue(String labelText, ActionListener al) { 

      returnValue = new int[2];

      label = new JLabel();
      label.setText(labelText); 
      label.setFont(FontGlobals.dialog11);

      // label and checkbox share one slot; only one is visible at a time
      cb = new JCheckBox();
      cb.setText(labelText); 
      cb.setFont(FontGlobals.dialog11);

      labelPanel = new JPanel();
      // OverlayLayout stacks the label and the checkbox in the same space, and visibility decides
      // which one is seen.
      labelPanel.setLayout(new OverlayLayout(labelPanel));
      labelPanel.add(label);
      labelPanel.add(cb);
      cb.setVisible(false);

      listModel = new FilteredStateListModel(Model.getTvarDtableAccessor());
      value = new JComboBox(listModel); 
      value.setFont(FontGlobals.dialog11);

      if (al != null) {
         value.addActionListener(al); 
      }
  } 

  /**
   * Switching to multiple mode always clears the checkbox, so isSelected returns false until the
   * user ticks it.
   */
  public void setMultiple(boolean isMultiple) {
     if (isMultiple) {
         label.setVisible(false);
         cb.setVisible(true);
         cb.setSelected(false);
     }
     else {
         label.setVisible(true);
         cb.setVisible(false);
     }
  }

  /**
   * The list is refreshed first so that the item being selected is present in the model. For
   * example, setValue(2, 5) selects Dtable item 5. Any other type, or a userID below 0, falls back
   * to the first item, or to an empty selection if the list is empty.
   */
  public void setValue(int tdType, int userID) {
    listUpdated();

    if ((tdType == 1) && (userID > -1)) {
        value.setSelectedItem(
            Model.getTopologyVarAccessor().getItem(userID));
    }
    else if ((tdType == 2) && (userID > -1)) {
        value.setSelectedItem(
            Model.getDtableAccessor().getItem(userID));
    }
    else if (value.getItemCount() > 0) {
        value.setSelectedIndex(0);
    }
    else {
	// A non-editable JComboBox ignores selections that are not in its model, so the box is made
	// editable just long enough to select "" and then locked again.
	value.setEditable(true);
        value.setSelectedItem("");
	value.setEditable(false);
    }
  }

  public int[] getValue() {
     Object item;

     item = value.getSelectedItem();
    
     // Reports the selected object's index field together with its kind, so the pair's second
     // value comes from the item itself, not from the userID passed to setValue.
     if (item instanceof TopologyVar) {
        returnValue[0] = 1;
	returnValue[1] = ((TopologyVar) item).index;
     }
     else if (item instanceof Dtable) {
        returnValue[0] = 2;
	returnValue[1] = ((Dtable) item).index;
     }
     else { 
        returnValue[0] = -1;
	returnValue[1] = -1;
     }
     return returnValue; 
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
     // Visibility is judged by the combo box alone; setVisible keeps both components in step.
     return value.isVisible();
  }

  public void setEnabled(boolean enabled) {
     value.setEnabled(enabled);
  } 

  public void listUpdated() {
     listModel.listUpdated();
  }

  public boolean isSelected() {
    // In single mode the checkbox is hidden, so this returns true; in multiple mode it returns the
    // checkbox state.
    return (!cb.isVisible() || cb.isSelected());
  }

}
