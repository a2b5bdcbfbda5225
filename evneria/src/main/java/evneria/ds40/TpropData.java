/*
 * Holds one group's topology property: a rule, initial and step values, symmetry settings and
 * further numeric options. Every float starts at -1E31F and every int starts at its unset
 * constant. copyTo duplicates the record into another instance. dumpData writes it out as script
 * assignments, using the qualified constant names returned by getLuaRuleString and
 * getLuaTsymString.
 */
package evneria.ds40;

import evneria.ds04.SessionUtils;

/** Model Data class for Group Topology Property.
 * Grouping and property level default initial value,
 * lower bound, upper bound fields.
 */

public class TpropData
{
   /**
    * RULE_NO_TPROP marks a group without a topology property; dumpData then writes only the rule.
    */
   public int rule = RULE_NO_TPROP; // no topology
   public float init = -1E31F;
   public float tmin = -1E31F;
   public float delt = -1E31F;
   public float dtmin = -1E31F;
   public float rv1 = -1E31F;
   public float rv2 = -1E31F;
   public float rv3 = -1E31F;
   
   /**
    * -1 and 0 are the unset values for these integer settings.
    */
   public int coord = -1;
   public int n = 0;
   
   /**
    * Each type slot holds one of the TSYM constants and defaults to unset.
    */
   public int type1 = TSYM_UNSET;
   public int type2 = TSYM_UNSET;
   public int type3 = TSYM_UNSET;   
   public float symv1 = -1E31F;
   public float symv2 = -1E31F;
    
   public float stampth = -1E31F;
   public int punch = -1; //no punch directions
   public float voiddns = -1E31F;
   public float offset = -1E31F;
   
    /**
     * Three rules numbered 0 to 2, each with a case in getLuaRuleString.
     */
    public static final int RULE_NO_TPROP = 0;
    public static final int RULE_POWER = 1;
    public static final int RULE_MIX = 2;
   // end rules
    
   // begin possible symmetries
   public static final int TSYM_UNSET = 0;
   /**
    * The symmetry codes run consecutively from 1 to 34, mostly in groups of three. Each has a
    * matching case in getLuaTsymString, so a new code needs a case there as well.
    */
   public static final int TSYM_MYZ = 1;
   public static final int TSYM_MZX = 2;
   public static final int TSYM_MXY = 3;
   public static final int TSYM_CX = 4;   
   public static final int TSYM_CY = 5;
   public static final int TSYM_CZ = 6;
   public static final int TSYM_EX = 7;   
   public static final int TSYM_EY = 8;
   public static final int TSYM_EZ = 9;
   public static final int TSYM_FBX = 10;
   public static final int TSYM_FBY = 11;
   public static final int TSYM_FBZ = 12;
   public static final int TSYM_FTX = 13;   
   public static final int TSYM_FTY = 14;
   public static final int TSYM_FTZ = 15;
   public static final int TSYM_FSX = 16;   
   public static final int TSYM_FSY = 17;
   public static final int TSYM_FSZ = 18;
   public static final int TSYM_FGX = 19;   
   public static final int TSYM_FGY = 20;
   public static final int TSYM_FGZ = 21;
   public static final int TSYM_SBX = 22;   
   public static final int TSYM_SBY = 23;
   public static final int TSYM_SBZ = 24;
   public static final int TSYM_STX = 25;   
   public static final int TSYM_STY = 26;
   public static final int TSYM_STZ = 27;
   public static final int TSYM_S2X = 28;   
   public static final int TSYM_S2Y = 29;
   public static final int TSYM_S2Z = 30;
   public static final int TSYM_UYZ = 31;   
   public static final int TSYM_UZX = 32;
   public static final int TSYM_UXY = 33;
   public static final int TSYM_UXYZ = 34;
 
   // end possible symmetries
   
    public void copyTo(TpropData tpd)
    {
       // Copies every field; all of them are primitives, so the target shares nothing with this
       // instance afterwards.
       tpd.rule = rule;
       
       tpd.init = init;
       tpd.tmin = tmin;
       tpd.delt = delt;
       tpd.dtmin = dtmin;
       
       tpd.rv1  = rv1;
       tpd.rv2  = rv2;
       tpd.rv3  = rv3;
       tpd.coord = coord;
       
       tpd.n = n;
       
       tpd.type1 = type1;
       tpd.type2 = type2;
       tpd.type3 = type3;       
       tpd.symv1= symv1;
       tpd.symv2 = symv2;
       
       tpd.stampth = stampth;
       tpd.punch = punch;
       tpd.voiddns = voiddns; 
       tpd.offset = offset;
    }
 
   /**
    * Builds the qualified rule name for script output, e.g. RULE_POWER gives
    * "evneria.ds40.TpropData.RULE_POWER"; an unknown rule leaves the text ending in a dot.
    */
   public String getLuaRuleString()
   {
      String sts;
      switch(rule) {
         case RULE_NO_TPROP:
         sts = "RULE_NO_TPROP";
         break;
         case RULE_MIX:
         sts = "RULE_MIX";
         break;
         case RULE_POWER:
         sts = "RULE_POWER";
         break;
         default:
         sts = "";
      }
      return "evneria.ds40.TpropData."+sts;
   }
   

   /**
    * Static so it serves type1 to type3 alike; e.g. 5 gives "evneria.ds40.TpropData.TSYM_CY", and
    * a value outside 0 to 34 gives the prefix ending in a dot.
    */
   public static String getLuaTsymString(int type)
   {
      String sts;
      switch(type) {
         case TSYM_UNSET:
           sts = "TSYM_UNSET";
           break;
         case TSYM_MYZ:
           sts = "TSYM_MYZ";
           break;
         case TSYM_MZX:
           sts = "TSYM_MZX";
           break;
         case TSYM_MXY:
           sts = "TSYM_MXY";
           break;
         case TSYM_CX:       
           sts = "TSYM_CX";   
           break;
         case TSYM_CY:       
           sts = "TSYM_CY";   
           break;
         case TSYM_CZ:       
           sts = "TSYM_CZ";   
           break;       
         case TSYM_EX:
           sts = "TSYM_EX";
           break;
         case TSYM_EY:
           sts = "TSYM_EY";
           break;
         case TSYM_EZ:
           sts = "TSYM_EZ";
           break;
         case TSYM_FBX:      
           sts = "TSYM_FBX";  
           break;
         case TSYM_FBY:      
           sts = "TSYM_FBY";  
           break;
         case TSYM_FBZ:      
           sts = "TSYM_FBZ";  
           break;
         case TSYM_FTX:
           sts = "TSYM_FTX";
           break;
         case TSYM_FTY:
           sts = "TSYM_FTY";
           break;
         case TSYM_FTZ:
           sts = "TSYM_FTZ";
           break;
         case TSYM_FSX:
           sts = "TSYM_FSX";
           break;
         case TSYM_FSY:
           sts = "TSYM_FSY";
           break;
         case TSYM_FSZ:
           sts = "TSYM_FSZ";
           break;
         case TSYM_FGX:
           sts = "TSYM_FGX";
           break;
         case TSYM_FGY:
           sts = "TSYM_FGY";
           break;
         case TSYM_FGZ:
           sts = "TSYM_FGZ";
           break;
         case TSYM_SBX:
           sts = "TSYM_SBX";
           break;
         case TSYM_SBY:
           sts = "TSYM_SBY";
           break;
         case TSYM_SBZ:
           sts = "TSYM_SBZ";
           break;
         case TSYM_STX:
           sts = "TSYM_STX";
           break;
         case TSYM_STY:
           sts = "TSYM_STY";
           break;
         case TSYM_STZ:
           sts = "TSYM_STZ";
           break;
         case TSYM_S2X:
           sts = "TSYM_S2X";
           break;
         case TSYM_S2Y:
           sts = "TSYM_S2Y";
           break;
         case TSYM_S2Z:
           sts = "TSYM_S2Z";
           break;
         case TSYM_UYZ:     
           sts = "TSYM_UYZ";
           break;
         case TSYM_UZX:     
           sts = "TSYM_UZX";
           break;
         case TSYM_UXY:     
           sts = "TSYM_UXY";
           break; 
         case TSYM_UXYZ:   
           sts = "TSYM_UXYZ";
           break;
         default:  sts = "";
      }
      return "evneria.ds40.TpropData."+sts;
   }

   public void dumpData(String varName)
   {
      // The constructor line comes first and the rule line next, so the object exists before any
      // field is set on it.
      SessionUtils.println(varName+" = evneria.ds40.TpropData()");
      SessionUtils.println(varName+".rule = "+getLuaRuleString());
      // With no topology rule the other fields are skipped, so the output holds only the
      // constructor and rule lines.
      if (rule != TpropData.RULE_NO_TPROP) {
         SessionUtils.println(varName+".init = "+init);
         SessionUtils.println(varName+".tmin = "+tmin);
         SessionUtils.println(varName+".delt = "+delt);
         SessionUtils.println(varName+".dtmin = "+dtmin);
         SessionUtils.println(varName+".rv1 = "+rv1);
         SessionUtils.println(varName+".rv2 = "+rv2);
         SessionUtils.println(varName+".rv3 = "+rv3);            
         // Symmetry types are written as constant names rather than numbers, so the output does
         // not depend on their numeric values.
         SessionUtils.println(varName+".type1 = "+getLuaTsymString(type1));
         SessionUtils.println(varName+".type2 = "+getLuaTsymString(type2));
         SessionUtils.println(varName+".type3 = "+getLuaTsymString(type3));         
         SessionUtils.println(varName+".symv1 = "+symv1);
         SessionUtils.println(varName+".symv2 = "+symv2);
         SessionUtils.println(varName+".coord = "+coord);     
         SessionUtils.println(varName+".n = "+n);
         SessionUtils.println(varName+".stampth = "+stampth);
         SessionUtils.println(varName+".punch = "+punch);         
         SessionUtils.println(varName+".voiddns = "+voiddns); 
         SessionUtils.println(varName+".offset = "+offset);         
      }
   }


}
