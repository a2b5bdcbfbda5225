/*
 * Edits one multiplier, rval[0], for selected groups of whatever pclass was passed to the
 * constructor, so one class serves several property classes. start shows the first matching
 * selected group's multiplier. When none matches, it keeps the constructor's 1.0 or an earlier
 * value. finish replaces rval[0] in each matching group only when the field is selected, and keeps
 * the rest of each stored record.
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
 * The multiplier property UI module for the given property class.
 */
public class Pk2uu {
  private FloatValue m;
  /**
   * Set once in the constructor. start and finish compare each group's pclass against it instead
   * of against a fixed number.
   */
  private int pclass;

/**
 * Creates a new instance.
 */
  public Pk2uu(JPanel container, int pclass) {
    this.pclass = pclass;
    JPanel labels = new JPanel(new GridLayout(0, 1, 0, 2));
    JPanel values = new Responder(new GridLayout(0, 1, 0, 2));

    m = new FloatValue("Multiplier:");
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

    int gid = -1;
    for (int i=0; i<numGroups; i++) {
      if (ga.getGroup(gids[i]).pclass != pclass)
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

    // Only the first numToUpdate entries of gids are read.
    for (int i=0; i<numToUpdate; i++) {
      gid = gids[i];
      if (ga.getGroup(gid).pclass != pclass)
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
