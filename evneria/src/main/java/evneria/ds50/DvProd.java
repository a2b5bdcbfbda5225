package evneria.ds50;

import java.awt.GridLayout;

import javax.swing.JPanel;

import evneria.ds04.Responder;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.PropertyData;

/**
 * Design variable panel for Rod groups (pclass 11). Area and NSM use slots 1 and 4, at the same
 * index in rval and ival. The other slots are never touched here.
 */
public class DvProd
{
  private DesignVariableValue area;
  private DesignVariableValue nsm;

  /**
   * Creates a new instance of the Design Variable Rod property panel,
   * adding the label and value components to their respective panels
   * within the provided panel.
   *
   * @param dvjp the provided panel to build within
   */
  public DvProd(JPanel dvjp)
  {
    // Zero rows and one column give one row per component, here two rows in each column. Both
    // columns are filled in the same order.
    JPanel lpanel = new JPanel(new GridLayout(0,1,0,2));
    JPanel vpanel = new Responder(new GridLayout(0,1,0,2));

    area = new DesignVariableValue("Area:",4);

    lpanel.add(area.getLabelComponent());
    vpanel.add(area.getValueComponent());

    nsm = new DesignVariableValue("NSM:",4);

    lpanel.add(nsm.getLabelComponent());
    vpanel.add(nsm.getValueComponent());

    dvjp.add(lpanel);
    dvjp.add(vpanel);
    dvjp.validate();
  }

  /**
   * Initialize all the Rod variable values based on the group list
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
    // to find group with type Rod (pclass 11)
    notpos = -1;
    sizepos = -1;

    // notpos ends at the first selected Rod group and sizepos at the first sized one. The loop
    // breaks at the sized group, so the two can differ. With no Rod group selected, both stay -1.
    for(index=0;index<count;++index)
    {
      if(accessor.getGroup(selected[index]).pclass==11)
      {
	if(notpos<0) notpos = selected[index];
	if(accessor.getSizing(selected[index]))
	{
	  // Rod group has design variables

	  if(sizepos<0) sizepos = selected[index];
	  break;
	}
      }
    }

    if(notpos>-1) {
      // retrieve the not designed (not sized) value information

      accessor.getPropertyData(notpos,propData);

      // and set up the not designed values

      area.setNotDesignedValue(propData.rval[1]);
      nsm.setNotDesignedValue(propData.rval[4]);
    }

    // dvPropData is loaded only when a sized Rod group exists.
    if(sizepos>-1) {
      // retrieve the design variable information

      accessor.getDvPropData(sizepos,dvPropData);

      // and set up the default design variable values
      // from the Rod group

      area.setValue(dvPropData.ival[1]);
      nsm.setValue(dvPropData.ival[4]);
    } else {
      // all defaults based on not designed (not sized) values

      area.setValue(-1);
      nsm.setValue(-1);
    }

    // set up multiple flags
    area.setMultiple(multiple);
    nsm.setMultiple(multiple);
  }

  /**
   * Set up the Rod property group values for each design
   * variable Rod group.  Only apply changes in values that have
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
      if(accessor.getGroup(selected[index]).pclass==11)
      {
	if(accessor.getSizing(selected[index]))
	{
	  // Rod group has design variables

	  accessor.getDvPropData(selected[index],tempDvPropData);

	  // must copy to permanent structure for protection
	  // in case other changes do not occur that would
	  // trigger error prompting

	  tempDvPropData.copyTo(dvPropData);

	  // and update the selected design variable values

	  if(area.isSelected())
	    dvPropData.ival[1] = area.getValue();
	  // Tested separately from area, so each slot is changed only when its own variable was
	  // selected. Unselected slots keep the copied stored values.
	  if(nsm.isSelected())
	    dvPropData.ival[4] = nsm.getValue();

	  // and write back the changes

	  accessor.setDvPropData(selected[index],dvPropData);
	} else {
	  // Rod group has no design variables so simply update

	  // and update the selected design variable values

	  dvPropData.ival[1] = area.getValue();
	  // In this branch both slots are written whatever the selection.
	  dvPropData.ival[4] = nsm.getValue();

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
    area.listUpdated();
    nsm.listUpdated();
  }
}
