package evneria.ds50;

import java.awt.GridLayout;

import javax.swing.JPanel;

import evneria.ds04.Responder;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.PropertyData;

/**
 * Design variable panel for Fluid Convection Surface groups (pclass 17). Area Factor, Alpha, D1
 * and D2 use slots 1, 3, 4 and 5. Slots 0 and 2 are never read or set here.
 */
public class DvPhbdy
{
  private DesignVariableValue areaFactor;
  private DesignVariableValue alpha;
  private DesignVariableValue d1;
  private DesignVariableValue d2;

  /**
   * Creates a new instance of the Design Variable Fluid Convection Surface
   * property panel, adding the label and value components to their respective
   * panels within the provided panel.
   *
   * @param dvjp the provided panel to build within
   */
  public DvPhbdy(JPanel dvjp)
  {
    // Zero rows and one column give one row per component, here four rows in each column. Both
    // columns are filled in the same order so the rows pair up.
    JPanel lpanel = new JPanel(new GridLayout(0,1,0,2));
    JPanel vpanel = new Responder(new GridLayout(0,1,0,2));

    areaFactor = new DesignVariableValue("Area Factor:",4);

    lpanel.add(areaFactor.getLabelComponent());
    vpanel.add(areaFactor.getValueComponent());

    alpha = new DesignVariableValue("Alpha:",4);

    lpanel.add(alpha.getLabelComponent());
    vpanel.add(alpha.getValueComponent());

    d1 = new DesignVariableValue("D1:",4);

    lpanel.add(d1.getLabelComponent());
    vpanel.add(d1.getValueComponent());

    d2 = new DesignVariableValue("D2:",4);

    lpanel.add(d2.getLabelComponent());
    vpanel.add(d2.getValueComponent());

    dvjp.add(lpanel);
    dvjp.add(vpanel);
    dvjp.validate();
  }

  /**
   * Initialize all the Fluid Convection Surface variable values based on the
   * group list contents.  Two sets of values are maintained.  One set is for
   * the not designed (not sized) property values.  The other set is for the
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
    // to find group with type Fluid Convection Surface (pclass 17)
    notpos = -1;
    sizepos = -1;

    // notpos ends at the first selected Fluid Convection Surface group and sizepos at the first
    // sized one. The loop stops at the sized group, so notpos can be an earlier unsized group.
    // With no match, both stay -1.
    for(index=0;index<count;++index)
    {
      if(accessor.getGroup(selected[index]).pclass==17)
      {
	if(notpos<0) notpos = selected[index];
	if(accessor.getSizing(selected[index]))
	{
	  // Fluid Convection Surface group has design variables

	  if(sizepos<0) sizepos = selected[index];
	  break;
	}
      }
    }

    // The same slot numbers are used in rval here and in ival below, for example alpha reads
    // rval[3] and ival[3].
    if(notpos>-1) {
      // retrieve the not designed (not sized) value information

      accessor.getPropertyData(notpos,propData);

      // and set up the not designed values

      areaFactor.setNotDesignedValue(propData.rval[1]);
      alpha.setNotDesignedValue(propData.rval[3]);
      d1.setNotDesignedValue(propData.rval[4]);
      d2.setNotDesignedValue(propData.rval[5]);
    }

    if(sizepos>-1) {
      // retrieve the design variable information

      accessor.getDvPropData(sizepos,dvPropData);

      // and set up the default design variable values
      // from the Fluid Convection Surface group

      areaFactor.setValue(dvPropData.ival[1]);
      alpha.setValue(dvPropData.ival[3]);
      d1.setValue(dvPropData.ival[4]);
      d2.setValue(dvPropData.ival[5]);
    } else {
      // all defaults based on not designed (not sized) values

      areaFactor.setValue(-1);
      alpha.setValue(-1);
      d1.setValue(-1);
      d2.setValue(-1);
    }

    // set up multiple flags
    areaFactor.setMultiple(multiple);
    alpha.setMultiple(multiple);
    d1.setMultiple(multiple);
    d2.setMultiple(multiple);
  }

  /**
   * Set up the Fluid Convection Surface property group values for each design
   * variable Fluid Convection Surface group.  Only apply changes in values
   * that have been explicitly selected for change.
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
      if(accessor.getGroup(selected[index]).pclass==17)
      {
	if(accessor.getSizing(selected[index]))
	{
	  // Fluid Convection Surface group has design variables

	  accessor.getDvPropData(selected[index],tempDvPropData);

	  // must copy to permanent structure for protection
	  // in case other changes do not occur that would
	  // trigger error prompting

	  tempDvPropData.copyTo(dvPropData);

	  // and update the selected design variable values

	  if(areaFactor.isSelected())
	    dvPropData.ival[1] = areaFactor.getValue();
	  // Only selected variables overwrite their slot. All other slots, including 0 and 2, keep the
	  // values copied from the group.
	  if(alpha.isSelected())
	    dvPropData.ival[3] = alpha.getValue();
	  if(d1.isSelected())
	    dvPropData.ival[4] = d1.getValue();
	  if(d2.isSelected())
	    dvPropData.ival[5] = d2.getValue();

	  // and write back the changes

	  accessor.setDvPropData(selected[index],dvPropData);
	} else {
	  // Fluid Convection Surface group has no design variables
	  // so simply update

	  // and update the selected design variable values

	  dvPropData.ival[1] = areaFactor.getValue();
	  // In this branch all four slots are written whatever the selection.
	  dvPropData.ival[3] = alpha.getValue();
	  dvPropData.ival[4] = d1.getValue();
	  dvPropData.ival[5] = d2.getValue();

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
    areaFactor.listUpdated();
    alpha.listUpdated();
    d1.listUpdated();
    d2.listUpdated();
  }
}
