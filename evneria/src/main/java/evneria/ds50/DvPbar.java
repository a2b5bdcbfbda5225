package evneria.ds50;

import java.awt.GridLayout;

import javax.swing.JPanel;

import evneria.ds04.Responder;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.PropertyData;

/**
 * <B>DvPbar</B> is the design variable panel of a PBAR entry.
 * It creates the design variable fields and moves their values
 * between the panel and the selected groups.
 * <p>
 * This class defines, in the order they appear on panel:
 * the design variables area, I1, I2, J and nonstructural mass,
 * and the additional design variables C1 through I12.
 */

public class DvPbar {

/* design variables **********************************************************/

  private DesignVariableValue area; // area of cross-section
  private DesignVariableValue i1; // area moment of inertia about principal 1 axis
  private DesignVariableValue i2; // area moment of inertia about principal 2 axis
  private DesignVariableValue j; // torsional constant J
  private DesignVariableValue nsm; // nonstructural mass per unit length
  
  private DesignVariableValue c1;
  private DesignVariableValue c2;
  private DesignVariableValue d1;
  private DesignVariableValue d2;
  private DesignVariableValue e1;
  private DesignVariableValue e2;
  private DesignVariableValue f1;
  private DesignVariableValue f2;
  private DesignVariableValue k1;
  private DesignVariableValue k2;
  private DesignVariableValue i12;

/**
 * Constructor.
 * <p>
 * Two columns are added to the <I>panel</I> container given on input:
 * the labels on the left and the fields on the right.
 *
 * @param			panel  host panel
 */

  public DvPbar(JPanel panel) {
    // One column with any number of rows and a 2 pixel vertical gap. Labels and fields are added
    // in the same order, so each label lines up with its field.
    JPanel labels = new JPanel(new GridLayout(0, 1, 0, 2)); // labels
    JPanel values = new Responder(new GridLayout(0, 1, 0, 2)); // fields

    area = new DesignVariableValue("Area:",4);
    labels.add(area.getLabelComponent());
    values.add(area.getValueComponent());
	    
    i1 = new DesignVariableValue("I1:",4);
    labels.add(i1.getLabelComponent());
    values.add(i1.getValueComponent());
	    
    i2 = new DesignVariableValue("I2:",4);
    labels.add(i2.getLabelComponent());
    values.add(i2.getValueComponent());
	    
    j = new DesignVariableValue("J:",4);
    labels.add(j.getLabelComponent());
    values.add(j.getValueComponent());
	    
    nsm = new DesignVariableValue("Nonstructural Mass:",4);
    labels.add(nsm.getLabelComponent());
    values.add(nsm.getValueComponent());
	    
    c1 = new DesignVariableValue("C1:",4);
    labels.add(c1.getLabelComponent());
    values.add(c1.getValueComponent());
	    
    c2 = new DesignVariableValue("C2:",4);
    labels.add(c2.getLabelComponent());
    values.add(c2.getValueComponent());
	    
    d1 = new DesignVariableValue("D1:",4);
    labels.add(d1.getLabelComponent());
    values.add(d1.getValueComponent());
	    
    d2 = new DesignVariableValue("D2:",4);
    labels.add(d2.getLabelComponent());
    values.add(d2.getValueComponent());
	    
    e1 = new DesignVariableValue("E1:",4);
    labels.add(e1.getLabelComponent());
    values.add(e1.getValueComponent());
	    
    e2 = new DesignVariableValue("E2:",4);
    labels.add(e2.getLabelComponent());
    values.add(e2.getValueComponent());
	    
    f1 = new DesignVariableValue("F1:",4);
    labels.add(f1.getLabelComponent());
    values.add(f1.getValueComponent());
	    
    f2 = new DesignVariableValue("F2:",4);
    labels.add(f2.getLabelComponent());
    values.add(f2.getValueComponent());
	    
    k1 = new DesignVariableValue("K1:",4);
    labels.add(k1.getLabelComponent());
    values.add(k1.getValueComponent());
	    
    k2 = new DesignVariableValue("K2:",4);
    labels.add(k2.getLabelComponent());
    values.add(k2.getValueComponent());
	    
    i12 = new DesignVariableValue("I12:",4);
    labels.add(i12.getLabelComponent());
    values.add(i12.getValueComponent());
	    
    // Labels are added first so they form the left column, as the constructor description states.
    panel.add(labels);
    panel.add(values);
    panel.validate();
  }

/**
 * Starts the panel for editing a new set of group entries.
 * <p>
 * The routine first scans the selected groups finding the first occurence of both the property 
 * entry group and the sizing group.  It then initializes the panel using the property and sizing 
 * data found for these corresponding groups, the <I>multiple</I> flag specifying whether multiple 
 * groups were selected for editing.
 * <p>
 * The "not designed" values are taken from the property group and the field values
 * from the sizing group; without a sizing group the field values are -1.
 *
 * @param			property property data
 * @param			sizing sizing data
 * @param			multiple multiple group flag
 */

  public void start(PropertyData property, DvPropData sizing, boolean multiple) { 

/* scan groups selected for editing **/

    GroupAccessor group = Model.getGroupAccessor(); // group accessor for entries data
    // Reset C1 through I12 before reading anything, so values from an earlier start never carry
    // over; a group without the extra property records shows -1E31 as "not designed" and -1 as the
    // field value.
    c1.setNotDesignedValue(-1E31F);
    c1.setValue(-1);
    c2.setNotDesignedValue(-1E31F);
    c2.setValue(-1);
    d1.setNotDesignedValue(-1E31F);
    d1.setValue(-1);
    d2.setNotDesignedValue(-1E31F);
    d2.setValue(-1);
    e1.setNotDesignedValue(-1E31F);
    e1.setValue(-1);
    e2.setNotDesignedValue(-1E31F);
    e2.setValue(-1);
    f1.setNotDesignedValue(-1E31F);
    f1.setValue(-1);
    f2.setNotDesignedValue(-1E31F);
    f2.setValue(-1);
    k1.setNotDesignedValue(-1E31F);
    k1.setValue(-1);
    k2.setNotDesignedValue(-1E31F);
    k2.setValue(-1);
    i12.setNotDesignedValue(-1E31F);
    i12.setValue(-1);
    // pg ends up as the first selected PBAR group and sg as the first selected PBAR group that has
    // sizing data. The loop stops at sg, so pg can be an earlier group than sg.
    int count = Model.getGroupSelectCount(); // scan for first occurence
    int select[] = Model.getSelectedGroups(); // of both groups
    int pg = -1; // property group
    int sg = -1; // sizing group
    for (int k = 0; k < count; k++) {
      int g = select[k];
      if (group.getGroup(g).pclass != 2) continue; // PBAR groups only
      if (pg < 0) pg = g;
      if (group.getSizing(g)) {
        if (sg < 0) sg = g;
        break;
      }
    }
    boolean ok; // result flag

/* initialize using values from property group if present **/
    
    if (pg > -1) {
      // The first property record holds area through nonstructural mass in rval[1] to rval[5].
      ok = group.getPropertyData(pg, property);
      area.setNotDesignedValue(property.rval[1]);
      i1.setNotDesignedValue(property.rval[2]);
      i2.setNotDesignedValue(property.rval[3]);
      j.setNotDesignedValue(property.rval[4]);
      nsm.setNotDesignedValue(property.rval[5]);
      if (ok) {
    	  // Each further record is read only if the previous read returned true. The second record
    	  // fills C1 to F2 from rval[0] to rval[7], and the third fills K1, K2 and I12 from
    	  // rval[0] to rval[2].
    	  ok = group.getMorePropertyData(pg, property);
    	  c1.setNotDesignedValue(property.rval[0]);
    	  c2.setNotDesignedValue(property.rval[1]);
    	  d1.setNotDesignedValue(property.rval[2]);
    	  d2.setNotDesignedValue(property.rval[3]);
    	  e1.setNotDesignedValue(property.rval[4]);
    	  e2.setNotDesignedValue(property.rval[5]);
    	  f1.setNotDesignedValue(property.rval[6]);
    	  f2.setNotDesignedValue(property.rval[7]);
    	  if (ok) {
    		  ok = group.getMorePropertyData(pg, property);
    		  k1.setNotDesignedValue(property.rval[0]);
    		  k2.setNotDesignedValue(property.rval[1]);
    		  i12.setNotDesignedValue(property.rval[2]);
    	  }
      }
    }

/* initialize using values from sizing group if present **/
    
    if (sg > -1) {
      // Sizing records use the same layout as the property records, with ival in place of rval.
      ok = group.getDvPropData(sg, sizing);
      area.setValue(sizing.ival[1]);
      i1.setValue(sizing.ival[2]);
      i2.setValue(sizing.ival[3]);
      j.setValue(sizing.ival[4]);
      nsm.setValue(sizing.ival[5]);
      if (ok) {
    	  ok = group.getMoreDvPropData(sg, sizing);
    	  c1.setValue(sizing.ival[0]);
    	  c2.setValue(sizing.ival[1]);
    	  d1.setValue(sizing.ival[2]);
    	  d2.setValue(sizing.ival[3]);
    	  e1.setValue(sizing.ival[4]);
    	  e2.setValue(sizing.ival[5]);
    	  f1.setValue(sizing.ival[6]);
    	  f2.setValue(sizing.ival[7]);
    	  if (ok) {
    		  ok = group.getMoreDvPropData(sg, sizing);
    		  k1.setValue(sizing.ival[0]);
    		  k2.setValue(sizing.ival[1]);
    		  i12.setValue(sizing.ival[2]);
    	  }
      }
    } else {
      // Only the first five fields need -1 here, because C1 through I12 were already set to -1
      // above.
      area.setValue(-1);
      i1.setValue(-1);
      i2.setValue(-1);
      j.setValue(-1);
      nsm.setValue(-1);
    }

/* set the multiple group flag **/
  
    area.setMultiple(multiple); // set multiple group flag
    i1.setMultiple(multiple); 
    i2.setMultiple(multiple);
    j.setMultiple(multiple);
    nsm.setMultiple(multiple);
    
    c1.setMultiple(multiple);
    c2.setMultiple(multiple);
    d1.setMultiple(multiple);
    d2.setMultiple(multiple);
    e1.setMultiple(multiple);
    e2.setMultiple(multiple);
    f1.setMultiple(multiple);
    f2.setMultiple(multiple);
    k1.setMultiple(multiple);
    k2.setMultiple(multiple);
    i12.setMultiple(multiple);

  }

/**
 * Ends panel editing for a set of group entries.
 * <p>
 * The routine loops through each PBAR group among the groups selected for editing.
 * For each group, the current sizing data is fetched and copied to a new data area
 * for the group's new values, and each value is replaced with the value from the
 * associated field if selected for editing.
 * The additional records are written only if any of their values is set.
 *
 * @param		sizingIn current sizing data object
 * @param		sizingOut updated sizing data object
 * @see			#start
 */

  public void finish(DvPropData sizingIn, DvPropData sizingOut) { 
    GroupAccessor group = Model.getGroupAccessor(); // group accessor for entries data
    int count = Model.getGroupSelectCount(); // scan for PBAR groups among
    int select[] = Model.getSelectedGroups(); // selected groups
    boolean ok; // result flag
    for (int k = 0; k < count; k++) {
      int g = select[k]; // group number
      if (group.getGroup(g).pclass != 2) continue; // PBAR groups only
      // ok tells whether a further sizing record follows. The copy keeps the current value of
      // every field that is not selected.
      ok = group.getDvPropData(g, sizingIn); // get current group data
      sizingIn.copyTo(sizingOut);
      
      if (area.isSelected()) sizingOut.ival[1] = area.getValue();
      if (i1.isSelected())  sizingOut.ival[2] = i1.getValue();
      if (i2.isSelected())  sizingOut.ival[3] = i2.getValue();
      if (j.isSelected())  sizingOut.ival[4] = j.getValue();
      if (nsm.isSelected())  sizingOut.ival[5] = nsm.getValue();
      
      // The first record is written before the further records, which reuse sizingIn and
      // sizingOut.
      group.setDvPropData(g, sizingOut); // and set the new data
      
      /*
       * Without a further record the C, D, E and F design variables start out unset (-1).
       */ 
      
      if(ok) {
    	  ok = group.getMoreDvPropData(g, sizingIn); // get more current group data
    	  sizingIn.copyTo(sizingOut);
      }
      else {
    	  // Without a second record, sizingOut still holds the first record's values in ival[0] to
    	  // ival[7]. Setting them to -1 stops those values from leaking into C1 through F2.
    	  for(int k2 = 0; k2 < 8; k2++){
    		  sizingOut.ival[k2] = -1;
    	  }
      }
      
      if (c1.isSelected()) sizingOut.ival[0] = c1.getValue();
      if (c2.isSelected()) sizingOut.ival[1] = c2.getValue();
      if (d1.isSelected()) sizingOut.ival[2] = d1.getValue();
      if (d2.isSelected()) sizingOut.ival[3] = d2.getValue();
      if (e1.isSelected()) sizingOut.ival[4] = e1.getValue();
      if (e2.isSelected()) sizingOut.ival[5] = e2.getValue();
      if (f1.isSelected()) sizingOut.ival[6] = f1.getValue();
      if (f2.isSelected()) sizingOut.ival[7] = f2.getValue();
      // K1, K2 and I12 are kept apart because ival[0] to ival[2] of sizingOut still hold C1, C2
      // and D1 until the second record has been written. They default to -1, meaning unset.
      int itemp1 = -1;
      int itemp2 = -1;
      int itemp3 = -1;
      if(ok) { 
    	  // The third record is read only when a second record existed.
    	  ok = group.getMoreDvPropData(g,sizingIn);
    	  itemp1 = sizingIn.ival[0];
    	  itemp2 = sizingIn.ival[1];
    	  itemp3 = sizingIn.ival[2];
      }
      if (k1.isSelected()) itemp1 = k1.getValue();
      if (k2.isSelected()) itemp2 = k2.getValue();
      if (i12.isSelected()) itemp3 = i12.getValue();
      // The second record is written if any C to F value or any K1, K2 or I12 value is set. When
      // all eleven are -1, only the first record is written. The second record is also needed as
      // the carrier for a third.
      if(sizingOut.ival[0] != -1 || sizingOut.ival[1] != -1 || sizingOut.ival[2] != -1 || sizingOut.ival[3] != -1 
    		  || sizingOut.ival[4] != -1 || sizingOut.ival[5] != -1 || sizingOut.ival[6] != -1
    		  || sizingOut.ival[7] != -1 || itemp1 != -1 || itemp2 != -1 || itemp3 != -1) {
    	  group.setMoreDvPropData(g, sizingOut);
    	  // K1, K2 and I12 follow in the next record
    	  if(itemp1 != -1 || itemp2 != -1 || itemp3 != -1) {
    		  // Only slots 0 to 2 are overwritten, so ival[3] to ival[7] of the third record
    		  // repeat the D2 to F2 values of the second.
    		  sizingOut.ival[0] = itemp1;
    		  sizingOut.ival[1] = itemp2;
    		  sizingOut.ival[2] = itemp3;
    		  group.setMoreDvPropData(g, sizingOut);
    	  }
      }
      // Called once per PBAR group, after all of its records have been written.
      group.finishDvPropData(g);
    }
  }

/**
 * Informs the panel that a change in the content of the entries list has occurred.
 */

  public void listUpdated() {
	  
	    area.listUpdated(); // update list display      
	    i1.listUpdated();   
	    i2.listUpdated();
	    j.listUpdated();
	    nsm.listUpdated();
	    
	    c1.listUpdated();
	    c2.listUpdated();
	    d1.listUpdated();
	    d2.listUpdated();
	    e1.listUpdated();
	    e2.listUpdated();
	    f1.listUpdated();
	    f2.listUpdated();
	    k1.listUpdated();
	    k2.listUpdated();
	    i12.listUpdated();
	    
  }

}
