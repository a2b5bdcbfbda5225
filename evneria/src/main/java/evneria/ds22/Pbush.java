/*
 * Builds a two-column Swing form of seventeen float fields for groups whose pclass is 5, fills it
 * from the model's property records and writes edited values back. The fields map onto three
 * records read and written in sequence: K1-K6 in the first, B1-B6 in the second, and GE plus ST,
 * SR, ET, ER in the third. start shows the first matching selected group, while finish rewrites
 * every matching selected group, replacing only the fields whose isSelected returns true. Both end
 * by passing a flag to setMultiple on all fields.
 */
package evneria.ds22;

import java.awt.GridLayout;

import javax.swing.JPanel;

import evneria.ds04.FloatValue;
import evneria.ds04.Responder;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.PropertyData;

/**
  * This class is used to display data for a bush group.
**/

public class Pbush {

  /**
   * Slots 1 to 6 of the first record, valid when its ival[0] is 1.
   */
  private FloatValue k1;
  private FloatValue k2;
  private FloatValue k3;
  private FloatValue k4;
  private FloatValue k5;
  private FloatValue k6;
  /**
   * Slots 1 to 6 of the second record, read by the first getMorePropertyData call.
   */
  private FloatValue b1;
  private FloatValue b2;
  private FloatValue b3;
  private FloatValue b4;
  private FloatValue b5;
  private FloatValue b6;
  /**
   * GE uses slot 1 of the third record under ival[0]; ST, SR, ET and ER use slots 3 to 6 under
   * ival[2].
   */
  private FloatValue ge;
  private FloatValue st;
  private FloatValue sr;
  private FloatValue et;
  private FloatValue er;

  public Pbush(JPanel panel)
  {
      // Both columns use a one-column GridLayout with a 2-pixel vertical gap, so the n-th label
      // lines up with the n-th value; adding a field to only one column would shift every later
      // row.
      JPanel column1 = new JPanel(new GridLayout(0,1,0,2));
      JPanel column2 = new Responder(new GridLayout(0,1,0,2));
      k1 = new FloatValue("K1:");
      column1.add(k1.getLabelComponent());
      column2.add(k1.getValueComponent());
      k2 = new FloatValue("K2:");
      column1.add(k2.getLabelComponent());
      column2.add(k2.getValueComponent());
      k3 = new FloatValue("K3:");
      column1.add(k3.getLabelComponent());
      column2.add(k3.getValueComponent());
      k4 = new FloatValue("K4:");
      column1.add(k4.getLabelComponent());
      column2.add(k4.getValueComponent());
      k5 = new FloatValue("K5:");
      column1.add(k5.getLabelComponent());
      column2.add(k5.getValueComponent());
      k6 = new FloatValue("K6:");
      column1.add(k6.getLabelComponent());
      column2.add(k6.getValueComponent());
      b1 = new FloatValue("B1:");
      column1.add(b1.getLabelComponent());
      column2.add(b1.getValueComponent());
      b2 = new FloatValue("B2:");
      column1.add(b2.getLabelComponent());
      column2.add(b2.getValueComponent());
      b3 = new FloatValue("B3:");
      column1.add(b3.getLabelComponent());
      column2.add(b3.getValueComponent());
      b4 = new FloatValue("B4:");
      column1.add(b4.getLabelComponent());
      column2.add(b4.getValueComponent());
      b5 = new FloatValue("B5:");
      column1.add(b5.getLabelComponent());
      column2.add(b5.getValueComponent());
      b6 = new FloatValue("B6:");
      column1.add(b6.getLabelComponent());
      column2.add(b6.getValueComponent());
      ge = new FloatValue("GE:");
      column1.add(ge.getLabelComponent());
      column2.add(ge.getValueComponent());
      st = new FloatValue("ST:");
      column1.add(st.getLabelComponent());
      column2.add(st.getValueComponent());
      sr = new FloatValue("SR:");
      column1.add(sr.getLabelComponent());
      column2.add(sr.getValueComponent());
      et = new FloatValue("ET:");
      column1.add(et.getLabelComponent());
      column2.add(et.getValueComponent());
      er = new FloatValue("ER:");
      column1.add(er.getLabelComponent());
      column2.add(er.getValueComponent());
      panel.add(column1);
      panel.add(column2);
      panel.validate();
      // These defaults are visible only until start runs, because start overwrites every field
      // with -1E31.
      k1.setValue(1.0f);
      k2.setValue(1.0f);
      k3.setValue(1.0f);
      k4.setValue(1.0f);
      k5.setValue(1.0f);
      k6.setValue(1.0f);
  }

  // Retrieve property data.

  public void start(PropertyData data, boolean multiple)
  {
      GroupAccessor accessor = Model.getGroupAccessor();
      // finish treats any value not above -1E30 as absent, so -1E31 marks each field empty until a
      // stored record supplies it.
      k1.setValue(-1E31f);
      k2.setValue(-1E31f);
      k3.setValue(-1E31f);
      k4.setValue(-1E31f);
      k5.setValue(-1E31f);
      k6.setValue(-1E31f);
      b1.setValue(-1E31f);
      b2.setValue(-1E31f);
      b3.setValue(-1E31f);
      b4.setValue(-1E31f);
      b5.setValue(-1E31f);
      b6.setValue(-1E31f);
      ge.setValue(-1E31f);
      st.setValue(-1E31f);
      sr.setValue(-1E31f);
      et.setValue(-1E31f);
      er.setValue(-1E31f);
      // Only the first selected group with pclass 5 is shown; if none matches, group stays -1 and
      // every field keeps the -1E31 mark.
      int count = Model.getGroupSelectCount();
      int[] selected = Model.getSelectedGroups();
      int group = -1;
      for (int n=0; n<count; n++)
      {
        int id = selected[n];
        if (accessor.getGroup(id).pclass == 5)
        {
          group = selected[n];
          break;
        }
      }
      if (group > -1)
      {
        // The boolean result decides whether the next record is read, while ival[0] decides
        // whether slots 1 to 6 of this one are shown.
        boolean have_prop = accessor.getPropertyData(group,data);
        if (data.ival[0] == 1)
        {
          k1.setValue(data.rval[1]);
          k2.setValue(data.rval[2]);
          k3.setValue(data.rval[3]);
          k4.setValue(data.rval[4]);
          k5.setValue(data.rval[5]);
          k6.setValue(data.rval[6]);
        }
        if (have_prop)
        {
          // Reuses data, so its flags now describe the second record.
          boolean have_mprop = accessor.getMorePropertyData(group,data);
          if (data.ival[0] == 1)
          {
            b1.setValue(data.rval[1]);
            b2.setValue(data.rval[2]);
            b3.setValue(data.rval[3]);
            b4.setValue(data.rval[4]);
            b5.setValue(data.rval[5]);
            b6.setValue(data.rval[6]);
          }
          if (have_mprop)
          {
            // A second call on the same group and data; its result is read with the third record's
            // layout, ival[0] for GE and ival[2] for the four values in slots 3 to 6.
            accessor.getMorePropertyData(group,data);
            if (data.ival[0] == 1)
            {
              ge.setValue(data.rval[1]);
            }
            if (data.ival[2] == 1)
            {
              st.setValue(data.rval[3]);
              sr.setValue(data.rval[4]);
              et.setValue(data.rval[5]);
              er.setValue(data.rval[6]);
            }
          }
        }
      }
      // Applied after the values are loaded so every field receives the caller's flag.
      setMultiple(multiple);
  }

  // Modify and send property data.

  public void finish(PropertyData data, PropertyData update, 
          int count, int[] selected)
  {
      // Each selected group with pclass 5 is rewritten in turn, using data and update as scratch
      // buffers for every group.
      GroupAccessor accessor = Model.getGroupAccessor();
      for (int n=0; n<count; n++)
      {
        int group = selected[n];
        if (accessor.getGroup(group).pclass == 5)
        { 

          // Starting from the stored record keeps unselected fields unchanged; with no stored
          // record, slots 1 to 6 start at zero instead.
          boolean have_prop = accessor.getPropertyData(group,data);
          if (data.ival[0] == 1)
          {
              data.copyTo(update);
          }
          else
          {
            for (int a=1; a<7; a++)
            {
              update.rval[a] = 0.0f;
            }
          }
          // Only fields whose isSelected returns true replace the stored value.
          if (k1.isSelected())
          {
              update.rval[1] = k1.getValue();
          }
          if (k2.isSelected())
          {
              update.rval[2] = k2.getValue();
          }
          if (k3.isSelected())
          {
              update.rval[3] = k3.getValue();
          }
          if (k4.isSelected())
          {
              update.rval[4] = k4.getValue();
          }
          if (k5.isSelected())
          {
              update.rval[5] = k5.getValue();
          }
          if (k6.isSelected())
          {
              update.rval[6] = k6.getValue();
          }
          // Example: no stored record and only K1 selected with 5 gives slots 5,0,0,0,0,0 and
          // ival[0] = 1; all six at -1E31 would give 0.
          if (update.rval[1] > -1E30f
              || update.rval[2] > -1E30f
              || update.rval[3] > -1E30f
              || update.rval[4] > -1E30f
              || update.rval[5] > -1E30f
              || update.rval[6] > -1E30f)
          {
            update.ival[0] = 1;
          }
          else
          {
            update.ival[0] = 0;
          }
          accessor.setPropertyData(group,update);

          // The second record is read only when the first existed; otherwise ival[0] is forced to
          // 0 so values left in data by the first read are not copied into update.
          if (have_prop)
          {
            have_prop = accessor.getMorePropertyData(group,data);
          }
          else
          {
            data.ival[0] = 0;
          }
          // Same merge as the first record: copy the stored values when present, else zero slots 1
          // to 6, then apply the selected B fields.
          if (data.ival[0] == 1)
          {
              data.copyTo(update);
          }
          else
          {
            for (int a=1; a<7; a++)
            {
              update.rval[a] = 0.0f;
            }
          }
          if (b1.isSelected())
          {
              update.rval[1] = b1.getValue();
          }
          if (b2.isSelected())
          {
              update.rval[2] = b2.getValue();
          }
          if (b3.isSelected())
          {
              update.rval[3] = b3.getValue();
          }
          if (b4.isSelected())
          {
              update.rval[4] = b4.getValue();
          }
          if (b5.isSelected())
          {
              update.rval[5] = b5.getValue();
          }
          if (b6.isSelected())
          {
              update.rval[6] = b6.getValue();
          }
          if (update.rval[1] > -1E30f
              || update.rval[2] > -1E30f
              || update.rval[3] > -1E30f
              || update.rval[4] > -1E30f
              || update.rval[5] > -1E30f
              || update.rval[6] > -1E30f)
          {
            update.ival[0] = 1;
          }
          else
          {
            update.ival[0] = 0;
          }
          // Writes the second record before the third is read, matching the order used in start.
          accessor.setMorePropertyData(group,update);

          // have_prop now holds the second record's result, so the third record is read only when
          // the second existed; otherwise both of its flags are cleared.
          if (have_prop)
          {
            accessor.getMorePropertyData(group,data);
          }
          else
          {
            data.ival[0] = 0;
            data.ival[2] = 0;
          }
          // GE and the four values in slots 3 to 6 are merged separately because each group has
          // its own flag.
          if (data.ival[0] == 1)
          {
            update.rval[1] = data.rval[1];
          }
          else
          {
            update.rval[1] = 0.0f;
          }
          if (ge.isSelected())
          {
            update.rval[1] = ge.getValue();
          }
          if (data.ival[2] == 1)
          {
            update.rval[3] = data.rval[3];
            update.rval[4] = data.rval[4];
            update.rval[5] = data.rval[5];
            update.rval[6] = data.rval[6];
          }
          else
          {
            update.rval[3] = 0.0f;
            update.rval[4] = 0.0f;
            update.rval[5] = 0.0f;
            update.rval[6] = 0.0f;
          }
          if (st.isSelected())
          {
            update.rval[3] = st.getValue();
          }
          if (sr.isSelected())
          {
            update.rval[4] = sr.getValue();
          }
          if (et.isSelected())
          {
            update.rval[5] = et.getValue();
          }
          if (er.isSelected())
          {
            update.rval[6] = er.getValue();
          }
          // GE alone decides ival[0] for this record.
          if (update.rval[1] > -1E30f)
          {
            update.ival[0] = 1;
          }
          else
          {
            update.ival[0] = 0;
          }
          // Any one of slots 3 to 6 above -1E30 sets ival[2]; otherwise it is 0.
          if (update.rval[3] > -1E30f
              || update.rval[4] > -1E30f
              || update.rval[5] > -1E30f
              || update.rval[6] > -1E30f)
          {
            update.ival[2] = 1;
          }
          else
          {
            update.ival[2] = 0;
          }
          // The third record is written through the same setMorePropertyData call as the second.
          accessor.setMorePropertyData(group,update);
        }
      }
      // After the writes the fields are set back with false, whatever flag start passed.
      setMultiple(false);
  }

  /**
   * Passes one flag to all seventeen fields, so a new field must be added here as well as in the
   * constructor, start and finish.
   */
  private void setMultiple(boolean multiple)
  {
      k1.setMultiple(multiple);
      k2.setMultiple(multiple);
      k3.setMultiple(multiple);
      k4.setMultiple(multiple);
      k5.setMultiple(multiple);
      k6.setMultiple(multiple);
      b1.setMultiple(multiple);
      b2.setMultiple(multiple);
      b3.setMultiple(multiple);
      b4.setMultiple(multiple);
      b5.setMultiple(multiple);
      b6.setMultiple(multiple);
      ge.setMultiple(multiple);
      st.setMultiple(multiple);
      sr.setMultiple(multiple);
      et.setMultiple(multiple);
      er.setMultiple(multiple);
  }
}
