/*
 * Pairs a caption with a combo box listing the model's topology variables, so a form can choose
 * one and read back its index. The caption is either a plain label or, in multiple mode, a
 * checkbox in the same spot. isSelected reports whether the choice should be applied.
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

/** A combination label/field to choose a TopologyVar
  */
public class TopologyVarValue
{
   private JLabel label = new JLabel();
   private JPanel labelPanel;
   private JCheckBox cb;
   private JComboBox value;
   private FilteredStateListModel listModel;
   
   public TopologyVarValue(String label)
   {
      this(label, null);
   }
   
   public TopologyVarValue(String label, ActionListener listener)
   {
      this.label.setText(label);
      this.label.setFont(FontGlobals.dialog11);

      cb = new JCheckBox();
      cb.setText(label);
      cb.setFont(FontGlobals.dialog11);
      
      labelPanel = new JPanel();
      // Label and checkbox are stacked in one overlay panel, and setMultiple makes exactly one of
      // them visible.
      labelPanel.setLayout(new OverlayLayout(labelPanel));
      labelPanel.add(this.label);
      labelPanel.add(cb);
      cb.setVisible(false);
      
      listModel = new FilteredStateListModel
                          (Model.getTopologyVarAccessor());
      
      value = new JComboBox(listModel);
      value.setFont(FontGlobals.dialog11);

      if (listener != null) value.addActionListener(listener);
   }
   
   public void setMultiple(boolean multiple)
   {
      if (multiple) {
         this.label.setVisible(false);
         this.cb.setVisible(true);
         // Entering multiple mode always clears the checkbox.
         cb.setSelected(false);
      } else {
         this.label.setVisible(true);
         this.cb.setVisible(false);
      }
   }
   
   /**
    * Refreshes the list first so the requested item is present. A negative index selects the first
    * item if there is one; with an empty list, the combo is made editable briefly so an empty
    * string can be set.
    */
   public void setValue(int index) {
      listUpdated();
      if (index > -1) {
         value.setSelectedItem
           (Model.getTopologyVarAccessor().getItem(index));
      } else {
         // hack to make combo empty
         if (value.getItemCount() > 0) {
            value.setSelectedIndex(0);
         } else {
            value.setEditable(true);
            value.setSelectedItem("");
            value.setEditable(false);
         }
      }
   }
   
   /**
    * Returns the chosen variable's index field, or -1 when nothing, or something other than a
    * TopologyVar such as the empty string, is selected.
    */
   public int getValue() {
      int retval = -1;
      Object o = value.getSelectedItem();
      if (o instanceof TopologyVar) {
         retval = ((TopologyVar)o).index;
      }
      return retval;
   }
   
   public JComponent getLabelComponent() {return labelPanel;}
   public JComponent getValueComponent() {return value;}
   
   public void setVisible(boolean vis) {
      labelPanel.setVisible(vis);
      value.setVisible(vis);
   }
   
   /**
    * Only the combo box is checked, since setVisible always changes both components together.
    */
   public boolean isVisible() {
      return value.isVisible();
   }
   
   public void setEnabled(boolean en) {
      value.setEnabled(en);
   }
   
   public void listUpdated() {
      listModel.listUpdated();
   }
   
   /**
    * True when not in multiple mode, or when the checkbox is ticked.
    */
   public boolean isSelected() {
      return (!cb.isVisible() || cb.isSelected());
   }
}
