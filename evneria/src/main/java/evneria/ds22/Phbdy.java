/*
 * Edits the material and four float properties of selected groups whose pclass is 17. These are
 * the material id in ival[0], the area factor in rval[1], alpha in rval[3], and D1 and D2 in
 * rval[4] and rval[5]. start loads the first matching selected group into the fields. finish
 * writes the selected fields back to each matching group and keeps every other entry of its stored
 * record. listUpdated passes a change in the material list on to the material field.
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
 * The PHBDY bulk data UI module.
 */
public class Phbdy {
  private MaterialValue mid;
  private FloatValue af;
  private FloatValue alpha;
  private FloatValue d1;
  private FloatValue d2;

/**
 * Creates a new instance.
 */
  public Phbdy(JPanel container) {
    JPanel labels = new JPanel(new GridLayout(0, 1, 0, 2));
    JPanel values = new Responder(new GridLayout(0, 1, 0, 2));

    mid = new MaterialValue("Material:", 0);
    labels.add(mid.getLabelComponent());
    values.add(mid.getValueComponent());

    af = new FloatValue("Area Factor:");
    labels.add(af.getLabelComponent());
    values.add(af.getValueComponent());

    alpha = new FloatValue("Alpha:");
    labels.add(alpha.getLabelComponent());
    values.add(alpha.getValueComponent());

    d1 = new FloatValue("D1:");
    labels.add(d1.getLabelComponent());
    values.add(d1.getValueComponent());

    d2 = new FloatValue("D2:");
    labels.add(d2.getLabelComponent());
    values.add(d2.getValueComponent());

    container.add(labels);
    container.add(values);
    container.validate();
    // These defaults show before any group is loaded: material -1 and zero for the four floats.
    // start keeps them when no selected group matches.
    mid.setValue(-1);
    af.setValue(0.0f);
    alpha.setValue(0.0f);
    d1.setValue(0.0f);
    d2.setValue(0.0f);
  }

  public void start(PropertyData data, boolean multipleSelections) {
    GroupAccessor ga = Model.getGroupAccessor();
    int numGroups = Model.getGroupSelectCount();
    int[] gids = Model.getSelectedGroups();

    int gid = -1;
    for (int i=0; i<numGroups; i++) {
      if (ga.getGroup(gids[i]).pclass != 17)
        continue;
      gid = gids[i];
      break;
    }

    if (gid > -1) {
      ga.getPropertyData(gid, data);
      mid.setValue(data.ival[0]);
      af.setValue(data.rval[1]);
      alpha.setValue(data.rval[3]);
      d1.setValue(data.rval[4]);
      d2.setValue(data.rval[5]);
    }

    setMultiple(multipleSelections);
  }

  public void finish(PropertyData temp, PropertyData newData,
      int numToUpdate, int[] gids) {
    GroupAccessor ga = Model.getGroupAccessor();
    int gid;

    for (int i=0; i<numToUpdate; i++) {
      gid = gids[i];
      if (ga.getGroup(gid).pclass != 17)
        continue;

      // Reading the group's current record into temp and copying it means entries this module
      // never shows, such as rval[2], are written back unchanged.
      ga.getPropertyData(gid, temp);
      temp.copyTo(newData);

      // The material id goes to the integer array ival, not to rval.
      if (mid.isSelected())
        newData.ival[0] = mid.getValue();

      if (af.isSelected())
        newData.rval[1] = af.getValue();

      if (alpha.isSelected())
        newData.rval[3] = alpha.getValue();

      if (d1.isSelected())
        newData.rval[4] = d1.getValue();

      if (d2.isSelected())
        newData.rval[5] = d2.getValue();

      ga.setPropertyData(gid, newData);
    }

    // Clears the multiple-selection state set by start, once all writes are done.
    setMultiple(false);
  }

  /**
   * Informs the material editor of a list update.
   */
  public void listUpdated() {
    mid.listUpdated();
  }

  private void setMultiple(boolean b) {
    mid.setMultiple(b);
    af.setMultiple(b);
    alpha.setMultiple(b);
    d1.setMultiple(b);
    d2.setMultiple(b);
  }
}
