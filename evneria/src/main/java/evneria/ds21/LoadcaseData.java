/*
 * Carries the per-loadcase control arrays and a string of existing static element loads, and can
 * write itself out as script lines that rebuild it. The ACT_ constants are positions in act, the
 * OUT_ position constants are positions in out, and the OUT_ bit constants are separate flag
 * values.
 */
package evneria.ds21;

import evneria.ds04.SessionUtils;

/**
 * LoadcaseData class.
 *
 */
public class LoadcaseData {
    /** Load Case Control Act array */
	public int act[] = new int[24];

    /** Load Case Control Out array */
    public int out[] = new int[38];

    /** Existing static element loads */
    public String esload = "";

    /**
     * Relies entirely on field initializers: act and out start as zero-filled arrays of 24 and 38
     * ints, and esload starts as an empty string.
     */
    public LoadcaseData() {
	}

    /**
     * The first line creates the object and binds the short names act and out to its arrays; the
     * two array dumps that follow are given those same names, and esload is written last as a
     * quoted string.
     */
    public void dumpData(String id) {
		SessionUtils.println(id + " = evneria.ds21.LoadcaseData()"
			+ "; act = " + id + ".act" + "; out = " + id + ".out");
        SessionUtils.dumpIntArray(act, "act", false);
        SessionUtils.dumpIntArray(out, "out", false);
	    SessionUtils.println(id + ".esload = " + SessionUtils.luaQuoteString(esload));
	}

    /**
     * Positions 0 to 23 in act, one for each of its 24 entries; ACT_NLPA = 23 is the last valid
     * index, so a new constant needs the array to grow.
     */
    public static final int ACT_ASET = 0;
    public static final int ACT_CBME = 1;
    public static final int ACT_CENT = 2;
    public static final int ACT_DEFO = 3;
    public static final int ACT_DLOA = 4;
    public static final int ACT_FREQ = 5;
    public static final int ACT_GRAV = 6;
    public static final int ACT_HEAT = 7;
    public static final int ACT_LOAD = 8;
    public static final int ACT_METH = 9;
    public static final int ACT_MODE = 10;
    public static final int ACT_MPC  = 11;
    public static final int ACT_QSET = 12;
    public static final int ACT_SDAM = 13;
    public static final int ACT_SPC  = 14;
    public static final int ACT_STAT = 15;
    public static final int ACT_SUPO = 16;
    public static final int ACT_TEMP = 17;
    public static final int ACT_MAAU = 18;
    public static final int ACT_MODT = 19;
    public static final int ACT_RAND = 20;
    public static final int ACT_RCRO = 21;
    public static final int ACT_ESLO = 22;
	public static final int ACT_NLPA = 23;

    /**
     * Powers of two, so several can be combined in one int, for example OUT_PRINT | OUT_PLOT =
     * 0x5, and each tested with a bitwise AND.
     */
    public static final int OUT_PRINT	= 0x1;
    public static final int OUT_PUNCH	= 0x2;
    public static final int OUT_PLOT	= 0x4;
    public static final int OUT_POST	= 0x8;
    public static final int OUT_DMIG	= 0x10;

    /**
     * Positions 0 to 37 in out, matching its 38 entries; where a _SET constant exists it directly
     * follows its base item, for example OUT_DISP = 7 and OUT_DISP_SET = 8.
     */
    public static final int OUT_ALOA	= 0;
	public static final int OUT_KAA		= 1;
	public static final int OUT_MAA		= 2;
	public static final int OUT_KAAS	= 3;
	public static final int OUT_MAAS	= 4;
	public static final int OUT_ACCE	= 5;
	public static final int OUT_ACCE_SET = 6;
	public static final int OUT_DISP	= 7;
	public static final int OUT_DISP_SET = 8;
	public static final int OUT_ESE		= 9;
	public static final int OUT_ESE_SET	= 10;
	public static final int OUT_FORC	= 11;
	public static final int OUT_FORC_SET = 12;
	public static final int OUT_GSTR	= 13;
	public static final int OUT_GSTR_SET = 14;
	public static final int OUT_OLOA	= 15;
	public static final int OUT_OLOA_SET = 16;
	public static final int OUT_SPCF	= 17;
	public static final int OUT_SPCF_SET = 18;
	public static final int OUT_STRA	= 19;
	public static final int OUT_STRA_SET = 20;
	public static final int OUT_STRE	= 21;
	public static final int OUT_STRE_SET = 22;
	public static final int OUT_THER	= 23;
	public static final int OUT_THER_SET = 24;
	public static final int OUT_VELO	= 25;
	public static final int OUT_VELO_SET = 26;
	public static final int OUT_MCON	= 27;
	public static final int OUT_MCON_SET = 28;
	public static final int OUT_DISP_MODESET = 29;
	public static final int OUT_ESE_MODESET	= 30;
	public static final int OUT_K4AA	= 31;
	public static final int OUT_UFDI	= 32;
	public static final int OUT_UFDI_SET = 33;
	public static final int OUT_UFVE	= 34;
	public static final int OUT_UFVE_SET = 35;
	public static final int OUT_UFAC	= 36;
	public static final int OUT_UFAC_SET = 37;
}
