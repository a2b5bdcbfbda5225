/*
 * Holds paired x and y float arrays of one given length, zero-filled on creation.
 */
package evneria.ds90;

public class FRResultData {
    public float[] xValues;
    public float[] yValues;

    public FRResultData(int len) {
        xValues = new float[len];
        yValues = new float[len];
    }
}
