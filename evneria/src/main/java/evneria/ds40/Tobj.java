/*
 * An objective response record: it adds an objective class (index, divide or multiply) and a
 * weight to the Tresp fields. It builds a one-line description and dumps itself as script
 * assignments.
 */
package evneria.ds40;

import evneria.ds04.Describer;
import evneria.ds04.Dumpable;
import evneria.ds04.FloatField;
import evneria.ds04.SessionUtils;

public class Tobj extends Tresp implements Describer, Dumpable {

  public int toClass = TOCLASS_INDEX;
    public static final int TOCLASS_INDEX = 0;
    public static final int TOCLASS_DIV = 1;
    public static final int TOCLASS_MULT = 2;
  public float weight = 1.0f;

  // ***********************
  // * DESCRIBER INTERFACE *
  // ***********************

  public String getDescription() {
    String briefStr;
    switch (toClass) {
      case TOCLASS_INDEX:
        // The weight's sign picks the direction and its magnitude is shown: a weight of -2 gives "
        // T=Max W=2".
        if (weight>=0)
          briefStr = " T=Min W=" + FloatField.round(weight);
        else
          briefStr = " T=Max W=" + FloatField.round(-weight);
        break;
      case TOCLASS_DIV:  briefStr = " DIV";   break;
      case TOCLASS_MULT: briefStr = " MULT";  break;
      default:           briefStr = "";
    }
    return super.getDescription() + briefStr;
  }

  /**
   * An unknown toClass gives the class prefix followed by an empty constant name.
   */
  public String getLuaToClassString() {
    String tClass = "";
    switch (toClass) {
      case TOCLASS_INDEX:     tClass = "TOCLASS_INDEX";   break;
      case TOCLASS_DIV:       tClass = "TOCLASS_DIV";     break;
      case TOCLASS_MULT:      tClass = "TOCLASS_MULT";    break;
    }
    return "evneria.ds40.Tobj."+tClass;
  }

  public void dump(String varName) {
    SessionUtils.println(varName+" = evneria.ds40.Tobj()");
    SessionUtils.println(varName+".toClass = "+getLuaToClassString());
    SessionUtils.println(varName+".weight = "+weight);
    // This class's fields are printed before the inherited ones.
    super.dump(varName);
  }

}
