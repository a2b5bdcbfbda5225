/*
 * A named datum carrying one float constant, shown rounded by FloatField in both text forms and
 * written raw by dump; its index field is what DtableValue reports as the selected entry.
 */
package evneria.ds50;

import evneria.ds04.Describer;
import evneria.ds04.Dumpable;
import evneria.ds04.FloatField;
import evneria.ds04.GenericDatum;
import evneria.ds04.SessionUtils;

public class Dtable extends GenericDatum
 implements Describer, Dumpable
 {

  public float rval;
  public int index;

  public Dtable()
   {
    rval = 0.0f;
   }

  public String getDescription()
   { return " C Constant=" + FloatField.round(rval); }

  public String toString()
   {
    return "Constant " + name + "=" + FloatField.round(rval);
   }

  public void dump(String v)
   {
    SessionUtils.println(v + " = evneria.ds50.Dtable()");
    SessionUtils.println(v + ".rval = " + rval);
    SessionUtils.println(v + ".name = " + SessionUtils.luaQuoteString(name));
   }

 }
