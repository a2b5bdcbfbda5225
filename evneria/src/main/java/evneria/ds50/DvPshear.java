/*
 * Builds four design-variable rows (thickness, nonstructural mass, F1 and F2) and moves them
 * between the model and the form for the selected groups whose pclass is 12. The constructor lays
 * the rows out into the given panel. start fills the rows from property and sizing data, and
 * finish writes them back to each such group. Row i reads property slot rval[i] and sizing slot
 * ival[i], for i from 1 to 4.
 */
package evneria.ds50;

import java.awt.GridLayout;

import javax.swing.JPanel;

import evneria.ds04.Responder;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.Group;
import evneria.ds21.PropertyData;

public class DvPshear
{
    private DesignVariableValue t;
    private DesignVariableValue nsm;
    private DesignVariableValue f1;
    private DesignVariableValue f2;


    public DvPshear(JPanel p)
    {
        // Two one-column grids keep each label level with its value, because each row adds to both
        // grids in the same order.
        JPanel labels=new JPanel(new GridLayout(0, 1, 0, 2));
        JPanel values=new Responder(new GridLayout(0, 1, 0, 2));

        t = new DesignVariableValue("Thickness:",
                4);
        labels.add(t.getLabelComponent());
        values.add(t.getValueComponent());

        nsm = new DesignVariableValue(
                "Nonstructural Mass:", 4);
        labels.add(nsm.getLabelComponent());
        values.add(nsm.getValueComponent());

        f1 = new DesignVariableValue("F1:", 4);
        labels.add(f1.getLabelComponent());
        values.add(f1.getValueComponent());

        f2 = new DesignVariableValue("F2:", 4);
        labels.add(f2.getLabelComponent());
        values.add(f2.getValueComponent());

        p.add(labels);
        p.add(values);
        p.validate();
    }


    /**
     * The caller's buffers are filled in place. Defaults come from the first selected pclass 12
     * group, and values come from the first such group with sizing, where the search stops. For
     * example, with selection [7, 9], both pclass 12 and only 9 sized, defaults come from 7 and
     * values from 9.
     */
    public void start(PropertyData propertyData, DvPropData dvPropData,
            boolean multiple)
    {
        GroupAccessor ga = Model.getGroupAccessor();

        int count = Model.getGroupSelectCount();
        int[] ids = Model.getSelectedGroups();

        int propID = -1, sizingID = -1;

        for (int i = 0; i < count; i++) {
            Group g = ga.getGroup(ids[i]);
            if (g.pclass == 12) {
                if (propID < 0) propID = ids[i];
                if (ga.getSizing(ids[i])) {
                    sizingID = ids[i];
                    break;
                }
            }
        }

        if (propID > -1) {
            ga.getPropertyData(propID, propertyData);
            t.setNotDesignedValue(propertyData.rval[1]);
            nsm.setNotDesignedValue(propertyData.rval[2]);
            f1.setNotDesignedValue(propertyData.rval[3]);
            f2.setNotDesignedValue(propertyData.rval[4]);
        }

        if (sizingID > -1) {
            ga.getDvPropData(sizingID, dvPropData);
            t.setValue(dvPropData.ival[1]);
            nsm.setValue(dvPropData.ival[2]);
            f1.setValue(dvPropData.ival[3]);
            f2.setValue(dvPropData.ival[4]);
        } else {
            // With no sized group, each row gets -1, a value the realm panel's status check treats
            // as no variable.
            t.setValue(-1);
            nsm.setValue(-1);
            f1.setValue(-1);
            f2.setValue(-1);
        }

        t.setMultiple(multiple);
        nsm.setMultiple(multiple);
        f1.setMultiple(multiple);
        f2.setMultiple(multiple);
    }


    /**
     * tempData receives each sized group's stored record, and dvPropData is the record written
     * back.
     */
    public void finish(DvPropData tempData, DvPropData dvPropData)
    {
        GroupAccessor ga = Model.getGroupAccessor();

        int count = Model.getGroupSelectCount();
        int[] ids = Model.getSelectedGroups();

        for (int i = 0; i < count; i++) {
            int id = ids[i];
            Group g = ga.getGroup(id);
            if (g.pclass == 12) {
                // Sized groups keep their stored slots except for rows the user selected.
                if (ga.getSizing(id)) {
                    ga.getDvPropData(id, tempData);
                    tempData.copyTo(dvPropData);
                    if (t.isSelected()) dvPropData.ival[1] = t.getValue();
                    if (nsm.isSelected()) dvPropData.ival[2] = nsm.getValue();
                    if (f1.isSelected()) dvPropData.ival[3] = f1.getValue();
                    if (f2.isSelected()) dvPropData.ival[4] = f2.getValue();
                    ga.setDvPropData(id, dvPropData);
                } else {
                    // Unsized groups get the value of every row, selected or not.
                    dvPropData.ival[1] = t.getValue();
                    dvPropData.ival[2] = nsm.getValue();
                    dvPropData.ival[3] = f1.getValue();
                    dvPropData.ival[4] = f2.getValue();
                    ga.setDvPropData(id, dvPropData);
                }
                // Called for each pclass 12 group after its data is set.
                ga.finishDvPropData(id);
            }
        }
    }


    /**
     * Passes the list update on to every row.
     */
    public void listUpdated()
    {
        t.listUpdated();
        nsm.listUpdated();
        f1.listUpdated();
        f2.listUpdated();
    }
}
