/*
 * Edits the two integer settings C1 and C2 of groups with property class 16, held in a single
 * chunk. start shows the first class-16 group's real values as not-designed values and the first
 * sizing class-16 group's integer settings. finish writes the editors back to every selected
 * class-16 group.
 */
package evneria.ds50;

import java.awt.GridLayout;

import javax.swing.JPanel;

import evneria.ds04.Responder;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.PropertyData;

public class DvPvisc
  {
  private DesignVariableValue c1;
  private DesignVariableValue c2;

  public DvPvisc(JPanel theMiddle)
    {
    JPanel labels = new JPanel(new GridLayout(0,1,0,2));
    JPanel values = new Responder(new GridLayout(0,1,0,2));

    c1 = new DesignVariableValue("C1:",4);
    labels.add(c1.getLabelComponent());
    values.add(c1.getValueComponent());

    c2 = new DesignVariableValue("C2:",4);
    labels.add(c2.getLabelComponent());
    values.add(c2.getValueComponent());

    theMiddle.add(labels);
    theMiddle.add(values);
    theMiddle.validate();
    }

  /**
   * The -1 reset happens only when no sizing group is found, and the not-designed values are left
   * as they were when no class-16 group is selected.
   */
  public void start(PropertyData scratch, DvPropData dvPropData, boolean multiple)
    {
    GroupAccessor groupAccessor = Model.getGroupAccessor();

    int groupSelectCount = Model.getGroupSelectCount();
    int[] groupSelect = Model.getSelectedGroups();

    int first_sizing = -1;
    int first_notsizing = -1;

    // first_notsizing becomes the first class-16 group in selection order, and first_sizing the
    // first sizing one, where the loop stops.
    for (int i=0; i<groupSelectCount; i++)
      {
      int index3 = groupSelect[i];
      int pclass = groupAccessor.getGroup(index3).pclass;

      if (pclass == 16)
        {
        if (first_notsizing < 0) first_notsizing = index3;

        if (groupAccessor.getSizing(index3))
          {
          if (first_sizing < 0) first_sizing = index3;
          break;
          }
        }
      }

    if (first_notsizing > -1)
      {
      // C1 and C2 are read from rval[0] and rval[1] of the first chunk.
      groupAccessor.getPropertyData(first_notsizing,scratch);

      c1.setNotDesignedValue(scratch.rval[0]);
      c2.setNotDesignedValue(scratch.rval[1]);
      }

    if (first_sizing > -1)
      {
      groupAccessor.getDvPropData(first_sizing,dvPropData);
      c1.setValue(dvPropData.ival[0]);
      c2.setValue(dvPropData.ival[1]);
      }
    else
      {
      c1.setValue(-1);
      c2.setValue(-1);
      }

    c1.setMultiple(multiple);
    c2.setMultiple(multiple);
    }

  public void finish(DvPropData scratch, DvPropData dvPropData)
    {
    GroupAccessor groupAccessor = Model.getGroupAccessor();

    int groupSelectCount = Model.getGroupSelectCount();
    int[] groupSelect = Model.getSelectedGroups();

    for (int i=0; i<groupSelectCount; i++)
      {
      int index3 = groupSelect[i];
      int pclass = groupAccessor.getGroup(index3).pclass;

      if (pclass != 16) continue;

      boolean sizing = groupAccessor.getSizing(index3);

      // A sizing group keeps its stored field for each editor whose isSelected is false; a
      // non-sizing group receives both editor values.
      if (sizing)
        {
        groupAccessor.getDvPropData(index3,scratch);
        scratch.copyTo(dvPropData);
      
        if (c1.isSelected()) dvPropData.ival[0] = c1.getValue();
        if (c2.isSelected()) dvPropData.ival[1] = c2.getValue();

        groupAccessor.setDvPropData(index3,dvPropData);
        }
      else
        {
        dvPropData.ival[0] = c1.getValue();
        dvPropData.ival[1] = c2.getValue();

        groupAccessor.setDvPropData(index3,dvPropData);
        }

      // finishDvPropData follows the single setDvPropData call for each group.
      groupAccessor.finishDvPropData(index3);
      }
    }

  public void listUpdated()
    {
    c1.listUpdated();
    c2.listUpdated();
    }
  }
