package evneria.ds50;

import evneria.ds04.AnnotatedDatum;
import evneria.ds04.Describer;
import evneria.ds04.Dumpable;
import evneria.ds04.SessionUtils;
import evneria.ds10.Model;

/**
* Defines a set of shape values.
**/

public class ShapeSet extends AnnotatedDatum implements Describer, Dumpable {

  /** shape set class **/
  public int sclass;

  /** shape data is raw **/
  public static final int SCLASS_RAW = 1;

  /** shape data is in domain space **/
  public static final int SCLASS_DOMAIN = 2;

  /** referenced DV **/
  public int dvar;

  /** split method **/
  public int split;

  /** shape has no splitting **/
  public static final int SPLIT_NONE = 0;

  /** split method is free **/
  public static final int SPLIT_FREE = 1;

  /** split method is freeall **/
  public static final int SPLIT_FREEALL = 2;

  /** max permissible perturbation **/
  public float maxpert;

  /** radius of initial point 0.0 to 1.0 **/
  public float rinit;

  /** scale for DVCONs **/
  public float scale;

// constructors:

  /**
  * Creates a default item.
  **/
  public ShapeSet() {

    super();
    sclass = SCLASS_RAW;
    // A dvar of -1 means no DV is referenced, and getDescription then returns an empty string.
    dvar = -1;
    split = SPLIT_NONE;
    // -1E31f is the default for these floats, and dump writes it out unchanged.
    maxpert = -1E31f;
    rinit = -1E31f;
    scale = -1E31f;

  }

// methods:

  /**
  * Implements <code>Describer</code>
  **/
  public String getDescription() {

    String buffer = "";
    DesignVariable dv;

    // Only a non-negative dvar is looked up in the design variable list.
    if ( dvar > -1 ) {
      dv = Model.getDesignVariableAccessor().getDesignVariable( dvar );
      // Any nonzero split, FREE or FREEALL, gets the "F" prefix; SPLIT_NONE gets two spaces so the
      // texts line up.
      if ( split != 0 ) {
        buffer = "F DVAR=" + dv.toString();
      }
      else {
        buffer = "  DVAR=" + dv.toString();
      }
    }

    return buffer;

  }

  /**
  * Returns the Lua string for the shape set class.
  **/
  public String getLuaSClassString() {

    String str = "";

    // An sclass outside the listed values leaves str empty, and the result ends in a bare
    // "ShapeSet.".
    switch ( sclass ) {
      case SCLASS_RAW: {
        str = "SCLASS_RAW";
        break;
      }
      case SCLASS_DOMAIN: {
        str = "SCLASS_DOMAIN";
        break;
      }
    }

    return "evneria.ds50.ShapeSet." + str;

  }

  /**
  * Returns the Lua string for the split method.
  **/
  public String getLuaSplitString() {

    String str = "";

    // An unknown split value gives a result ending in "ShapeSet." with no constant name.
    switch ( split ) {
      case SPLIT_NONE: {
        str = "SPLIT_NONE";
        break;
      }
      case SPLIT_FREE: {
        str = "SPLIT_FREE";
        break;
      }
      case SPLIT_FREEALL: {
        str = "SPLIT_FREEALL";
        break;
      }
    }

    return "evneria.ds50.ShapeSet." + str;

  }

  /**
  * Implements <code>Dumpable</code>
  **/
  public void dump( String var ) {

    // Writes a Lua constructor line and then one assignment for each field, with the class values
    // written as constant names.
    SessionUtils.println( var + " = evneria.ds50.ShapeSet()" );
    SessionUtils.println( var + ".sclass = " + getLuaSClassString() );
    SessionUtils.println( var + ".dvar = " + dvar );
    SessionUtils.println( var + ".split = " + getLuaSplitString() );
    SessionUtils.println( var + ".maxpert = " + maxpert );
    SessionUtils.println( var + ".rinit = " + rinit );
    SessionUtils.println( var + ".scale = " + scale );
    // The name is quoted for Lua, while the other values are written raw.
    SessionUtils.println( var + ".name = " + SessionUtils.luaQuoteString( name ) );
    SessionUtils.println( var + ".annotated = " + annotated );

  }

/* end of class */
}
