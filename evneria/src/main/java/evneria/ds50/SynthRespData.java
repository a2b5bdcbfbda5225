package evneria.ds50;

import evneria.ds04.SessionUtils;

/**
* Defines the group synthesized response data.
**/

public class SynthRespData {

  // persistent data

  /** response argument values **/
  public int[] ival;

  /** index to field's predecessor in its preference chain, or -1 if no link **/
  public int prev;

  /** index to field's successor in its preference chain, or -1 if no link **/
  public int next;

  /** the current optimization phase for this response **/
  public int phase;

  /** response argument count **/
  public static final int ARG_COUNT = 0;

  /** reference to a DV **/
  public static final int ARG_DVAR = 1;

  /** reference to a DRESP1 **/
  public static final int ARG_DRESP = 6;

  /** DRESP2 user-named table reference **/
  public static final int ARG_DTABLE = 2;

  /** grid X index **/
  public static final int ARG_DGRIDX = 3;

  /** grid Y index **/
  public static final int ARG_DGRIDY = 4;

  /** grid Z index **/
  public static final int ARG_DGRIDZ = 5;

// constructors:

  /**
  * Creates a default item.
  **/
  public SynthRespData() {

    // ival has only two entries. The ARG_ constants are values stored in ival[0] (see dumpData),
    // not positions in the array.
    ival = new int[2];
    for ( int i = 0; i < 2; i++ ) {
      ival[i] = -1;
    }
    prev = -1;
    next = -1;
    phase = 0;

  }

// methods:

  /**
  * Performs an unchecked copy of this object into another.
  * @param target the target <code>SynthRespData</code>
  **/
  public void copyTo( SynthRespData target ) {

    // Only ival is copied; prev, next and phase in the target stay as they are. The target's ival
    // needs at least two entries.
    for ( int i = 0; i < 2; i++ ) {
      target.ival[i] = ival[i];
    }

  }

  /**
  * Implements a Lua assignment string for response argument values.
  **/
  public static String getLuaArgString( int arg ) {

    String str = "";

    // An arg value with no matching constant gives a result ending in "SynthRespData." with no
    // constant name.
    switch ( arg ) {
      case ARG_COUNT: {
        str = "ARG_COUNT";
        break;
      }
      case ARG_DVAR: {
        str = "ARG_DVAR";
        break;
      }
      case ARG_DTABLE: {
        str = "ARG_DTABLE";
        break;
      }
      case ARG_DGRIDX: {
        str = "ARG_DGRIDX";
        break;
      }
      case ARG_DGRIDY: {
        str = "ARG_DGRIDY";
        break;
      }
      case ARG_DGRIDZ: {
        str = "ARG_DGRIDZ";
        break;
      }
      case ARG_DRESP: {
        str = "ARG_DRESP";
        break;
      }
    }

    return "evneria.ds50.SynthRespData." + str;

  }

  /**
  * Dumps data to a var.
  **/
  public void dumpData( String var, boolean sc ) {

    // With sc set, the constructor line is omitted and only the local ival alias is written, so
    // var must already exist in the Lua output.
    if ( !sc ) {
      SessionUtils.println( var +
        " = evneria.ds50.SynthRespData(); ival = " + var + ".ival" );
    }
    else {
      SessionUtils.println( "  ival = " + var + ".ival" );
    }
    // ival[0] is written as its ARG_ constant name and ival[1] as a raw integer.
    SessionUtils.println( "  ival[0] = " +
                      SynthRespData.getLuaArgString( ival[0] ) );
    SessionUtils.println( "  ival[1] = " + ival[1] );

  }

/* end of class */
}
