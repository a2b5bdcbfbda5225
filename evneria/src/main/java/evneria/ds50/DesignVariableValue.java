/*
 * Pairs a label with a combo box of design variables that the model's accessor supplies through a
 * FilteredStateListModel. The type argument chooses which variable classes a DesignVariableFilter
 * lets through, and an optional Not Designed header can be added to the list. In multiple mode a
 * checkbox takes the label's place in the same slot, and isSelected reports whether the field
 * counts. setValue selects an item by accessor position, and getValue reads back the selected
 * variable's index, or -1 when no variable is selected.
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
import evneria.ds04.FloatField;
import evneria.ds04.FontGlobals;
import evneria.ds10.Model;

/**
 *  A labelled design variable combo-box.
 */
public class DesignVariableValue {

    /**
     * label and cb share labelPanel through an OverlayLayout, and setMultiple keeps exactly one of
     * them visible.
     */
    private JLabel label;
    private JCheckBox cb;
    private JPanel labelPanel;
    private JComboBox value;
    private FilteredStateListModel listModel;

    public static final int TYPE_DVAR = 0;
    public static final int TYPE_DVPROP = 1;
    public static final int TYPE_DVPROP12 = 2;
    public static final int TYPE_DVPROP3 = 3;
    public static final int TYPE_ALL = 4;
    public static final int TYPE_IND = 5;


    public DesignVariableValue(String labelString, int type) {
        this(labelString, type, true, null);
    }

    public DesignVariableValue(String labelString, int type, boolean addUndesigned) {
        this(labelString, type, addUndesigned, null);
    }

    /**
     * The two shorter constructors forward here: both pass no listener, and the one without the
     * flag also asks for a Not Designed header.
     */
    public DesignVariableValue(String labelString, int type, boolean addNotDesigned, ActionListener al) {
        label = new JLabel();
        label.setText(labelString);
        label.setFont(FontGlobals.dialog11);

        cb = new JCheckBox();
        cb.setText(labelString);
        cb.setFont(FontGlobals.dialog11);

        labelPanel = new JPanel();
        labelPanel.setLayout(new OverlayLayout(labelPanel));
        labelPanel.add(label);
        labelPanel.add(cb);
        cb.setVisible(false);

        if(addNotDesigned) {
            listModel = new FilteredStateListModel(Model.getDesignVariableAccessor(), "Not Designed");
        } else {
            listModel = new FilteredStateListModel(Model.getDesignVariableAccessor());
        }

        // Every class starts filtered, and each type clears the classes it should list; for
        // example, TYPE_DVAR clears both independent classes and links. An unknown type leaves
        // every class filtered.
        DesignVariableFilter filter = new DesignVariableFilter(true); // filters everything default
	if(type == TYPE_DVAR) {
            filter.setDvarClassFilter(DesignVariable.CLASS_IND_CONT, false);
            filter.setDvarClassFilter(DesignVariable.CLASS_IND_DISC, false);
            filter.setDvarClassFilter(DesignVariable.CLASS_LINK, false);
	} else if(type == TYPE_IND) {
            filter.setDvarClassFilter(DesignVariable.CLASS_IND_CONT, false);
            filter.setDvarClassFilter(DesignVariable.CLASS_IND_DISC, false);
        } else if(type == TYPE_DVPROP) {
            filter.setDvarClassFilter(DesignVariable.CLASS_DVP1, false);
            filter.setDvarClassFilter(DesignVariable.CLASS_DVP2, false);
            filter.setDvarClassFilter(DesignVariable.CLASS_DVP3, false);
            filter.setDvarClassFilter(DesignVariable.CLASS_DVP4, false);
        } else if(type == TYPE_DVPROP12) {
            filter.setDvarClassFilter(DesignVariable.CLASS_DVP1, false);
            filter.setDvarClassFilter(DesignVariable.CLASS_DVP2, false);
        } else if(type == TYPE_DVPROP3) {
            filter.setDvarClassFilter(DesignVariable.CLASS_DVP3, false);
	} else if(type == TYPE_ALL) {
            filter.setDvarClassFilter(DesignVariable.CLASS_IND_CONT, false);
            filter.setDvarClassFilter(DesignVariable.CLASS_IND_DISC, false);
            filter.setDvarClassFilter(DesignVariable.CLASS_LINK, false);
            filter.setDvarClassFilter(DesignVariable.CLASS_DVP1, false);
            filter.setDvarClassFilter(DesignVariable.CLASS_DVP2, false);
            filter.setDvarClassFilter(DesignVariable.CLASS_DVP3, false);
            filter.setDvarClassFilter(DesignVariable.CLASS_DVP4, false);
        }
        listModel.setListFilter(filter);

        value = new JComboBox(listModel);
        value.setFont(FontGlobals.dialog11);
        if(al != null) {
            value.addActionListener(al);
        }
    }

    public void setMultiple(boolean state) {
        if(state) {
            label.setVisible(false);
            cb.setVisible(true);
            cb.setSelected(false);
            // Entering multiple mode resets the header to plain Not Designed, because -1.e31 is
            // below the -1.e30 cut in setNotDesignedValue.
            setNotDesignedValue(-1.e31f); // not set
        } else {
            label.setVisible(true);
            cb.setVisible(false);
        }
    }

    public void setValueWithHeaderEnabled(int currentId, boolean headerEnabled) {
        listModel.setHeadersEnabled(headerEnabled);
        setValue(currentId);
    }

    public void setValue(int currentId) {
        // The list model is refreshed first so that the item fetched next is present in the combo
        // box.
        this.listUpdated();
        if(currentId > -1) {
            Object obj = Model.getDesignVariableAccessor().getItem(currentId);
            value.setSelectedItem(obj);
        } else {
            int size = value.getItemCount();
            if(size > 0) {
                value.setSelectedIndex(0);
            } else {
                value.setEditable(true);
                value.setSelectedItem("");
                value.setEditable(false);
            }
        }
    }

    public int getValue() {
        int ret = -1;
        Object obj = value.getSelectedItem();
        // Header entries and the empty-string selection are not DesignVariable objects, so both
        // give -1.
        if(obj instanceof DesignVariable) {
            ret = ((DesignVariable)obj).index;
        }
        return(ret);
    }

    public void setNotDesignedValue(float notDesignedValue) {
        // Values above -1.e30 are shown in the header after an equals sign. The -1.e31 sentinel,
        // and anything else at or below the cut, falls back to plain Not Designed.
        if(notDesignedValue > -1.e30f) {
            listModel.resetHeader("=" + FloatField.round(notDesignedValue) + " (Not Designed)");
        } else {
            listModel.resetHeader("Not Designed");
        }
    }

    public void setHeaderString(String header) {
        listModel.resetHeader(header);
    }

    public JComponent getLabelComponent() {
        return(labelPanel);
    }

    public JComponent getValueComponent() {
        return(value);
    }

    public void setVisible(boolean state) {
        labelPanel.setVisible(state);
        value.setVisible(state);
    }

    public boolean isVisible() {
        return(value.isVisible());
    }

    public void setEnabled(boolean state) {
        value.setEnabled(state);
    }

    public void listUpdated() {
        listModel.listUpdated();
    }

    public boolean isSelected() {
        // True whenever the checkbox is hidden, so in single mode the field always counts. In
        // multiple mode only a ticked box counts.
        return((!cb.isVisible())||cb.isSelected());
    }

    public void setSelected(boolean state) {
        cb.setSelected(state);
    }
}
