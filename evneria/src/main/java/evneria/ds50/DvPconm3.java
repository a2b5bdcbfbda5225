/*
 * Edits design-variable assignments for the selected class-7 groups. The primary record holds four
 * values (mass and x1 to x3 in fields 1 to 4) and a secondary record holds six inertia terms (i11
 * to i33 in fields 0 to 5). start shows the not-designed values of the first class-7 group and the
 * design variables of the first sizing one. finish writes the widgets back to each selected
 * class-7 group as a primary record, an optional secondary record, then finishDvPropData.
 */
package evneria.ds50;

import java.awt.GridLayout;

import javax.swing.JPanel;

import evneria.ds04.Responder;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.PropertyData;

/**
 *   Editor for DvPconm3; PCONM3 design variable property data
 *   (aggregate) class property data.
 */
public class DvPconm3 {


  private DesignVariableValue     mass;
  private DesignVariableValue     x1;
  private DesignVariableValue     x2;
  private DesignVariableValue     x3;
  private DesignVariableValue     i11;
  private DesignVariableValue     i21;
  private DesignVariableValue     i22;
  private DesignVariableValue     i31;
  private DesignVariableValue     i32;
  private DesignVariableValue     i33;

  /*-----------------------------------------------------------------------
    Routine:      DvPconm3.constructor
    -----------------------------------------------------------------------*/
  public DvPconm3(JPanel dataPanel) {
    // Caption and value columns are filled in the same order so each row lines up; both are added
    // to dataPanel without layout constraints.
    JPanel labels = new JPanel(new GridLayout(0,1,0,2));
    JPanel values = new Responder(new GridLayout(0,1,0,2));

    mass = new DesignVariableValue("Mass:",4); 
    x1 = new DesignVariableValue("x1:",4);
    x2 = new DesignVariableValue("x2:",4);
    x3 = new DesignVariableValue("x3:",4);
    i11 = new DesignVariableValue("i11:",4);
    i21 = new DesignVariableValue("i21:",4);
    i22 = new DesignVariableValue("i22:",4);
    i31 = new DesignVariableValue("i31:",4);
    i32 = new DesignVariableValue("i32:",4);
    i33 = new DesignVariableValue("i33:",4);
    labels.add(mass.getLabelComponent());
    values.add(mass.getValueComponent());
    labels.add(x1.getLabelComponent());
    values.add(x1.getValueComponent());
    labels.add(x2.getLabelComponent());
    values.add(x2.getValueComponent());
    labels.add(x3.getLabelComponent());
    values.add(x3.getValueComponent());
    labels.add(i11.getLabelComponent());
    values.add(i11.getValueComponent());
    labels.add(i21.getLabelComponent());
    values.add(i21.getValueComponent());
    labels.add(i22.getLabelComponent());
    values.add(i22.getValueComponent());
    labels.add(i31.getLabelComponent());
    values.add(i31.getValueComponent());
    labels.add(i32.getLabelComponent());
    values.add(i32.getValueComponent());
    labels.add(i33.getLabelComponent());
    values.add(i33.getValueComponent());

    dataPanel.add(labels);
    dataPanel.add(values);
    dataPanel.validate();
  }

  /*-----------------------------------------------------------------------
    Routine:      DvPconm3.start
    -----------------------------------------------------------------------*/
  public void start(PropertyData pData,
                    DvPropData   dpData,
                    boolean      multiple)  {

    GroupAccessor grpAcc = Model.getGroupAccessor();

    // Each design variable starts blank (-1) and the six inertia terms start with the -1.0e31f
    // not-designed sentinel, so a group without a secondary record still shows defined values.
    // Mass and x1 to x3 get not-designed values only when a class-7 group is found.
    mass.setValue(-1);
    x1.setValue(-1);
    x2.setValue(-1);
    x3.setValue(-1);
    i11.setNotDesignedValue(-1.0e31f);
    i11.setValue(-1);
    i21.setNotDesignedValue(-1.0e31f);
    i21.setValue(-1);
    i22.setNotDesignedValue(-1.0e31f);
    i22.setValue(-1);
    i31.setNotDesignedValue(-1.0e31f);
    i31.setValue(-1);
    i32.setNotDesignedValue(-1.0e31f);
    i32.setValue(-1);
    i33.setNotDesignedValue(-1.0e31f);
    i33.setValue(-1);

    int grpCount = Model.getGroupSelectCount();
    int [] grpList = Model.getSelectedGroups();

    //----- See if any sizing properties are selected
    int sizGrp   = -1;
    int nonSizGrp = -1;
    // nonSizGrp becomes the first class-7 group, sizing or not, and sizGrp the first sizing one;
    // the loop stops there, so later groups are not inspected.
    for (int i=0; i < grpCount; i++) {
      int grp = grpList[i];
      if (grpAcc.getGroup(grp).pclass == 7) {
        if(nonSizGrp < 0)
          nonSizGrp = grp;
        if(grpAcc.getSizing(grp)) {
          if (sizGrp < 0)
            sizGrp = grp;
          break;
        }
      }
    }

    // Property record fields 1 to 4 feed the primary widgets; the inertia terms come from the next
    // record only when getPropertyData reports one.
    if (nonSizGrp > -1) {
      boolean pmore   = grpAcc.getPropertyData(nonSizGrp,pData);
      mass.setNotDesignedValue(pData.rval[1]);
      x1.setNotDesignedValue(pData.rval[2]);
      x2.setNotDesignedValue(pData.rval[3]);
      x3.setNotDesignedValue(pData.rval[4]);
      if(pmore) {
        grpAcc.getMorePropertyData(nonSizGrp,pData);
        i11.setNotDesignedValue(pData.rval[0]);
        i21.setNotDesignedValue(pData.rval[1]);
        i22.setNotDesignedValue(pData.rval[2]);
        i31.setNotDesignedValue(pData.rval[3]);
        i32.setNotDesignedValue(pData.rval[4]);
        i33.setNotDesignedValue(pData.rval[5]);
      }

    }

    // Design variables use the same field positions, read from sizGrp's records.
    if (sizGrp > -1) {
      boolean dpmore = grpAcc.getDvPropData(sizGrp,dpData);
      mass.setValue(dpData.ival[1]);
      x1.setValue(dpData.ival[2]);
      x2.setValue(dpData.ival[3]);
      x3.setValue(dpData.ival[4]);
      if(dpmore) {
        dpmore   = grpAcc.getMoreDvPropData(sizGrp,dpData);
        i11.setValue(dpData.ival[0]);
        i21.setValue(dpData.ival[1]);
        i22.setValue(dpData.ival[2]);
        i31.setValue(dpData.ival[3]);
        i32.setValue(dpData.ival[4]);
        i33.setValue(dpData.ival[5]);
      }

    } 

    mass.setMultiple(multiple);
    x1.setMultiple(multiple);
    x2.setMultiple(multiple);
    x3.setMultiple(multiple);
    i11.setMultiple(multiple);
    i21.setMultiple(multiple);
    i22.setMultiple(multiple);
    i31.setMultiple(multiple);
    i32.setMultiple(multiple);
    i33.setMultiple(multiple);
  }


  /*-----------------------------------------------------------------------
    Routine:      DvPconm3.finish
    -----------------------------------------------------------------------*/
  public void finish(DvPropData dpData, 
                     DvPropData dpPrim)
  /** dpPrim is a temp buffer **/  {

    GroupAccessor grpAcc = Model.getGroupAccessor();

    int grpCount = Model.getGroupSelectCount();
    int [] grpList = Model.getSelectedGroups();
    //----- Apply sizing properties to selected groups
    for (int i=0; i < grpCount ; i++) {
      int grp = grpList[i];
      if (grpAcc.getGroup(grp).pclass == 7) {
        // For a sizing group the stored records are the baseline, and only selected widgets
        // overwrite them.
        if (grpAcc.getSizing(grp)) {
          boolean dvnew = grpAcc.getDvPropData(grp,dpData);
          dpData.copyTo(dpPrim);
          if (mass.isSelected())	
            dpPrim.ival[1] = mass.getValue();
          if (x1.isSelected())	
            dpPrim.ival[2] = x1.getValue();
          if (x2.isSelected())	
            dpPrim.ival[3] = x2.getValue();
          if (x3.isSelected())	
            dpPrim.ival[4] = x3.getValue();
          grpAcc.setDvPropData(grp,dpPrim);
          // With no stored secondary record the baseline is all -1, so only selected inertia
          // values end up non-blank.
          if(dvnew) {
            grpAcc.getMoreDvPropData(grp,dpData);
            dpData.copyTo(dpPrim);
          } else {	
            for(int k = 0; k < 6; k++)
              dpPrim.ival[k] = -1;
          }
          if (i11.isSelected())	
            dpPrim.ival[0] = i11.getValue();
          if (i21.isSelected())	
            dpPrim.ival[1] = i21.getValue();
          if (i22.isSelected())	
            dpPrim.ival[2] = i22.getValue();
          if (i31.isSelected())	
            dpPrim.ival[3] = i31.getValue();
          if (i32.isSelected())	
            dpPrim.ival[4] = i32.getValue();
          if (i33.isSelected())	
            dpPrim.ival[5] = i33.getValue();

          // write the secondary data only if any of it is non-blank
          if(dpPrim.ival[0] != -1 || dpPrim.ival[1] != -1 || dpPrim.ival[2] != -1 ||
             dpPrim.ival[3] != -1 || dpPrim.ival[4] != -1 || dpPrim.ival[5] != -1) {
            grpAcc.setMoreDvPropData(grp,dpPrim);
          }
        } else {   /* else does not sizing property */
          // For a non-sizing group each widget value is written, selected or not. Example: i11
          // holding 12 with the other five at -1 still produces a secondary record, while all six
          // at -1 write none.
          dpPrim.ival[1] = mass.getValue();
          dpPrim.ival[2] = x1.getValue();
          dpPrim.ival[3] = x2.getValue();
          dpPrim.ival[4] = x3.getValue();
          grpAcc.setDvPropData(grp,dpPrim);

          dpPrim.ival[0] = i11.getValue();
          dpPrim.ival[1] = i21.getValue();
          dpPrim.ival[2] = i22.getValue();
          dpPrim.ival[3] = i31.getValue();
          dpPrim.ival[4] = i32.getValue();
          dpPrim.ival[5] = i33.getValue();

          // skip the secondary data if all of it is blank
          if(dpPrim.ival[0] != -1 || dpPrim.ival[1] != -1 || dpPrim.ival[2] != -1 ||
             dpPrim.ival[3] != -1 || dpPrim.ival[4] != -1 || dpPrim.ival[5] != -1) {
            grpAcc.setMoreDvPropData(grp,dpPrim);
          }
        }
        // Closes this group's write sequence after the primary record and the optional secondary
        // record.
        grpAcc.finishDvPropData(grp);
      }
    }
  }

  /*-----------------------------------------------------------------------
    Routine:      DvPconm3.listUpdated
    -----------------------------------------------------------------------*/
  public void listUpdated() {
    // Passes the refresh on to all ten widgets.
    mass.listUpdated();
    x1.listUpdated();
    x2.listUpdated();
    x3.listUpdated();
    i11.listUpdated();
    i21.listUpdated();
    i22.listUpdated();
    i31.listUpdated();
    i32.listUpdated();
    i33.listUpdated();
  }

}
