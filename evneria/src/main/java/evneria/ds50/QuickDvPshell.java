/*
 * Builds the same eight-coefficient Swing form and creates one design variable per selected group
 * with pclass 13, using the group's current T value (rval[1]) in place of A. The constructor
 * places labels and FloatValue pairs on the caller's panel and then sets defaults. finish uses the
 * field values as they stand when it runs. For each matching group it derives init, lower and
 * upper values, clamps them, fills the shared DesignVariable, adds it through the model's
 * accessor, and writes a DvPropData that links the group to it and clears some unused slots.
 * Sizing groups already linked are left untouched.
 */
package evneria.ds50;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evneria.ds04.FloatValue;
import evneria.ds04.FontGlobals;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.Group;
import evneria.ds21.PropertyData;

/**
* <p>Defines quick-creation DV for PSHELLs.</p>
**/

public class QuickDvPshell {

  /** C - DV initial **/
  private FloatValue initialC0;
  /** M - DV initial **/
  private FloatValue initialMult;
  /** C - DV lower **/
  private FloatValue lowerC0;
  /** M - DV lower **/
  private FloatValue lowerMult;
  /** Min - DV lower **/
  private FloatValue lowerMin;
  /** C - DV upper **/
  private FloatValue upperC0;
  /** M - DV upper **/
  private FloatValue upperMult;
  /** Max - DV upper **/
  private FloatValue upperMax;

  /**
  * Creates the quick-creation DV for PSHELLs over a panel.
  * @param panel the <code>JPanel</code>
  **/
  public QuickDvPshell( JPanel panel ) {

    // by default, all values begin at zero

    JLabel label;

    // create the layout

    label = new JLabel();
    // The order of the add calls is the order the heading, formula and coefficient components take
    // on the panel under its layout.
    label.setFont( FontGlobals.dialog11 );
    label.setText( "Initial Value" );
    panel.add( label );
    label = new JLabel();
    label.setFont( FontGlobals.dialog11 );
    label.setText( "C1 + M1 * Current T" );
    panel.add( label );
    initialC0 = new FloatValue( "C1:", 0.0f );
    panel.add( initialC0.getLabelComponent() );
    panel.add( initialC0.getValueComponent() );
    initialMult = new FloatValue( "M1:", 0.0f );
    panel.add( initialMult.getLabelComponent() );
    panel.add( initialMult.getValueComponent() );

    label = new JLabel();
    label.setFont( FontGlobals.dialog11 );
    label.setText( "Lower Bound" );
    panel.add( label );
    label = new JLabel();
    label.setFont( FontGlobals.dialog11 );
    label.setText( "Max(C2 + M2 * Current T, MinLB)" );
    panel.add( label );
    lowerC0 = new FloatValue( "C2:", 0.0f );
    panel.add( lowerC0.getLabelComponent() );
    panel.add( lowerC0.getValueComponent() );
    lowerMult = new FloatValue( "M2:", 0.0f );
    panel.add( lowerMult.getLabelComponent() );
    panel.add( lowerMult.getValueComponent() );
    lowerMin = new FloatValue( "MinLB:", 0.0f );
    panel.add( lowerMin.getLabelComponent() );
    panel.add( lowerMin.getValueComponent() );

    label = new JLabel();
    label.setFont( FontGlobals.dialog11 );
    label.setText( "Upper Bound" );
    panel.add( label );
    label = new JLabel();
    label.setFont( FontGlobals.dialog11 );
    label.setText( "Min(C3 + M3 * Current T, MaxUB)" );
    panel.add( label );
    upperC0 = new FloatValue( "C3:", 0.0f );
    panel.add( upperC0.getLabelComponent() );
    panel.add( upperC0.getValueComponent() );
    upperMult = new FloatValue( "M3:", 0.0f );
    panel.add( upperMult.getLabelComponent() );
    panel.add( upperMult.getValueComponent() );
    upperMax = new FloatValue( "MaxUB:", 0.0f );
    panel.add( upperMax.getLabelComponent() );
    panel.add( upperMax.getValueComponent() );

    // now to set to defaults

    initialC0.setValue( 0.0f );
    // Defaults make init the current T, the lower bound one tenth of T but no less than 0.001, and
    // the upper bound ten times T but no more than 100; T = 0.5 gives init 0.5, lb 0.05, ub 5.
    initialMult.setValue( 1.0f );
    lowerC0.setValue( 0.0f );
    lowerMult.setValue( 0.1f );
    lowerMin.setValue( 0.001f );
    upperC0.setValue( 0.0f );
    upperMult.setValue( 10.0f );
    upperMax.setValue( 100.0f );

    // validate lays out the new components at once instead of waiting for a later layout pass.
    panel.validate();

  }

  /**
  * Executes the quick-creation DV.
  * @param gData a reusable <code>DvPropData</code>
  * @param gDataNew a reusable <code>DvPropData</code>
  * @param pData a reusable <code>PropertyData</code>
  * @param newDv a reusable <code>DesignVariable</code>
  **/
  public void finish( DvPropData gData, DvPropData gDataNew,
                      PropertyData pData, DesignVariable newDv ) {

    GroupAccessor groups = Model.getGroupAccessor();
    Group group;
    boolean sizing;
    double valueT;
    double value1;
    double value2;
    double value3;
    // The selection count bounds the loop over the index array; both values are read from the
    // model when finish is called.
    int n = Model.getGroupSelectCount();
    int[] indices = Model.getSelectedGroups();
    int index;
    int dvCount;

    for ( int i = 0; i < n; i++ ) {
      index = indices[i];
      group = groups.getGroup( index );
      // Any selected group whose pclass is not 13 is skipped.
      if ( group.pclass == 13 ) {
        sizing = groups.getSizing( index );
        if ( sizing ) {  // for sizing only
          groups.getDvPropData( index, gData );
          // ival[1] equal to -1 marks a sizing group with no linked variable; a linked one gets
          // nothing new.
          if ( gData.ival[1] == -1 ) {  // not already present
            // gDataNew starts as a copy of the group's data so untouched entries survive the
            // write-back.
            gData.copyTo( gDataNew );
            groups.getPropertyData( index, pData );
            // rval[1] supplies the current T used by all three formulas.
            valueT = pData.rval[1];
            value1 = initialC0.getValue() + valueT * initialMult.getValue();
            value2 = lowerC0.getValue() + valueT * lowerMult.getValue();
            value3 = upperC0.getValue() + valueT * upperMult.getValue();
            // Floor and ceiling are applied before the bounds are forced around init, so init
            // always lies between them; T = 0.005 gives lb 0.0005 raised to 0.001, and T = 150
            // gives ub 1500, capped to 100, then raised back to 150.
            if ( value2 < lowerMin.getValue() ) value2 = lowerMin.getValue();
            if ( value3 > upperMax.getValue() ) value3 = upperMax.getValue();
            if ( value2 > value1 ) value2 = value1;
            if ( value3 < value1 ) value3 = value1;
            // Both branches name the variable "T" followed by the group's user ID.
            newDv.name = "T" + group.userID;
            newDv.dvarClass = 0;
            newDv.init = (float) value1;
            newDv.lb = (float) value2;
            newDv.ub = (float) value3;
            // The pre-add count is captured first and stored in ival[1] as the group's link to the
            // variable just added.
            dvCount = Model.getDesignVariableAccessor().getCount();
            Model.getDesignVariableAccessor().addItem( newDv, "" );
            gDataNew.ival[1] = dvCount;
            // The sizing branch sets ival[3] and ival[5] to -1.
            gDataNew.ival[3] = -1;
            gDataNew.ival[5] = -1; // clear unused values
            groups.setDvPropData( index, gDataNew );
            groups.finishDvPropData( index );
          } // not already present
        } // for sizing
        else {  // for non-sizing
          // No existing-link test is made here, so every call adds a new variable for each
          // selected non-sizing pclass-13 group.
          groups.getPropertyData( index, pData );
          valueT = pData.rval[1];
          value1 = initialC0.getValue() + valueT * initialMult.getValue();
          value2 = lowerC0.getValue() + valueT * lowerMult.getValue();
          value3 = upperC0.getValue() + valueT * upperMult.getValue();
          if ( value2 < lowerMin.getValue() ) value2 = lowerMin.getValue();
          if ( value3 > upperMax.getValue() ) value3 = upperMax.getValue();
          if ( value2 > value1 ) value2 = value1;
          if ( value3 < value1 ) value3 = value1;
          newDv.name = "T" + group.userID;
          newDv.dvarClass = 0;
          newDv.init = (float) value1;
          newDv.lb = (float) value2;
          newDv.ub = (float) value3;
          dvCount = Model.getDesignVariableAccessor().getCount();
          Model.getDesignVariableAccessor().addItem( newDv, "" );
          gDataNew.ival[1] = dvCount;
          gDataNew.ival[3] = -1;
          gDataNew.ival[5] = -1;
          // ival[6] is cleared only in the non-sizing branch, on top of ival[3] and ival[5].
          gDataNew.ival[6] = -1;
          groups.setDvPropData( index, gDataNew );
          groups.finishDvPropData( index );
        }  // for non-sizing
      } // if pclass
    } // for i

  }

}

/* end of file */
