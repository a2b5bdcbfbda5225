/*
 * Edits ten float properties of selected groups whose pclass is 22, stored in two records. The
 * first record holds U0 through MU2 in rval[0] to rval[6]. A second record, read and written
 * through the "more" calls, holds TMAX, MAR and TRMIN in rval[0] to rval[2]. start fills the
 * fields from the first matching selected group, and finish writes the selected fields back to
 * each matching group. The value -1.e31f marks an empty entry, and finish treats anything above
 * -1.e30f as set.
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
 * The PGAP bulk data UI module.
 */
public class Pgap {
  private FloatValue u0;
  private FloatValue f0;
  private FloatValue ka;
  private FloatValue kb;
  private FloatValue kt;
  private FloatValue mu1;
  private FloatValue mu2;
  private FloatValue tmax;
  private FloatValue mar;
  private FloatValue trmin;

/**
 * Creates a new instance.
 */
  public Pgap(JPanel container) {
    JPanel labels = new JPanel(new GridLayout(0, 1, 0, 2));
    JPanel values = new Responder(new GridLayout(0, 1, 0, 2));

    u0 = new FloatValue("U0:");
    labels.add(u0.getLabelComponent());
    values.add(u0.getValueComponent());

    f0 = new FloatValue("F0:");
    labels.add(f0.getLabelComponent());
    values.add(f0.getValueComponent());

    ka = new FloatValue("KA:");
    labels.add(ka.getLabelComponent());
    values.add(ka.getValueComponent());

    kb = new FloatValue("KB:");
    labels.add(kb.getLabelComponent());
    values.add(kb.getValueComponent());

    kt = new FloatValue("KT:");
    labels.add(kt.getLabelComponent());
    values.add(kt.getValueComponent());

    mu1 = new FloatValue("MU1:");
    labels.add(mu1.getLabelComponent());
    values.add(mu1.getValueComponent());

    mu2 = new FloatValue("MU2:");
    labels.add(mu2.getLabelComponent());
    values.add(mu2.getValueComponent());

    tmax = new FloatValue("TMAX:");
    labels.add(tmax.getLabelComponent());
    values.add(tmax.getValueComponent());

    mar = new FloatValue("MAR:");
    labels.add(mar.getLabelComponent());
    values.add(mar.getValueComponent());

    trmin = new FloatValue("TRMIN:");
    labels.add(trmin.getLabelComponent());
    values.add(trmin.getValueComponent());

    container.add(labels);
    container.add(values);
    container.validate();
  }

  public void start(PropertyData data, boolean multipleSelections) {
    GroupAccessor ga = Model.getGroupAccessor();

    // Every field is reset first. When no group matches, or the group has no second record, the
    // fields then show the empty marker instead of values left from an earlier call.
    u0.setValue(-1.e31f);
    f0.setValue(-1.e31f);
    ka.setValue(-1.e31f);
    kb.setValue(-1.e31f);
    kt.setValue(-1.e31f);
    mu1.setValue(-1.e31f);
    mu2.setValue(-1.e31f);
    tmax.setValue(-1.e31f);
    mar.setValue(-1.e31f);
    trmin.setValue(-1.e31f);

    int numGroups = Model.getGroupSelectCount();
    int[] gids = Model.getSelectedGroups();

    int gid = -1;
    for (int i=0; i<numGroups; i++) {
      if (ga.getGroup(gids[i]).pclass != 22)
        continue;
      gid = gids[i];
      break;
    }

    if (gid > -1) {
      // The returned flag says whether a second record exists. getMorePropertyData is called to
      // read TMAX, MAR and TRMIN only when it does.
      boolean hasMoreData = ga.getPropertyData(gid, data);
      u0.setValue(data.rval[0]);
      f0.setValue(data.rval[1]);
      ka.setValue(data.rval[2]);
      kb.setValue(data.rval[3]);
      kt.setValue(data.rval[4]);
      mu1.setValue(data.rval[5]);
      mu2.setValue(data.rval[6]);

      if (hasMoreData) {
        ga.getMorePropertyData(gid, data);
        tmax.setValue(data.rval[0]);
        mar.setValue(data.rval[1]);
        trmin.setValue(data.rval[2]);
      }
    }

    setMultiple(multipleSelections);
  }

  public void finish(PropertyData temp, PropertyData newData,
      int numToUpdate, int[] gids) {
    GroupAccessor ga = Model.getGroupAccessor();

    int gid;
    boolean hasMoreData;
    for (int i=0; i<numToUpdate; i++) {
      gid = gids[i];
      if (ga.getGroup(gid).pclass != 22)
        continue;

      hasMoreData = ga.getPropertyData(gid, temp);
      temp.copyTo(newData);

      if (u0.isSelected())
        newData.rval[0] = u0.getValue();

      if (f0.isSelected())
        newData.rval[1] = f0.getValue();

      if (ka.isSelected())
        newData.rval[2] = ka.getValue();

      if (kb.isSelected())
        newData.rval[3] = kb.getValue();

      if (kt.isSelected())
        newData.rval[4] = kt.getValue();

      if (mu1.isSelected())
        newData.rval[5] = mu1.getValue();

      if (mu2.isSelected())
        newData.rval[6] = mu2.getValue();

      // The first record is written here, before temp and newData are reused below to build the
      // second record.
      ga.setPropertyData(gid, newData);

      if (hasMoreData)
        ga.getMorePropertyData(gid, temp);
      else {
        // With no second record, the three entries start out empty. Unselected fields then stay at
        // the marker, and only the user's choices can make the record worth writing.
        temp.rval[0] = -1.e31f;
        temp.rval[1] = -1.e31f;
        temp.rval[2] = -1.e31f;
      }
      temp.copyTo(newData);

      if (tmax.isSelected())
        newData.rval[0] = tmax.getValue();

      if (mar.isSelected())
        newData.rval[1] = mar.getValue();

      if (trmin.isSelected())
        newData.rval[2] = trmin.getValue();

      // The second record is written only when at least one entry is set. Example: for a group
      // with no second record and only TMAX selected at 5.0, the entries are 5.0, -1e31, -1e31, so
      // the record is written. With nothing selected, all three stay at -1e31 and the write is
      // skipped.
      if (newData.rval[0] > -1.e30f ||
          newData.rval[1] > -1.e30f ||
          newData.rval[2] > -1.e30f)
        ga.setMorePropertyData(gid, newData);
    }

    setMultiple(false);
  }

  private void setMultiple(boolean b) {
    u0.setMultiple(b);
    f0.setMultiple(b);
    ka.setMultiple(b);
    kb.setMultiple(b);
    kt.setMultiple(b);
    mu1.setMultiple(b);
    mu2.setMultiple(b);
    tmax.setMultiple(b);
    mar.setMultiple(b);
    trmin.setMultiple(b);
  }
}
