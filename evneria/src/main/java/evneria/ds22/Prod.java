/*
 * Edits the material and two float properties of selected groups whose pclass is 11: the material
 * id in ival[0], the area in rval[1] and the nonstructural mass in rval[4]. start loads the first
 * matching selected group into the fields. finish writes back only the selected fields to each
 * matching group, starting from that group's stored record. listUpdated passes material list
 * changes on to the material field.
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
 * The PROD bulk data UI module.
 */
public class Prod {
  private MaterialValue mid;
  private FloatValue a;
  private FloatValue nsm;

/**
 * Creates a new instance.
 */
  public Prod(JPanel container) {
    JPanel labels = new JPanel(new GridLayout(0, 1, 0, 2));
    JPanel values = new Responder(new GridLayout(0, 1, 0, 2));

    mid = new MaterialValue("Material:", 0);
    labels.add(mid.getLabelComponent());
    values.add(mid.getValueComponent());

    a = new FloatValue("Area:");
    labels.add(a.getLabelComponent());
    values.add(a.getValueComponent());

    nsm = new FloatValue("Nonstructural Mass:");
    labels.add(nsm.getLabelComponent());
    values.add(nsm.getValueComponent());

    container.add(labels);
    container.add(values);
    container.validate();
    // Material -1 and area 1.0 show until start loads a group. The nonstructural mass is not set
    // here.
    mid.setValue(-1);
    a.setValue(1.0f);
  }

  public void start(PropertyData data, boolean multipleSelections) {
    GroupAccessor ga = Model.getGroupAccessor();
    int numGroups = Model.getGroupSelectCount();
    int[] gids = Model.getSelectedGroups();

    int gid = -1;
    for (int i=0; i<numGroups; i++) {
      if (ga.getGroup(gids[i]).pclass != 11)
        continue;
      gid = gids[i];
      break;
    }

    if (gid > -1) {
      ga.getPropertyData(gid, data);
      mid.setValue(data.ival[0]);
      a.setValue(data.rval[1]);
      nsm.setValue(data.rval[4]);
    }

    setMultiple(multipleSelections);
  }

  public void finish(PropertyData temp, PropertyData newData,
      int numToUpdate, int[] gids) {
    GroupAccessor ga = Model.getGroupAccessor();
    int gid;

    for (int i=0; i<numToUpdate; i++) {
      gid = gids[i];
      if (ga.getGroup(gid).pclass != 11)
        continue;

      ga.getPropertyData(gid, temp);
      // Copying the stored record first means entries this module never touches, such as rval[2]
      // and rval[3], are written back unchanged by setPropertyData.
      temp.copyTo(newData);

      if (mid.isSelected())
        newData.ival[0] = mid.getValue();

      if (a.isSelected())
        newData.rval[1] = a.getValue();

      if (nsm.isSelected())
        newData.rval[4] = nsm.getValue();

      ga.setPropertyData(gid, newData);
    }

    // This runs after the loop even when no group in gids matched.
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
    a.setMultiple(b);
    nsm.setMultiple(b);
  }
}
