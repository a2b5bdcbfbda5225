/*
 * A single tresp entry: a result type (rType), a function type (fType) and their parameters
 * (pType, atta, the load case, trListData and the shift values). getDescription builds a short
 * display label from rType, atta and the load case. getLuaRtypeString and getLuaFtypeString turn
 * the type codes into fully qualified constant names, and dump uses them to print the entry as
 * Lua-style assignment lines through SessionUtils. copyTo copies the fields into another instance.
 */
package evneria.ds40;

import evneria.ds04.AnnotatedDatum;
import evneria.ds04.SessionUtils;

public class Tresp extends AnnotatedDatum {

     public int loadcaseID;
     /**
      * Controls the load-case part of the description: -1 prints " LC=All", 0 or more prints
      * loadcaseID, and anything below -1 prints nothing.
      */
     public int loadcase = -1; 
     /**
      * Holds one of the RTYPE_ codes 1 to 32; any other value gets the fallback branches in
      * getDescription and getLuaRtypeString.
      */
     public int rType;
     public static final int RTYPE_MASSFR     = 1; 
     public static final int RTYPE_DISP       = 2;
     public static final int RTYPE_FREQ       = 3;
     public static final int RTYPE_SENERGY    = 4;
     public static final int RTYPE_RELDISP    = 5;
     public static final int RTYPE_INERTIA    = 6;
     public static final int RTYPE_LAMA       = 7;
     public static final int RTYPE_DDISP      = 8;
     public static final int RTYPE_DVELO      = 9;
     public static final int RTYPE_DACCE      = 10;
     public static final int RTYPE_MDISP      = 11;
     public static final int RTYPE_MVELO      = 12;
     public static final int RTYPE_MACCE      = 13;
     public static final int RTYPE_RMSDISP    = 14;
     public static final int RTYPE_RMSVELO    = 15;
     public static final int RTYPE_RMSACCE    = 16;
     public static final int RTYPE_PSDDISP    = 17;
     public static final int RTYPE_PSDVELO    = 18;
     public static final int RTYPE_PSDACCE    = 19;
     public static final int RTYPE_SYNTH      = 20; 
     public static final int RTYPE_UFDISP     = 21;
     public static final int RTYPE_UFVELO     = 22;
     public static final int RTYPE_UFACCE     = 23;


     public static final int RTYPE_DDISPS     = 24;
     public static final int RTYPE_DVELOS     = 25;
     public static final int RTYPE_DACCES     = 26;
     public static final int RTYPE_MDISPS     = 27;
     public static final int RTYPE_MVELOS     = 28;
     public static final int RTYPE_MACCES     = 29;
     public static final int RTYPE_UFDISPS    = 30;
     public static final int RTYPE_UFVELOS    = 31;
     public static final int RTYPE_UFACCES    = 32;


     /**
      * Holds one of the FTYPE_ codes 1 to 3; getLuaFtypeString prints any other value as a plain
      * number.
      */
     public int fType;
     public static final int FTYPE_TRESP1 = 1;
     public static final int FTYPE_SYNTHREF = 2; 
     public static final int FTYPE_SYNTH = 3;
     
     public int pType; 
     public int atta;  
     public int trListData;
     public static final int LISTDATATYPE_NONE   = 0;
     public static final int LISTDATATYPE_GROUPS = 1;
     public static final int LISTDATATYPE_GRIDS  = 2;
     public static final int LISTDATATYPE_OGRIDS = 3;
     public static final int LISTDATATYPE_ELEMS  = 4;
     public static final int LISTDATATYPE_SYNTH  = 5; 
     public static final int LISTDATATYPE_FPOINT = 7;
     /**
      * The shift fields are not set in the constructor, so they start at Java's defaults of 0.
      */
     public float shiftScale;
     public float shiftRef;
     public int shiftFunc;
     public int shiftTable;

     /**
      * loadcase keeps its field initializer of -1, so a new entry is described with " LC=All".
      */
     public Tresp() {
        loadcaseID = 0; 
	fType = FTYPE_TRESP1;
	rType = RTYPE_MASSFR;
	pType = 0;
	atta = 0;
	trListData = -1;
     }

     /**
      * Copies the inherited state, userID and name along with this class's own fields. The name is
      * a String reference, so sharing it between the two entries is harmless.
      */
     public void copyTo(Tresp t) {
	t.state = state;
	t.userID = userID;
	t.name   = name;
	t.fType  = fType;
	t.rType  = rType;
	t.pType  = pType;
	t.atta   = atta;
	t.loadcase = loadcase;
	t.loadcaseID = loadcaseID;
	t.trListData = trListData;
        t.shiftScale = shiftScale;
        t.shiftRef   = shiftRef;
        t.shiftFunc  = shiftFunc;
        t.shiftTable = shiftTable;
     }

    public String getDescription() {
        String desc;
	String lcS;

	// The label shows loadcaseID, not loadcase: with loadcase=0 and loadcaseID=12 it gives "
	// LC=12".
	if (loadcase > -1) {
	   lcS = " LC=" + loadcaseID;
	}
	else if (loadcase == -1) {
	   lcS = " LC=All";
	}
	else {
	   lcS = "";
	}

       switch (rType) {
       case RTYPE_MASSFR:
           desc =  "MASSFR";
	   break;
       case RTYPE_DISP:
           // DISP, RELDISP, RMS*, PSD* and the *S variants pass atta to getCompNickname as it is.
           desc =  "DISP " +
	      evneria.ds04.CompValue.getCompNickname(atta) + lcS;
	   break;
       case RTYPE_FREQ:
           desc =  "FREQ Mode=" + pType + lcS;
	   break;
       case RTYPE_SENERGY:
           desc =  "SENERGY" + lcS ; 
	   break;
       case RTYPE_RELDISP:
           desc =  "RELDISP " + 
	     evneria.ds04.CompValue.getCompNickname(atta) + lcS;
	   break;
       case RTYPE_INERTIA:
           desc =  "INERTIA";
	   break;
       case RTYPE_LAMA:
           desc =  "LAMA Mode=" + pType + lcS;
	   break;

       // The D*, M* codes without the S suffix fold atta into 1..6 first. For example, atta 9
       // gives (8 % 6) + 1 = 3 and atta 6 stays 6. Because Java's % keeps the sign, atta 0 gives
       // (-1) + 1 = 0.
       case RTYPE_DDISP:
           desc =  "DDISP " + 
	     evneria.ds04.CompValue.getCompNickname((atta-1)%6 + 1) + lcS;
	   break;
       case RTYPE_DVELO:
           desc =  "DVELO " + 
	     evneria.ds04.CompValue.getCompNickname((atta-1)%6 + 1) + lcS;
	   break;
       case RTYPE_DACCE:
           desc =  "DACCE " + 
	     evneria.ds04.CompValue.getCompNickname((atta-1)%6 + 1) + lcS;
	   break;

       case RTYPE_MDISP:
           desc =  "MDISP " + 
	     evneria.ds04.CompValue.getCompNickname((atta-1)%6 + 1)+ lcS;
	   break;
       case RTYPE_MVELO:
           desc =  "MVELO " + 
	     evneria.ds04.CompValue.getCompNickname((atta-1)%6 + 1)+ lcS;
	   break;
       case RTYPE_MACCE:
           desc =  "MACCE " + 
	     evneria.ds04.CompValue.getCompNickname((atta-1)%6 + 1)+ lcS;
	   break;

       case RTYPE_RMSDISP:
           desc =  "RMSDISP " + 
	     evneria.ds04.CompValue.getCompNickname(atta)+ lcS;
	   break;
       case RTYPE_RMSVELO:
           desc =  "RMSVELO " + 
	     evneria.ds04.CompValue.getCompNickname(atta)+ lcS;
	   break;
       case RTYPE_RMSACCE:
           desc =  "RMSACCE " + 
	     evneria.ds04.CompValue.getCompNickname(atta)+ lcS;
	   break;

       case RTYPE_PSDDISP:
           desc =  "PSDDISP " + 
	     evneria.ds04.CompValue.getCompNickname(atta)+ lcS;
	   break;
       case RTYPE_PSDVELO:
           desc =  "PSDVELO " + 
	     evneria.ds04.CompValue.getCompNickname(atta)+ lcS;
	   break;
       case RTYPE_PSDACCE:
           desc =  "PSDACCE " + 
	     evneria.ds04.CompValue.getCompNickname(atta)+ lcS;
	   break;

       case RTYPE_SYNTH:
           desc = "Synth" + lcS;
	   break;

       // The UF codes and the plain synth code show no component, only the type name and the load
       // case.
       case RTYPE_UFDISP:
           desc = "UFDISP" + lcS;
	   break;
       case RTYPE_UFVELO:
           desc = "UFVELO" + lcS;
	   break;
       case RTYPE_UFACCE:
           desc = "UFACCE" + lcS;
	   break;

       case RTYPE_DDISPS:
           desc =  "DDISPS " + 
	       evneria.ds04.CompValue.getCompNickname(atta)+ lcS ; 
	   break;
       case RTYPE_DVELOS:
           desc =  "DVELOS " + 
	       evneria.ds04.CompValue.getCompNickname(atta)+ lcS ; 
	   break;
       case RTYPE_DACCES:
           desc =  "DACCES " + 
	       evneria.ds04.CompValue.getCompNickname(atta)+ lcS ; 
	   break;

       case RTYPE_MDISPS:
           desc =  "MDISPS " + 
	       evneria.ds04.CompValue.getCompNickname(atta)+ lcS ; 
	   break;
       case RTYPE_MVELOS:
           desc =  "MVELOS " + 
	       evneria.ds04.CompValue.getCompNickname(atta)+ lcS ; 
	   break;
       case RTYPE_MACCES:
           desc =  "MACCES " + 
	       evneria.ds04.CompValue.getCompNickname(atta)+ lcS ; 
	   break;

       case RTYPE_UFDISPS:
           desc =  "UFDISPS " + lcS ;
	   break;
       case RTYPE_UFVELOS:
           desc =  "UFVELOS " + lcS ;
	   break;
       case RTYPE_UFACCES:
           desc =  "UFACCES " + lcS ;
	   break;

       // An unknown rType still gives a label, for example "???? LC=All", so the caller always
       // gets a string.
       default: desc = "????" + lcS;
	   break;
       }

       return desc;
    }

    /**
     * A known code is returned as a qualified constant name: rType 2 gives
     * "evneria.ds40.Tresp.RTYPE_DISP". prefix is always empty here.
     */
    public String getLuaRtypeString() {
        String rtype;
        String prefix = "";
        switch (rType) {

            case RTYPE_MASSFR:
                rtype = "RTYPE_MASSFR";
                break;
            case RTYPE_DISP:
                rtype = "RTYPE_DISP";
                break;
            case RTYPE_FREQ:
                rtype = "RTYPE_FREQ";
                break;
            case RTYPE_SENERGY:
                rtype = "RTYPE_SENERGY";
                break;
            case RTYPE_RELDISP:
                rtype = "RTYPE_RELDISP";
                break;
            case RTYPE_INERTIA:
                rtype = "RTYPE_INERTIA";
                break;

            case RTYPE_LAMA:
                rtype = "RTYPE_LAMA";
                break;

            case RTYPE_DDISP:
                rtype = "RTYPE_DDISP";
                break;
            case RTYPE_DVELO:
                rtype = "RTYPE_DVELO";
                break;
            case RTYPE_DACCE:
                rtype = "RTYPE_DACCE";
                break;

            case RTYPE_MDISP:
                rtype = "RTYPE_MDISP";
                break;
            case RTYPE_MVELO:
                rtype = "RTYPE_MVELO";
                break;
            case RTYPE_MACCE:
                rtype = "RTYPE_MACCE";
                break;

            case RTYPE_RMSDISP:
                rtype = "RTYPE_RMSDISP";
                break;
            case RTYPE_RMSVELO:
                rtype = "RTYPE_RMSVELO";
                break;
            case RTYPE_RMSACCE:
                rtype = "RTYPE_RMSACCE";
                break;

            case RTYPE_PSDDISP:
                rtype = "RTYPE_PSDDISP";
                break;
            case RTYPE_PSDVELO:
                rtype = "RTYPE_PSDVELO";
                break;
            case RTYPE_PSDACCE:
                rtype = "RTYPE_PSDACCE";
                break;

            case RTYPE_SYNTH:
                rtype = "RTYPE_SYNTH";
                break;

            case RTYPE_UFDISP:
                rtype = "RTYPE_UFDISP";
                break;
            case RTYPE_UFVELO:
                rtype = "RTYPE_UFVELO";
                break;
            case RTYPE_UFACCE:
                rtype = "RTYPE_UFACCE";
                break;


            case RTYPE_DDISPS:
                rtype = "RTYPE_DDISPS";
                break;
            case RTYPE_DVELOS:
                rtype = "RTYPE_DVELOS";
                break;
            case RTYPE_DACCES:
                rtype = "RTYPE_DACCES";
                break;

            case RTYPE_MDISPS:
                rtype = "RTYPE_MDISPS";
                break;
            case RTYPE_MVELOS:
                rtype = "RTYPE_MVELOS";
                break;
            case RTYPE_MACCES:
                rtype = "RTYPE_MACCES";
                break;

            case RTYPE_UFDISPS:
                rtype = "RTYPE_UFDISPS";
                break;
            case RTYPE_UFVELOS:
                rtype = "RTYPE_UFVELOS";
                break;
            case RTYPE_UFACCES:
                rtype = "RTYPE_UFACCES";
                break;


            // An unknown code returns early as a bare number, for example 99 gives "99", without
            // the class qualifier.
            default:
                return prefix + rType;
        }

        return prefix + "evneria.ds40.Tresp." + rtype;
    }

    /**
     * Same scheme as getLuaRtypeString: fType 3 gives "evneria.ds40.Tresp.FTYPE_SYNTH" and an
     * unknown value gives just its digits.
     */
    public String getLuaFtypeString() {
        String ftype;
        String prefix = "";
        switch (fType) {
            case FTYPE_TRESP1:
                ftype = "FTYPE_TRESP1";
                break;
            case FTYPE_SYNTHREF:
                ftype = "FTYPE_SYNTHREF";
                break;
            case FTYPE_SYNTH:
                ftype = "FTYPE_SYNTH";
                break;
            default:
                return prefix + fType;
        }
        return prefix + "evneria.ds40.Tresp." + ftype;
    }


    /**
     * Prints one line per field in the form "<prefix>.field = value". The type codes use the
     * constant-name strings, and the name is quoted with luaQuoteString. loadcaseID, state and
     * userID are not written.
     */
    public void dump(String prefix) { 
        SessionUtils.println(prefix + ".rType = " + getLuaRtypeString());
        SessionUtils.println(prefix + ".fType = " + getLuaFtypeString());

        SessionUtils.println(prefix + ".pType = " + pType);
        SessionUtils.println(prefix + ".atta = " + atta);
        SessionUtils.println(prefix + ".trListData = " + trListData);
        SessionUtils.println(prefix + ".loadcase = " + loadcase);
        SessionUtils.println(prefix + ".shiftScale = " + shiftScale);
        SessionUtils.println(prefix + ".shiftRef = " + shiftRef);
        SessionUtils.println(prefix + ".shiftFunc = " + shiftFunc);
        SessionUtils.println(prefix + ".shiftTable = " + shiftTable);

        SessionUtils.println(prefix + ".name = " + 
            SessionUtils.luaQuoteString(name)); 
            SessionUtils.println(prefix + ".annotated = " + annotated); 
   }  
}
