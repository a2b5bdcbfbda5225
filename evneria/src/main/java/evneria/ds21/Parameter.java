/*
 * Holds one parameter record (a control flag, an integer, a float, a name and a character value)
 * and several families of integer codes, and turns a code back into the fully qualified name of
 * its constant. Each getLua*String method switches on an int code from one family. A matched code
 * yields "evneria.ds21.Parameter." followed by the constant's name, and any other code yields just
 * its decimal digits, so a caller gets a symbolic reference where one exists and a literal number
 * otherwise. getShared creates one instance on first use, keeps it in a static field and hands
 * that same object to later callers, so changes made through it are seen by all of them. The
 * trailing %annotations comments are per-member markers; nothing in this class reads them.
 */
package evneria.ds21;

/**
 * The code families are plain ints, not enums, so their values overlap: 0 is PARAM_Y_AUTOSP,
 * DOPT_I_ADJOIN, EXEC_C_TITLE, EXEC_I_LENVEC and SOLC_I_APRINT all at once. A code carries no
 * record of its family, so the caller must pick the matching getLua*String method; passing a DOPT
 * code to getLuaParamString returns a PARAM name for the same number.
 */
public class Parameter 
{
/* ds21 
%annotations 
%annotations (package="evneria.ds21") 
 * %annotations (luaraw=1) 
 * %annotations (swigincludes=["ds21.h"]) 
 */
    public int control = 0; // %annotations (wraponly=1)
   	/**
   	 * Integer value of the record, 0 on a new instance; the class itself never reads or checks it.
   	 */
   	public int ival = 0;
   	/**
   	 * Float value of the record; the int literal 0 widens to 0.0f.
   	 */
   	public float rval = 0;
    /**
     * Starts as the empty string rather than null, so calling String methods on the name of a
     * fresh instance does not throw.
     */
    public String name = ""; // %annotations (get=1, set=1)
    /**
     * Character value of the record, also starting as the empty string rather than null.
     */
    public String cval = ""; // %annotations (get="evneria.ds21.MyLibLuaWrap.GetCharVect", set=1) 
   	/**
   	 * Instance handed out by getShared; it stays null until the first getShared call and is never
   	 * reset by this class.
   	 */
   	private static Parameter shared = null;
    
    /**
     * NOTPRESENT and PRESENT are the pair 0 and 1, so here zero means absent; PARAM_YES and
     * SOLC_NO below give zero other meanings.
     */
    public static final int NOTPRESENT = 0;    // %annotations (wraponly=1)
    public static final int PRESENT    = 1;    // %annotations (wraponly=1)

    /**
     * PARAM codes run from 0 to 49 with one gap: no constant has the value 37. getLuaParamString
     * repeats these numbers as literal case labels rather than naming the constants, so changing a
     * value here without editing that switch makes the two disagree.
     */
    public static final int PARAM_Y_AUTOSP = 0; // %annotations (wraponly=1)
   	public static final int PARAM_Y_BAILOU = 1; // %annotations (wraponly=1)
    public static final int PARAM_Y_COUPMA = 2; // %annotations (wraponly=1)
    public static final int PARAM_Y_EOF    = 3; // %annotations (wraponly=1)
    public static final int PARAM_Y_FINDEX = 4; // %annotations (wraponly=1)
    public static final int PARAM_Y_LIMITL = 5; // %annotations (wraponly=1)
    public static final int PARAM_Y_MODTRK = 6; // %annotations (wraponly=1)
   	public static final int PARAM_Y_PCH2PS = 7; // %annotations (wraponly=1)
    public static final int PARAM_Y_PRTMAX = 8; // %annotations (wraponly=1)
    public static final int PARAM_Y_PRTRES = 9; // %annotations (wraponly=1)
   	public static final int PARAM_Y_RESVEC = 10; // %annotations (wraponly=1)
    public static final int PARAM_Y_SHELLC = 11; // %annotations (wraponly=1)
   	public static final int PARAM_O_MSMOOT = 12; // %annotations (wraponly=1)
    public static final int PARAM_O_PSMOOT = 13; // %annotations (wraponly=1)
   	public static final int PARAM_I_GRDPNT = 14; // %annotations (wraponly=1)
    public static final int PARAM_I_ITMXSS = 15; // %annotations (wraponly=1)
    public static final int PARAM_I_KDAMP  = 16; // %annotations (wraponly=1)
    public static final int PARAM_I_LOADCK = 17; // %annotations (wraponly=1)
   	public static final int PARAM_I_MIDSID = 18; // %annotations (wraponly=1)
    public static final int PARAM_I_MODSNS = 19; // %annotations (wraponly=1)
    public static final int PARAM_I_OPPTHK = 20; // %annotations (wraponly=1)
    public static final int PARAM_I_OPPTH0 = 21; // %annotations (wraponly=1)
    public static final int PARAM_I_PLOADM = 22; // %annotations (wraponly=1)
    public static final int PARAM_I_SHAPEC = 23; // %annotations (wraponly=1)
    public static final int PARAM_I_SMSMAX = 24; // %annotations (wraponly=1)
   	public static final int PARAM_I_SOLVER = 25; // %annotations (wraponly=1)
   	public static final int PARAM_I_TAPELB = 26; // %annotations (wraponly=1)
    public static final int PARAM_I_THETA  = 27; // %annotations (wraponly=1)
    public static final int PARAM_R_CK2 = 28; // %annotations (wraponly=1)
   	public static final int PARAM_R_CM2 = 29; // %annotations (wraponly=1)
   	public static final int PARAM_R_CP2 = 30; // %annotations (wraponly=1)
   	public static final int PARAM_R_EPSEIG = 31; // %annotations (wraponly=1)
    public static final int PARAM_R_EPZERO = 32; // %annotations (wraponly=1)
   	public static final int PARAM_R_G = 33; // %annotations (wraponly=1)
    public static final int PARAM_R_IRTOL = 34; // %annotations (wraponly=1)
   	public static final int PARAM_R_MAXRAT = 35; // %annotations (wraponly=1)
   	public static final int PARAM_R_SPCFTO = 36; // %annotations (wraponly=1)
    /**
     * Jumps from 36 to 38, which leaves 37 unnamed; getLuaParamString(37) falls to its default and
     * returns "37".
     */
    public static final int PARAM_R_WTMASS = 38; // %annotations (wraponly=1)
   	/**
   	 * Numbered after PARAM_R_WTMASS even though its name groups with the PARAM_Y codes at the top;
   	 * the number, not the name, fixes where it sits in the sequence.
   	 */
   	public static final int PARAM_Y_PRGPST = 39; // %annotations (wraponly=1)
   	public static final int PARAM_I_SEMPC = 40; // %annotations (wraponly=1)
    public static final int PARAM_I_SWLD_GMCHK = 41; // %annotations (wraponly=1)
    public static final int PARAM_I_SWLD_GSMOVE = 42; // %annotations (wraponly=1)
    public static final int PARAM_I_SWLD_NREDIA = 43; // %annotations (wraponly=1)
    public static final int PARAM_I_SWLD_PRTSW = 44; // %annotations (wraponly=1)
   	public static final int PARAM_R_SWLD_GSPROJ = 45; // %annotations (wraponly=1)
   	public static final int PARAM_R_SWLD_GSTOL = 46; // %annotations (wraponly=1)
   	public static final int PARAM_R_SWLD_PROJTO = 47; // %annotations (wraponly=1)
   	public static final int PARAM_Y_RBE3SP = 48; // %annotations (wraponly=1)
   	public static final int PARAM_I_RANDOM = 49; // %annotations (wraponly=1)
   	/**
   	 * One past the highest PARAM code, 49, so it can bound a loop or array over codes 0..49.
   	 * Because 37 is unused, only 49 of those 50 slots have a named constant. getLuaParamString(50)
   	 * returns "50", since this bound has no case of its own.
   	 */
   	public static final int NUM_KNOWN_PARAM = 50; // %annotations (wraponly=1)
    
    /**
     * PARAM_NO is -1 and PARAM_YES is 0, the reverse of SOLC_NO (0) and SOLC_YES (-1) below. A
     * bare 0 therefore means yes for one family and no for the other, and values from the two
     * families cannot be mixed.
     */
    public static final int PARAM_NO   = -1;	// %annotations (wraponly=1)
    public static final int PARAM_YES  = 0;		// %annotations (wraponly=1)

   
	/**
	 * DOPT codes form an unbroken run from 0 to 76, 77 codes in all, ending with NUM_KNOWN_DOPT.
	 */
	public static final int DOPT_I_ADJOIN  = 0; // %annotations (wraponly=1)
   	public static final int DOPT_I_BASIS   = 1; // %annotations (wraponly=1)
   	public static final int DOPT_I_DESMAX  = 2; // %annotations (wraponly=1)
   	public static final int DOPT_I_DSTART  = 3; // %annotations (wraponly=1)
   	public static final int DOPT_I_DVINIT  = 4; // %annotations (wraponly=1)
   	public static final int DOPT_I_DVINIT2 = 5; // %annotations (wraponly=1)
   	public static final int DOPT_I_FILTER  = 6; // %annotations (wraponly=1)
   	public static final int DOPT_I_ICOMPA  = 7; // %annotations (wraponly=1)
   	public static final int DOPT_I_IMATCH  = 8; // %annotations (wraponly=1)
   	public static final int DOPT_I_IPEN    = 9; // %annotations (wraponly=1)
   	public static final int DOPT_I_IPRINT  = 10; // %annotations (wraponly=1)
   	public static final int DOPT_I_ISHLAP  = 11; // %annotations (wraponly=1)
   	public static final int DOPT_I_ISRMAX  = 12; // %annotations (wraponly=1)
   	public static final int DOPT_I_ISRMET  = 13; // %annotations (wraponly=1)
   	public static final int DOPT_I_ITMAX   = 14; // %annotations (wraponly=1)
   	public static final int DOPT_I_ITRMOP  = 15; // %annotations (wraponly=1)
   	public static final int DOPT_I_IUGRAD  = 16; // %annotations (wraponly=1)
   	public static final int DOPT_I_LAMASN  = 17; // %annotations (wraponly=1)
   	public static final int DOPT_I_METHOD  = 18; // %annotations (wraponly=1)
   	public static final int DOPT_I_NDSCRT  = 19; // %annotations (wraponly=1)
   	public static final int DOPT_I_OPTGRI  = 20; // %annotations (wraponly=1)
   	public static final int DOPT_I_OPTM    = 21; // %annotations (wraponly=1)
   	public static final int DOPT_I_SGENEL  = 22; // %annotations (wraponly=1)
   	public static final int DOPT_I_SK2UU   = 23; // %annotations (wraponly=1)
   	public static final int DOPT_I_SM2UU   = 24; // %annotations (wraponly=1)
   	public static final int DOPT_I_TINDEX  = 25; // %annotations (wraponly=1)
   	public static final int DOPT_R_BDMEM   = 26; // %annotations (wraponly=1)
   	public static final int DOPT_R_CONV1   = 27; // %annotations (wraponly=1)
   	public static final int DOPT_R_CONV2   = 28; // %annotations (wraponly=1)
   	public static final int DOPT_R_CONVCN  = 29; // %annotations (wraponly=1)
   	public static final int DOPT_R_CONVDV  = 30; // %annotations (wraponly=1)
   	public static final int DOPT_R_CONVLC  = 31; // %annotations (wraponly=1)
   	public static final int DOPT_R_CONVPR  = 32; // %annotations (wraponly=1)
   	public static final int DOPT_R_DDAMIN  = 33; // %annotations (wraponly=1)
   	public static final int DOPT_R_DDCMIN  = 34; // %annotations (wraponly=1)
   	public static final int DOPT_R_DDELA   = 35; // %annotations (wraponly=1)
   	public static final int DOPT_R_DDELC   = 36; // %annotations (wraponly=1)
   	public static final int DOPT_R_DDELL   = 37; // %annotations (wraponly=1)
   	public static final int DOPT_R_DDELP   = 38; // %annotations (wraponly=1)
   	public static final int DOPT_R_DDLMIN  = 39; // %annotations (wraponly=1)
   	public static final int DOPT_R_DDPMIN  = 40; // %annotations (wraponly=1)
   	public static final int DOPT_R_DELP    = 41; // %annotations (wraponly=1)
   	public static final int DOPT_R_DELT    = 42; // %annotations (wraponly=1)
   	public static final int DOPT_R_DELX    = 43; // %annotations (wraponly=1)
   	public static final int DOPT_R_DPMIN   = 44; // %annotations (wraponly=1)
   	public static final int DOPT_R_DTMIN   = 45; // %annotations (wraponly=1)
   	public static final int DOPT_R_DVGTOL  = 46; // %annotations (wraponly=1)
   	public static final int DOPT_R_DVTOL   = 47; // %annotations (wraponly=1)
   	public static final int DOPT_R_DXFRAC  = 48; // %annotations (wraponly=1)
   	public static final int DOPT_R_DXMIN   = 49; // %annotations (wraponly=1)
   	public static final int DOPT_R_FDCHMU  = 50; // %annotations (wraponly=1)
   	public static final int DOPT_R_FDCHU   = 51; // %annotations (wraponly=1)
   	public static final int DOPT_R_GMAX    = 52; // %annotations (wraponly=1)
   	public static final int DOPT_R_PENLTD  = 53; // %annotations (wraponly=1)
   	public static final int DOPT_R_PMULTD  = 54; // %annotations (wraponly=1)
   	public static final int DOPT_R_PTOL    = 55; // %annotations (wraponly=1)
   	public static final int DOPT_R_TMIN    = 56; // %annotations (wraponly=1)
   	public static final int DOPT_R_RMATCH  = 57; // %annotations (wraponly=1)
   	public static final int DOPT_I_IREDCA  = 58; // %annotations (wraponly=1)
   	public static final int DOPT_R_REDUC1  = 59; // %annotations (wraponly=1)
   	public static final int DOPT_R_REDUC2  = 60; // %annotations (wraponly=1)
   	public static final int DOPT_R_DABOBJ  = 61; // %annotations (wraponly=1)
   	public static final int DOPT_R_DELOBJ  = 62; // %annotations (wraponly=1)
   	public static final int DOPT_I_MODAPP  = 63; // %annotations (wraponly=1)
   	public static final int DOPT_I_DR1MV   = 64; // %annotations (wraponly=1)
   	public static final int DOPT_I_DINDEX  = 65; // %annotations (wraponly=1)
   	public static final int DOPT_I_ADCONS  = 66; // %annotations (wraponly=1)
   	public static final int DOPT_I_OPTHIS  = 67; // %annotations (wraponly=1)
   	public static final int DOPT_I_DNSHIS  = 68; // %annotations (wraponly=1)
   	public static final int DOPT_I_RSHLAP  = 69; // %annotations (wraponly=1)
   	public static final int DOPT_I_RCOMPA  = 70; // %annotations (wraponly=1)
   	public static final int DOPT_I_STRDOT  = 71; // %annotations (wraponly=1)
   	public static final int DOPT_I_ISDMAX  = 72; // %annotations (wraponly=1)
   	public static final int DOPT_R_RPERT1  = 73; // %annotations (wraponly=1)
   	public static final int DOPT_R_RPERT2  = 74; // %annotations (wraponly=1)
   	public static final int DOPT_I_SHAPECN = 75; // %annotations (wraponly=1)
   	public static final int DOPT_I_FREQREG = 76; // %annotations (wraponly=1)
   	/**
   	 * One past the highest DOPT code, 76, and equal to the number of DOPT codes because the run
   	 * has no gaps; getLuaDoptString(77) returns "77".
   	 */
   	public static final int NUM_KNOWN_DOPT = 77; // %annotations (wraponly=1)

    /**
     * The ADCONS values start at 1, so 0 matches none of them; no getLua*String method names
     * these, so any of them is returned by number only.
     */
    public static final int DOPT_ADCONS_STRESS   = 1; // %annotations (wraponly=1)
    public static final int DOPT_ADCONS_GSTRESS  = 2; // %annotations (wraponly=1)
    public static final int DOPT_ADCONS_SURFACE  = 3; // %annotations (wraponly=1)

    /**
     * EXEC_C codes run 0 through 9 without gaps.
     */
    public static final int EXEC_C_TITLE = 0; // %annotations (wraponly=1)
    public static final int EXEC_C_SUBTITLE = 1; // %annotations (wraponly=1)
    public static final int EXEC_C_HIS = 2; // %annotations (wraponly=1)
    public static final int EXEC_C_RST = 3; // %annotations (wraponly=1)
    public static final int EXEC_C_GNUSER = 4; // %annotations (wraponly=1)
    public static final int EXEC_C_DIRDAF = 5; // %annotations (wraponly=1)
    public static final int EXEC_C_DIRSAF = 6; // %annotations (wraponly=1)
    public static final int EXEC_C_DIRSMS = 7; // %annotations (wraponly=1)
    public static final int EXEC_C_DIRALL = 8; // %annotations (wraponly=1)
    public static final int EXEC_C_UFDATA = 9; // %annotations (wraponly=1)
	/**
	 * EXEC_C_EXTRA is 16, not 10, leaving 10 to 15 unnamed; getLuaExecCString has no case for it
	 * and returns "16".
	 */
	public static final int EXEC_C_EXTRA = 16; // %annotations (wraponly=1)
    
    /**
     * EXEC_I codes are 0, 1, 2, 6, 8, 9 and 10, so 3, 4, 5 and 7 have no name and
     * getLuaExecIString returns them as digits, e.g. "3".
     */
    public static final int EXEC_I_LENVEC    = 0; // %annotations (wraponly=1)
    public static final int EXEC_I_POST      = 1; // %annotations (wraponly=1) 
    public static final int EXEC_I_REDUCE    = 2; // %annotations (wraponly=1)
    public static final int EXEC_I_TOPOLOGY  = 6; // %annotations (wraponly=1)
    public static final int EXEC_I_THREADS   = 8; // %annotations (wraponly=1)
    public static final int EXEC_I_IOBUFFN   = 9; // %annotations (wraponly=1)
    public static final int EXEC_I_IOBUFFS   = 10; // %annotations (wraponly=1)
    /**
     * 32 lies outside the EXEC_I run and has no case in getLuaExecIString, which returns "32".
     */
    public static final int EXEC_I_EXTRA   = 32; // %annotations (wraponly=1)

    /**
     * Single-bit flags. 1 << 27 is 134217728, and 1 << 28 (EXEC_M2UU) is 268435456.
     */
    public static final int EXEC_K2UU = 1 << 27; // %annotations (wraponly=1)
    public static final int EXEC_M2UU = 1 << 28; // %annotations (wraponly=1)
    /**
     * Shift binds tighter than |, so this is (1 << 28) | (1 << 27) = 402653184, both bits set. It
     * shares bit 28 with EXEC_M2UU and bit 27 with EXEC_K2UU, so x & EXEC_M2UU is nonzero for it;
     * testing for it alone needs (x & EXEC_K2UU1) == EXEC_K2UU1 or an exact compare.
     */
    public static final int EXEC_K2UU1 = 1 << 28 | 1 << 27; // %annotations (wraponly=1)
    /**
     * Bit 29, 536870912, overlaps none of the three values above.
     */
    public static final int EXEC_M2UU1 = 1 << 29; // %annotations (wraponly=1)
    /**
     * A plain number, not a bit: 201 in binary is 11001001, so it sets only low bits and cannot
     * clash with bits 27 to 29. It is the only value getLuaExecIExtraString names.
     */
    public static final int EXEC_DIAG = 201; // %annotations (wraponly=1)
    
    /**
     * Post codes run from 1 to 7, so 0 matches none of them; no getLua*String method names these.
     */
    public static final int EXEC_POST_BINARY = 1; // %annotations (wraponly=1)
    public static final int EXEC_POST_FORMAT = 2; // %annotations (wraponly=1)
    public static final int EXEC_POST_PLOT = 3; // %annotations (wraponly=1)
    public static final int EXEC_POST_OUTPUT2 = 4; // %annotations (wraponly=1)
    public static final int EXEC_POST_PUNCH = 5; // %annotations (wraponly=1)
    public static final int EXEC_POST_PATRAN = 6; // %annotations (wraponly=1)
    public static final int EXEC_POST_IDEAS = 7; // %annotations (wraponly=1)

    /**
     * SOLC_I codes run 0 to 24 without gaps and end with NUM_SOLC_I.
     */
    public static final int SOLC_I_APRINT  = 0; // %annotations (wraponly=1)
   	public static final int SOLC_I_DPRINT  = 1; // %annotations (wraponly=1)
   	public static final int SOLC_I_UPRINT  = 2; // %annotations (wraponly=1)
   	public static final int SOLC_I_MPRINT  = 3; // %annotations (wraponly=1)
   	public static final int SOLC_I_DENS    = 4; // %annotations (wraponly=1)
   	public static final int SOLC_I_PERT    = 5; // %annotations (wraponly=1)
   	public static final int SOLC_I_SHAPE   = 6; // %annotations (wraponly=1)
   	public static final int SOLC_I_THICK   = 7; // %annotations (wraponly=1)
   	public static final int SOLC_I_DVGRID  = 8; // %annotations (wraponly=1)
   	public static final int SOLC_I_SENS    = 9; // %annotations (wraponly=1)
   	public static final int SOLC_I_TIMES   = 10; // %annotations (wraponly=1)
   	public static final int SOLC_I_BOUND   = 11; // %annotations (wraponly=1)
   	public static final int SOLC_I_DRESP2  = 12; // %annotations (wraponly=1)
   	public static final int SOLC_I_GRAPH   = 13; // %annotations (wraponly=1)
   	public static final int SOLC_I_GRMASS  = 14; // %annotations (wraponly=1)
   	public static final int SOLC_I_MASS    = 15; // %annotations (wraponly=1)
   	public static final int SOLC_I_SUMMARY = 16; // %annotations (wraponly=1)
   	public static final int SOLC_I_VOLUME  = 17; // %annotations (wraponly=1)
   	public static final int SOLC_I_SSOL    = 18; // %annotations (wraponly=1)
   	public static final int SOLC_I_TVAR    = 19; // %annotations (wraponly=1)
   	public static final int SOLC_I_DESIGN  = 20; // %annotations (wraponly=1)
   	public static final int SOLC_I_DYNOUT  = 21; // %annotations (wraponly=1)
   	public static final int SOLC_I_POSTOUT = 22; // %annotations (wraponly=1)
   	public static final int SOLC_I_TSURF   = 23; // %annotations (wraponly=1)
   	public static final int SOLC_I_TSURFX  = 24; // %annotations (wraponly=1)
   	/**
   	 * Count of SOLC_I codes and one past the highest, 24; getLuaSolcIString(25) returns "25".
   	 */
   	public static final int NUM_SOLC_I = 25; // %annotations (wraponly=1)

    /**
     * SOLC_NO is 0 and SOLC_YES is -1, the reverse of PARAM_NO and PARAM_YES.
     */
    public static final int SOLC_NO   = 0; // %annotations (wraponly=1)
    public static final int SOLC_YES  = -1; // %annotations (wraponly=1)

    /**
     * The selector values descend from 0 to -8. SOLC_NONE shares 0 with SOLC_NO and SOLC_ALL
     * shares -1 with SOLC_YES, so a stored value cannot show which of those constants was meant;
     * getLuaSolcIString returns them as "0" (named there as SOLC_I_APRINT) and "-1".
     */
    public static final int SOLC_NONE = 0; // %annotations (wraponly=1)
    public static final int SOLC_ALL  = -1; // %annotations (wraponly=1)
    public static final int SOLC_FIRST = -2; // %annotations (wraponly=1)
    public static final int SOLC_LAST  = -3; // %annotations (wraponly=1)
    public static final int SOLC_FLAST = -4; // %annotations (wraponly=1)
    public static final int SOLC_POST  = -5; // %annotations (wraponly=1)
    public static final int SOLC_SCREEN = -6; // %annotations (wraponly=1)
    public static final int SOLC_PRINT  = -7; // %annotations (wraponly=1)
    public static final int SOLC_BOTH  = -8; // %annotations (wraponly=1)

    /**
     * Continues the descent from -9 to -17 without reusing any of -1 to -8.
     */
    public static final int SOLC_USER  = -9; // %annotations (wraponly=1)
    public static final int SOLC_PROP  = -10; // %annotations (wraponly=1)
    public static final int SOLC_GRID  = -11; // %annotations (wraponly=1)
    public static final int SOLC_MAT   = -12; // %annotations (wraponly=1)
    public static final int SOLC_RECT  = -13; // %annotations (wraponly=1)
    public static final int SOLC_POLAR = -14; // %annotations (wraponly=1)
    public static final int SOLC_BASIC = -15; // %annotations (wraponly=1)
    public static final int SOLC_GENERAL  = -16; // %annotations (wraponly=1)
    public static final int SOLC_FIXNORM = -17; // %annotations (wraponly=1)
    
    /**
     * Creates a record with the field defaults: control, ival and rval at zero, name and cval
     * empty.
     */
    public Parameter() 
    {
    }

    /**
     * Creates the record on the first call and afterwards returns that same object, so changes
     * made through one caller's reference show up for every other caller.
     */
    public static Parameter getShared() 
    {
    	// The null check is what makes creation lazy; nothing is allocated until the first call.
    	if ( shared == null ) shared = new Parameter();
    	return shared;
    }
    
	/**
	 * Maps a PARAM code to its qualified constant name using literal case labels 0 to 49. For
	 * example, 33 gives "evneria.ds21.Parameter.PARAM_R_G", while 37, 50 or PARAM_NO (-1) fall to
	 * the default and come back as "37", "50" and "-1" with no prefix.
	 */
	public static String getLuaParamString(int val)
	{
		// This initial empty value is never returned, because every path that reaches the return
		// has passed a matched case and overwritten s.
		String s = "";
		switch(val) 
		{
		    case 0: 
		    	s = "PARAM_Y_AUTOSP";
		    	break;
		    case 1: 
		    	s = "PARAM_Y_BAILOU";
		    	break;
		    case 2: 
		    	s = "PARAM_Y_COUPMA";
		    	break;
		    case 3: 
		    	s = "PARAM_Y_EOF";
		    	break;
		    case 4: 
		    	s = "PARAM_Y_FINDEX";
		    	break;
		    case 5: 
		    	s = "PARAM_Y_LIMITL";
		    	break;
		    case 6: 
		    	s = "PARAM_Y_MODTRK";
		    	break;
		    case 7: 
		    	s = "PARAM_Y_PCH2PS";
		    	break;
		    case 8: 
		    	s = "PARAM_Y_PRTMAX";
		    	break;
		    case 9: 
		    	s = "PARAM_Y_PRTRES";
		    	break;
		    case 10: 
		    	s = "PARAM_Y_RESVEC";
		    	break;
		    case 11: 
		    	s = "PARAM_Y_SHELLC";
		    	break;
		    case 12: 
		    	s = "PARAM_O_MSMOOT";
		    	break;
		    case 13: 
		    	s = "PARAM_O_PSMOOT";
		    	break;
		    case 14: 
		    	s = "PARAM_I_GRDPNT";
		    	break;
		    case 15: 
		    	s = "PARAM_I_ITMXSS";
		    	break;
		    case 16: 
		    	s = "PARAM_I_KDAMP";
		    	break;
		    case 17: 
		    	s = "PARAM_I_LOADCK";
		    	break;
		    case 18: 
		    	s = "PARAM_I_MIDSID";
		    	break;
		    case 19: 
		    	s = "PARAM_I_MODSNS";
		    	break;
		    case 20: 
		    	s = "PARAM_I_OPPTHK";
		    	break;
		    case 21: 
		    	s = "PARAM_I_OPPTH0";
		    	break;
		    case 22: 
		    	s = "PARAM_I_PLOADM";
		    	break;
		    case 23: 
		    	s = "PARAM_I_SHAPEC";
		    	break;
		    case 24: 
		    	s = "PARAM_I_SMSMAX";
		    	break;
		    case 25: 
		    	s = "PARAM_I_SOLVER";
		    	break;
		    case 26: 
		    	s = "PARAM_I_TAPELB";
		    	break;
		    case 27: 
		    	s = "PARAM_I_THETA";
		    	break;
		    case 28: 
		    	s = "PARAM_R_CK2";
		    	break;
		    case 29: 
		    	s = "PARAM_R_CM2";
		    	break;
		    case 30: 
		    	s = "PARAM_R_CP2";
		    	break;
		    case 31: 
		    	s = "PARAM_R_EPSEIG";
		    	break;
		    case 32: 
		    	s = "PARAM_R_EPZERO";
		    	break;
		    case 33: 
		    	s = "PARAM_R_G";
		    	break;
		    case 34: 
		    	s = "PARAM_R_IRTOL";
		    	break;
		    case 35: 
		    	s = "PARAM_R_MAXRAT";
	    		break;
		    case 36: 
		    	s = "PARAM_R_SPCFTO";
		    	break;
		    // 38 directly follows 36 in the cases, matching the missing constant 37.
		    case 38: 
		    	s = "PARAM_R_WTMASS";
		    	break;
		    case 39: 
		    	s = "PARAM_Y_PRGPST";
		    	break;
		    case 40: 
		    	s = "PARAM_I_SEMPC";
		    	break;       		       		
		    case 41: 
		    	s = "PARAM_I_SWLD_GMCHK";
		    	break;       		       		
		    case 42: 
		    	s = "PARAM_I_SWLD_GSMOVE";
		    	break;       		       		
		    case 43: 
		    	s = "PARAM_I_SWLD_NREDIA";
		    	break;       		       		
		    case 44: 
		    	s = "PARAM_I_SWLD_PRTSW";
		    	break;       		       		
		    case 45: 
		    	s = "PARAM_R_SWLD_GSPROJ";
		    	break;       		       		
		    case 46: 
		    	s = "PARAM_R_SWLD_GSTOL";
		    	break;       		       		
		    case 47: 
		    	s = "PARAM_R_SWLD_PROJTO";
		    	break;       		       		
		    case 48: 
		    	s = "PARAM_Y_RBE3SP";
		    	break;       		       		
		    case 49: 
		    	s = "PARAM_I_RANDOM";
		    	break;       		       		
		    	
		    // if its still a wildcard fill it in with the digits. 
		    default: return "" + val;
		}
		// Reached only after a matched case, since the default returns early; the prefix turns the
		// bare constant name into a reference qualified by package and class.
		s = "evneria.ds21.Parameter." + s;
		return s;
	}

	/**
	 * Maps a DOPT code to its name. Unlike getLuaParamString, the case labels are the constants
	 * themselves, so renumbering a constant carries over to this switch, and two DOPT constants
	 * given the same value would stop it compiling. For example, 58 gives
	 * "evneria.ds21.Parameter.DOPT_I_IREDCA" and 77 gives "77".
	 */
	public static String getLuaDoptString(int val)
	{
		String s = "";
		switch(val) 
		{
		    case DOPT_I_ADJOIN: 
		    	s = "DOPT_I_ADJOIN";
		    	break;
		    case DOPT_I_BASIS: 
		    	s = "DOPT_I_BASIS";
		    	break;
		    case DOPT_I_DESMAX: 
		    	s = "DOPT_I_DESMAX";
		    	break;
		    case DOPT_I_DSTART: 
		    	s = "DOPT_I_DSTART";
		    	break;
		    case DOPT_I_DVINIT: 
		    	s = "DOPT_I_DVINIT";
		    	break;
		    case DOPT_I_DVINIT2: 
		    	s = "DOPT_I_DVINIT2";
		    	break;
		    case DOPT_I_FILTER: 
		    	s = "DOPT_I_FILTER";
		    	break;
		    case DOPT_I_ICOMPA: 
		    	s = "DOPT_I_ICOMPA";
		    	break;
		    case DOPT_I_IMATCH: 
		    	s = "DOPT_I_IMATCH";
		    	break;
		    case DOPT_I_IPEN: 
		    	s = "DOPT_I_IPEN";
		    	break;
		    case DOPT_I_IPRINT: 
		    	s = "DOPT_I_IPRINT";
		    	break;
		    case DOPT_I_ISHLAP: 
		    	s = "DOPT_I_ISHLAP";
		    	break;
		    case DOPT_I_ISRMAX: 
		    	s = "DOPT_I_ISRMAX";
		    	break;
		    case DOPT_I_ISRMET: 
		    	s = "DOPT_I_ISRMET";
		    	break;
		    case DOPT_I_ITMAX: 
		    	s = "DOPT_I_ITMAX";
		    	break;
		    case DOPT_I_ITRMOP: 
		    	s = "DOPT_I_ITRMOP";
		    	break;
		    case DOPT_I_IUGRAD: 
		    	s = "DOPT_I_IUGRAD";
		    	break;
		    case DOPT_I_LAMASN: 
		    	s = "DOPT_I_LAMASN";
		    	break;
		    case DOPT_I_METHOD: 
		    	s = "DOPT_I_METHOD";
		    	break;
		    case DOPT_I_NDSCRT: 
		    	s = "DOPT_I_NDSCRT";
		    	break;
		    case DOPT_I_OPTGRI: 
		    	s = "DOPT_I_OPTGRI";
		    	break;
		    case DOPT_I_OPTM: 
		    	s = "DOPT_I_OPTM";
		    	break;
		    case DOPT_I_SGENEL: 
		    	s = "DOPT_I_SGENEL";
		    	break;
		    case DOPT_I_SK2UU: 
		    	s = "DOPT_I_SK2UU";
		    	break;
		    case DOPT_I_SM2UU: 
		    	s = "DOPT_I_SM2UU";
		    	break;
		    case DOPT_I_TINDEX: 
		    	s = "DOPT_I_TINDEX";
		    	break;
		    case DOPT_R_BDMEM: 
		    	s = "DOPT_R_BDMEM";
		    	break;
		    case DOPT_R_CONV1: 
		    	s = "DOPT_R_CONV1";
		    	break;
		    case DOPT_R_CONV2: 
		    	s = "DOPT_R_CONV2";
		    	break;
		    case DOPT_R_CONVCN: 
		    	s = "DOPT_R_CONVCN";
		    	break;
		    case DOPT_R_CONVDV: 
		    	s = "DOPT_R_CONVDV";
		    	break;
		    case DOPT_R_CONVLC: 
		    	s = "DOPT_R_CONVLC";
		    	break;
		    case DOPT_R_CONVPR: 
		    	s = "DOPT_R_CONVPR";
		    	break;
		    case DOPT_R_DDAMIN: 
		    	s = "DOPT_R_DDAMIN";
		    	break;
		    case DOPT_R_DDCMIN: 
		    	s = "DOPT_R_DDCMIN";
		    	break;
		    case DOPT_R_DDELA: 
		    	s = "DOPT_R_DDELA";
		    	break;
		    case DOPT_R_DDELC: 
		    	s = "DOPT_R_DDELC";
		    	break;
		    case DOPT_R_DDELL: 
		    	s = "DOPT_R_DDELL";
		    	break;
		    case DOPT_R_DDELP: 
		    	s = "DOPT_R_DDELP";
		    	break;
		    case DOPT_R_DDLMIN: 
		    	s = "DOPT_R_DDLMIN";
		    	break;
		    case DOPT_R_DDPMIN: 
		    	s = "DOPT_R_DDPMIN";
		    	break;
		    case DOPT_R_DELP: 
		    	s = "DOPT_R_DELP";
		    	break;
		    case DOPT_R_DELT: 
		    	s = "DOPT_R_DELT";
		    	break;
		    case DOPT_R_DELX: 
		    	s = "DOPT_R_DELX";
		    	break;
		    case DOPT_R_DPMIN: 
		    	s = "DOPT_R_DPMIN";
		    	break;
		    case DOPT_R_DTMIN: 
		    	s = "DOPT_R_DTMIN";
		    	break;
		    case DOPT_R_DVGTOL: 
		    	s = "DOPT_R_DVGTOL";
		    	break;
		    case DOPT_R_DVTOL: 
		    	s = "DOPT_R_DVTOL";
		    	break;
		    case DOPT_R_DXFRAC: 
		    	s = "DOPT_R_DXFRAC";
		    	break;
		    case DOPT_R_DXMIN: 
		    	s = "DOPT_R_DXMIN";
		    	break;
		    case DOPT_R_FDCHMU: 
		    	s = "DOPT_R_FDCHMU";
		    	break;
		    case DOPT_R_FDCHU: 
		    	s = "DOPT_R_FDCHU";
		    	break;
		    case DOPT_R_GMAX: 
		    	s = "DOPT_R_GMAX";
		    	break;
		    case DOPT_R_PENLTD: 
		    	s = "DOPT_R_PENLTD";
		    	break;
		    case DOPT_R_PMULTD: 
		    	s = "DOPT_R_PMULTD";
		    	break;
		    case DOPT_R_PTOL: 
		    	s = "DOPT_R_PTOL";
		    	break;
		    case DOPT_R_TMIN: 
		    	s = "DOPT_R_TMIN";
		    	break;
		    case DOPT_R_RMATCH: 
		    	s = "DOPT_R_RMATCH";
		    	break;
		    case DOPT_I_IREDCA: 
		    	s = "DOPT_I_IREDCA";
		    	break;
		    case DOPT_R_REDUC1: 
		    	s = "DOPT_R_REDUC1";
		    	break;
		    case DOPT_R_REDUC2: 
		    	s = "DOPT_R_REDUC2";
		    	break;
		    case DOPT_R_DABOBJ: 
		    	s = "DOPT_R_DABOBJ";
		    	break;
		    case DOPT_R_DELOBJ: 
		    	s = "DOPT_R_DELOBJ";
		    	break;
		    case DOPT_I_MODAPP: 
		    	s = "DOPT_I_MODAPP";
		    	break;
		    case DOPT_I_DR1MV: 
		    	s = "DOPT_I_DR1MV";
		    	break;
		    case DOPT_I_DINDEX: 
		    	s = "DOPT_I_DINDEX";
		    	break;
		    case DOPT_I_ADCONS: 
		    	s = "DOPT_I_ADCONS";
		    	break;
		    case DOPT_I_OPTHIS: 
		    	s = "DOPT_I_OPTHIS";
		    	break;
		    case DOPT_I_DNSHIS: 
		    	s = "DOPT_I_DNSHIS";
		    	break;
		    case DOPT_I_RSHLAP: 
		    	s = "DOPT_I_RSHLAP";
		    	break;
		    case DOPT_I_RCOMPA: 
		    	s = "DOPT_I_RCOMPA";
		    	break;
		    case DOPT_I_STRDOT: 
		    	s = "DOPT_I_STRDOT";
		    	break;
		    case DOPT_I_ISDMAX: 
		    	s = "DOPT_I_ISDMAX";
		    	break;
		    case DOPT_R_RPERT1: 
		    	s = "DOPT_R_RPERT1";
		    	break;
		    case DOPT_R_RPERT2: 
		    	s = "DOPT_R_RPERT2";
		    	break;
		    case DOPT_I_SHAPECN: 
		    	s = "DOPT_I_SHAPECN";
		    	break;
		    case DOPT_I_FREQREG: 
		    	s = "DOPT_I_FREQREG";
		    	break;
		    	
		    // if its still a wildcard fill it in with the digits. 
		    default: return "" + val; 
		}
		// As in the other mappers, only matched codes reach this point and get the qualified
		// prefix.
		s = "evneria.ds21.Parameter." + s;
		return s;
	}

	/**
	 * Maps EXEC_C codes 0 to 9 to names. For example, 4 gives
	 * "evneria.ds21.Parameter.EXEC_C_GNUSER", while EXEC_C_EXTRA (16) has no case and comes back
	 * as "16".
	 */
	public static String getLuaExecCString(int val)
	{
		String s = "";
		switch( val ) 
		{
			case EXEC_C_TITLE: 
				s = "EXEC_C_TITLE";
				break;
			case EXEC_C_SUBTITLE: 
				s = "EXEC_C_SUBTITLE";
				break;
			case EXEC_C_HIS: 
				s = "EXEC_C_HIS";
				break;
			case EXEC_C_RST: 
				s = "EXEC_C_RST";
				break;
			case EXEC_C_GNUSER: 
				s = "EXEC_C_GNUSER";
				break;
			case EXEC_C_DIRDAF: 
				s = "EXEC_C_DIRDAF";
				break;
			case EXEC_C_DIRSAF: 
				s = "EXEC_C_DIRSAF";
				break;
			case EXEC_C_DIRSMS: 
				s = "EXEC_C_DIRSMS";
				break;
			case EXEC_C_DIRALL: 
				s = "EXEC_C_DIRALL";
				break;
			case EXEC_C_UFDATA: 
				s = "EXEC_C_UFDATA";
				break;
		    	
			// if its still a wildcard fill it in with the digits. 
			default: return "" + val; 
		}
		// Prefixes the matched EXEC_C name; unmatched codes have already returned as digits.
		s = "evneria.ds21.Parameter." + s;
		return s;
	}

	/**
	 * Maps the seven named EXEC_I codes. For example, 6 gives
	 * "evneria.ds21.Parameter.EXEC_I_TOPOLOGY", while the gap value 7 and EXEC_I_EXTRA (32) return
	 * "7" and "32".
	 */
	public static String getLuaExecIString(int val)
	{
		String s = "";
		switch(val) 
		{
			case EXEC_I_LENVEC: 
				s = "EXEC_I_LENVEC";
				break;
			case EXEC_I_POST: 
				s = "EXEC_I_POST";
				break;
			case EXEC_I_REDUCE: 
				s = "EXEC_I_REDUCE";
				break;	
			case EXEC_I_TOPOLOGY: 
				s = "EXEC_I_TOPOLOGY";
				break;
			case EXEC_I_THREADS: 
				s = "EXEC_I_THREADS";
				break;
			case EXEC_I_IOBUFFN: 
				s = "EXEC_I_IOBUFFN";
				break;
			case EXEC_I_IOBUFFS: 
				s = "EXEC_I_IOBUFFS";
				break;
				    	
			// if its still a wildcard fill it in with the digits. 
			default: return "" + val; 
		}
		// Prefixes the matched EXEC_I name.
		s = "evneria.ds21.Parameter." + s;
		return s;
	}

	/**
	 * Names only EXEC_DIAG (201); every other value, including the bit flags, passes through as
	 * digits. For example, EXEC_K2UU1 returns "402653184", not a pair of names.
	 */
	public static String getLuaExecIExtraString(int val)
	{
		String s = "";
		switch(val) 
		{
		    case EXEC_DIAG: 	    	
		    	s = "EXEC_DIAG";
		    	break;
		    // if its still a wildcard fill it in with the digits. 
		    default: return "" + val;
		}
		// Reached only for 201, giving "evneria.ds21.Parameter.EXEC_DIAG".
		s = "evneria.ds21.Parameter." + s;
		return s;
	}

	/**
	 * Maps SOLC_I codes 0 to 24 to names. The negative SOLC selector values have no cases, so
	 * SOLC_ALL (-1) returns "-1" and SOLC_FIXNORM returns "-17"; SOLC_NONE (0), however, matches
	 * SOLC_I_APRINT, because the two families share that value.
	 */
	public static String getLuaSolcIString(int val)
	{
		String s = "";
		switch(val) 
		{
			case SOLC_I_APRINT: 
				s = "SOLC_I_APRINT";
				break;
			case SOLC_I_DPRINT: 
				s = "SOLC_I_DPRINT";
				break;
			case SOLC_I_UPRINT: 
				s = "SOLC_I_UPRINT";
				break;
			case SOLC_I_MPRINT: 
				s = "SOLC_I_MPRINT";
				break;
			case SOLC_I_DENS: 
				s = "SOLC_I_DENS";
				break;
			case SOLC_I_PERT: 
				s = "SOLC_I_PERT";
				break;
			case SOLC_I_SHAPE: 
				s = "SOLC_I_SHAPE";
				break;
			case SOLC_I_THICK: 
				s = "SOLC_I_THICK";
				break;
			case SOLC_I_DVGRID: 
				s = "SOLC_I_DVGRID";
				break;
			case SOLC_I_SENS: 
				s = "SOLC_I_SENS";
				break;
			case SOLC_I_TIMES: 
				s = "SOLC_I_TIMES";
				break;
			case SOLC_I_BOUND: 
				s = "SOLC_I_BOUND";
				break;
			case SOLC_I_DRESP2: 
				s = "SOLC_I_DRESP2";
				break;
			case SOLC_I_GRAPH: 
				s = "SOLC_I_GRAPH";
				break;
			case SOLC_I_GRMASS: 
				s = "SOLC_I_GRMASS";
				break;
			case SOLC_I_MASS: 
				s = "SOLC_I_MASS";
				break;
			case SOLC_I_SUMMARY: 
				s = "SOLC_I_SUMMARY";
				break;
			case SOLC_I_VOLUME: 
				s = "SOLC_I_VOLUME";
				break;
			case SOLC_I_SSOL: 
				s = "SOLC_I_SSOL";
				break;
			case SOLC_I_TVAR: 
				s = "SOLC_I_TVAR";
				break;
			case SOLC_I_DESIGN: 
				s = "SOLC_I_DESIGN";
				break;
			case SOLC_I_DYNOUT: 
				s = "SOLC_I_DYNOUT";
				break;
			case SOLC_I_POSTOUT: 
				s = "SOLC_I_POSTOUT";
				break;
			case SOLC_I_TSURF: 
				s = "SOLC_I_TSURF";
				break;
			case SOLC_I_TSURFX: 
				s = "SOLC_I_TSURFX";
				break;
		    
				// if its still a wildcard fill it in with the digits. 
				default: return "" + val; 
			}
			// Prefixes the matched SOLC_I name, e.g. 16 gives
			// "evneria.ds21.Parameter.SOLC_I_SUMMARY".
			s = "evneria.ds21.Parameter." + s;
			return s;
		}
}
