/*
 * Edits three float properties of selected groups whose pclass is 9: stiffness, GE and SRC, held
 * in rval[0] to rval[2] of their property data. The constructor lays out a column of labels and a
 * column of values. start loads the first matching selected group into the fields. finish writes
 * back only the fields the user selected, to every matching group in the list it is given. finish
 * clears the multiple-selection state that start sets, so start is expected to run first.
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
 * The PELAS bulk data UI module.
 */
public class Pelas {
  private FloatValue k;
  private FloatValue ge;
  private FloatValue src;

/**
 * Creates a new instance.
 */
  public Pelas(JPanel container) {
    // Zero rows lets GridLayout add one row per component. Each label row lines up with its value
    // row because both columns get their components in the same order.
    JPanel labels = new JPanel(new GridLayout(0, 1, 0, 2));
    JPanel values = new Responder(new GridLayout(0, 1, 0, 2));

    k = new FloatValue("Stiffness:");
    labels.add(k.getLabelComponent());
    values.add(k.getValueComponent());

    ge = new FloatValue("GE:");
    labels.add(ge.getLabelComponent());
    values.add(ge.getValueComponent());

    src = new FloatValue("SRC:");
    labels.add(src.getLabelComponent());
    values.add(src.getValueComponent());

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
      if (ga.getGroup(gids[i]).pclass != 9)
        continue;
      gid = gids[i];
      break;
    }

    if (gid > -1) {
      ga.getPropertyData(gid, data);
      k.setValue(data.rval[0]);
      ge.setValue(data.rval[1]);
      src.setValue(data.rval[2]);
    }

    setMultiple(multipleSelections);
  }

  public void finish(PropertyData temp, PropertyData newData,
      int numToUpdate, int[] gids) {
    GroupAccessor ga = Model.getGroupAccessor();
    int gid;

    for (int i=0; i<numToUpdate; i++) {
      gid = gids[i];
      if (ga.getGroup(gid).pclass != 9)
        continue;

      ga.getPropertyData(gid, temp);
      temp.copyTo(newData);

      if (k.isSelected())
        newData.rval[0] = k.getValue();

      if (ge.isSelected())
        newData.rval[1] = ge.getValue();

      if (src.isSelected())
        newData.rval[2] = src.getValue();

      ga.setPropertyData(gid, newData);
    }

    setMultiple(false);
  }

  private void setMultiple(boolean b) {
    k.setMultiple(b);
    ge.setMultiple(b);
    src.setMultiple(b);
  }
}
