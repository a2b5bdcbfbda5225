/*
 * Edits the single conductivity value, rval[0], of selected groups whose pclass is 18. start shows
 * the value of the first matching selected group, and leaves the field as it was when none
 * matches. finish copies each matching group's stored data and replaces rval[0] only when the
 * field is selected, so the other entries in the record are kept.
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
 * The PELASH bulk data UI module.
 */
public class Pelash {
  private FloatValue k;

/**
 * Creates a new instance.
 */
  public Pelash(JPanel container) {
    JPanel labels = new JPanel(new GridLayout(0, 1, 0, 2));
    JPanel values = new Responder(new GridLayout(0, 1, 0, 2));

    k = new FloatValue("Conductivity:");
    labels.add(k.getLabelComponent());
    values.add(k.getValueComponent());

    container.add(labels);
    container.add(values);
    container.validate();
    k.setValue(1.0f);
  }

  public void start(PropertyData data, boolean multipleSelections) {
    GroupAccessor ga = Model.getGroupAccessor();
    int numGroups = Model.getGroupSelectCount();
    int[] gids = Model.getSelectedGroups();

    int gid = -1;
    for (int i=0; i<numGroups; i++) {
      if (ga.getGroup(gids[i]).pclass != 18)
        continue;
      gid = gids[i];
      break;
    }

    if (gid > -1) {
      ga.getPropertyData(gid, data);
      k.setValue(data.rval[0]);
    }

    // This runs even when no group matched, so the field is still told whether several groups are
    // being edited.
    setMultiple(multipleSelections);
  }

  public void finish(PropertyData temp, PropertyData newData,
      int numToUpdate, int[] gids) {
    GroupAccessor ga = Model.getGroupAccessor();
    int gid;

    // Groups of any other pclass in gids are skipped, so a mixed selection leaves them unchanged.
    for (int i=0; i<numToUpdate; i++) {
      gid = gids[i];
      if (ga.getGroup(gid).pclass != 18)
        continue;

      ga.getPropertyData(gid, temp);
      temp.copyTo(newData);

      if (k.isSelected())
        newData.rval[0] = k.getValue();

      ga.setPropertyData(gid, newData);
    }

    setMultiple(false);
  }

  private void setMultiple(boolean b) {
    k.setMultiple(b);
  }}
