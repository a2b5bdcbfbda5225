/*
 * Edits the mass value, rval[0], of selected groups whose pclass is 10. The field starts at 1.0,
 * and start replaces it with the value of the first matching selected group. finish first copies
 * each matching group's stored record, so every other entry stays as it was. It then writes the
 * field back to that group only when the field is selected.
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
 * The scalar mass bulk data UI module.
 */
public class Pmass {
  private FloatValue m;

/**
 * Creates a new instance.
 */
  public Pmass(JPanel container) {
    JPanel labels = new JPanel(new GridLayout(0, 1, 0, 2));
    JPanel values = new Responder(new GridLayout(0, 1, 0, 2));

    m = new FloatValue("Mass:");
    labels.add(m.getLabelComponent());
    values.add(m.getValueComponent());

    container.add(labels);
    container.add(values);
    container.validate();
    m.setValue(1.0f);
  }

  public void start(PropertyData data, boolean multipleSelections) {
    GroupAccessor ga = Model.getGroupAccessor();
    int numGroups = Model.getGroupSelectCount();
    int[] gids = Model.getSelectedGroups();

    // gid stays -1 when no selected group has pclass 10. The field then keeps whatever value it
    // showed before.
    int gid = -1;
    for (int i=0; i<numGroups; i++) {
      if (ga.getGroup(gids[i]).pclass != 10)
        continue;
      gid = gids[i];
      break;
    }

    if (gid > -1) {
      ga.getPropertyData(gid, data);
      m.setValue(data.rval[0]);
    }

    setMultiple(multipleSelections);
  }

  public void finish(PropertyData temp, PropertyData newData,
      int numToUpdate, int[] gids) {
    GroupAccessor ga = Model.getGroupAccessor();
    int gid;

    for (int i=0; i<numToUpdate; i++) {
      gid = gids[i];
      if (ga.getGroup(gid).pclass != 10)
        continue;

      ga.getPropertyData(gid, temp);
      temp.copyTo(newData);

      if (m.isSelected())
        newData.rval[0] = m.getValue();

      ga.setPropertyData(gid, newData);
    }

    setMultiple(false);
  }

  private void setMultiple(boolean b) {
    m.setMultiple(b);
  }
}
