/*
 * Holds one topology design variable: its class, starting value, bounds and step settings, plus a
 * reference count and index kept by other code. It can copy its settings into another instance,
 * format itself for lists, and write itself out as script assignment lines.
 */
package evneria.ds40;

import evneria.ds04.AnnotatedDatum;
import evneria.ds04.Describer;
import evneria.ds04.Dumpable;
import evneria.ds04.FloatField;
import evneria.ds04.SessionUtils;

/**
 * TopologyVar objects represent topology design variables.
 */

public class TopologyVar extends AnnotatedDatum implements Describer,Dumpable
{
   // init is the initial state of design variable - etc 0.3, or 1.0 etc.
   // lb is the starting lower bound for optimization solver. ub is similar.
   public int tvarClass = CLASS_IND_CONT;
   /**
    * The -1E31F default is the unset value shared by all five float fields.
    */
   public float init = -1E31F;
   public float lb = -1E31F;
   public float ub = -1E31F;
   public float delx = -1E31F;
   public float dxmin = -1E31F;
   
   /**
    * Neither copied by copyTo nor written by dump.
    */
   public int refCount = 0;
   public int index = 0;
   
   public static final int CLASS_IND_CONT = 0;   
   public static final int CLASS_DTABLE =   100001;
   
   /**
    * Copies class, name and the five float settings; refCount, index, userID and the annotation
    * flag stay as they were on the target.
    */
   public void copyTo(TopologyVar tvd)
   {
      tvd.tvarClass = tvarClass;           
      tvd.name = name;
      tvd.init = init;
      tvd.lb = lb;
      tvd.ub = ub;
      tvd.delx = delx;
      tvd.dxmin = dxmin;
   }

   public String toString()
   {
      String s = "";
      // Independent continuous variables show userID, name and rounded init; any other class shows
      // only the name.
      if (tvarClass == CLASS_IND_CONT) {
         s += ""+userID+" "+name+" "+" I="+FloatField.round(init);
      } else {
         s += name;
      }
      return s;
   }

   // evneria.ds04.Describer implementation
   public String getDescription()
   {
      String retval = null;
      String reflag = " ";
      // unreferenced variables are flagged with '*'
      if (refCount > 0) {
         reflag = " ";
      } else {
         reflag = "*";
      } 
      // Only independent continuous variables get a description; any other class returns null.
      if (tvarClass == CLASS_IND_CONT) {      
         retval = reflag+"I ID="+userID+" Init="+FloatField.round(init)+
                  " ["+FloatField.round(lb)+","+FloatField.round(ub)+"]";
      }
      return retval;
   }

   /**
    * Maps tvarClass to its qualified constant name, e.g. CLASS_DTABLE gives
    * "evneria.ds40.TopologyVar.CLASS_DTABLE"; an unknown class leaves the text ending in a dot.
    */
   public String getLuaTvarClassString()
   {
      String sts;
      switch (tvarClass) {
         case CLASS_IND_CONT:
         sts = "CLASS_IND_CONT";
         break;
         case CLASS_DTABLE:
         sts = "CLASS_DTABLE";
         break;
      default:
         sts = "";
         break;
      }
      return "evneria.ds40.TopologyVar."+sts;
   }

   // evneria.ds04.Dumpable implementation   
   public void dump(String varName)
   {
      // The first line creates the object, so the following lines set fields on it; the name is
      // quoted, while numbers print as Java float text.
      SessionUtils.println(varName+" = evneria.ds40.TopologyVar()");
      SessionUtils.println(varName+".tvarClass = "+getLuaTvarClassString());      
      SessionUtils.println(varName+".init = "+init);
      SessionUtils.println(varName+".lb = "+lb);
      SessionUtils.println(varName+".ub = "+ub);
      SessionUtils.println(varName+".delx = "+delx);
      SessionUtils.println(varName+".dxmin = "+dxmin);
      SessionUtils.println(varName+".name = "+SessionUtils.luaQuoteString(name));
      SessionUtils.println(varName+".annotated = "+annotated);
   }


}
