package evneria.ds50;

import evneria.ds04.Describer;
import evneria.ds04.Dumpable;
import evneria.ds04.FloatField;
import evneria.ds04.SessionUtils;
import evneria.ds10.Model;

/**
* Defines a synthesized response in the synthresp manager.
**/
/*   METACOMMENT SCLASS=DRESP2, 1, User DRESP2 equation.
     METACOMMENT SCLASS=DRESP3BI, 2, Built-in DRESP3.
     METACOMMENT SCLASS=DRESP3SUB, 3, User defined DRESP3.
     METACOMMENT SCLASS=DSELECT, 4, DSELECT.
     METACOMMENT SCLASS=ARG, 1001, Not ready. (Read Only)   */  /* scatterComment */

public class SynthResp extends Dresp implements Describer, Dumpable {

  /**
  * Response class.
  **/
  public int srClass;

  /** User importable DRESP2 equation response **/
  public static final int SRCLASS_DRESP2 = 1;

  /** Built-in DRESP3 response **/
  public static final int SRCLASS_DRESP3BI = 2;

  /** User defined DRESP3 SUB response **/
  public static final int SRCLASS_DRESP3SUB = 3;

  /** DSELECT response **/
  public static final int SRCLASS_DSELECT = 4;

  /** argument count is not equal to desired **/
  public static final int SRCLASS_ARG = 1001;

  /** Current datum reference count **/
  public int refCount = 0;

  /** Fraction of the entire structure to which this response must be applied. **/
  public float fract;

  /** Tolerance value for VF constraint (discrete argument). **/
  public float tol;

  /** The index for this element in a linear vector **/
  public int index;

  // internal

  /** the DRESP3 r-type tags **/
  private static String[] dresp3BIRtypes = {
    "AVG1", "AVG2", "AVG3", "AVG4",
    "NORM1", "NORM2", "NORM3", "NORM4",
    "SUM1", "SUM2", "SUM3", "SUM4",
    "MULT1", "MULT2", "MULT3", "MULT4",
    "SAVG1", "SAVG2", "SAVG3", "SAVG4",
    "ASAVG1", "ASAVG2", "ASAVG3", "ASAVG4"
  };

  /**
  * Returns the number of DRESP3 built-in responses.
  **/
  public static int getNumDresp3BIRtypes() {

    // There are 24 tags: six families (AVG, NORM, SUM, MULT, SAVG, ASAVG) with variants 1 to 4
    // each.
    return dresp3BIRtypes.length;

  }

  /**
  * Returns the string for a DRESP3 r-type.
  * @param index the index to the built-in type strings
  **/
  public static String getDresp3BIString( int index ) {

    // index must be between 0 and 23; any other value throws ArrayIndexOutOfBoundsException.
    return dresp3BIRtypes[index];

  }

// constructors:

  /**
  * Creates a default item.
  **/
  public SynthResp() {

    super();

  }

// methods:

  /**
  * Implements <code>Describer</code>
  **/
  public String getDescription() {

    String buffer = null;
    String eqStr;

    switch ( srClass ) {
      case SRCLASS_DRESP2: {
        // The equation is looked up by this response's index field; a null return would throw at
        // the length call.
        eqStr = Model.getSynthRespAccessor().getEquationData( index );
        // Equations longer than 33 characters are cut to 30 plus "...", so the text never exceeds
        // 33. A 40-character equation shows its first 30 characters; one of 31 to 33 is kept
        // whole.
        if ( eqStr.length() > 33 ) {
          buffer = eqStr.substring( 0, 30 ) + "...";
        }
        else {
          buffer = eqStr;
        }
        break;
      }
      case SRCLASS_DRESP3BI: {
        // rType must be a valid index into the built-in tag table.
        buffer = "Built-in " + getDresp3BIString( rType );
        break;
      }
      case SRCLASS_DRESP3SUB: {
        // The rType number follows "SUB" with no space between.
        buffer = "User SUB" + rType;
        break;
      }
      case SRCLASS_DSELECT: {
        buffer = "DSELECT Fract=" + FloatField.round( fract );
        break;
      }
      // SRCLASS_ARG and any unknown class give an empty description.
      default: {
        buffer = "";
        break;
      }
    }

    return buffer;

  }

  /**
  * Returns the Lua string for the response class.
  **/
  public String getLuaSrClassString() {

    String str = "";

    // An unknown srClass gives a result ending in "SynthResp." with no constant name.
    switch ( srClass ) {
      case SRCLASS_DRESP2: {
        str = "SRCLASS_DRESP2";
        break;
      }
      case SRCLASS_DRESP3BI: {
        str = "SRCLASS_DRESP3BI";
        break;
      }
      case SRCLASS_DRESP3SUB: {
        str = "SRCLASS_DRESP3SUB";
        break;
      }
      case SRCLASS_DSELECT: {
        str = "SRCLASS_DSELECT";
        break;
      }
      case SRCLASS_ARG: {
        str = "SRCLASS_ARG";
        break;
      }
    }

    return "evneria.ds50.SynthResp." + str;

  }

  /**
  * Implements <code>Dumpable</code>
  **/
  public void dump( String var ) {

    // The fields of this class are written before the superclass fields. refCount and index are
    // not dumped.
    SessionUtils.println( var + " = evneria.ds50.SynthResp()" );
    SessionUtils.println( var + ".srClass = " +
                              getLuaSrClassString() );
    SessionUtils.println( var + ".fract = " + fract );
    SessionUtils.println( var + ".tol = " + tol );
    super.dump( var );

  }

/* end of class */
}
