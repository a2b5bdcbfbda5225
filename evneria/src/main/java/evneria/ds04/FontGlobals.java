/*
 * Holds shared Font constants for the components: plain, italic and bold Dialog fonts at 10 to 12
 * points and a 12-point Monospaced font, each created once.
 */
package evneria.ds04;

import java.awt.Font;

public class FontGlobals {
	// Shared fonts used by the components
	
	public static final Font dialog10       = new Font("Dialog", Font.PLAIN, 10);
	public static final Font dialog11       = new Font("Dialog", Font.PLAIN, 11);
	public static final Font dialog11italic = new Font("Dialog", Font.ITALIC, 11);
	public static final Font dialog12       = new Font("Dialog", Font.PLAIN, 12);
	public static final Font dialog12bold   = new Font("Dialog", Font.BOLD, 12);
	public static final Font fixed12       = new Font("Monospaced", Font.PLAIN, 12);
	
}
