/*
 * Holds one shared instance, created on first use, with an array of 26 doubles.
 */
package evneria.ds20;

public class ViewData {
	public double[] d;

	static private ViewData viewData = null;
	static public ViewData getShared() {
		if (viewData==null) viewData = new ViewData();
		return viewData;
	}
	private ViewData() { d = new double[26]; }
}
