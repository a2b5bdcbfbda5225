package evneria.ds20;

import evneria.ds04.Describer;
import evneria.ds04.GenericDatum;
import evneria.ds21.Element;

/** Describes phantoms that can be added to the set of objects in the model.
	Implements {@link evneria.ds04.Describer <b>Describer</b>}.
*/
public class Phantom extends GenericDatum implements Describer {
/** The drawClass.
*/
		public int drawClass;
/** An array of 3 floats representing the x,y,z coordinates of the Phantom.
*/
		public float[] point;
/** The phase of the Phantom.
*/
		public int phase;
/** An array of 3 ints specifying the divisions in x, y and z in the 
	phantom when it is drawn.
*/
		public int[] divisions;
/** An array of 3 floats specifying how the divisions are spaced in x,y,z.
*/
		public float[] bias;
		/**
		 * drawClass and phase defaults apply until set. The divisions start at 0, which adds no
		 * size suffix to the description.
		 */
		public Phantom() {
			point = new float[3];
			divisions = new int[3];
			bias = new float[3];
			drawClass = 6;
			phase = 1;
		}
/** Returns a description of the Phantom.
*/
	public String getDescription() {
		String s;
		s = Element.drawClassString(drawClass);
		int ndim = Element.drawClassSplitDimension(drawClass);
		if (ndim==1) {
			if (divisions[0]>1) s += (" ("+divisions[0]+")");
		}
		else if (ndim==2) {
			if (divisions[0]>1 || divisions[1]>1)
				s += (" ("+divisions[0]+"x"+divisions[1]+")");
		}
		else if (ndim==3) {
			if (divisions[0]>1 || divisions[1]>1 || divisions[2]>1)
				s += (" ("+divisions[0]+"x"+divisions[1]+"x"+divisions[2]+")");
		}
		return s;
	}

}
