/*
 * Builds a label column and a value column for material, thickness, nonstructural mass, F1 and F2
 * inside the given panel, then moves those values between the form and the property data of
 * selected groups whose pclass is 12. start loads the first such selected group into the fields,
 * and finish writes the fields back to every such group in the list it is given. The record keeps
 * material in ival[0] and the four numbers in rval[1] to rval[4]. start turns multiple mode on or
 * off for all fields as the caller asks, and finish always turns it off.
 */
package evneria.ds22;

import java.awt.GridLayout;

import javax.swing.JPanel;

import evneria.ds04.FloatValue;
import evneria.ds04.Responder;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.PropertyData;

public class Pshear {
    private MaterialValue mid;
    private FloatValue t;
    private FloatValue nsm;
    private FloatValue f1;
    private FloatValue f2;

    public Pshear(JPanel panel_input) {
        // Labels and values sit in two one-column grids, so each field must add its label and its
        // value in the same order to keep the rows aligned.
        JPanel panel_labels = new JPanel(new GridLayout(0,1,0,2));
        JPanel panel_values = new Responder(new GridLayout(0,1,0,2));
        mid = new MaterialValue("Material:",0);
        panel_labels.add(mid.getLabelComponent());
        panel_values.add(mid.getValueComponent());
        t = new FloatValue("Thickness:");
        panel_labels.add(t.getLabelComponent());
        panel_values.add(t.getValueComponent());
        nsm = new FloatValue("Nonstructural Mass:");
        panel_labels.add(nsm.getLabelComponent());
        panel_values.add(nsm.getValueComponent());
        f1 = new FloatValue("F1:");
        panel_labels.add(f1.getLabelComponent());
        panel_values.add(f1.getValueComponent());
        f2 = new FloatValue("F2:");
        panel_labels.add(f2.getLabelComponent());
        panel_values.add(f2.getValueComponent());
        panel_input.add(panel_labels);
        panel_input.add(panel_values);
        panel_input.validate();
        // Defaults are set only after the form is built: material -1 and a thickness of 1.
        mid.setValue(-1);
        t.setValue(1f);
    }

    public void start(PropertyData data, boolean multipleValues) {
        int groupId = -1;
        GroupAccessor groupAccessor = Model.getGroupAccessor();
        int count = Model.getGroupSelectCount();
        int groups[] = Model.getSelectedGroups();
        // Only the first selected group with pclass 12 is shown; with selected groups 5 and 9 both
        // matching, group 5 fills the form. If none match, the fields keep their earlier values.
        for (int i = 0;i < count;i++) {
            if (groupAccessor.getGroup(groups[i]).pclass == 12) {
                groupId = groups[i];
                break;
            }
        }
        if (groupId > -1) {
            groupAccessor.getPropertyData(groupId,data);
            mid.setValue(data.ival[0]);
            t.setValue(data.rval[1]);
            nsm.setValue(data.rval[2]);
            f1.setValue(data.rval[3]);
            f2.setValue(data.rval[4]);
        }
        setMultiple(multipleValues);
    }

    public void finish(PropertyData data,PropertyData modifieddata,int count,int groups[]) {
        GroupAccessor groupAccessor = Model.getGroupAccessor();
        int groupId;
        for (int i = 0;i < count;i++) {
            groupId = groups[i];
            if (groupAccessor.getGroup(groupId).pclass == 12) {
                // Each group's own stored data is the base, so unselected fields keep per-group
                // values; with only thickness selected, every group keeps its own material and
                // masses.
                groupAccessor.getPropertyData(groupId,data);
                data.copyTo(modifieddata);
                if (mid.isSelected())
                    modifieddata.ival[0] = mid.getValue();
                if (t.isSelected())
                    modifieddata.rval[1] = t.getValue();
                if (nsm.isSelected())
                    modifieddata.rval[2] = nsm.getValue();
                if (f1.isSelected())
                    modifieddata.rval[3] = f1.getValue();
                if (f2.isSelected())
                    modifieddata.rval[4] = f2.getValue();
                groupAccessor.setPropertyData(groupId,modifieddata);
            }
        }
        setMultiple(false);
    }

    public void listUpdated() {
        mid.listUpdated();
    }

    private void setMultiple(boolean set) {
        mid.setMultiple(set);
        t.setMultiple(set);
        nsm.setMultiple(set);
        f1.setMultiple(set);
        f2.setMultiple(set);
    }

}
