package evneria.ds21;

import evneria.ds04.SessionUtils;

/**
 * Key data storage for set of vertexes (Grids, Elements or Modes).
 */
public class SetData {

// INT VALUES
	
	public int[] ival = new int[SIZEOF];

// CLASS VARIABLES AND CLASS METHODS ===========================================
	
	public static final int SIZEOF = 31;
	// This is the array size
	
// INSTANCE VARIABLES ==========================================================
	
	public int prev;
	public int next;
	
// CONSTRUCTOR =================================================================
	
	private SetData() {
		// All SIZEOF (31) slots start at -1 to mark them unset.
		for (int i = 0; i < SIZEOF; i++) {
			ival[i] = -1;
		}
		prev = -1;
		next = -1;
	}
	
	private static SetData sdata = null;
	
	/**
	 * Every caller gets the same lazily created instance, so a change to ival is seen by all
	 * holders.
	 */
	public static SetData getShared() {
		if (sdata == null) {
			sdata = new SetData();
		}
		return sdata;
	}
	
	public void dumpData( String qualifier, boolean nested ) {
		if (!nested) {
			SessionUtils.println(
					qualifier + " = evneria.ds21.SetData.getShared(); ival = " + qualifier + ".ival" );
		} else {
			SessionUtils.println( "  ival = " + qualifier + ".ival" );
		}
		SessionUtils.dumpIntArray( ival, "ival", false );
	}
}
