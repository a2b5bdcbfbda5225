/*
 * Builds and moves the design-variable rows for the selected groups whose pclass is 13. Thickness
 * and nonstructural mass are always shown; bending factor, shear factor, Z1 and Z2 appear only
 * under the Advanced radio choice. start reads property and sizing data into the rows and picks
 * Standard or Advanced from what is stored, and finish writes the rows back to each such group. A
 * group may have a second, "more" record: Z1 and Z2 use slots 0 and 1 of it, while the other rows
 * use slots 1, 3, 5 and 6 of the first record.
 */
package evneria.ds50;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import evneria.ds04.FontGlobals;
import evneria.ds04.Responder;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.Group;
import evneria.ds21.PropertyData;

public class DvPshell
{
    private DesignVariableValue t;
    private DesignVariableValue nsm;
    private DesignVariableValue df;
    private DesignVariableValue tsf;
    private DesignVariableValue z1;
    private DesignVariableValue z2;

    private JRadioButton standardRB;
    private JRadioButton advancedRB;

    public DvPshell(JPanel p)
    {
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

        // Standard hides the four extra rows and Advanced shows them. The listeners reach the rows
        // through fields that are assigned later in this constructor, before any click can fire.
        standardRB = new JRadioButton();
        standardRB.setText("Standard");
        standardRB.setFont(FontGlobals.dialog11);
        standardRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                df.setVisible(false);
                tsf.setVisible(false);
                z1.setVisible(false);
                z2.setVisible(false);
            }
        });

        advancedRB = new JRadioButton();
        advancedRB.setText("Advanced");
        advancedRB.setFont(FontGlobals.dialog11);
        // Advanced is selected at build time, so all rows start out visible.
        advancedRB.setSelected(true);
        advancedRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                df.setVisible(true);
                tsf.setVisible(true);
                z1.setVisible(true);
                z2.setVisible(true);
            }
        });

        // Blank label cells keep the two grids aligned beside the radio buttons.
        labels.add(new JPanel());
        values.add(standardRB);

        labels.add(new JPanel());
        values.add(advancedRB);

        ButtonGroup b = new ButtonGroup();
        b.add(standardRB);
        b.add(advancedRB);

        df = new DesignVariableValue("Bending Factor:",
                4);
        labels.add(df.getLabelComponent());
        values.add(df.getValueComponent());

        tsf = new DesignVariableValue("Shear Factor:",
                4);
        labels.add(tsf.getLabelComponent());
        values.add(tsf.getValueComponent());

        z1 = new DesignVariableValue("Z1:", 4);
        labels.add(z1.getLabelComponent());
        values.add(z1.getValueComponent());

        z2 = new DesignVariableValue("Z2:", 4);
        labels.add(z2.getLabelComponent());
        values.add(z2.getValueComponent());


        p.add(labels);
        p.add(values);
        p.validate();
    }


    public void start(PropertyData propertyData, DvPropData dvPropData,
            boolean multiple)
    {
        GroupAccessor ga = Model.getGroupAccessor();

        // Each start resets to Standard and clears Z1 and Z2. Those rows are refilled only when a
        // second record exists, so without this reset they would keep values from an earlier
        // start.
        standardRB.doClick();

        z1.setNotDesignedValue(-1E31F);
        z1.setValue(-1);
        z2.setNotDesignedValue(-1E31F);
        z2.setValue(-1);

        int count = Model.getGroupSelectCount();
        int[] ids = Model.getSelectedGroups();


        int propID = -1, sizingID = -1;
        // As with the shear rows, defaults come from the first pclass 13 group and values from the
        // first one with sizing.
        for (int i = 0; i < count; i++) {
            Group g = ga.getGroup(ids[i]);
            if (g.pclass == 13) {
                if (propID < 0) propID = ids[i];
                if (ga.getSizing(ids[i])) {
                    sizingID = ids[i];
                    break;
                }
            }
        }

        if (propID > -1) {
            // The return value tells whether a second property record exists. That record is read
            // into the same buffer, so the first record's slots must be taken before it is read.
            boolean more = ga.getPropertyData(propID, propertyData);
            t.setNotDesignedValue(propertyData.rval[1]);
            df.setNotDesignedValue(propertyData.rval[3]);
            tsf.setNotDesignedValue(propertyData.rval[5]);
            nsm.setNotDesignedValue(propertyData.rval[6]);

            if (more) {
                ga.getMorePropertyData(propID, propertyData);
                z1.setNotDesignedValue(propertyData.rval[0]);
                z2.setNotDesignedValue(propertyData.rval[1]);
            }
        }

        if (sizingID > -1) {
            boolean more = ga.getDvPropData(sizingID, dvPropData);
            t.setValue(dvPropData.ival[1]);
            df.setValue(dvPropData.ival[3]);
            tsf.setValue(dvPropData.ival[5]);
            nsm.setValue(dvPropData.ival[6]);

            if (more) {
                ga.getMoreDvPropData(sizingID, dvPropData);
                z1.setValue(dvPropData.ival[0]);
                z2.setValue(dvPropData.ival[1]);
            }

            // Advanced is switched on only when the bending or shear factor holds a variable; Z1
            // or Z2 alone leave the form in Standard.
            if (df.getValue() != -1 || tsf.getValue() != -1) {
                advancedRB.doClick();
            }

        } else {
            // Z1 and Z2 were already set to -1 above.
            t.setValue(-1);
            df.setValue(-1);
            tsf.setValue(-1);
            nsm.setValue(-1);
        }

        t.setMultiple(multiple);
        df.setMultiple(multiple);
        tsf.setMultiple(multiple);
        nsm.setMultiple(multiple);
        z1.setMultiple(multiple);
        z2.setMultiple(multiple);
    }


    public void finish(DvPropData tempData, DvPropData dvPropData)
    {
        GroupAccessor ga = Model.getGroupAccessor();

        int count = Model.getGroupSelectCount();
        int[] ids = Model.getSelectedGroups();

        for (int i = 0; i < count; i++) {
            int id = ids[i];
            Group g = ga.getGroup(id);
            if (g.pclass == 13) {
                if (ga.getSizing(id)) {
                    // The stored record is copied, and only the selected rows replace its slots.
                    boolean more = ga.getDvPropData(id, tempData);
                    tempData.copyTo(dvPropData);

                    if (t.isSelected()) dvPropData.ival[1] = t.getValue();
                    if (nsm.isSelected()) dvPropData.ival[6] = nsm.getValue();

                    if (advancedRB.isSelected()) {
                        if (df.isSelected()) dvPropData.ival[3] = df.getValue();
                        if (tsf.isSelected()) dvPropData.ival[5] = tsf.getValue();
                    } else {
                        // In Standard mode, the factor slots are cleared to -1 whatever the rows
                        // hold.
                        dvPropData.ival[3] = -1;
                        dvPropData.ival[5] = -1;
                    }
                    // The first record is saved before dvPropData is reused as the buffer for the
                    // second record.
                    ga.setDvPropData(id, dvPropData);

                    // Without a stored second record, slots 0 and 1 start at -1.
                    if (more) {
                        ga.getMoreDvPropData(id, tempData);
                        tempData.copyTo(dvPropData);
                    } else {
                        dvPropData.ival[0] = -1;
                        dvPropData.ival[1] = -1;
                    }

                    // The second record is written only in Advanced mode; in Standard mode it is
                    // left as stored.
                    if (advancedRB.isSelected()) {
                        if (z1.isSelected())
                            dvPropData.ival[0] = z1.getValue();
                        if (z2.isSelected())
                            dvPropData.ival[1] = z2.getValue();

                        ga.setMoreDvPropData(id, dvPropData);
                    }

                } else {
                    // Unsized groups get every row directly, and in Advanced mode any Z row that
                    // is not selected becomes -1.
                    dvPropData.ival[1] = t.getValue();
                    dvPropData.ival[6] = nsm.getValue();

                    if (advancedRB.isSelected()) {
                        dvPropData.ival[3] = df.getValue();
                        dvPropData.ival[5] = tsf.getValue();
                    } else {
                        dvPropData.ival[3] = -1;
                        dvPropData.ival[5] = -1;
                    }
                    ga.setDvPropData(id, dvPropData);

                    if (advancedRB.isSelected()) {
                        if (z1.isSelected())
                            dvPropData.ival[0] = z1.getValue();
                        else
                            dvPropData.ival[0] = -1;
                        if (z2.isSelected())
                            dvPropData.ival[1] = z2.getValue();
                        else
                            dvPropData.ival[1] = -1;
                        ga.setMoreDvPropData(id, dvPropData);
                    }
                }
                // Called once for each pclass 13 group, after both records are handled.
                ga.finishDvPropData(id);
            }
        }
    }


    /**
     * Passes the list update on to every row, hidden or not.
     */
    public void listUpdated()
    {
        t.listUpdated();
        df.listUpdated();
        tsf.listUpdated();
        nsm.listUpdated();
        z1.listUpdated();
        z2.listUpdated();
    }
}
