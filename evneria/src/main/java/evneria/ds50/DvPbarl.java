package evneria.ds50;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import evneria.ds04.FontGlobals;
import evneria.ds04.IconCache;
import evneria.ds04.Responder;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.PropertyData;
import evneria.ds22.SpecialValue;

/**
 * <B>DvPbarl</B> is the design variable panel of a PBARL entry.
 * It creates the design variable fields and moves their values
 * between the panel and the selected groups.
 * <p>
 * This class defines, in the order they appear on panel:
 * the nonstructural mass, the replace section flag,
 * the section selection and the section dimensions,
 * with a picture of the selected section below.
 */

public class DvPbarl {

/* section ******************************************************************/

  private SpecialValue lib; // library index
  private SpecialValue sect; // section subtype index within library

/* design variables **********************************************************/

  private DesignVariableValue d1, d2, d3, d4, d5, d6; // section dimensions
  private DesignVariableValue nsm; // nonstructural mass per unit length
  
/* additional controls */

  private JCheckBox multipleCB; // replace section flag

/* cross-section picture ****************************************************/

  private JLabel picture; // section picture display

/**
 * Constructor.
 * <p>
 * The fields are placed at the top of the <I>panel</I> container given on input
 * and the section picture at the bottom.
 * The fields take two columns:
 * the labels on the left and the fields on the right.
 *
 * @param			panel  host panel
 */

  public DvPbarl (JPanel panel) {
    JPanel results = new Responder(new GridLayout(1, 0)); // results portion
    JPanel labels = new JPanel(new GridLayout(0, 1, 0, 2)); // labels
    JPanel values = new Responder(new GridLayout(0, 1, 0, 2)); // fields

/* results portion **********************************************************/

    nsm = new DesignVariableValue("Nonstructural Mass:",4);
    labels.add(nsm.getLabelComponent());
    values.add(nsm.getValueComponent());

    multipleCB = new JCheckBox();
    multipleCB.setText("Replace Section");
    multipleCB.setFont(FontGlobals.dialog11);
    labels.add(multipleCB);
    // An empty cell keeps the value rows in line with the label rows of the two one-column grids.
    values.add(new JPanel());

/* section library **/
    
    lib = new SpecialValue ("Library:",4,
    		new ActionListener() {
    			public void actionPerformed (ActionEvent event) {
    			      if (lib.getValue() == 0) {
    			        sect.setType(6);
    			      } else {
    			        sect.setType(5);
    			      }  
    			}
    		});

/* section subtype within library **/

    sect = new SpecialValue ("Section:",5,
      new ActionListener() {
        public void actionPerformed (ActionEvent event) {
          int type = sect.getValue(); // changes from section type
          // A negative value leaves the picture and field visibility unchanged.
          if (type < 0) return; // no section selected
          changeSection (lib.getValue(), type);
        }
      });
    
    labels.add(lib.getLabelComponent());
    values.add(lib.getValueComponent());
    labels.add(sect.getLabelComponent());
    values.add(sect.getValueComponent());
 
/* design variables **/
    
    d1 = new DesignVariableValue("d1:",0);
    labels.add(d1.getLabelComponent());
    values.add(d1.getValueComponent());
    
    d2 = new DesignVariableValue("d2:",0);
    labels.add(d2.getLabelComponent());
    values.add(d2.getValueComponent());
    
    d3 = new DesignVariableValue("d3:",0);
    labels.add(d3.getLabelComponent());
    values.add(d3.getValueComponent());
    
    d4 = new DesignVariableValue("d4:",0);
    labels.add(d4.getLabelComponent());
    values.add(d4.getValueComponent());
    
    d5 = new DesignVariableValue("d5:",0);
    labels.add(d5.getLabelComponent());
    values.add(d5.getValueComponent());
    
    d6 = new DesignVariableValue("d6:",0);
    labels.add(d6.getLabelComponent());
    values.add(d6.getValueComponent());
    
/* put together the results portion **/
    
    results.add(labels);
    results.add(values);
    
/* picture **/
    
    picture = new JLabel();
    picture.setPreferredSize(new Dimension(128, 128));
    picture.setHorizontalAlignment(JLabel.CENTER);
    
/* add the portions to the panel **/
    
    panel.add(results,"North");
    panel.add(picture,"South");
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
 * The section and the "not designed" values are taken from the property group and the
 * field values from the sizing group; a property group without a section gets a default one.
 * The replace section flag is shown only if multiple groups were selected and starts unselected.
 *
 * @param			property property data
 * @param			sizing sizing data
 * @param			multiple multiple group flag
 */

  public void start (PropertyData property, DvPropData sizing, boolean multiple) {
    
/* scan groups selected for editing **/
    
    GroupAccessor group = Model.getGroupAccessor(); // group accessor for entries data
    // Every field is reset first so that no value from an earlier start remains when no property
    // or sizing group is found.
    nsm.setValue(-1); // nonstructural mass 
    d1.setNotDesignedValue(-1E31F); // section dimensions
    d1.setValue(-1);					
    d2.setNotDesignedValue(-1E31F);					
    d2.setValue(-1);
    d3.setNotDesignedValue(-1E31F);  				
    d3.setValue(-1);
    d4.setNotDesignedValue(-1E31F);  				
    d4.setValue(-1);
    d5.setNotDesignedValue(-1E31F);  				
    d5.setValue(-1);
    d6.setNotDesignedValue(-1E31F);  				
    d6.setValue(-1); 					
    int count = Model.getGroupSelectCount(); // scan for first occurence
    int select[] = Model.getSelectedGroups(); // of both groups
    int pg = -1; // property group
    int sg = -1; // sizing group
    // pg is the first PBARL group and sg the first PBARL group with sizing; the scan stops at sg,
    // so pg is never later than sg.
    for (int k = 0; k < count; k++) {
      int g = select[k];
      if (group.getGroup(g).pclass != 3) continue; // PBARL groups only
      if (pg < 0) pg = g;
      if (group.getSizing(g)) {
        if (sg < 0) sg = g;
        break;
      }
    }
    boolean ok; // result flag

/* initialize using values from property group if present **/
    
    if (pg > -1) {
      ok = group.getPropertyData(pg, property);
      int libt = property.ival[1]; // library index
      int sectt = property.ival[3]; // section index within library
      // Library 0 means the group has no section yet, so library 1, section 2 is shown instead.
      boolean u = libt == 0; // no section found
      if (u) { // default section
        libt = 1;
        sectt = 2;
      }
      lib.setValue(libt);
      // libt is never 0 here, so this is the same section list that the library listener picks for
      // a nonzero library.
      sect.setType (5);
      sect.setValue(sectt);
      nsm.setNotDesignedValue(property.rval[6]); // design variables
      // The dimensions are in rval[0..5] of the second property part, which is read only when the
      // first read reports more data.
      if (ok) { // more property data present
    	  ok = group.getMorePropertyData(pg, property); // get more property data
    	  d1.setNotDesignedValue(property.rval[0]);
    	  d2.setNotDesignedValue(property.rval[1]);
    	  d3.setNotDesignedValue(property.rval[2]);
    	  d4.setNotDesignedValue(property.rval[3]);
    	  d5.setNotDesignedValue(property.rval[4]);
    	  d6.setNotDesignedValue(property.rval[5]);
      }
    }

/* initialize using values from sizing group if present **/
    
    if (sg > -1) {
      ok = group.getDvPropData(sg, sizing);
      // The first sizing part holds the nonstructural mass in ival[6], and the second part holds
      // d1..d6 in ival[0..5].
      nsm.setValue(sizing.ival[6]);
      if (ok) { // more sizing data present
    	  ok = group.getMoreDvPropData(sg, sizing); // get more sizing data
    	  d1.setValue(sizing.ival[0]);
    	  d2.setValue(sizing.ival[1]);
    	  d3.setValue(sizing.ival[2]);
    	  d4.setValue(sizing.ival[3]);
    	  d5.setValue(sizing.ival[4]);
    	  d6.setValue(sizing.ival[5]);
      }
    }
    nsm.setMultiple(multiple); // set multiple group flag
    multipleCB.setVisible(multiple);
    // It starts unticked, so with several groups each section is kept unless the user ticks it.
    multipleCB.setSelected(false);
  }

/**
 * Ends panel editing for a set of group entries.
 * <p>
 * The routine loops through each PBARL group among the groups selected for editing.
 * The section is taken from the combo boxes unless multiple groups were selected
 * and the replace section flag is not set; the number of dimensions of the resulting
 * section is stored with the property and sizing data.
 * <p>
 * The nonstructural mass is updated if selected for editing.
 * The dimensions are taken from the fields unless the section is kept, in which case
 * the current dimensions are carried over; dimensions that do not apply to the
 * section are marked unset (-1).
 *
 * @param		property current property data object
 * @param		buffer updated property data object
 * @param		sizingIn current sizing data object
 * @param		sizingOut updated sizing data object
 * @see			#start
 */

  public void finish (PropertyData property, PropertyData buffer, DvPropData sizingIn, DvPropData sizingOut) {
    
    GroupAccessor group = Model.getGroupAccessor(); // group accessor for entries data
    int count = Model.getGroupSelectCount(); // scan for PBARL groups among
    int select[] = Model.getSelectedGroups(); // selected groups
    for (int k = 0; k < count; k++) {
      int g = select[k]; // group number
      if (group.getGroup(g).pclass != 3) continue; // PBARL groups only
      group.getPropertyData(g, property); // fetch current property data
      property.copyTo(buffer); // current values to buffer
      // The section comes from the combo boxes when only one group was selected (flag hidden) or
      // when the replace flag is ticked; otherwise each group keeps its own library and section.
      if (!multipleCB.isVisible() || multipleCB.isSelected()) { // section
    	  buffer.ival[1] = lib.getValue(); // from combo boxes
    	  buffer.ival[3] = sect.getValue();
      }
      // These are read from the buffer, so a kept section uses the group's own library and
      // section, not the combo boxes.
      int libt = buffer.ival[1]; // library type
      int sectt = buffer.ival[3]; // section type within library
      int dim = SpecialValue.getNumDimensions(libt, sectt); // number of dimensions
      // ival[5] holds the dimension count of the resulting section, in both the property and the
      // first sizing part.
      buffer.ival[5] = dim;
      group.setPropertyData(g, buffer);
      group.getMorePropertyData(g, property); // second part is carried unchanged
      property.copyTo(buffer);
      group.setMorePropertyData(g, buffer);
      
      /*
       * A group without sizing data starts out with all design variables unset (-1).
       */ 
      
      if (group.getSizing(g)) {
    	  group.getDvPropData(g, sizingIn); // get current group data
    	  sizingIn.copyTo(sizingOut);
    	  sizingOut.ival[1] = libt;
    	  sizingOut.ival[3] = sectt;
    	  sizingOut.ival[5] = dim;
    	  // This reuses sizingIn for the second part after its first part was copied, so sizingIn
    	  // now holds the current dimensions for a kept section.
    	  group.getMoreDvPropData(g, sizingIn); // current dimensions
      } else {
    	  sizingOut.ival[1] = libt;
    	  sizingOut.ival[3] = sectt;
    	  sizingOut.ival[5] = dim;
    	  sizingOut.ival[6] = -1;
    	  sizingOut.ival[0] = -1;
    	  sizingOut.ival[2] = -1;
    	  sizingOut.ival[4] = -1;
    	  sizingOut.ival[7] = -1;
    	  // With no sizing data, sizingIn is all -1, so a kept section stores every dimension
    	  // unset.
    	  sizingIn.ival[0] = -1;
    	  sizingIn.ival[1] = -1;
    	  sizingIn.ival[2] = -1;
    	  sizingIn.ival[3] = -1;
    	  sizingIn.ival[4] = -1;
    	  sizingIn.ival[5] = -1;
    	  sizingIn.ival[6] = -1;
    	  sizingIn.ival[7] = -1;
      }
      
      // The mass is overwritten only when its field is selected for editing; otherwise the current
      // or unset value stays.
      if (nsm.isSelected()) sizingOut.ival[6] = nsm.getValue();
      // The first sizing part must be stored before the branch below, because copying sizingIn
      // over sizingOut replaces those first-part values.
      group.setDvPropData(g, sizingOut);
      
      // This is the opposite of the test above: when the section is kept, the group's current
      // dimensions in sizingIn are copied back instead of the field values.
      if (multipleCB.isVisible() && !multipleCB.isSelected()) {
        sizingIn.copyTo(sizingOut); // section kept
      } else {
        sizingOut.ival[0] = d1.getValue(); // for design variables
        sizingOut.ival[1] = d2.getValue(); // set from design variable fields
        sizingOut.ival[2] = d3.getValue();
        sizingOut.ival[3] = d4.getValue();
        sizingOut.ival[4] = d5.getValue();
        sizingOut.ival[5] = d6.getValue();
        // ival[6] and ival[7] of the second sizing part are always unset when the fields are used.
        sizingOut.ival[6] = -1;
        sizingOut.ival[7] = -1;
      }
      
      // Dimensions beyond the section's count are unset; for example, dim 3 leaves ival[0..2] and
      // sets ival[3..5] to -1. ival[0] is never cleared here.
      if(dim < 6) {
    	  sizingOut.ival[5] = -1;
      }
      
      if(dim < 5) {
    	  sizingOut.ival[4] = -1;
      }
      
      if(dim < 4) {
    	  sizingOut.ival[3] = -1;
      }
      
      if(dim < 3) {
    	  sizingOut.ival[2] = -1;
      }
      
      if(dim < 2) {
    	  sizingOut.ival[1] = -1;
      }
      
      
      group.setMoreDvPropData(g, sizingOut);
      group.finishDvPropData(g);
    }
  }

/**
 * Informs the panel that a change in the content of the entries list has occurred.
 */

  public void listUpdated() {
    d1.listUpdated(); // update list display
    d2.listUpdated();
    d3.listUpdated();
    d4.listUpdated();
    d5.listUpdated();
    d6.listUpdated();
    nsm.listUpdated();
  }
  
/**
 * Changes the section type and library for the picture.
 * <p>
 * The design variable fields are shown only for the dimensions the section has.
 *
 * @param		libt		library index
 * @param		sectt		section index within library
 */

  private void changeSection (int libt, int sectt) {
    picture.setIcon(IconCache.getCSLibIcon(libt, sectt));
    int dim = SpecialValue.getNumDimensions(libt, sectt); // number of dimensions
    // d1 is always shown; the others are first made visible and then hidden above the count, so
    // dim 3 shows d1 to d3.
    d2.setVisible(true);
    d3.setVisible(true);
    d4.setVisible(true);
    d5.setVisible(true);
    d6.setVisible(true);
    if(dim < 6) {
    	d6.setVisible(false);
    }
    if(dim < 5) {
    	d5.setVisible(false);
    }
    if(dim < 4) {
    	d4.setVisible(false);
    }
    if(dim < 3) {
    	d3.setVisible(false);
    }
    if(dim < 2) {
    	d2.setVisible(false);
    }

  }

}
