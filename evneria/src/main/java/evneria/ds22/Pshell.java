/*
 * Builds a form for pclass 13 groups whose values live in two records. The main one holds
 * materials in ival[0], ival[2] and ival[4], and thickness, bending factor, shear factor and
 * nonstructural mass in rval[1], rval[3], rval[5] and rval[6]. The extra one holds Z1 and Z2 in
 * rval[0] and rval[1] and the stress coordinate system in ival[2]. Standard and Advanced radio
 * buttons show or hide the bending, shear, Z and coordinate fields, and in finish they decide
 * whether those values come from the fields or are derived from the main material. start loads the
 * first matching selected group and picks the mode from its values; finish writes every matching
 * group in the given list.
 */
package evneria.ds22;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import evneria.ds04.CoordValue;
import evneria.ds04.CoordValueListener;
import evneria.ds04.FloatValue;
import evneria.ds04.FontGlobals;
import evneria.ds04.Responder;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.PropertyData;

public class Pshell {
    private MaterialValue mid1;
    private FloatValue t;
    private MaterialValue mid2;
    private FloatValue df;
    private MaterialValue mid3;
    private FloatValue tsf;
    private FloatValue nsm;
    private FloatValue z1;
    private FloatValue z2;
    private CoordValue scsid;
    private JRadioButton standardRB;
    private JRadioButton advancedRB;

    public Pshell(JPanel panel_input,CoordValueListener listener) {
        JPanel panel_labels = new JPanel(new GridLayout(0,1,0,2));
        JPanel panel_values = new Responder(new GridLayout(0,1,0,2));
        // row 1
        mid1 = new MaterialValue("Material:",1);
        panel_labels.add(mid1.getLabelComponent());
        panel_values.add(mid1.getValueComponent());
        // row 2
        t = new FloatValue("Thickness:");
        panel_labels.add(t.getLabelComponent());
        panel_values.add(t.getValueComponent());
        // row 3
        nsm = new FloatValue("Nonstructural Mass:");
        panel_labels.add(nsm.getLabelComponent());
        panel_values.add(nsm.getValueComponent());
        // row 4
        standardRB = new JRadioButton();
        standardRB.setText("Standard");
        standardRB.setFont(FontGlobals.dialog11);
        // Standard only hides the seven advanced fields; their values stay and are still compared
        // by start.
        standardRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                mid2.setVisible(false);
                df.setVisible(false);
                mid3.setVisible(false);
                tsf.setVisible(false);
                z1.setVisible(false);
                z2.setVisible(false);
                scsid.setVisible(false);
            }
        });
        advancedRB = new JRadioButton();
        advancedRB.setText("Advanced");
        advancedRB.setFont(FontGlobals.dialog11);
        advancedRB.setSelected(true);
        advancedRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                mid2.setVisible(true);
                df.setVisible(true);
                mid3.setVisible(true);
                tsf.setVisible(true);
                z1.setVisible(true);
                z2.setVisible(true);
                scsid.setVisible(true);
            }
        });
        // The two mode buttons take two rows, so empty panels fill the label column beside them to
        // keep the rows aligned.
        panel_labels.add(new JPanel());
        panel_values.add(standardRB);
        panel_labels.add(new JPanel());
        panel_values.add(advancedRB);
        // Grouping makes the buttons exclusive, so finish can treat not-advanced as standard.
        ButtonGroup group = new ButtonGroup();
        group.add(standardRB);
        group.add(advancedRB);
        // row 5
        mid2 = new MaterialValue("Bending Material:",4);
        panel_labels.add(mid2.getLabelComponent());
        panel_values.add(mid2.getValueComponent());
        // row 6
        df = new FloatValue("Bending Factor:");
        panel_labels.add(df.getLabelComponent());
        panel_values.add(df.getValueComponent());
        // row 7
        mid3 = new MaterialValue("Shear Material:",4);
        panel_labels.add(mid3.getLabelComponent());
        panel_values.add(mid3.getValueComponent());
        // row 8
        tsf = new FloatValue("Shear Factor:");
        panel_labels.add(tsf.getLabelComponent());
        panel_values.add(tsf.getValueComponent());
        // row 9
        z1 = new FloatValue("Z1:");
        panel_labels.add(z1.getLabelComponent());
        panel_values.add(z1.getValueComponent());
        // row 10
        z2 = new FloatValue("Z2:");
        panel_labels.add(z2.getLabelComponent());
        panel_values.add(z2.getValueComponent());
        // row 11
        scsid = new CoordValue("Stress Coord. Sys.:",1,listener);
        panel_labels.add(scsid.getLabelComponent());
        panel_values.add(scsid.getValueComponent());
        panel_input.add(panel_labels);
        panel_input.add(panel_values);
        panel_input.validate();
        mid1.setValue(-1);
        t.setValue(1f);
        // Bending and shear materials start equal to the main material, and the factors start at 1
        // and 0.833333f, which is exactly the pattern start treats as standard.
        mid2.setValue(mid1.getValue());
        df.setValue(1f);
        mid3.setValue(mid1.getValue());
        tsf.setValue(0.833333f);
        // standard
        standardRB.doClick();
    }

    public void start(PropertyData data,boolean multipleValues) {
        boolean more;
        int groupId = -1;
        GroupAccessor groupAccessor = Model.getGroupAccessor();
        // set "standard" as default
        standardRB.doClick();
        z1.setValue(-1E31f);
        z2.setValue(-1E31f);
        scsid.setValue(-2);
        int count = Model.getGroupSelectCount();
        int groups[] = Model.getSelectedGroups();
        for (int i = 0;i < count;i++) {
            if (groupAccessor.getGroup(groups[i]).pclass == 13) {
                groupId = groups[i];
                break;
            }
        }
        if (groupId > -1) {
            // When this returns true the group also has an extra record, read below; that read
            // reuses data, so the main values are copied into the fields first.
            more = groupAccessor.getPropertyData(groupId,data);
            mid1.setValue(data.ival[0]);
            t.setValue(data.rval[1]);
            mid2.setValue(data.ival[2]);
            df.setValue(data.rval[3]);
            mid3.setValue(data.ival[4]);
            tsf.setValue(data.rval[5]);
            nsm.setValue(data.rval[6]);
            if (more) {
                groupAccessor.getMorePropertyData(groupId,data);
                z1.setValue(data.rval[0]);
                z2.setValue(data.rval[1]);
                scsid.setValue(data.ival[2]);
            }
            // Advanced is chosen when any value differs from the standard pattern. With material 3
            // in all three slots, factor 1 and 0.833333f, the form stays standard; a bending
            // factor of 1.2 switches it. Z1, Z2 and the coordinate system do not affect the
            // choice. Exact float equality matches here because finish stores the same constants
            // in standard mode.
            if (mid2.getValue() != mid1.getValue() ||
                mid3.getValue() != mid1.getValue() ||
                df.getValue() != 1f ||
                tsf.getValue() != 0.833333f)
                advancedRB.doClick();  // advanced
        }
        setMultiple(multipleValues);
    }

    public void finish(PropertyData data,PropertyData modifieddata,int count,int groups[]) {
        boolean more;
        GroupAccessor groupAccessor = Model.getGroupAccessor();
        int groupId;
        for (int i = 0;i < count;i++) {
            groupId = groups[i];
            if (groupAccessor.getGroup(groupId).pclass == 13) {
                more = groupAccessor.getPropertyData(groupId,data);
                data.copyTo(modifieddata);
                if (mid1.isSelected())
                    modifieddata.ival[0] = mid1.getValue();
                if (t.isSelected())
                    modifieddata.rval[1] = t.getValue();
                if (nsm.isSelected())
                    modifieddata.rval[6] = nsm.getValue();
                if (advancedRB.isSelected()) {
                    // advanced
                    if (mid2.isSelected())
                        modifieddata.ival[2] = mid2.getValue();
                    if (df.isSelected())
                        modifieddata.rval[3] = df.getValue();
                    if (mid3.isSelected())
                        modifieddata.ival[4] = mid3.getValue();
                    if (tsf.isSelected())
                        modifieddata.rval[5] = tsf.getValue();
                }
                else {
                    // standard
                    modifieddata.ival[2] = modifieddata.ival[0];
                    modifieddata.rval[3] = 1f;
                    modifieddata.ival[4] = modifieddata.ival[0];
                    modifieddata.rval[5] = 0.833333f;
                }
                // The main record is saved before modifieddata is reused for the extra record.
                groupAccessor.setPropertyData(groupId,modifieddata);
                // The stored extra record is the base when it exists; otherwise its first three
                // slots get the same defaults start shows.
                if (more) {
                    groupAccessor.getMorePropertyData(groupId,data);
                    data.copyTo(modifieddata);
                }
                else {
                    // set default values
                    modifieddata.rval[0] = -1E31f;
                    modifieddata.rval[1] = -1E31f;
                    modifieddata.ival[2] = -2;
                }
                // The extra record is written only in advanced mode; in standard mode it is left
                // as stored and none is created.
                if (advancedRB.isSelected()) {
                    // advanced
                    if (z1.isSelected()) {
                        // An empty Z field stores -1E31f, the value start shows when no extra
                        // record exists.
                        if (z1.isEmpty())
                            modifieddata.rval[0] = -1E31f;
                        else
                            modifieddata.rval[0] = z1.getValue();
                    }
                    if (z2.isSelected()) {
                        if (z2.isEmpty())
                            modifieddata.rval[1] = -1E31f;
                        else
                            modifieddata.rval[1] = z2.getValue();
                    }
                    if (scsid.isSelected())
                        modifieddata.ival[2] = scsid.getValue();
                    groupAccessor.setMorePropertyData(groupId,modifieddata);
                }
            }
        }
        setMultiple(false);
    }

    /**
     * Only the three material fields receive the list update.
     */
    public void listUpdated() {
        mid1.listUpdated();
        mid2.listUpdated();
        mid3.listUpdated();
    }

    private void setMultiple(boolean multiple) {
        mid1.setMultiple(multiple);
        t.setMultiple(multiple);
        mid2.setMultiple(multiple);
        df.setMultiple(multiple);
        mid3.setMultiple(multiple);
        tsf.setMultiple(multiple);
        nsm.setMultiple(multiple);
        z1.setMultiple(multiple);
        z2.setMultiple(multiple);
        scsid.setMultiple(multiple);
    }
}
