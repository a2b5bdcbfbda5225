/*
 * Edits integer settings for the K11 to K66 terms and GE of groups with property class 15, shown
 * as a label column and a value column added to a caller's panel. start reads the current
 * selection: the first class-15 group supplies real values shown as not-designed values, and the
 * first sizing class-15 group supplies the integer settings. finish writes the editors back to
 * every selected class-15 group. Both directions move the data in three chunks through one reused
 * buffer, so each chunk must be copied out before the next get call overwrites it. listUpdated
 * passes a list change on to every editor.
 */
package evneria.ds50;

import java.awt.GridLayout;

import javax.swing.JPanel;

import evneria.ds04.Responder;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.PropertyData;

public class DvPvector
  {
  /**
   * One editor per term, in the order the data chunks hold them: K11 to K16 and K22 in the first
   * chunk, K23 to K36 in the second, and K44 to K66 and GE in the third.
   */
  private DesignVariableValue k11;
  private DesignVariableValue k12;
  private DesignVariableValue k13;
  private DesignVariableValue k14;
  private DesignVariableValue k15;
  private DesignVariableValue k16;
  private DesignVariableValue k22;
  private DesignVariableValue k23;
  private DesignVariableValue k24;
  private DesignVariableValue k25;
  private DesignVariableValue k26;
  private DesignVariableValue k33;
  private DesignVariableValue k34;
  private DesignVariableValue k35;
  private DesignVariableValue k36;
  private DesignVariableValue k44;
  private DesignVariableValue k45;
  private DesignVariableValue k46;
  private DesignVariableValue k55;
  private DesignVariableValue k56;
  private DesignVariableValue k66;
  private DesignVariableValue ge;

  /**
   * Each label and its value are added in the same order, so row n of the label column lines up
   * with row n of the value column; validate then lays out the two columns just added to
   * theMiddle.
   */
  public DvPvector(JPanel theMiddle)
    {
    // A GridLayout with zero rows and one column grows by one row per added component, with a
    // 2-pixel vertical gap between rows.
    JPanel labels = new JPanel(new GridLayout(0,1,0,2));
    JPanel values = new Responder(new GridLayout(0,1,0,2));

    k11 = new DesignVariableValue("K11:",4);
    labels.add(k11.getLabelComponent());
    values.add(k11.getValueComponent());

    k12 = new DesignVariableValue("K12:",4);
    labels.add(k12.getLabelComponent());
    values.add(k12.getValueComponent());

    k13 = new DesignVariableValue("K13:",4);
    labels.add(k13.getLabelComponent());
    values.add(k13.getValueComponent());

    k14 = new DesignVariableValue("K14:",4);
    labels.add(k14.getLabelComponent());
    values.add(k14.getValueComponent());

    k15 = new DesignVariableValue("K15:",4);
    labels.add(k15.getLabelComponent());
    values.add(k15.getValueComponent());

    k16 = new DesignVariableValue("K16:",4);
    labels.add(k16.getLabelComponent());
    values.add(k16.getValueComponent());

    k22 = new DesignVariableValue("K22:",4);
    labels.add(k22.getLabelComponent());
    values.add(k22.getValueComponent());

    k23 = new DesignVariableValue("K23:",4);
    labels.add(k23.getLabelComponent());
    values.add(k23.getValueComponent());

    k24 = new DesignVariableValue("K24:",4);
    labels.add(k24.getLabelComponent());
    values.add(k24.getValueComponent());

    k25 = new DesignVariableValue("K25:",4);
    labels.add(k25.getLabelComponent());
    values.add(k25.getValueComponent());

    k26 = new DesignVariableValue("K26:",4);
    labels.add(k26.getLabelComponent());
    values.add(k26.getValueComponent());

    k33 = new DesignVariableValue("K33:",4);
    labels.add(k33.getLabelComponent());
    values.add(k33.getValueComponent());

    k34 = new DesignVariableValue("K34:",4);
    labels.add(k34.getLabelComponent());
    values.add(k34.getValueComponent());

    k35 = new DesignVariableValue("K35:",4);
    labels.add(k35.getLabelComponent());
    values.add(k35.getValueComponent());

    k36 = new DesignVariableValue("K36:",4);
    labels.add(k36.getLabelComponent());
    values.add(k36.getValueComponent());

    k44 = new DesignVariableValue("K44:",4);
    labels.add(k44.getLabelComponent());
    values.add(k44.getValueComponent());

    k45 = new DesignVariableValue("K45:",4);
    labels.add(k45.getLabelComponent());
    values.add(k45.getValueComponent());

    k46 = new DesignVariableValue("K46:",4);
    labels.add(k46.getLabelComponent());
    values.add(k46.getValueComponent());

    k55 = new DesignVariableValue("K55:",4);
    labels.add(k55.getLabelComponent());
    values.add(k55.getValueComponent());

    k56 = new DesignVariableValue("K56:",4);
    labels.add(k56.getLabelComponent());
    values.add(k56.getValueComponent());

    k66 = new DesignVariableValue("K66:",4);
    labels.add(k66.getLabelComponent());
    values.add(k66.getValueComponent());

    ge = new DesignVariableValue("GE:",4);
    labels.add(ge.getLabelComponent());
    values.add(ge.getValueComponent());

    theMiddle.add(labels);
    theMiddle.add(values);
    theMiddle.validate();
    }

  /**
   * Resets every editor, fills it from the selected groups if any match, then applies single or
   * multiple mode; scratch and dvPropData are caller-owned buffers that this method overwrites.
   */
  public void start(PropertyData scratch, DvPropData dvPropData, boolean multiple)
    {
    GroupAccessor groupAccessor = Model.getGroupAccessor();

    // Resetting first means that when no class-15 group or no sizing group is selected, the
    // editors show -1 rather than values from an earlier start call. Only K23 onward also get
    // their not-designed value reset to -1.0e31f here; K11 to K22 keep their previous not-designed
    // value unless a class-15 group is found below.
    k11.setValue(-1);
    k12.setValue(-1);
    k13.setValue(-1);
    k14.setValue(-1);
    k15.setValue(-1);
    k16.setValue(-1);
    k22.setValue(-1);
    k23.setNotDesignedValue(-1.0e31f);
    k23.setValue(-1);
    k24.setNotDesignedValue(-1.0e31f);
    k24.setValue(-1);
    k25.setNotDesignedValue(-1.0e31f);
    k25.setValue(-1);
    k26.setNotDesignedValue(-1.0e31f);
    k26.setValue(-1);
    k33.setNotDesignedValue(-1.0e31f);
    k33.setValue(-1);
    k34.setNotDesignedValue(-1.0e31f);
    k34.setValue(-1);
    k35.setNotDesignedValue(-1.0e31f);
    k35.setValue(-1);
    k36.setNotDesignedValue(-1.0e31f);
    k36.setValue(-1);
    k44.setNotDesignedValue(-1.0e31f);
    k44.setValue(-1);
    k45.setNotDesignedValue(-1.0e31f);
    k45.setValue(-1);
    k46.setNotDesignedValue(-1.0e31f);
    k46.setValue(-1);
    k55.setNotDesignedValue(-1.0e31f);
    k55.setValue(-1);
    k56.setNotDesignedValue(-1.0e31f);
    k56.setValue(-1);
    k66.setNotDesignedValue(-1.0e31f);
    k66.setValue(-1);
    ge.setNotDesignedValue(-1.0e31f);
    ge.setValue(-1);

    int groupSelectCount = Model.getGroupSelectCount();
    int[] groupSelect = Model.getSelectedGroups();

    // -1 means not found; the later > -1 tests rely on group indexes being non-negative.
    int first_sizing = -1;
    int first_notsizing = -1;

    // first_notsizing ends as the first class-15 group in selection order, whether or not it is
    // sizing, and first_sizing is the first sizing class-15 group, where the loop stops. Example:
    // with selection [3, 7], both class 15 and only 7 sizing, first_notsizing is 3 and
    // first_sizing is 7; if 3 were sizing, both would be 3 and group 7 would never be read.
    for (int i=0; i<groupSelectCount; i++)
      {
      int index3 = groupSelect[i];
      int pclass = groupAccessor.getGroup(index3).pclass;

      if (pclass == 15)
        {
        if (first_notsizing < 0) first_notsizing = index3;

        if (groupAccessor.getSizing(index3))
          {
          if (first_sizing < 0) first_sizing = index3;
          break;
          }
        }
      }

    // The first chunk puts K11 to K16 and K22 in rval[0..6], and the returned flag says whether
    // another chunk follows. Each getMorePropertyData call refills rval from index 0, so every
    // chunk is copied out before the next call.
    if (first_notsizing > -1)
      {
      boolean moreData = groupAccessor.getPropertyData(first_notsizing,scratch);

      k11.setNotDesignedValue(scratch.rval[0]);
      k12.setNotDesignedValue(scratch.rval[1]);
      k13.setNotDesignedValue(scratch.rval[2]);
      k14.setNotDesignedValue(scratch.rval[3]);
      k15.setNotDesignedValue(scratch.rval[4]);
      k16.setNotDesignedValue(scratch.rval[5]);

      k22.setNotDesignedValue(scratch.rval[6]);

      // Without a second chunk, K23 onward keep the -1.0e31f set at the top.
      if (moreData)
        {
        moreData = groupAccessor.getMorePropertyData(first_notsizing,scratch);

        k23.setNotDesignedValue(scratch.rval[0]);
        k24.setNotDesignedValue(scratch.rval[1]);
        k25.setNotDesignedValue(scratch.rval[2]);
        k26.setNotDesignedValue(scratch.rval[3]);

        k33.setNotDesignedValue(scratch.rval[4]);
        k34.setNotDesignedValue(scratch.rval[5]);
        k35.setNotDesignedValue(scratch.rval[6]);
        k36.setNotDesignedValue(scratch.rval[7]);

        if (moreData)
          {
          groupAccessor.getMorePropertyData(first_notsizing,scratch);

          k44.setNotDesignedValue(scratch.rval[0]);
          k45.setNotDesignedValue(scratch.rval[1]);
          k46.setNotDesignedValue(scratch.rval[2]);

          k55.setNotDesignedValue(scratch.rval[3]);
          k56.setNotDesignedValue(scratch.rval[4]);

          k66.setNotDesignedValue(scratch.rval[5]);

          ge.setNotDesignedValue(scratch.rval[6]);
          }
        }
      }

    // Integer settings come from the first sizing group in the same three-chunk layout, read from
    // ival; any chunk the group does not have leaves those editors at -1.
    if (first_sizing > -1)
      {
      boolean moreData = groupAccessor.getDvPropData(first_sizing,dvPropData);
      k11.setValue(dvPropData.ival[0]);
      k12.setValue(dvPropData.ival[1]);
      k13.setValue(dvPropData.ival[2]);
      k14.setValue(dvPropData.ival[3]);
      k15.setValue(dvPropData.ival[4]);
      k16.setValue(dvPropData.ival[5]);

      k22.setValue(dvPropData.ival[6]);

      if (moreData)
        {
        moreData = groupAccessor.getMoreDvPropData(first_sizing,dvPropData);
        k23.setValue(dvPropData.ival[0]);
        k24.setValue(dvPropData.ival[1]);
        k25.setValue(dvPropData.ival[2]);
        k26.setValue(dvPropData.ival[3]);

        k33.setValue(dvPropData.ival[4]);
        k34.setValue(dvPropData.ival[5]);
        k35.setValue(dvPropData.ival[6]);
        k36.setValue(dvPropData.ival[7]);

        if (moreData)
          {
          groupAccessor.getMoreDvPropData(first_sizing,dvPropData);

          k44.setValue(dvPropData.ival[0]);
          k45.setValue(dvPropData.ival[1]);
          k46.setValue(dvPropData.ival[2]);

          k55.setValue(dvPropData.ival[3]);
          k56.setValue(dvPropData.ival[4]);

          k66.setValue(dvPropData.ival[5]);

          ge.setValue(dvPropData.ival[6]);
          }
        }
      }

    k11.setMultiple(multiple);
    k12.setMultiple(multiple);
    k13.setMultiple(multiple);
    k14.setMultiple(multiple);
    k15.setMultiple(multiple);
    k16.setMultiple(multiple);
    k22.setMultiple(multiple);
    k23.setMultiple(multiple);
    k24.setMultiple(multiple);
    k25.setMultiple(multiple);
    k26.setMultiple(multiple);
    k33.setMultiple(multiple);
    k34.setMultiple(multiple);
    k35.setMultiple(multiple);
    k36.setMultiple(multiple);
    k44.setMultiple(multiple);
    k45.setMultiple(multiple);
    k46.setMultiple(multiple);
    k55.setMultiple(multiple);
    k56.setMultiple(multiple);
    k66.setMultiple(multiple);
    ge.setMultiple(multiple);
    }

  /**
   * Sizing groups are merged: their stored data is read first, and only editors whose isSelected
   * is true replace a field, so every other field keeps its stored value. Non-sizing groups
   * receive every editor's value. scratch holds the stored chunk and dvPropData the chunk being
   * written, and both are overwritten.
   */
  public void finish(DvPropData scratch, DvPropData dvPropData)
    {
    GroupAccessor groupAccessor = Model.getGroupAccessor();

    int groupSelectCount = Model.getGroupSelectCount();
    int[] groupSelect = Model.getSelectedGroups();

    for (int i=0; i<groupSelectCount; i++)
      {
      int index3 = groupSelect[i];
      int pclass = groupAccessor.getGroup(index3).pclass;

      // Selected groups of other property classes are left untouched.
      if (pclass != 15) continue;

      boolean sizing = groupAccessor.getSizing(index3);

      if (sizing)
        {
        // Copying the stored first chunk into dvPropData makes each unselected field default to
        // its stored value.
        boolean moreData = groupAccessor.getDvPropData(index3,scratch);
        scratch.copyTo(dvPropData);
      
        if (k11.isSelected()) dvPropData.ival[0] = k11.getValue();
        if (k12.isSelected()) dvPropData.ival[1] = k12.getValue();
        if (k13.isSelected()) dvPropData.ival[2] = k13.getValue();
        if (k14.isSelected()) dvPropData.ival[3] = k14.getValue();
        if (k15.isSelected()) dvPropData.ival[4] = k15.getValue();
        if (k16.isSelected()) dvPropData.ival[5] = k16.getValue();

        if (k22.isSelected()) dvPropData.ival[6] = k22.getValue();

        // Each group is written as a sequence: setDvPropData for the first chunk,
        // setMoreDvPropData for the second and third, then finishDvPropData, the same order in
        // which the get calls read the chunks.
        groupAccessor.setDvPropData(index3,dvPropData);

        // moreData still holds the flag from the first read, so the stored second chunk is fetched
        // only if the group has one.
        if (moreData)
          {
          moreData = groupAccessor.getMoreDvPropData(index3,scratch);
          scratch.copyTo(dvPropData);
          }
        else
          {
          // With no stored chunk, all eight slots start at -1, so unselected terms are written as
          // -1 and not as values left over from the previous chunk. Example: if only K23 is
          // selected and no second chunk exists, the chunk written is [K23 value, -1, -1, -1, -1,
          // -1, -1, -1].
          for (int k=0; k<8; k++) dvPropData.ival[k] = -1;
          }

        if (k23.isSelected()) dvPropData.ival[0] = k23.getValue();
        if (k24.isSelected()) dvPropData.ival[1] = k24.getValue();
        if (k25.isSelected()) dvPropData.ival[2] = k25.getValue();
        if (k26.isSelected()) dvPropData.ival[3] = k26.getValue();

        if (k33.isSelected()) dvPropData.ival[4] = k33.getValue();
        if (k34.isSelected()) dvPropData.ival[5] = k34.getValue();
        if (k35.isSelected()) dvPropData.ival[6] = k35.getValue();
        if (k36.isSelected()) dvPropData.ival[7] = k36.getValue();

        groupAccessor.setMoreDvPropData(index3,dvPropData);

        // moreData now holds the flag from the second read, so a third chunk is fetched only when
        // the second said one follows; it stays false if there was no second chunk.
        if (moreData)
          {
          groupAccessor.getMoreDvPropData(index3,scratch);
          scratch.copyTo(dvPropData);
          }
        else
          {
          for (int k=0; k<8; k++) dvPropData.ival[k] = -1;
          }

        if (k44.isSelected()) dvPropData.ival[0] = k44.getValue();
        if (k45.isSelected()) dvPropData.ival[1] = k45.getValue();
        if (k46.isSelected()) dvPropData.ival[2] = k46.getValue();

        if (k55.isSelected()) dvPropData.ival[3] = k55.getValue();
        if (k56.isSelected()) dvPropData.ival[4] = k56.getValue();

        if (k66.isSelected()) dvPropData.ival[5] = k66.getValue();

        if (ge.isSelected()) dvPropData.ival[6] = ge.getValue();

        groupAccessor.setMoreDvPropData(index3,dvPropData);
        }
      else
        {
        // Non-sizing groups take every editor's value whatever its selection state, in the same
        // three-chunk layout.
        dvPropData.ival[0] = k11.getValue();
        dvPropData.ival[1] = k12.getValue();
        dvPropData.ival[2] = k13.getValue();
        dvPropData.ival[3] = k14.getValue();
        dvPropData.ival[4] = k15.getValue();
        dvPropData.ival[5] = k16.getValue();
        dvPropData.ival[6] = k22.getValue();

        groupAccessor.setDvPropData(index3,dvPropData);

        dvPropData.ival[0] = k23.getValue();
        dvPropData.ival[1] = k24.getValue();
        dvPropData.ival[2] = k25.getValue();
        dvPropData.ival[3] = k26.getValue();
        dvPropData.ival[4] = k33.getValue();
        dvPropData.ival[5] = k34.getValue();
        dvPropData.ival[6] = k35.getValue();
        dvPropData.ival[7] = k36.getValue();

        groupAccessor.setMoreDvPropData(index3,dvPropData);

        dvPropData.ival[0] = k44.getValue();
        dvPropData.ival[1] = k45.getValue();
        dvPropData.ival[2] = k46.getValue();
        dvPropData.ival[3] = k55.getValue();
        dvPropData.ival[4] = k56.getValue();
        dvPropData.ival[5] = k66.getValue();

        dvPropData.ival[6] = ge.getValue();

        groupAccessor.setMoreDvPropData(index3,dvPropData);
        }

      // Called once per group, after all of its chunks are written, for sizing and non-sizing
      // groups alike.
      groupAccessor.finishDvPropData(index3);
      }
    }

  /**
   * Forwards the notice to all 22 editors.
   */
  public void listUpdated()
    {
    k11.listUpdated();
    k12.listUpdated();
    k13.listUpdated();
    k14.listUpdated();
    k15.listUpdated();
    k16.listUpdated();

    k22.listUpdated();
    k23.listUpdated();
    k24.listUpdated();
    k25.listUpdated();
    k26.listUpdated();

    k33.listUpdated();
    k34.listUpdated();
    k35.listUpdated();
    k36.listUpdated();

    k44.listUpdated();
    k45.listUpdated();
    k46.listUpdated();

    k55.listUpdated();
    k56.listUpdated();

    k66.listUpdated();

    ge.listUpdated();
    }
  }
