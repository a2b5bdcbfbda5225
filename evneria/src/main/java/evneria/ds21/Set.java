/*
 * Holds a named set's class and index on top of AnnotatedDatum, and writes the set out as script
 * statements. The sclass constants tell apart grid, element, mode and point sets and their private
 * and ordered forms. getLuaSClassString turns sclass back into the qualified constant name that
 * dump prints, so the output reads as assignments to a new Set.
 */
package evneria.ds21;

import evneria.ds04.AnnotatedDatum;
import evneria.ds04.Dumpable;
import evneria.ds04.SessionUtils;

/**
 *	Set -- Set of vertexes for resultant display.
 *	The set may contain Grids, Elements, or Modes.
 *
 */

public class Set extends AnnotatedDatum implements Dumpable {
	
	public int index;
	
	public int sclass;
		
	public static final int SCLASS_GRID = 2;
	public static final int SCLASS_ELEM = 4;
	public static final int SCLASS_MODE = 5;
	public static final int SCLASS_PRIVGRID = 6;
	public static final int SCLASS_PRIVELEM = 7;
	public static final int SCLASS_PRIVGRID_ORDERED = 10;
	public static final int SCLASS_PRIVFPOINT = 12;
	public static final int SCLASS_FPOINT = 13;
	
	/**
	 * Sets created without an explicit class default to SCLASS_GRID with index 0.
	 */
	public Set() {
		super();
		sclass = SCLASS_GRID;
		index = 0;
	}
		
	public Set( String name ) {
		super( 0, name );
		sclass = SCLASS_GRID;
		index = 0;
	}

	public Set( int sclass, String name ) {
		super( 0, name );
		this.sclass = sclass;
		index = 0;
	}
	
	public String getLuaSClassString() {
		String S = "";
		switch (sclass) {
			case SCLASS_GRID:
				S = "SCLASS_GRID";
				break;
			case SCLASS_ELEM:
				S = "SCLASS_ELEM";
				break;
			case SCLASS_MODE:
				S = "SCLASS_MODE";
				break;
			case SCLASS_PRIVGRID:
				S = "SCLASS_PRIVGRID";
				break;
			case SCLASS_PRIVELEM:
				S = "SCLASS_PRIVELEM";
				break;
			case SCLASS_PRIVGRID_ORDERED:
				S = "SCLASS_PRIVGRID_ORDERED";
				break;
			case SCLASS_PRIVFPOINT:
				S = "SCLASS_PRIVFPOINT";
				break;
			case SCLASS_FPOINT:
				S = "SCLASS_FPOINT";
				break;
			default:
		}
		return "evneria.ds21.Set." + S;
	}

	public void dump( String qualifier ) {
		SessionUtils.println(
				qualifier + " = evneria.ds21.Set()" );
		SessionUtils.println( 
				qualifier + ".sclass = " + getLuaSClassString() );
		SessionUtils.println(
				qualifier + ".name = " + SessionUtils.luaQuoteString( name ));
		// A userID line is written only for ordered private grid sets and private point sets.
		if ( sclass == SCLASS_PRIVGRID_ORDERED || sclass == SCLASS_PRIVFPOINT ) {
			SessionUtils.println(
					qualifier + ".userID = " + userID );
		}
		SessionUtils.println(
				qualifier + ".annotated = " + annotated );
	}
}
