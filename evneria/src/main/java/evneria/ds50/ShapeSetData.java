package evneria.ds50;

import evneria.ds04.SessionUtils;

/**
* Defines a set of shape values.
**/

public class ShapeSetData {

  /** coarse type **/
  public int coarseType;

  /** no coarsening **/
  public static final int COARSETYPE_NONE = 0;

  /** coarsening by domain diameter **/
  public static final int COARSETYPE_DIAM = 1;

  /** coarse data: epsilon, diameter, etc. **/
  public float coarseRval;

  /** symmetric coordinate; -1 if none **/
  public int symCoord;

  /** symmetric N1; -1 if none **/
  public int symN;

  /** first symmetric type bitmask **/
  public int symType1;

  /** second symmetric type bitmask **/
  public int symType2;

  /** third symmetric type bitmask **/
  public int symType3;

  /** tolerance value **/
  public float symTol;

  /** gfr constraint fraction **/
  public float gfrFrac;

  /** gfr constraint type **/
  public int gfrType;

  /** gfr constraint tolerance **/
  public float gfrTol;

// constructors:

  /**
  * Creates a default item.
  **/
  public ShapeSetData() {

    coarseType = COARSETYPE_NONE;
    // -1E31f is the default for the float settings, and -1 for symCoord and symN means none.
    coarseRval = -1E31f;
    symCoord = -1;
    symN = -1;
    // A type bitmask of 0 has no bits set.
    symType1 = 0;
    symType2 = 0;
    symType3 = 0;
    symTol = -1E31f;
    gfrFrac = -1E31f;
    gfrType = 0;
    gfrTol = -1E31f;

  }

// methods:

  /**
  * Returns the Lua string for the coarse type.
  **/
  public String getLuaCoarsetypeString() {

    String str = "";

    // A coarseType other than NONE or DIAM gives a result ending in "ShapeSetData." with no
    // constant name.
    switch ( coarseType ) {
      case COARSETYPE_NONE: {
        str = "COARSETYPE_NONE";
        break;
      }
      case COARSETYPE_DIAM: {
        str = "COARSETYPE_DIAM";
        break;
      }
    }

    return "evneria.ds50.ShapeSetData." + str;

  }

  /**
  * Dumps data to a var.
  **/
  public void dumpData( String var ) {

    // Writes Lua that rebuilds this object: a constructor line, then one line for each field.
    SessionUtils.println( var + " = evneria.ds50.ShapeSetData()" );
    SessionUtils.println( var + ".coarseType = " + getLuaCoarsetypeString() );
    SessionUtils.println( var + ".coarseRval = " + coarseRval );
    SessionUtils.println( var + ".symCoord = " + symCoord );
    SessionUtils.println( var + ".symN = " + symN );
    // The symmetry bitmasks are written through DsplitData's helper rather than as raw integers.
    SessionUtils.println( var + ".symType1 = " +
                              DsplitData.getLuaSymtypeString( symType1 ) );
    SessionUtils.println( var + ".symType2 = " +
                              DsplitData.getLuaSymtypeString( symType2 ) );
    SessionUtils.println( var + ".symType3 = " +
                              DsplitData.getLuaSymtypeString( symType3 ) );
    SessionUtils.println( var + ".symTol = " + symTol );
    SessionUtils.println( var + ".gfrFrac = " + gfrFrac );
    SessionUtils.println( var + ".gfrType = " + gfrType );
    SessionUtils.println( var + ".gfrTol = " + gfrTol );

  }

/* end of class */
}
