package evneria.ds50;

import java.awt.GridLayout;

import javax.swing.JPanel;

import evneria.ds04.Responder;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.PropertyData;

/**
 * Design variable panel for Damping property groups (pclass 8). Its one variable uses slot 0 of
 * both the property data and the design variable data.
 */
public class DvPdamp
{
  private DesignVariableValue damping;

  /**
   * Creates a new instance of the Design Variable Damping property panel,
   * adding the label and value components to their respective panels
   * within the provided panel.
   *
   * @param dvjp the provided panel to build within
   */
  public DvPdamp(JPanel dvjp)
  {
    // Zero rows and one column give one row per added component, with a 2 pixel vertical gap. Both
    // columns get their components in the same order, so each label lines up with its value.
    JPanel lpanel = new JPanel(new GridLayout(0,1,0,2));
    JPanel vpanel = new Responder(new GridLayout(0,1,0,2));

    damping = new DesignVariableValue("Damping:",4);

    lpanel.add(damping.getLabelComponent());
    vpanel.add(damping.getValueComponent());

    dvjp.add(lpanel);
    dvjp.add(vpanel);
    // Lays out the provided panel again now that both columns have been added.
    dvjp.validate();
  }

  /**
   * Initialize all the Damping variable values based on the group list
   * contents.  Two sets of values are maintained.  One set is for the
   * not designed (not sized) property values.  The other set is for the
   * design variable sized values.
   */
  public void start(PropertyData propData,DvPropData dvPropData,
    boolean multiple)
  {
    GroupAccessor accessor;
    int sizepos;
    int notpos;
    int count;
    int[] selected;
    int index;

    accessor = Model.getGroupAccessor();
    count = Model.getGroupSelectCount();
    selected = Model.getSelectedGroups();

    // search through the selected groups
    // to find group with type Damping (pclass 8)
    notpos = -1;
    sizepos = -1;

    // notpos ends at the first selected Damping group and sizepos at the first sized one. The loop
    // stops at that sized group, so later groups are never examined. If no Damping group is
    // selected, both stay -1.
    for(index=0;index<count;++index)
    {
      if(accessor.getGroup(selected[index]).pclass==8)
      {
	if(notpos<0) notpos = selected[index];
	if(accessor.getSizing(selected[index]))
	{
	  // Damping group has design variables

	  if(sizepos<0) sizepos = selected[index];
	  break;
	}
      }
    }

    if(notpos>-1) {
      // retrieve the not designed (not sized) value information

      accessor.getPropertyData(notpos,propData);

      // and set up the not designed values

      damping.setNotDesignedValue(propData.rval[0]);
    }

    // dvPropData is filled here only when a sized group was found; otherwise it is left as passed
    // in.
    if(sizepos>-1) {
      // retrieve the design variable information

      accessor.getDvPropData(sizepos,dvPropData);

      // and set up the default design variable values
      // from the Damping group

      damping.setValue(dvPropData.ival[0]);
    } else {
      // all defaults based on not designed (not sized) values

      damping.setValue(-1);
    }

    // set up multiple flags
    damping.setMultiple(multiple);
  }

  /**
   * Set up the Damping property group values for each design
   * variable Damping group.  Only apply changes in values that have
   * been explicitly selected for change.
   */
  public void finish(DvPropData tempDvPropData,DvPropData dvPropData)
  {
    GroupAccessor accessor;
    int count;
    int[] selected;
    int index;

    accessor = Model.getGroupAccessor();
    count = Model.getGroupSelectCount();
    selected = Model.getSelectedGroups();

    for(index=0;index<count;++index)
    {
      // Every selected Damping group is written, sized or not, and finishDvPropData is called only
      // after its write.
      if(accessor.getGroup(selected[index]).pclass==8)
      {
	if(accessor.getSizing(selected[index]))
	{
	  // Damping group has design variables

	  accessor.getDvPropData(selected[index],tempDvPropData);

	  // must copy to permanent structure for protection
	  // in case other changes do not occur that would
	  // trigger error prompting

	  tempDvPropData.copyTo(dvPropData);

	  // and update the selected design variable values

	  if(damping.isSelected())
	    dvPropData.ival[0] = damping.getValue();

	  // and write back the changes

	  accessor.setDvPropData(selected[index],dvPropData);
	} else {
	  // Damping group has no design variables so simply update

	  // and update the selected design variable values

	  dvPropData.ival[0] = damping.getValue();

	  // and write back the changes

	  accessor.setDvPropData(selected[index],dvPropData);
	}

	// close this access transaction

	accessor.finishDvPropData(selected[index]);
      }
    }
  }

  /**
   * Update panel components to correctly set that selection
   * lists are empty.  Clean up any remaining ComboBox listener
   * components.
   */
  public void listUpdated()
  {
    damping.listUpdated();
  }
}
