package evneria.ds50;

import java.awt.GridLayout;

import javax.swing.JPanel;

import evneria.ds04.Responder;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.PropertyData;

/**
 * Design variable panel for Scalar Spring groups (pclass 9). Stiffness, GE and SRC use slots 0, 1
 * and 2, at the same index in rval and ival.
 */
public class DvPelas
{
  private DesignVariableValue stiffness;
  private DesignVariableValue ge;
  private DesignVariableValue src;

  /**
   * Creates a new instance of the Design Variable Scalar Spring property
   * panel, adding the label and value components to their respective panels
   * within the provided panel.
   *
   * @param dvjp the provided panel to build within
   */
  public DvPelas(JPanel dvjp)
  {
    // Zero rows and one column give one row per component, here three rows in each column. The
    // label and value columns are filled in the same order, so the rows pair up.
    JPanel lpanel = new JPanel(new GridLayout(0,1,0,2));
    JPanel vpanel = new Responder(new GridLayout(0,1,0,2));

    stiffness = new DesignVariableValue("Stiffness:",4);

    lpanel.add(stiffness.getLabelComponent());
    vpanel.add(stiffness.getValueComponent());

    ge = new DesignVariableValue("GE:",4);

    lpanel.add(ge.getLabelComponent());
    vpanel.add(ge.getValueComponent());

    src = new DesignVariableValue("SRC:",4);

    lpanel.add(src.getLabelComponent());
    vpanel.add(src.getValueComponent());

    dvjp.add(lpanel);
    dvjp.add(vpanel);
    dvjp.validate();
  }

  /**
   * Initialize all the Scalar Spring variable values based on the group list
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
    // to find group with type Scalar Spring (pclass 9)
    notpos = -1;
    sizepos = -1;

    // notpos becomes the first Scalar Spring group in the selection and sizepos the first sized
    // one. The loop breaks at that sized group, so notpos may point to an earlier unsized group.
    // With no match, both stay -1.
    for(index=0;index<count;++index)
    {
      if(accessor.getGroup(selected[index]).pclass==9)
      {
	if(notpos<0) notpos = selected[index];
	if(accessor.getSizing(selected[index]))
	{
	  // Scalar Spring group has design variables

	  if(sizepos<0) sizepos = selected[index];
	  break;
	}
      }
    }

    // The not designed values always come from notpos, even when sizepos names a different group.
    if(notpos>-1) {
      // retrieve the not designed (not sized) value information

      accessor.getPropertyData(notpos,propData);

      // and set up the not designed values

      stiffness.setNotDesignedValue(propData.rval[0]);
      ge.setNotDesignedValue(propData.rval[1]);
      src.setNotDesignedValue(propData.rval[2]);
    }

    if(sizepos>-1) {
      // retrieve the design variable information

      accessor.getDvPropData(sizepos,dvPropData);

      // and set up the default design variable values
      // from the Scalar Spring group

      stiffness.setValue(dvPropData.ival[0]);
      ge.setValue(dvPropData.ival[1]);
      src.setValue(dvPropData.ival[2]);
    } else {
      // all defaults based on not designed (not sized) values

      stiffness.setValue(-1);
      ge.setValue(-1);
      src.setValue(-1);
    }

    // set up multiple flags
    stiffness.setMultiple(multiple);
    ge.setMultiple(multiple);
    src.setMultiple(multiple);
  }

  /**
   * Set up the Scalar Spring property group values for each design
   * variable Scalar Spring group.  Only apply changes in values that have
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
      if(accessor.getGroup(selected[index]).pclass==9)
      {
	if(accessor.getSizing(selected[index]))
	{
	  // Scalar Spring group has design variables

	  accessor.getDvPropData(selected[index],tempDvPropData);

	  // must copy to permanent structure for protection
	  // in case other changes do not occur that would
	  // trigger error prompting

	  tempDvPropData.copyTo(dvPropData);

	  // and update the selected design variable values

	  if(stiffness.isSelected())
	    dvPropData.ival[0] = stiffness.getValue();
	  // Each variable is tested on its own, so a slot that was not selected keeps the value copied
	  // from the group's stored data.
	  if(ge.isSelected())
	    dvPropData.ival[1] = ge.getValue();
	  if(src.isSelected())
	    dvPropData.ival[2] = src.getValue();

	  // and write back the changes

	  accessor.setDvPropData(selected[index],dvPropData);
	} else {
	  // Scalar Spring group has no design variables so simply update

	  // and update the selected design variable values

	  dvPropData.ival[0] = stiffness.getValue();
	  // Unlike the sized branch, all three slots are written whether or not they were selected.
	  dvPropData.ival[1] = ge.getValue();
	  dvPropData.ival[2] = src.getValue();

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
    stiffness.listUpdated();
    ge.listUpdated();
    src.listUpdated();
  }
}
