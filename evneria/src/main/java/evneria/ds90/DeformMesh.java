/*
 * Holds one mesh deformation setting (a class code, result index, speed and scales) and prints it
 * as script assignment lines through SessionUtils.println.
 */
package evneria.ds90;

import evneria.ds04.Dumpable;
import evneria.ds04.GenericDatum;
import evneria.ds04.SessionUtils;

public class DeformMesh
      extends GenericDatum
      implements Dumpable {

   /**
    * Style codes stored in the low 16 bits of dclass.
    */
   public final static int DCLASS_STATIC   = 0x1;
   public final static int DCLASS_RAMP     = 0x2;
   public final static int DCLASS_OSCILLATE= 0x3;
   public final static int DCLASS_SEQUENCE = 0x4;

   /**
    * Flag bit above those 16 bits; getLuaDClassString masks it off before matching.
    */
   public final static int DCLASS_SELGRID_MASK = 0x10000;

   public int dclass = 1;
   public int result = -1;
   public int speed = 1;
   public float scale = 1.0f;
   public float dataScale = 1.0f;
   public boolean autoScale = false;

   public DeformMesh() {
   }
   
   /**
    * Builds a qualified constant name from the low 16 bits of dclass; for example 0x10003 masks to
    * 0x3 and yields "evneria.ds90.DeformMesh.DCLASS_OSCILLATE".
    */
   public String getLuaDClassString() {
      String _str = "";
      
      switch (dclass & 0xffff) {
         case DCLASS_STATIC:
            _str = "DCLASS_STATIC";
            break;
         case DCLASS_RAMP:
            _str = "DCLASS_RAMP";
            break;
         case DCLASS_OSCILLATE:
            _str = "DCLASS_OSCILLATE";
            break;
         case DCLASS_SEQUENCE:
            _str = "DCLASS_SEQUENCE";
            break;
         default:
            break;
      }
      return "evneria.ds90.DeformMesh." + _str;
   }

   /**
    * Writes a constructor line, then assignments for dclass (as a constant name), result, speed
    * and scale under the given variable name.
    */
   public void dump(String var) {
      SessionUtils.println(var + " = evneria.ds90.DeformMesh()");
      
      SessionUtils.println(var + ".dclass" + " = " + getLuaDClassString());
      SessionUtils.println(var + ".result" + " = " + result);
      SessionUtils.println(var + ".speed" + " = " + speed);
      SessionUtils.println(var + ".scale" + " = " + scale);
   }
}
