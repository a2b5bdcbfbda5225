/*
 * Keeps one on/off flag per result category and, for a result id, returns the flag of the category
 * that result belongs to. The constructor and setRClassFilter write the flags, and getRClassFilter
 * reads them using the same ClassId codes. isFiltered joins the two by asking the ResultAccessor
 * taken from Model for the id's category code. ClassId holds the integer category codes that both
 * switches match on.
 */
package evneria.ds90;

import evneria.ds04.AbstractFilter;
import evneria.ds10.Model;
import evneria.ds10.ResultAccessor;

/**
 * The setter and getter switches must list the same ClassId codes. A code added to only one of
 * them either can never be changed on its own, or is stored but always reads back as true.
 */
public class ResultFilter extends AbstractFilter 
{
	/**
	 * Sets every category flag to the single argument, so new ResultFilter(false) starts with all
	 * categories off. The accessor is fetched once here and reused by every isFiltered call.
	 */
	public ResultFilter (boolean filter_disp)
	{
		resultAccessor = Model.getResultAccessor();
		this.filter_disp = filter_disp;
		this.filter_stress = filter_disp;
		this.filter_strain = filter_disp;
		this.filter_force = filter_disp;
		this.filter_mode = filter_disp;
		this.filter_gstress = filter_disp;
		this.filter_spcf = filter_disp;
		this.filter_oload = filter_disp;
		this.filter_temp = filter_disp;
		this.filter_ddisp = filter_disp;
		this.filter_dvelo = filter_disp;
		this.filter_dacce = filter_disp;
		this.filter_dstress = filter_disp;
		this.filter_dstrain = filter_disp;
		this.filter_dforce = filter_disp;
		this.filter_dgstress = filter_disp;
		this.filter_ese = filter_disp;
		this.filter_ufdisp = filter_disp;
		this.filter_ufvelo = filter_disp;
		this.filter_ufacce = filter_disp;
		this.filter_dens = filter_disp;
		this.filter_thick = filter_disp;
		this.filter_dvg = filter_disp;
		this.filter_shp = filter_disp;
		this.filter_his = filter_disp;
		this.filter_autodvg = filter_disp;
		this.filter_gply = filter_disp;
		this.filter_xycurve = filter_disp;
	}
	
	/**
	 * A negative rClass acts as a wildcard: it writes the value to all categories and returns
	 * early. A non-negative code with no matching case leaves every flag unchanged. Example:
	 * setRClassFilter(-1, false) followed by setRClassFilter(ClassId.RC_STRESS, true) leaves only
	 * stress enabled.
	 */
	public void setRClassFilter (int rClass, boolean filter_disp)
	{
		if (rClass < 0) {
			this.filter_disp = filter_disp;
			this.filter_stress = filter_disp;
			this.filter_strain = filter_disp;
			this.filter_force = filter_disp;
			this.filter_mode = filter_disp;
			this.filter_gstress = filter_disp;
			this.filter_spcf = filter_disp;
			this.filter_oload = filter_disp;
			this.filter_temp = filter_disp;
			this.filter_ddisp = filter_disp;
			this.filter_dvelo = filter_disp;
			this.filter_dacce = filter_disp;
			this.filter_dstress = filter_disp;
			this.filter_dstrain = filter_disp;
			this.filter_dforce = filter_disp;
			this.filter_dgstress = filter_disp;
			this.filter_ese = filter_disp;
			this.filter_ufdisp = filter_disp;
			this.filter_ufvelo = filter_disp;	
			this.filter_ufacce = filter_disp;
			this.filter_dens = filter_disp;
			this.filter_thick = filter_disp;
			this.filter_dvg = filter_disp;
			this.filter_shp = filter_disp;
			this.filter_his = filter_disp;
			this.filter_autodvg = filter_disp;
			this.filter_gply = filter_disp;
			this.filter_xycurve = filter_disp;
			return;
	  	}
		switch (rClass)
		{
			case ClassId.RC_DISP:
				this.filter_disp = filter_disp;
				break;
			case ClassId.RC_STRESS:
				this.filter_stress = filter_disp;
				break;
			case ClassId.RC_STRAIN:
				this.filter_strain = filter_disp;
				break;
			case ClassId.RC_FORCE:
				this.filter_force = filter_disp;
				break;
			case ClassId.RC_MODE:
				this.filter_mode = filter_disp;
				break;
			case ClassId.RC_GSTRESS:
				this.filter_gstress = filter_disp;
				break;
			case ClassId.RC_SPCF:
				this.filter_spcf = filter_disp;
				break;
			case ClassId.RC_OLOAD:
				this.filter_oload = filter_disp;
				break;
			case ClassId.RC_TEMP:
				this.filter_temp = filter_disp;
				break;
			case ClassId.RC_DDISP:
				this.filter_ddisp = filter_disp;
				break;
			case ClassId.RC_DVELO:
				this.filter_dvelo = filter_disp;
				break;
			case ClassId.RC_DACCE:
				this.filter_dacce = filter_disp;
				break;
			case ClassId.RC_DSTRESS:
				this.filter_dstress = filter_disp;
				break;
			case ClassId.RC_DSTRAIN:
				this.filter_dstrain = filter_disp;
				break;
			case ClassId.RC_DFORCE:
				this.filter_dforce = filter_disp;
				break;
			case ClassId.RC_DGSTRESS:
				this.filter_dgstress = filter_disp;
				break;
			case ClassId.RC_ESE:
				this.filter_ese = filter_disp;
				break;
			case ClassId.RC_UFDISP:
				this.filter_ufdisp = filter_disp;
				break;
			case ClassId.RC_UFVELO:
				this.filter_ufvelo = filter_disp;	
				break;
			case ClassId.RC_UFACCE:
				this.filter_ufacce = filter_disp;
				break;
			case ClassId.RC_DENS:
				this.filter_dens = filter_disp;
				break;
			case ClassId.RC_THICK:
				this.filter_thick = filter_disp;
				break;
			case ClassId.RC_DVG:
				this.filter_dvg = filter_disp;
				break;
			// The RC_SH code is stored in filter_shp, and the getter reads the same field for
			// RC_SH, so the pair stays consistent.
			case ClassId.RC_SH:
				this.filter_shp = filter_disp;
				break;
			case ClassId.RC_HIS:
				this.filter_his = filter_disp;
				break;
			case ClassId.RC_AUTODVG:
				this.filter_autodvg = filter_disp;
				break;
			case ClassId.RC_GENPLY:
				this.filter_gply = filter_disp;
				break;
			case ClassId.RC_XYCURVE:
				this.filter_xycurve = filter_disp;
				break;
		}
	}
	
	/**
	 * Any code that matches no case returns true, including negative codes and gaps such as 17.
	 * getRClassFilter(17) is therefore true no matter what was set, since setRClassFilter(17,
	 * false) changes nothing.
	 */
	public boolean getRClassFilter (int rClass)
	{
		boolean filtered = true;
		switch (rClass)
		{
			case ClassId.RC_DISP:
				filtered = this.filter_disp;
				break;
			case ClassId.RC_STRESS:
				filtered = this.filter_stress;
				break;
			case ClassId.RC_STRAIN:
				filtered = this.filter_strain;
				break;
			case ClassId.RC_FORCE:
				filtered = this.filter_force;
				break;
			case ClassId.RC_MODE:
				filtered = this.filter_mode;
				break;
			case ClassId.RC_GSTRESS:
				filtered = this.filter_gstress;
				break;
			case ClassId.RC_SPCF:
				filtered = this.filter_spcf;
				break;
			case ClassId.RC_OLOAD:
				filtered = this.filter_oload;
				break;
			case ClassId.RC_TEMP:
				filtered = this.filter_temp;
				break;
			case ClassId.RC_DDISP:
				filtered = this.filter_ddisp;
				break;
			case ClassId.RC_DVELO:
				filtered = this.filter_dvelo;
				break;
			case ClassId.RC_DACCE:
				filtered = this.filter_dacce;
				break;
			case ClassId.RC_DSTRESS:
				filtered = this.filter_dstress;
				break;
			case ClassId.RC_DSTRAIN:
				filtered = this.filter_dstrain;
				break;
			case ClassId.RC_DFORCE:
				filtered = this.filter_dforce;
				break;
			case ClassId.RC_DGSTRESS:
				filtered = this.filter_dgstress;
				break;
			case ClassId.RC_ESE:
				filtered = this.filter_ese;
				break;
			case ClassId.RC_UFDISP:
				filtered = this.filter_ufdisp;
				break;
			case ClassId.RC_UFVELO:
				filtered = this.filter_ufvelo;	
				break;
			case ClassId.RC_UFACCE:
				filtered = this.filter_ufacce;
				break;
			case ClassId.RC_DENS:
				filtered = this.filter_dens;
				break;
			case ClassId.RC_THICK:
				filtered = this.filter_thick;
				break;
			case ClassId.RC_DVG:
				filtered = this.filter_dvg;
				break;
			case ClassId.RC_SH:
				filtered = this.filter_shp;
				break;
			case ClassId.RC_HIS:
				filtered = this.filter_his;
				break;
			case ClassId.RC_AUTODVG:
				filtered = this.filter_autodvg;
				break;
			case ClassId.RC_GENPLY:
				filtered = this.filter_gply;
				break;
			case ClassId.RC_XYCURVE:
				filtered = this.filter_xycurve;
				break;
		}
		return filtered;
	}
	
	/**
	 * Maps the result id to its category code through the accessor and returns that category's
	 * flag. The id is not checked here, so how an unknown id is handled depends on
	 * ResultAccessor.getRClass.
	 */
	public boolean isFiltered (int id)
	{
		return getRClassFilter (resultAccessor.getRClass (id));
	}
	/**
	 * Holds the reference Model returned when this filter was constructed. Later lookups go
	 * through this instance rather than asking Model again.
	 */
	private final ResultAccessor	resultAccessor;
	/**
	 * Each of these initializers is overwritten by the constructor, which assigns all twenty-eight
	 * flags. The true defaults therefore never survive construction.
	 */
	private boolean filter_disp = true;
	private boolean filter_stress = true;
	private boolean filter_strain = true;
	private boolean filter_force = true;
	private boolean filter_mode = true;
	private boolean filter_gstress = true;
	private boolean filter_spcf = true;
	private boolean filter_oload = true;
	private boolean filter_temp = true;
	private boolean filter_ddisp = true;
	private boolean filter_dvelo = true;
	private boolean filter_dacce = true;
	private boolean filter_dstress = true;
	private boolean filter_dstrain = true;
	private boolean filter_dforce = true;
	private boolean filter_dgstress = true;
	private boolean filter_ese = true;
	private boolean filter_ufdisp = true;
	private boolean filter_ufvelo = true;
	private boolean filter_ufacce = true;
	private boolean filter_dens = true;
	private boolean filter_thick = true;
	private boolean filter_dvg = true;
	private boolean filter_shp = true;
	private boolean filter_his = true;
	private boolean filter_autodvg = true;
	private boolean filter_gply = true;
	private boolean filter_xycurve = true;
}

/**
 * Package-private integer codes for result categories. The values are not contiguous (17, 18 and
 * the ranges up to 901, 1001, 10001 and 100001 are unused), so they serve as switch labels rather
 * than array indices.
 */
class ClassId 
{
	/** Displacement */
	public static final int RC_DISP 	= 1;
	/** Stress */
	public static final int RC_STRESS 	= 2;
	/** Strain */
	public static final int RC_STRAIN 	= 3;	
	/** Force */
	public static final int RC_FORCE 	= 4;	
	/** Mode */
	public static final int RC_MODE		= 5;
	/** Gridpoint stress */
	public static final int RC_GSTRESS 	= 6;
	/** Gridpoint force balance */ 
	public static final int RC_SPCF		= 7;
	/** Applied load */
	public static final int RC_OLOAD	= 8;
	/** Temperature */
	public static final int RC_TEMP		= 9;	
	
	/** Contour plot category for displacement */
	public static final int RC_DDISP	= 10;
	/** Contour plot category for velocity */
	public static final int RC_DVELO	= 11;
	/** Contour plot category for acceleration */
	public static final int RC_DACCE	= 12;
	/** Contour plot category for stress */
	public static final int RC_DSTRESS	= 13;
	/** Contour plot category for strain */
	public static final int RC_DSTRAIN	= 14;
	/** Contour plot category for element force */
	public static final int RC_DFORCE	= 15;
	/** Contour plot category for gridpoint stress */
	public static final int RC_DGSTRESS	= 16;
	
	/** Element strain energy */
	public static final int RC_ESE		= 19;	
	
	/**
	 * These three codes carry no description. They fill 20 to 22, between RC_ESE and the
	 * thousand-range codes.
	 */
	public static final int RC_UFDISP	= 20;
	public static final int RC_UFVELO	= 21;
	public static final int RC_UFACCE	= 22;
	
	/** Contour plot category for density */
	public static final int RC_DENS		= 1001;
	/** Contour plot category for thickness */
	public static final int RC_THICK	= 1002;
	/** Contour plot category for Derived by Variable Group */
	public static final int RC_DVG		= 1003;
	/** Contour plot category for Shape Function */
	public static final int RC_SH		= 1004;
	/** Contour plot category for Generic Laminate */
	public static final int RC_GENPLY	= 1005;
	
	/** History results for 1D curves */ 
	public static final int RC_HIS		= 10001;
	/** Xy results for 1D curves */
	public static final int RC_XYCURVE	= 901;
	/** Auto Derived by Variable Group */ 
	public static final int RC_AUTODVG	= 100001;
	
}
