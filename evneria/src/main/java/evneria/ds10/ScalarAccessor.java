/*
 * Reads and writes single scalar values in Model through one shared Parameter: getters make the
 * read call for an index and return rval or ival, and setters fill the field first and then make
 * the write call. The project annotation is not carried in Parameter; it goes to Model as the
 * control string before the write and is read back from it after the read. The DSS_ fields are
 * public int constants that the methods here do not reference.
 */
package evneria.ds10;

import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds21.Parameter;

/** A ScalarAccessor.
 *
 * Controlled by the Model JNI package.
 */
public class ScalarAccessor {

	private final Parameter parameter;

	public ScalarAccessor() {
		parameter = new Parameter();
	}
	
	public float getFloatScalar(int pindex) {

		// The float and int getters make the same call and differ only in which Parameter field
		// they return.
		Model.DS10ScalarAccess(65535, pindex, parameter );
		return parameter.rval;
	}

	public void setFloatScalar(int pindex, float pval) {
		
		// The field is set before the call so the write carries the new value.
		parameter.rval = pval;
		Model.DS10ScalarAccess(65536, pindex, parameter );

	}

	public int getIntScalar(int pindex) {

		Model.DS10ScalarAccess(65535, pindex, parameter );
		return parameter.ival;
	}
	public void setIntScalar(int pindex, int pval) {
		parameter.ival = pval;
		Model.DS10ScalarAccess(65536, pindex, parameter );
	}
	public void setIntScalar(int pindex, int pval, int ids[] ) {
		// The id list is handed to Model before the write; the two-argument overload leaves the
		// control data untouched.
		Model.setControlData( ids, null );
		parameter.ival = pval;
		Model.DS10ScalarAccess(65536, pindex, parameter );
	}
	
	public void setProjectAnnotation( String annotation ){
		if (FileGlobals.haveSession() ) {
			// The annotation text is logged before the call line that names it.
			SessionUtils.println(
				"  annotation = [["+annotation+"]]");
			SessionUtils.println(
				"evneria.ds10.Model.getScalarAccessor().setProjectAnnotation(annotation)");
		}
		// The text travels as the control string; the access call gets index 0 and the Parameter
		// unchanged.
		Model.setControlString( annotation );
		Model.DS10ScalarAccess( 2424832, 0, parameter );
	}

	public String getProjectAnnotation(){
		Model.DS10ScalarAccess( -131072, 0, parameter );
		// The annotation is the control string as the read call leaves it.
		return( Model.getControlString() );
	}
	
	private static final String thisAccessor
		= "evneria.ds10.Model.getScalarAccessor()";

	  public static final int DSS_VISBBOX      =  0; 
	  public static final int DSS_VIEWFLAGS    = 24;
	  public static final int DSS_TEXTSIZE     = 25;
	  public static final int DSS_MODELCENTER  = 26;
	  public static final int DSS_MODELRADIUS  = 29;
	  public static final int DSS_VIEWSTYLE    = 30;
	  public static final int DSS_COLORSTYLE   = 31;
	  public static final int DSS_SHRINK       = 32;
	  public static final int DSS_VIEWSTACKSIZE= 33;
	  public static final int DSS_VIEWCOORD    = 35;
	  public static final int DSS_ARROWTHICK   = 39;
	  public static final int DSS_ARROWSIZE    = 40;
	  public static final int DSS_ALPHA        = 41;
	  public static final int DSS_WORKORIGIN   = 43;
	  public static final int DSS_WORKPLANE    = 46;
	  public static final int DSS_CLIPPLANE    = 47;
	  public static final int DSS_CLIPFRAC     = 52;
	  public static final int DSS_SHININESS    = 53;
	  public static final int DSS_SPECULAR     = 54;
	  public static final int DSS_AMBIENT      = 58;
	  public static final int DSS_FOGSTART     = 62;
	  public static final int DSS_FOGEND       = 63;
	  public static final int DSS_LIGHTPOSITION= 80;
	  public static final int DSS_BGSTYLE      = 87;
	
}
