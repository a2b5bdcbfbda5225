/*
 * Builds a Swing editor for property groups whose pclass is 4: a base panel of end-A values, an
 * advanced panel, and an editable list of intermediate sections. start loads the first selected
 * group of that class through GroupAccessor into the value fields and the list model. finish
 * writes the edited values back to every chosen row of that class, in the same record order start
 * reads. That order is a base record, then a stress-point record, then section records (each
 * followed by its own stress record when its so is 1), then a record with a negative id holding
 * the advanced values, then one more record. The list model and the scratch Section sectionq are
 * shared by start, finish, the add button and the cell panels.
 */
package evneria.ds22;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import evneria.ds04.DefaultEditListModel;
import evneria.ds04.EditList;
import evneria.ds04.EditListCell;
import evneria.ds04.EditListCellEditor;
import evneria.ds04.EditListCellRenderer;
import evneria.ds04.FloatValue;
import evneria.ds04.FontGlobals;
import evneria.ds04.IconCache;
import evneria.ds04.Responder;
import evneria.ds04.ScrollPaneResponder;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.PropertyData;

public class Pbeam {
  /**
   * Holds the material id read from and written to ival[0] of the base record; the constructor
   * sets it to -1.
   */
  private MaterialValue mid = null;

  /**
   * Values from rval[1] to rval[6] of the base record, in declaration order.
   */
  private FloatValue a;
  private FloatValue i1;
  private FloatValue i2;
  private FloatValue i12;
  private FloatValue j;
  private FloatValue nsm;

  /**
   * Values from rval[0] to rval[7] of the record that directly follows the base record.
   */
  private FloatValue c1;
  private FloatValue c2;
  private FloatValue d1;
  private FloatValue d2;
  private FloatValue e1;
  private FloatValue e2;
  private FloatValue f1;
  private FloatValue f2;

  /**
   * k1 to cwb map to rval[1]..rval[6] of the negative-id record, and m1a to n2b map to
   * rval[0]..rval[7] of the record after it.
   */
  private FloatValue k1;
  private FloatValue k2;
  private FloatValue nsia;
  private FloatValue nsib;
  private FloatValue cwa;
  private FloatValue cwb;
  private FloatValue m1a;
  private FloatValue m2a;
  private FloatValue m1b;
  private FloatValue m2b;
  private FloatValue n1a;
  private FloatValue n2a;
  private FloatValue n1b;
  private FloatValue n2b;

  /**
   * Shown only in multiple mode; while it is shown and unchecked, finish copies the stored section
   * and advanced records instead of writing the editor's.
   */
  private JCheckBox multipleCB;

  private EditList editList;
  private DefaultEditListModel editListModel;
  /**
   * Scratch section filled record by record in start. The add button appends a copy of whatever it
   * last held: the last section start read, or all zeros if none was read.
   */
  private Section sectionq;

  /**
   * One list entry. The c1..f2 values are kept for every entry, but finish writes them only when
   * so is 1.
   */
  private class Section {
    public int so;
    public float xoxb;
    public float a;
    public float i1;
    public float i2;
    public float i12;
    public float j;
    public float nsm;
    public float c1;
    public float c2;
    public float d1;
    public float d2;
    public float e1;
    public float e2;
    public float f1;
    public float f2;
  }

  /**
   * Labels and values go into two parallel single-column grids, so each label lines up with its
   * value only by insertion order; a new field must be added to both grids at the same point.
   */
  public Pbeam(JPanel basePanel, JPanel editPanel) {
    JPanel baseLabels = new JPanel(new GridLayout(0, 1, 0, 2));
    JPanel baseValues = new Responder(new GridLayout(0, 1, 0, 2));

    mid = new MaterialValue ("Material:", 0);
    baseLabels.add(mid.getLabelComponent());
    baseValues.add(mid.getValueComponent());

    a = new FloatValue("Area (end A):");
    baseLabels.add(a.getLabelComponent());
    baseValues.add(a.getValueComponent());

    i1 = new FloatValue("I1 (end A):");
    baseLabels.add(i1.getLabelComponent());
    baseValues.add(i1.getValueComponent());

    i2 = new FloatValue("I2 (end A):");
    baseLabels.add(i2.getLabelComponent());
    baseValues.add(i2.getValueComponent());

    i12 = new FloatValue("I12 (end A):");
    baseLabels.add(i12.getLabelComponent());
    baseValues.add(i12.getValueComponent());

    j = new FloatValue("J (end A):");
    baseLabels.add(j.getLabelComponent());
    baseValues.add(j.getValueComponent());

    nsm = new FloatValue("Nonstr. Mass (end A):");
    baseLabels.add(nsm.getLabelComponent());
    baseValues.add(nsm.getValueComponent());

    c1 = new FloatValue("C1 (end A):");
    baseLabels.add(c1.getLabelComponent());
    baseValues.add(c1.getValueComponent());

    c2 = new FloatValue("C2 (end A):");
    baseLabels.add(c2.getLabelComponent());
    baseValues.add(c2.getValueComponent());

    d1 = new FloatValue("D1 (end A):");
    baseLabels.add(d1.getLabelComponent());
    baseValues.add(d1.getValueComponent());

    d2 = new FloatValue("D2 (end A):");
    baseLabels.add(d2.getLabelComponent());
    baseValues.add(d2.getValueComponent());

    e1 = new FloatValue("E1 (end A):");
    baseLabels.add(e1.getLabelComponent());
    baseValues.add(e1.getValueComponent());

    e2 = new FloatValue("E2 (end A):");
    baseLabels.add(e2.getLabelComponent());
    baseValues.add(e2.getValueComponent());

    f1 = new FloatValue("F1 (end A):");
    baseLabels.add(f1.getLabelComponent());
    baseValues.add(f1.getValueComponent());

    f2 = new FloatValue("F2 (end A):");
    baseLabels.add(f2.getLabelComponent());
    baseValues.add(f2.getValueComponent());

    basePanel.add(baseLabels);
    basePanel.add(baseValues);

    // A one-row grid puts the advanced labels column and the values column side by side.
    JPanel advPanel = new Responder(new GridLayout(1, 0));
    JPanel advLabels = new JPanel(new GridLayout(0, 1, 0, 2));
    JPanel advValues = new Responder(new GridLayout(0, 1, 0, 2));

    multipleCB = new JCheckBox();
    multipleCB.setText("Replace Advanced");
    multipleCB.setFont(FontGlobals.dialog11);
    advLabels.add(multipleCB);
    // Empty placeholder fills the value slot beside the checkbox so the two columns stay aligned.
    advValues.add(new JPanel());

    k1 = new FloatValue("K1 (end A):");
    advLabels.add(k1.getLabelComponent());
    advValues.add(k1.getValueComponent());

    k2 = new FloatValue("K2 (end A):");
    advLabels.add(k2.getLabelComponent());
    advValues.add(k2.getValueComponent());

    nsia = new FloatValue("NSI (end A):");
    advLabels.add(nsia.getLabelComponent());
    advValues.add(nsia.getValueComponent());

    nsib = new FloatValue("NSI (end B):");
    advLabels.add(nsib.getLabelComponent());
    advValues.add(nsib.getValueComponent());

    cwa = new FloatValue("CW (end A):");
    advLabels.add(cwa.getLabelComponent());
    advValues.add(cwa.getValueComponent());

    cwb = new FloatValue("CW (end B):");
    advLabels.add(cwb.getLabelComponent());
    advValues.add(cwb.getValueComponent());

    m1a = new FloatValue("M1 (end A):");
    advLabels.add(m1a.getLabelComponent());
    advValues.add(m1a.getValueComponent());

    m2a = new FloatValue("M2 (end A):");
    advLabels.add(m2a.getLabelComponent());
    advValues.add(m2a.getValueComponent());

    m1b = new FloatValue("M1 (end B):");
    advLabels.add(m1b.getLabelComponent());
    advValues.add(m1b.getValueComponent());

    m2b = new FloatValue("M2 (end B):");
    advLabels.add(m2b.getLabelComponent());
    advValues.add(m2b.getValueComponent());

    n1a = new FloatValue("N1 (end A):");
    advLabels.add(n1a.getLabelComponent());
    advValues.add(n1a.getValueComponent());

    n2a = new FloatValue("N2 (end A):");
    advLabels.add(n2a.getLabelComponent());
    advValues.add(n2a.getValueComponent());

    n1b = new FloatValue("N1 (end B):");
    advLabels.add(n1b.getLabelComponent());
    advValues.add(n1b.getValueComponent());

    n2b = new FloatValue("N2 (end B):");
    advLabels.add(n2b.getLabelComponent());
    advValues.add(n2b.getValueComponent());

    advPanel.add(advLabels);
    advPanel.add(advValues);

    editPanel.add(advPanel, BorderLayout.NORTH);

    sectionq = new Section();
    editListModel = new DefaultEditListModel();
    // sectionq is handed to the list here and is also the object the add button copies from.
    editList = new EditList(editListModel,
        new SectionPanel(), sectionq, new SectionPanel());
    JScrollPane scrollPane = new ScrollPaneResponder();
    scrollPane.setViewportView(editList);
    scrollPane.setHorizontalScrollBarPolicy(
        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPane.setVerticalScrollBarPolicy(
        JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    editPanel.add(scrollPane, BorderLayout.CENTER);

    JPanel butPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

    JButton button = new JButton();
    button.setIcon(IconCache.getPlusIcon());
    button.setToolTipText("Add Section");
    button.setPreferredSize(new Dimension(20, 20));
    // Adds a copy of sectionq rather than sectionq itself, then refreshes the list.
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        addSection(sectionq);
        editList.contentsChanged(false);
      }
    });
    butPanel.add(button);

    editPanel.add(butPanel, BorderLayout.SOUTH);

    basePanel.validate();
    editPanel.validate();

    // Starting values for the base fields; nsm is left as the FloatValue default. start does not
    // reset these fields, so they keep the last loaded values when no matching group is selected.
    mid.setValue(-1);
    a.setValue(1.0f);
    i1.setValue(1.0f);
    i2.setValue(1.0f);
    i12.setValue(1.0f);
    j.setValue(1.0f);

    // Hidden until setMultiple(true) is called.
    multipleCB.setVisible(false);
  }

  /**
   * Resets the stress and advanced fields, clears the section list, then reads the first selected
   * group of pclass 4 record by record. pidata is reused as the buffer for every read.
   */
  public void start(PropertyData pidata, boolean multiple) {
    GroupAccessor groupAccessor = Model.getGroupAccessor();
    // Stress points and advanced values default to -1E31f, while k1 and k2 default to 1.0f; these
    // remain when the group has fewer records.
    c1.setValue(-1E31f);
    c2.setValue(-1E31f);
    d1.setValue(-1E31f);
    d2.setValue(-1E31f);
    e1.setValue(-1E31f);
    e2.setValue(-1E31f);
    f1.setValue(-1E31f);
    f2.setValue(-1E31f);

    k1.setValue(1.0f);
    k2.setValue(1.0f);
    nsia.setValue(-1E31f);
    nsib.setValue(-1E31f);
    cwa.setValue(-1E31f);
    cwb.setValue(-1E31f);
    m1a.setValue(-1E31f);
    m2a.setValue(-1E31f);
    m1b.setValue(-1E31f);
    m2b.setValue(-1E31f);
    n1a.setValue(-1E31f);
    n2a.setValue(-1E31f);
    n1b.setValue(-1E31f);
    n2b.setValue(-1E31f);

    // Cleared first so that repeated calls do not accumulate sections from earlier groups.
    editListModel.clear();

    int n = Model.getGroupSelectCount();
    int[] grps = Model.getSelectedGroups();
    int group = -1;
    // Takes the first selected group whose pclass is 4. For example, with grps = {7, 3} where only
    // group 3 has class 4, group becomes 3; if none matches, group stays -1 and nothing is loaded.
    for (int i = 0; i < n; i++) {
      if (groupAccessor.getGroup(grps[i]).pclass == 4) {
        group = grps[i];
        break;
      }
    }

    if (group > -1) {
      // The returned flag is used as the condition for reading a further record with
      // getMorePropertyData.
      boolean b = groupAccessor.getPropertyData(group, pidata);

      mid.setValue(pidata.ival[0]);
      a.setValue(pidata.rval[1]);
      i1.setValue(pidata.rval[2]);
      i2.setValue(pidata.rval[3]);
      i12.setValue(pidata.rval[4]);
      j.setValue(pidata.rval[5]);
      nsm.setValue(pidata.rval[6]);

      // The first extra record always feeds the end-A stress points, before any section records.
      if (b) {
        b = groupAccessor.getMorePropertyData(group, pidata);
        c1.setValue(pidata.rval[0]);
        c2.setValue(pidata.rval[1]);
        d1.setValue(pidata.rval[2]);
        d2.setValue(pidata.rval[3]);
        e1.setValue(pidata.rval[4]);
        e2.setValue(pidata.rval[5]);
        f1.setValue(pidata.rval[6]);
        f2.setValue(pidata.rval[7]);

        // Each further record is either a section (id zero or more) or the negative-id advanced
        // record. For example, the sequence section so=1, its stress record, section so=0, id -1,
        // m/n record yields two list entries followed by the advanced values.
        while (b) {
          b = groupAccessor.getMorePropertyData(group, pidata);
          // a negative id marks the advanced record that ends the section list
          if (pidata.ival[0] < 0) {
            k1.setValue(pidata.rval[1]);
            k2.setValue(pidata.rval[2]);
            nsia.setValue(pidata.rval[3]);
            nsib.setValue(pidata.rval[4]);
            cwa.setValue(pidata.rval[5]);
            cwb.setValue(pidata.rval[6]);
            // The m/n record is read only if more data was flagged; b is then forced to false, so
            // the loop ends at the advanced record even if more records follow.
            if (b) {
              groupAccessor.getMorePropertyData(group, pidata);
              m1a.setValue(pidata.rval[0]);
              m2a.setValue(pidata.rval[1]);
              m1b.setValue(pidata.rval[2]);
              m2b.setValue(pidata.rval[3]);
              n1a.setValue(pidata.rval[4]);
              n2a.setValue(pidata.rval[5]);
              n1b.setValue(pidata.rval[6]);
              n2b.setValue(pidata.rval[7]);
            }
            b = false;
          } else {
            sectionq.so = pidata.ival[0];
            sectionq.xoxb = pidata.rval[1];
            sectionq.a = pidata.rval[2];
            sectionq.i1 = pidata.rval[3];
            sectionq.i2 = pidata.rval[4];
            sectionq.i12 = pidata.rval[5];
            sectionq.j = pidata.rval[6];
            sectionq.nsm = pidata.rval[7];
            // pidata.ival[0] here is the so just stored, so only so == 1 consumes a stress record.
            // For other so values, sectionq keeps c1..f2 from an earlier section, and addSection
            // copies those values too.
            if (b && pidata.ival[0] == 1) {
              b = groupAccessor.getMorePropertyData(group, pidata);
              sectionq.c1 = pidata.rval[0];
              sectionq.c2 = pidata.rval[1];
              sectionq.d1 = pidata.rval[2];
              sectionq.d2 = pidata.rval[3];
              sectionq.e1 = pidata.rval[4];
              sectionq.e2 = pidata.rval[5];
              sectionq.f1 = pidata.rval[6];
              sectionq.f2 = pidata.rval[7];
            }
            addSection(sectionq);
          }
        }
      }
    }

    // An open editor is cancelled before the refresh so it does not keep showing a section from
    // the previously loaded group.
    editList.cancelEditing();
    editList.contentsChanged(true);

    // Done last, so the checkbox always ends up unchecked whatever was loaded.
    setMultiple(multiple);
  }

  /**
   * For each entry of rows[0..nrows) whose pclass is 4, reads the stored records into pidata and
   * copies them to tpidata. It overrides only the base and stress fields whose isSelected() is
   * true, then writes records back in start's reading order.
   */
  public void finish(PropertyData pidata, PropertyData tpidata, int nrows, int[] rows) {
    GroupAccessor groupAccessor = Model.getGroupAccessor();
    // Any open cell edit is ended before editListModel is read below.
    editList.stopEditing();

    for (int i = 0; i < nrows; i++) {
      int row = rows[i];
      if (groupAccessor.getGroup(row).pclass == 4) {
        boolean b = groupAccessor.getPropertyData(row, pidata);
        // Starting from a copy of the stored record keeps every value whose field is not selected.
        pidata.copyTo(tpidata);

        if (mid.isSelected())
          tpidata.ival[0] = mid.getValue();
        if (a.isSelected())
          tpidata.rval[1] = a.getValue();
        if (i1.isSelected())
          tpidata.rval[2] = i1.getValue();
        if (i2.isSelected())
          tpidata.rval[3] = i2.getValue();
        if (i12.isSelected())
          tpidata.rval[4] = i12.getValue();
        if (j.isSelected())
          tpidata.rval[5] = j.getValue();
        if (nsm.isSelected())
          tpidata.rval[6] = nsm.getValue();
        groupAccessor.setPropertyData(row, tpidata);

        // A group with no second record gets rval[0..7] zeroed, so unselected stress points are
        // written as 0 rather than as the base values still held in tpidata.
        if (b) {
          b = groupAccessor.getMorePropertyData(row, pidata);
          pidata.copyTo(tpidata);
        }
        else {
          for (int j = 0; j < 8; j++)
            tpidata.rval[j] = 0.0f;
        }

        if (c1.isSelected())
          tpidata.rval[0] = c1.getValue();
        if (c2.isSelected())
          tpidata.rval[1] = c2.getValue();
        if (d1.isSelected())
          tpidata.rval[2] = d1.getValue();
        if (d2.isSelected())
          tpidata.rval[3] = d2.getValue();
        if (e1.isSelected())
          tpidata.rval[4] = e1.getValue();
        if (e2.isSelected())
          tpidata.rval[5] = e2.getValue();
        if (f1.isSelected())
          tpidata.rval[6] = f1.getValue();
        if (f2.isSelected())
          tpidata.rval[7] = f2.getValue();
        // Each setMorePropertyData call writes the next record, following the order in which start
        // reads them.
        groupAccessor.setMorePropertyData(row, tpidata);

        // With the checkbox hidden (single mode), sections and advanced values are always
        // rewritten from the editor; in multiple mode they are rewritten only when the user checks
        // it.
        if (!multipleCB.isVisible() || multipleCB.isSelected()) {
          int count = editListModel.size();
          for (int j = 0; j < count; j++) {
            Section section = (Section) editListModel.get(j);
            tpidata.ival[0] = section.so;
            tpidata.rval[1] = section.xoxb;
            tpidata.rval[2] = section.a;
            tpidata.rval[3] = section.i1;
            tpidata.rval[4] = section.i2;
            tpidata.rval[5] = section.i12;
            tpidata.rval[6] = section.j;
            tpidata.rval[7] = section.nsm;
            groupAccessor.setMorePropertyData(row, tpidata);
            // tpidata.ival[0] now holds section.so, so a stress record follows exactly when start
            // would expect to read one.
            if (tpidata.ival[0] == 1) {
              tpidata.rval[0] = section.c1;
              tpidata.rval[1] = section.c2;
              tpidata.rval[2] = section.d1;
              tpidata.rval[3] = section.d2;
              tpidata.rval[4] = section.e1;
              tpidata.rval[5] = section.e2;
              tpidata.rval[6] = section.f1;
              tpidata.rval[7] = section.f2;
              groupAccessor.setMorePropertyData(row, tpidata);
            }
          }

          // A negative id is what start treats as the end of the section list. Only
          // rval[1]..rval[6] are set, so the other slots carry whatever the previous record left.
          tpidata.ival[0] = -1;
          tpidata.rval[1] = k1.getValue();
          tpidata.rval[2] = k2.getValue();
          tpidata.rval[3] = nsia.getValue();
          tpidata.rval[4] = nsib.getValue();
          tpidata.rval[5] = cwa.getValue();
          tpidata.rval[6] = cwb.getValue();
          groupAccessor.setMorePropertyData(row, tpidata);
          tpidata.rval[0] = m1a.getValue();
          tpidata.rval[1] = m2a.getValue();
          tpidata.rval[2] = m1b.getValue();
          tpidata.rval[3] = m2b.getValue();
          tpidata.rval[4] = n1a.getValue();
          tpidata.rval[5] = n2a.getValue();
          tpidata.rval[6] = n1b.getValue();
          tpidata.rval[7] = n2b.getValue();
          groupAccessor.setMorePropertyData(row, tpidata);
        }
        else {
          // Passes the remaining stored records through unchanged, so existing sections and
          // advanced values survive. The record that returns false is still written, matching
          // start, which also reads it.
          while (b) {
            b = groupAccessor.getMorePropertyData(row, pidata);
            pidata.copyTo(tpidata);
            groupAccessor.setMorePropertyData(row, tpidata);
          }
        }
      }
    }

    // Leaves the editor in single mode after writing.
    setMultiple(false);
  }

  /**
   * Only the material field reacts to list updates.
   */
  public void listUpdated() {
    mid.listUpdated();
  }

  /**
   * Switches the base and stress fields between single and multiple mode. The advanced fields are
   * not switched; multipleCB governs them as a group, and it is always unchecked when it appears.
   */
  private void setMultiple(boolean b) {
    mid.setMultiple(b);
    a.setMultiple(b);
    i1.setMultiple(b);
    i2.setMultiple(b);
    i12.setMultiple(b);
    j.setMultiple(b);
    nsm.setMultiple(b);
    c1.setMultiple(b);
    c2.setMultiple(b);
    d1.setMultiple(b);
    d2.setMultiple(b);
    e1.setMultiple(b);
    e2.setMultiple(b);
    f1.setMultiple(b);
    f2.setMultiple(b);

    multipleCB.setVisible(b);
    multipleCB.setSelected(false);
  }

  /**
   * One panel class both renders and edits list rows. It shows a Section's values and shows the
   * c1..f2 rows only when so is 1.
   */
  private class SectionPanel
      extends Responder
      implements ActionListener, EditListCell, EditListCellRenderer {

    private SpecialValue so;
    private FloatValue xoxb;
    private FloatValue a;
    private FloatValue i1;
    private FloatValue i2;
    private FloatValue i12;
    private FloatValue j;
    private FloatValue nsm;

    private FloatValue c1;
    private FloatValue c2;
    private FloatValue d1;
    private FloatValue d2;
    private FloatValue e1;
    private FloatValue e2;
    private FloatValue f1;
    private FloatValue f2;

    private JPanel soPanel;

    private JLabel label;
    private JButton removeButton;

    public SectionPanel() {
      super(new BorderLayout());
      JPanel basePanel = new Responder(new GridLayout(0, 2, 2, 2));
      basePanel.setOpaque(false);
      basePanel.setBorder(BorderFactory.createEmptyBorder(3, 5, 1, 2));

      xoxb = new FloatValue("X/XB:");
      xoxb.getLabelComponent().setOpaque(false);
      basePanel.add(xoxb.getLabelComponent());
      basePanel.add(xoxb.getValueComponent());

      a = new FloatValue("Area:");
      a.getLabelComponent().setOpaque(false);
      basePanel.add(a.getLabelComponent());
      basePanel.add(a.getValueComponent());

      i1 = new FloatValue("I1:");
      i1.getLabelComponent().setOpaque(false);
      basePanel.add(i1.getLabelComponent());
      basePanel.add(i1.getValueComponent());

      i2 = new FloatValue("I2:");
      i2.getLabelComponent().setOpaque(false);
      basePanel.add(i2.getLabelComponent());
      basePanel.add(i2.getValueComponent());

      i12 = new FloatValue("I12:");
      i12.getLabelComponent().setOpaque(false);
      basePanel.add(i12.getLabelComponent());
      basePanel.add(i12.getValueComponent());

      j = new FloatValue("J:");
      j.getLabelComponent().setOpaque(false);
      basePanel.add(j.getLabelComponent());
      basePanel.add(j.getValueComponent());

      nsm = new FloatValue("NSM:");
      nsm.getLabelComponent().setOpaque(false);
      basePanel.add(nsm.getLabelComponent());
      basePanel.add(nsm.getValueComponent());

      // Changes to the stress output choice go to soChanged, which refreshes the list unless
      // setCell is loading values.
      so = new SpecialValue("Stress Output:", 7,
          new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
              soChanged();
            }
          });
      so.getLabelComponent().setOpaque(false);
      basePanel.add(so.getLabelComponent());
      basePanel.add(so.getValueComponent());

      soPanel = new Responder(new GridLayout(0, 2, 2, 2));
      soPanel.setOpaque(false);
      soPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 3, 2));

      c1 = new FloatValue("C1:");
      c1.getLabelComponent().setOpaque(false);
      soPanel.add(c1.getLabelComponent());
      soPanel.add(c1.getValueComponent());

      c2 = new FloatValue("C2:");
      c2.getLabelComponent().setOpaque(false);
      soPanel.add(c2.getLabelComponent());
      soPanel.add(c2.getValueComponent());

      d1 = new FloatValue("D1:");
      d1.getLabelComponent().setOpaque(false);
      soPanel.add(d1.getLabelComponent());
      soPanel.add(d1.getValueComponent());

      d2 = new FloatValue("D2:");
      d2.getLabelComponent().setOpaque(false);
      soPanel.add(d2.getLabelComponent());
      soPanel.add(d2.getValueComponent());

      e1 = new FloatValue("E1:");
      e1.getLabelComponent().setOpaque(false);
      soPanel.add(e1.getLabelComponent());
      soPanel.add(e1.getValueComponent());

      e2 = new FloatValue("E2:");
      e2.getLabelComponent().setOpaque(false);
      soPanel.add(e2.getLabelComponent());
      soPanel.add(e2.getValueComponent());

      f1 = new FloatValue("F1:");
      f1.getLabelComponent().setOpaque(false);
      soPanel.add(f1.getLabelComponent());
      soPanel.add(f1.getValueComponent());

      f2 = new FloatValue("F2:");
      f2.getLabelComponent().setOpaque(false);
      soPanel.add(f2.getLabelComponent());
      soPanel.add(f2.getValueComponent());

      JPanel panel = new Responder(new BorderLayout());
      panel.setOpaque(false);
      panel.add(basePanel, BorderLayout.NORTH);
      panel.add(soPanel, BorderLayout.SOUTH);
      add(panel, BorderLayout.CENTER);

      JPanel buttPanel = new JPanel();
      buttPanel.setOpaque(false);
      removeButton = new JButton();
      removeButton.setIcon(IconCache.getMinusIcon());
      removeButton.setToolTipText("Remove section");
      removeButton.setPreferredSize(new Dimension(20, 20));
      removeButton.addActionListener(this);
      buttPanel.add(removeButton);
      add(buttPanel, BorderLayout.EAST);

      label = new JLabel();
      label.setFont(FontGlobals.dialog11);
      add(label, BorderLayout.WEST);
    }

    /**
     * Set while setCell loads a section, so that soChanged ignores value changes that come from
     * loading rather than from the user.
     */
    private boolean inSetCell = false;

    private void soChanged() {
      if (!inSetCell)
        editList.contentsChanged(false);
    }

    /**
     * Only removeButton registers this panel as a listener, so any action here means remove.
     */
    public void actionPerformed(ActionEvent ae) {
      removeSection();
    }

    /**
     * When so is not 1, the c1..f2 fields are hidden but keep whatever values they held before.
     */
    private void setCell(Object value, int row) {
      inSetCell = true;
      if (value instanceof Section) {
        Section section = (Section) value;
        so.setValue(section.so);
        xoxb.setValue(section.xoxb);
        a.setValue(section.a);
        i1.setValue(section.i1);
        i2.setValue(section.i2);
        i12.setValue(section.i12);
        j.setValue(section.j);
        nsm.setValue(section.nsm);

        if (section.so == 1) {
          c1.setVisible(true);
          c2.setVisible(true);
          d1.setVisible(true);
          d2.setVisible(true);
          e1.setVisible(true);
          e2.setVisible(true);
          f1.setVisible(true);
          f2.setVisible(true);
          c1.setValue(section.c1);
          c2.setValue(section.c2);
          d1.setValue(section.d1);
          d2.setValue(section.d2);
          e1.setValue(section.e1);
          e2.setValue(section.e2);
          f1.setValue(section.f1);
          f2.setValue(section.f2);
        }
        else {
          c1.setVisible(false);
          c2.setVisible(false);
          d1.setVisible(false);
          d2.setVisible(false);
          e1.setVisible(false);
          e2.setVisible(false);
          f1.setVisible(false);
          f2.setVisible(false);
        }
      }
      inSetCell = false;
    }

    /**
     * Copies every field, including the hidden c1..f2 values; finish ignores these unless so is 1.
     */
    public void getCell(Object cell) {
      if (cell instanceof Section) {
        ((Section) cell).so = so.getValue();
        ((Section) cell).xoxb = xoxb.getValue();
        ((Section) cell).a =  a.getValue();
        ((Section) cell).i1 = i1.getValue();
        ((Section) cell).i2 = i2.getValue();
        ((Section) cell).i12 = i12.getValue();
        ((Section) cell).j = j.getValue();
        ((Section) cell).nsm = nsm.getValue();

        ((Section) cell).c1 = c1.getValue();
        ((Section) cell).c2 = c2.getValue();
        ((Section) cell).d1 = d1.getValue();
        ((Section) cell).d2 = d2.getValue();
        ((Section) cell).e1 = e1.getValue();
        ((Section) cell).e2 = e2.getValue();
        ((Section) cell).f1 = f1.getValue();
        ((Section) cell).f2 = f2.getValue();
      }
    }

    public void editCell(EditListCellEditor cellToEdit) {
      editSection(cellToEdit);
    }

    public void listUpdated() {}

    /**
     * Loads the value with a one-based row number and paints the background according to the
     * selection state.
     */
    public void prepareCell(EditList editList, Object value,
        int row, boolean isSelected) {

      setCell(value, row + 1);

      if (isSelected)
        setBackground(editList.getSelectionBackground());
      else
        setBackground(editList.getBackground());
    }

    public Component getCellComponent() {
      return this;
    }

    /**
     * Renders by loading the value into this same panel and returning it.
     */
    public Component getRendererComponent(EditList editList, Object value,
        int row, boolean isSelected) {

      prepareCell(editList, value, row, isSelected);

      return getCellComponent();
    }
  }

  /**
   * Removes the entry at the editor's current index, so it acts on the row being edited. Editing
   * is then cancelled because that row no longer exists.
   */
  private void removeSection() {
    editListModel.remove(editList.getEditor().getCellEditorIndex());
    editList.cancelEditing();
    editList.contentsChanged(false);
  }

  /**
   * Copies field by field so the model never holds the caller's object. Later changes to sectionq
   * in start therefore leave earlier entries intact.
   */
  private void addSection(Section section) {
    Section aSection = new Section();
    aSection.so = section.so;
    aSection.xoxb = section.xoxb;
    aSection.a = section.a;
    aSection.i1 = section.i1;
    aSection.i2 = section.i2;
    aSection.i12 = section.i12;
    aSection.j = section.j;
    aSection.nsm = section.nsm;
    aSection.c1 = section.c1;
    aSection.c2 = section.c2;
    aSection.d1 = section.d1;
    aSection.d2 = section.d2;
    aSection.e1 = section.e1;
    aSection.e2 = section.e2;
    aSection.f1 = section.f1;
    aSection.f2 = section.f2;

    editListModel.add(aSection);
  }

  /**
   * Copies the editor's values into the model's existing Section at the edited index, keeping that
   * object in place instead of replacing it.
   */
  private void editSection(EditListCellEditor cell) {
    Section sec1 = (Section) cell.getCellEditorValue();
    Section sec2 = (Section) editListModel.get(cell.getCellEditorIndex());
    sec2.so = sec1.so;
    sec2.xoxb = sec1.xoxb;
    sec2.a = sec1.a;
    sec2.i1 = sec1.i1;
    sec2.i2 = sec1.i2;
    sec2.i12 = sec1.i12;
    sec2.j = sec1.j;
    sec2.nsm = sec1.nsm;
    sec2.c1 = sec1.c1;
    sec2.c2 = sec1.c2;
    sec2.d1 = sec1.d1;
    sec2.d2 = sec1.d2;
    sec2.e1 = sec1.e1;
    sec2.e2 = sec1.e2;
    sec2.f1 = sec1.f1;
    sec2.f2 = sec1.f2;
  }

}
