/*
 * Holds eight three-float arrays in one shared instance, created on first getShared call. Every
 * caller gets the same object, so values written by one caller are seen by all.
 */
package evneria.ds20;

public class PhantomData {
	public float[] p1;
	public float[] p2;
	public float[] p3;
	public float[] p4;
	public float[] p5;
	public float[] p6;
	public float[] p7;
	public float[] p8;
	private PhantomData() {
		p1 = new float[3];
		p2 = new float[3];
		p3 = new float[3];
		p4 = new float[3];
		p5 = new float[3];
		p6 = new float[3];
		p7 = new float[3];
		p8 = new float[3];
	}
	static private PhantomData instance = null;
	static public PhantomData getShared() {
		if (instance==null) instance = new PhantomData();
		return instance;
	}
}
