/*
 * Defines an element record on top of GenericDatum, holding a class code, a group and a post
 * value, together with static tables for element class codes and draw class codes. The static
 * methods map those codes to display names, to two integer attributes per draw class, and to fully
 * qualified constant names. dump uses the constant name of eclass to print assignment lines
 * through SessionUtils, one line per field it outputs.
 */
package evneria.ds21;

import evneria.ds04.Dumpable;
import evneria.ds04.GenericDatum;
import evneria.ds04.SessionUtils;

public class Element extends GenericDatum implements Dumpable {
	//-------------------------------------------------------------------
	// Element -- defines element
	//-------------------------------------------------------------------
	public float postValue = 0;
	/**
	 * -1 matches no class constant, so an element whose eclass has not been set prints an empty
	 * constant name from getLuaEClassString.
	 */
	public int eclass = -1;
	public int group = -1;

	//-----------------------------------------------------------------
	//  Element Classification Codes (eclass)
	//-----------------------------------------------------------------
	public static final int ECLASS_ELAS1 = 1;
	/**
	 * Real element classes run from 1 to 37 with no gaps, and 0 is unused.
	 */
	public static final int ECLASS_ELAS2 = 2;
	public static final int ECLASS_VECTOR = 3;
	public static final int ECLASS_BUSH = 4;
	public static final int ECLASS_ROD = 5;
	public static final int ECLASS_BAR = 6;
	public static final int ECLASS_BEAM = 7;
	public static final int ECLASS_SHEAR = 8;
	public static final int ECLASS_TRIA3 = 9;
	public static final int ECLASS_QUAD4 = 10;
	public static final int ECLASS_TETRA = 11;
	public static final int ECLASS_PENTA = 12;
	public static final int ECLASS_HEXA = 13;
	public static final int ECLASS_TRIAX6 = 14;
	public static final int ECLASS_MASS1 = 15;
	public static final int ECLASS_MASS2 = 16;
	public static final int ECLASS_CONM2 = 17;
	public static final int ECLASS_CONM3 = 18;
	public static final int ECLASS_DAMP1 = 19;
	public static final int ECLASS_DAMP2 = 20;
	public static final int ECLASS_VISC = 21;
	public static final int ECLASS_RROD = 22;
	public static final int ECLASS_RBAR = 23;
	public static final int ECLASS_RBE1 = 24;
	public static final int ECLASS_RBE2 = 25;
	public static final int ECLASS_RBE3 = 26;
	public static final int ECLASS_RSPLINE = 27;
	public static final int ECLASS_PLOTEL = 28;
	public static final int ECLASS_HBDY = 29;
	public static final int ECLASS_GAP = 30;
	public static final int ECLASS_WELD1 = 31;
	public static final int ECLASS_WELD2 = 32;
	public static final int ECLASS_WELD3 = 33;
	public static final int ECLASS_WELD4 = 34;
	public static final int ECLASS_WELD5 = 35;
	public static final int ECLASS_TRIA6 = 36;
	public static final int ECLASS_QUAD8 = 37;

	/**
	 * This is one more than the largest code, ECLASS_QUAD8 = 37, so the codes 1 to 37 fit below
	 * it.
	 */
	public static final int NUM_ELEMENT_CLASSES = 38;


	//-----------------------------------------------------------------
	//  Pseudo Element Classification (for drawing etc.)
	//-----------------------------------------------------------------
	public static final int ECLASS_DOMRBE2 = 10001;
	/**
	 * Pseudo classes start at 10001, well above the real codes, so the two ranges never overlap.
	 * eclassString has no case for them and gives "OOPS".
	 */
	public static final int ECLASS_DOMBAR = 10002;
	public static final int ECLASS_DOMTRIA = 10003;
	public static final int ECLASS_DOMQUAD = 10004;
	public static final int ECLASS_DOMTETRA = 10005;
	public static final int ECLASS_DOMPENTA = 10006;
	public static final int ECLASS_DOMHEXA = 10007;
	public static final int ECLASS_DOMBARX = 10008;
	public static final int ECLASS_DOMTRIAX = 10009;
	public static final int ECLASS_DOMQUADX = 10010;


	//-----------------------------------------------------------------
	//  Element DrawClass Codes (drawClass)
	//-----------------------------------------------------------------
	public static final int 	DRAWCLASS_SPECIAL = 0;
	/**
	 * Draw class codes run from 0 to 9 and are a separate numbering from eclass; the trailing
	 * comments give the shape each one draws.
	 */
	public static final int 	DRAWCLASS_0DA = 1;
	public static final int 	DRAWCLASS_0DB = 2;
	public static final int 	DRAWCLASS_0D1 = 3;	// point
	public static final int 	DRAWCLASS_1D2 = 4;	// line
	public static final int 	DRAWCLASS_2D3 = 5;	// tria
	public static final int 	DRAWCLASS_2D4 = 6;	// quad
	public static final int 	DRAWCLASS_3D4 = 7;	// tetra
	public static final int 	DRAWCLASS_3D6 = 8;	// penta
	public static final int 	DRAWCLASS_3D8 = 9;	// hexa


	//-------------------------------------------------------------------
	public static String
	eclassString(int eclass)
	{
		// Any unlisted code, including the pseudo classes and -1, returns "OOPS".
		String retval = "OOPS";
		switch(eclass) {
			case ECLASS_ELAS1:
				retval = "CELAS1";
				break;
			case ECLASS_ELAS2:
				retval = "CELAS2";
				break;
			case ECLASS_VECTOR:
				retval = "CVECTOR";
				break;
			case ECLASS_BUSH:
				retval = "CBUSH";
				break;
			case ECLASS_ROD:
				retval = "CROD";
				break;
			case ECLASS_BAR:
				retval = "CBAR";
				break;
			case ECLASS_BEAM:
				retval = "CBEAM";
				break;
			case ECLASS_SHEAR:
				retval = "CSHEAR";
				break;
			case ECLASS_TRIA3:
				retval = "CTRIA3";
				break;
			case ECLASS_QUAD4:
				retval = "CQUAD4";
				break;
			case ECLASS_TETRA:
				retval = "CTETRA";
				break;
			case ECLASS_PENTA:
				retval = "CPENTA";
				break;
			case ECLASS_HEXA:
				retval = "CHEXA";
				break;
			case ECLASS_TRIAX6:
				retval = "CTRIAX6";
				break;
			case ECLASS_MASS1:
				retval = "CMASS1";
				break;
			case ECLASS_MASS2:
				retval = "CMASS2";
				break;
			case ECLASS_CONM2:
				retval = "CONM2";
				break;
			case ECLASS_CONM3:
				retval = "CONM3";
				break;
			case ECLASS_DAMP1:
				retval = "CDAMP1";
				break;
			case ECLASS_DAMP2:
				retval = "CDAMP2";
				break;
			case ECLASS_VISC:
				retval = "CVISC";
				break;
			case ECLASS_RROD:
				retval = "RROD";
				break;
			case ECLASS_RBAR:
				retval = "RBAR";
				break;
			case ECLASS_RBE1:
				retval = "RBE1";
				break;
			case ECLASS_RBE2:
				retval = "RBE2";
				break;
			case ECLASS_RBE3:
				retval = "RBE3";
				break;
			case ECLASS_RSPLINE:
				retval = "RSPLINE";
				break;
			case ECLASS_PLOTEL:
				retval = "PLOTEL";
				break;
			case ECLASS_HBDY:
				retval = "CHBDY";
				break;
			case ECLASS_GAP:
				retval = "CGAP";
				break;
			case ECLASS_WELD1:
			case ECLASS_WELD2:
			case ECLASS_WELD3:
			case ECLASS_WELD4:
			case ECLASS_WELD5:
				// All five weld classes share one label, so this name cannot be mapped back to a
				// single code. getLuaEClassString keeps them distinct.
				retval = "CWELD";
				break;
			case ECLASS_TRIA6:
				retval = "CTRIA6";
				break;
			case ECLASS_QUAD8:
				retval = "CQUAD8";
				break;
		}

		return(retval);
	}

	//-------------------------------------------------------------------
	public static String
	drawClassString(int dclass)
	{
		// Codes outside 0 to 9 return "OOPS" rather than throwing.
		String retval = "OOPS";
		switch(dclass) {
			case DRAWCLASS_SPECIAL:
				retval = "Special";
				break;
			case DRAWCLASS_0DA:
				retval = "Scalar";
				break;
			case DRAWCLASS_0DB:
				retval = "Bush";
				break;
			case DRAWCLASS_0D1:
				retval = "Point";
				break;
			case DRAWCLASS_1D2:
				retval = "Line";
				break;
			case DRAWCLASS_2D3:
				retval = "Tria";
				break;
			case DRAWCLASS_2D4:
				retval = "Quad";
				break;
			case DRAWCLASS_3D4:
				retval = "Tetra";
				break;
			case DRAWCLASS_3D6:
				retval = "Penta";
				break;
			case DRAWCLASS_3D8:
				retval = "Hexa";
				break;
		}

		return(retval);
	}

	/////////////////////////////////////////////////////////////////////////////
	// Class-Attributes (statics)
	/////////////////////////////////////////////////////////////////////////////
	public static int 
	drawClassSplitDimension(int dclass)
	{
		// Each draw class gets a fixed integer: Line and Tria give 1, Quad and Penta give 2, Hexa
		// gives 3, and the remaining classes and any unknown code give 0.
		int retval = 0;

		switch(dclass) {
			case DRAWCLASS_SPECIAL:
				retval = 0;
				break;
			case DRAWCLASS_0DA:
			case DRAWCLASS_0DB:
				retval = 0;
				break;
			case DRAWCLASS_0D1:
				retval = 0;
				break;
			case DRAWCLASS_1D2:
				retval = 1;
				break;
			case DRAWCLASS_2D3:
				retval = 1;
				break;
			case DRAWCLASS_2D4:
				retval = 2;
				break;
			case DRAWCLASS_3D4:
				retval = 0;
				break;
			case DRAWCLASS_3D6:
				retval = 2;
				break;
			case DRAWCLASS_3D8:
				retval = 3;
				break;
		}

		return(retval);
	}

	/////////////////////////////////////////////////////////////////////////////
	public static int
	drawClassSplitBiasable(int dclass)
	{
		// This is a parallel table with different values: Line gives 1, Penta gives 2, Quad gives
		// 3 and Hexa gives 7, while every other draw class and any unknown code give 0.
		int retval = 0;

		switch(dclass) {
			case DRAWCLASS_SPECIAL:
				retval = 0;
				break;
			case DRAWCLASS_0DA:
			case DRAWCLASS_0DB:
				retval = 0;
				break;
			case DRAWCLASS_0D1:
				retval = 0;
				break;
			case DRAWCLASS_1D2:
				retval = 1;
				break;
			case DRAWCLASS_2D3:
				retval = 0;
				break;
			case DRAWCLASS_2D4:
				retval = 3;
				break;
			case DRAWCLASS_3D4:
				retval = 0;
				break;
			case DRAWCLASS_3D6:
				retval = 2;
				break;
			case DRAWCLASS_3D8:
				retval = 7;
				break;
		}

		return(retval);
	}

	/**
	 * Unlike eclassString, this covers the pseudo classes too and gives each weld class its own
	 * name. For eclass 10 the result is "evneria.ds21.Element.ECLASS_QUAD4". An unmatched code
	 * leaves str empty, so the result ends with a bare dot.
	 */
	public String getLuaEClassString() {
		String str = "";
		switch(eclass) {
			case ECLASS_ELAS1:
				str = "ECLASS_ELAS1";
				break;
			case ECLASS_ELAS2:
				str = "ECLASS_ELAS2";
				break;
			case ECLASS_VECTOR:
				str = "ECLASS_VECTOR";
				break;
			case ECLASS_BUSH:
				str = "ECLASS_BUSH";
				break;
			case ECLASS_ROD:
				str = "ECLASS_ROD";
				break;
			case ECLASS_BAR:
				str = "ECLASS_BAR";
				break;
			case ECLASS_BEAM:
				str = "ECLASS_BEAM";
				break;
			case ECLASS_SHEAR:
				str = "ECLASS_SHEAR";
				break;
			case ECLASS_TRIA3:
				str = "ECLASS_TRIA3";
				break;
			case ECLASS_QUAD4:
				str = "ECLASS_QUAD4";
				break;
			case ECLASS_TETRA:
				str = "ECLASS_TETRA";
				break;
			case ECLASS_PENTA:
				str = "ECLASS_PENTA";
				break;
			case ECLASS_HEXA:
				str = "ECLASS_HEXA";
				break;
			case ECLASS_TRIAX6:
				str = "ECLASS_TRIAX6";
				break;
			case ECLASS_MASS1:
				str = "ECLASS_MASS1";
				break;
			case ECLASS_MASS2:
				str = "ECLASS_MASS2";
				break;
			case ECLASS_CONM2:
				str = "ECLASS_CONM2";
				break;
			case ECLASS_CONM3:
				str = "ECLASS_CONM3";
				break;
			case ECLASS_DAMP1:
				str = "ECLASS_DAMP1";
				break;
			case ECLASS_DAMP2:
				str = "ECLASS_DAMP2";
				break;
			case ECLASS_VISC:
				str = "ECLASS_VISC";
				break;
			case ECLASS_RROD:
				str = "ECLASS_RROD";
				break;
			case ECLASS_RBAR:
				str = "ECLASS_RBAR";
				break;
			case ECLASS_RBE1:
				str = "ECLASS_RBE1";
				break;
			case ECLASS_RBE2:
				str = "ECLASS_RBE2";
				break;
			case ECLASS_RBE3:
				str = "ECLASS_RBE3";
				break;
			case ECLASS_RSPLINE:
				str = "ECLASS_RSPLINE";
				break;
			case ECLASS_PLOTEL:
				str = "ECLASS_PLOTEL";
				break;
			case ECLASS_HBDY:
				str = "ECLASS_HBDY";
				break;
			case ECLASS_GAP:
				str = "ECLASS_GAP";
				break;
			case ECLASS_WELD1:
				str = "ECLASS_WELD1";
				break;
			case ECLASS_WELD2:
				str = "ECLASS_WELD2";
				break;
			case ECLASS_WELD3:
				str = "ECLASS_WELD3";
				break;
			case ECLASS_WELD4:
				str = "ECLASS_WELD4";
				break;
			case ECLASS_WELD5:
				str = "ECLASS_WELD5";
				break;
			case ECLASS_TRIA6:
				str = "ECLASS_TRIA6";
				break;
			case ECLASS_QUAD8:
				str = "ECLASS_QUAD8";
				break;
			case ECLASS_DOMRBE2:	str = "ECLASS_DOMRBE2";	break;
			case ECLASS_DOMBAR:		str = "ECLASS_DOMBAR";	break;
			case ECLASS_DOMTRIA:	str = "ECLASS_DOMTRIA";	break;
			case ECLASS_DOMQUAD:	str = "ECLASS_DOMQUAD";	break;
			case ECLASS_DOMTETRA:	str = "ECLASS_DOMTETRA";break;
			case ECLASS_DOMPENTA:	str = "ECLASS_DOMPENTA";break;
			case ECLASS_DOMHEXA:	str = "ECLASS_DOMHEXA";	break;
			case ECLASS_DOMBARX:	str = "ECLASS_DOMBARX";	break;
			case ECLASS_DOMTRIAX:	str = "ECLASS_DOMTRIAX";break;
			case ECLASS_DOMQUADX:	str = "ECLASS_DOMQUADX";break;
		}
		return("evneria.ds21.Element."+str);
	}
	/**
	 * This builds the fully qualified constant name for a draw class. An unknown code also yields
	 * the prefix ending in a dot.
	 */
	public static String getLuaDrawClassString(int dclass) {
		String str = "";
		switch(dclass) {
			case DRAWCLASS_SPECIAL:	str = "DRAWCLASS_SPECIAL";	break;
			case DRAWCLASS_0DA:		str = "DRAWCLASS_0DA";		break;
			case DRAWCLASS_0DB:		str = "DRAWCLASS_0DB";		break;
			case DRAWCLASS_0D1:		str = "DRAWCLASS_0D1";		break;
			case DRAWCLASS_1D2:		str = "DRAWCLASS_1D2";		break;
			case DRAWCLASS_2D3:		str = "DRAWCLASS_2D3";		break;
			case DRAWCLASS_2D4:		str = "DRAWCLASS_2D4";		break;
			case DRAWCLASS_3D4:		str = "DRAWCLASS_3D4";		break;
			case DRAWCLASS_3D6:		str = "DRAWCLASS_3D6";		break;
			case DRAWCLASS_3D8:		str = "DRAWCLASS_3D8";		break;
		}
		return("evneria.ds21.Element."+str);
	}

	/**
	 * tab is the name the output assigns to. With tab "e", eclass 10 and group 3, the lines are "e
	 * = evneria.ds21.Element()", "e.eclass = evneria.ds21.Element.ECLASS_QUAD4" and "e.group = 3".
	 */
	public void dump(String tab) {
		// The constructor line is written first, so the field assignments that follow apply to the
		// object it creates.
		SessionUtils.println(tab+" = evneria.ds21.Element()");
		SessionUtils.println(tab+".eclass = "+getLuaEClassString());
		SessionUtils.println(tab+".group = "+group);
	}
};
