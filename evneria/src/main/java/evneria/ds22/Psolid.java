/*
 * Builds a two-row form for a material and a material coordinate system, and moves them between
 * the form and selected groups whose pclass is 14. start loads ival[0] and ival[1] of the first
 * matching selected group; finish writes the selected fields into every matching group in the
 * given list and keeps the other stored values. start sets multiple mode as the caller asks and
 * finish clears it.
 */
package evneria.ds22;

import java.awt.GridLayout;

import javax.swing.JPanel;

import evneria.ds04.CoordValue;
import evneria.ds04.CoordValueListener;
import evneria.ds04.Responder;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.PropertyData;

public class Psolid {
    private MaterialValue mid;
    private CoordValue cordm;

    public Psolid(JPanel panel_input,CoordValueListener listener) {
        JPanel panel_labels = new JPanel(new GridLayout(0,1,0,2));
        JPanel panel_values = new Responder(new GridLayout(0,1,0,2));
        mid = new MaterialValue("Material:",2);
        panel_labels.add(mid.getLabelComponent());
        panel_values.add(mid.getValueComponent());
        cordm = new CoordValue("Mat. Coord. Sys.:",2,listener);
        panel_labels.add(cordm.getLabelComponent());
        panel_values.add(cordm.getValueComponent());
        panel_input.add(panel_labels);
        panel_input.add(panel_values);
        panel_input.validate();
        // Both fields default to -1 and keep those or earlier values when start finds no matching
        // group.
        mid.setValue(-1);
        cordm.setValue(-1);
    }

    public void start(PropertyData data,boolean multipleValues) {
        int groupId = -1;
        GroupAccessor groupAccessor = Model.getGroupAccessor();
        int count = Model.getGroupSelectCount();
        int groups[] = Model.getSelectedGroups();
        for (int i = 0;i < count;i++) {
            if (groupAccessor.getGroup(groups[i]).pclass == 14) {
                groupId = groups[i];
                break;
            }
        }
        if (groupId > -1) {
            groupAccessor.getPropertyData(groupId,data);
            mid.setValue(data.ival[0]);
            cordm.setValue(data.ival[1]);
        }
        setMultiple(multipleValues);
    }

    public void finish(PropertyData data,PropertyData modifieddata,int count,int groups[]) {
        GroupAccessor groupAccessor = Model.getGroupAccessor();
        int groupId;
        for (int i = 0;i < count;i++) {
            groupId = groups[i];
            if (groupAccessor.getGroup(groupId).pclass == 14) {
                // Unselected fields keep each group's own value because the stored data is copied
                // first.
                groupAccessor.getPropertyData(groupId,data);
                data.copyTo(modifieddata);
                if (mid.isSelected())
                    modifieddata.ival[0] = mid.getValue();
                if (cordm.isSelected())
                    modifieddata.ival[1] = cordm.getValue();
                groupAccessor.setPropertyData(groupId,modifieddata);
            }
        }
        setMultiple(false);
    }

    /**
     * Only the material field receives the list update; the coordinate field is left as is.
     */
    public void listUpdated() {
        mid.listUpdated();
    }

    private void setMultiple(boolean multiple) {
        mid.setMultiple(multiple);
        cordm.setMultiple(multiple);
    }

}
