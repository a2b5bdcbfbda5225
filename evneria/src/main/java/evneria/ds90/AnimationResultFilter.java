/*
 * Decides per result id whether the result is filtered, from one flag per result class and, for
 * classes 2, 3, 4, 13, 14 and 15, one flag per property class. isFiltered looks up the result's
 * class pair through the ResultAccessor and reads the matching flag with getRClassFilter, while
 * setRClassFilter writes flags through the same class-to-flag mapping. The two switches must be
 * kept in step: a class added to one but not the other is either never settable or never read. The
 * constructor gives all flags one starting value.
 */
package evneria.ds90;

import evneria.ds04.AbstractFilter;
import evneria.ds10.Model;
import evneria.ds10.ResultAccessor;

//******************************************************************************
// AnimationResultFilter *******************************************************
//******************************************************************************

public class AnimationResultFilter extends AbstractFilter {

    /**
     * Fetched once at construction from the model; isFiltered relies on it for every lookup.
     */
    private final ResultAccessor resultAccessor;

    /**
     * Field initialisers run before this body whatever their place in the source, so these
     * assignments override the true defaults and every flag ends up equal to initVal.
     */
    public AnimationResultFilter(boolean initVal) {
	resultAccessor = Model.getResultAccessor();
	filter_disp = initVal;
	filter_stress_shell = initVal;
	filter_stress_solid = initVal;
        filter_stress_comp = initVal;
	filter_strain_shell = initVal;
	filter_strain_solid = initVal;
        filter_strain_comp = initVal;
	filter_force_shell = initVal;
	filter_force_solid = initVal;
        filter_force_comp = initVal;
	filter_mode = initVal;
	filter_gstress = initVal;
	filter_spcf = initVal;
	filter_oload = initVal;
	filter_temp = initVal;
	filter_ddisp = initVal;
	filter_dvelo = initVal;
	filter_dacce = initVal;
	filter_dstress_shell = initVal;
	filter_dstress_solid = initVal;
        filter_dstress_comp = initVal;
	filter_dstrain_shell = initVal;
	filter_dstrain_solid = initVal;
        filter_dstrain_comp = initVal;
	filter_dforce_shell = initVal;
	filter_dforce_solid = initVal;
        filter_dforce_comp = initVal;
	filter_dgstress = initVal;
	filter_ese = initVal;
	filter_dens = initVal;
	filter_thick = initVal;
	filter_dvg = initVal;
	filter_shp = initVal;
	filter_his = initVal;
	filter_autodvg = initVal;
	filter_gply = initVal;
    }

    /**
     * A true flag makes isFiltered report results of that class pair as filtered.
     */
    private boolean filter_disp = true;
    private boolean filter_stress_shell = true;
    private boolean filter_stress_solid = true;
    private boolean filter_stress_comp = true;
    private boolean filter_strain_shell = true;
    private boolean filter_strain_solid = true;
    private boolean filter_strain_comp = true;
    private boolean filter_force_shell = true;
    private boolean filter_force_solid = true;
    private boolean filter_force_comp = true;
    private boolean filter_mode = true;
    private boolean filter_gstress = true;
    private boolean filter_spcf = true;
    private boolean filter_oload = true;
    private boolean filter_temp = true;
    private boolean filter_ddisp = true;
    private boolean filter_dvelo = true;
    private boolean filter_dacce = true;
    private boolean filter_dstress_shell = true;
    private boolean filter_dstress_solid = true;
    private boolean filter_dstress_comp = true;
    private boolean filter_dstrain_shell = true;
    private boolean filter_dstrain_solid = true;
    private boolean filter_dstrain_comp = true;
    private boolean filter_dforce_shell = true;
    private boolean filter_dforce_solid = true;
    private boolean filter_dforce_comp = true;
    private boolean filter_dgstress = true;
    private boolean filter_ese = true;
    private boolean filter_dens = true;
    private boolean filter_thick = true;
    private boolean filter_dvg = true;
    private boolean filter_shp = true;
    private boolean filter_his = true;
    private boolean filter_autodvg = true;
    private boolean filter_gply = true;

    // **************************************************************************
    // A negative rclass sets every filter at once; pclass 13 is shell,
    // 14 is solid and 6 is composite

    public void setRClassFilter(int rclass, int pclass, boolean filter_out) {
	// A negative rclass ignores pclass and sets all 36 flags, including those reached only through
	// a specific pclass.
	if (rclass < 0) {
	    filter_disp = filter_out;
	    filter_stress_shell = filter_out;
	    filter_stress_solid = filter_out;
	    filter_stress_comp = filter_out;
	    filter_strain_shell = filter_out;
	    filter_strain_solid = filter_out;
	    filter_strain_comp = filter_out;
	    filter_force_shell = filter_out;
	    filter_force_solid = filter_out;
	    filter_force_comp = filter_out;
	    filter_mode = filter_out;
	    filter_gstress = filter_out;
	    filter_spcf = filter_out;
	    filter_oload = filter_out;
	    filter_temp = filter_out;
	    filter_ddisp = filter_out;
	    filter_dvelo = filter_out;
	    filter_dacce = filter_out;
	    filter_dstress_shell = filter_out;
	    filter_dstress_solid = filter_out;
	    filter_dstress_comp = filter_out;
	    filter_dstrain_shell = filter_out;
	    filter_dstrain_solid = filter_out;
	    filter_dstrain_comp = filter_out;
	    filter_dforce_shell = filter_out;
	    filter_dforce_solid = filter_out;
	    filter_dforce_comp = filter_out;
	    filter_dgstress = filter_out;
	    filter_ese = filter_out;
	    filter_dens = filter_out;
	    filter_thick = filter_out;
	    filter_dvg = filter_out;
	    filter_shp = filter_out;
	    filter_his = filter_out;
	    filter_autodvg = filter_out;
	    filter_gply = filter_out;
	    return;
	}
	// Each case writes at most one flag, so a call changes a single class pair unless rclass is
	// negative.
	switch (rclass) {
	case 1 : 
	    filter_disp = filter_out; break;   
	case 2 : 
	    // Cases 2, 3, 4, 13, 14 and 15 all use this pclass choice; a pclass outside 13, 14 and 6
	    // falls through the chain and the case still breaks.
	    if (pclass == 13) {
		filter_stress_shell = filter_out; 
	    } else if (pclass == 14) {
		filter_stress_solid = filter_out;
	    } else if (pclass == 6) {
		filter_stress_comp = filter_out;
	    }	
	    break;   
	case 3 : 
	    if (pclass == 13) {
		filter_strain_shell = filter_out; 
	    } else if (pclass == 14) {
		filter_strain_solid = filter_out;
	    } else if (pclass == 6) {
		filter_strain_comp = filter_out;
	    }	
	    break;   
	case 4 : 
	    if (pclass == 13) {
		filter_force_shell = filter_out; 
	    } else if (pclass == 14) {
		filter_force_solid = filter_out;
	    } else if (pclass == 6) {
		filter_force_comp = filter_out;
	    }	
	    break;   
	case 5 : 
	    filter_mode = filter_out; break;   
	case 6 : 
	    filter_gstress = filter_out; break;   
	case 7 : 
	    filter_spcf = filter_out; break;   
	case 8 : 
	    filter_oload = filter_out; break;   
	case 9 : 
	    filter_temp = filter_out; break;   
	case 10: 
	    filter_ddisp = filter_out; break;   
	case 11 : 
	    filter_dvelo = filter_out; break;   
	case 12 : 
	    filter_dacce = filter_out; break;   
	case 13 : 
	    if (pclass == 13) {
		filter_dstress_shell = filter_out; 
	    } else if (pclass == 14) {
		filter_dstress_solid = filter_out;
	    } else if (pclass == 6) {
		filter_dstress_comp = filter_out;
	    }	
	    break;   
	case 14 : 
	    if (pclass == 13) {
		filter_dstrain_shell = filter_out; 
	    } else if (pclass == 14) {
		filter_dstrain_solid = filter_out;
	    } else if (pclass == 6) {
		filter_dstrain_comp = filter_out;
	    }	
	    break;   
	case 15 : 
	    if (pclass == 13) {
		filter_dforce_shell = filter_out; 
	    } else if (pclass == 14) {
		filter_dforce_solid = filter_out;
	    } else if (pclass == 6) {
		filter_dforce_comp = filter_out;
	    }	
	    break;   
	case 16 : 
	    filter_dgstress = filter_out; break;   
	case 19 : 
	    filter_ese = filter_out; break;   
	// Classes 1001 to 1005, 10001 and 100001 ignore pclass and map to one flag each.
	case 1001 : 
	    filter_dens = filter_out; break;   
	case 1002 :  
	    filter_thick = filter_out; break;   
	case 1003 :  
	    filter_dvg = filter_out; break;   
	case 1004 :  
	    filter_shp = filter_out; break;   
	case 1005 :  
	    filter_gply = filter_out; break;   
	case 10001 : 
	    filter_his = filter_out; break;   
	case 100001 :   
	    filter_autodvg = filter_out; break;   
	}
    }

    // **************************************************************************
    // Filter accessors

    public boolean getRClassFilter(int rclass, int pclass) {
	// Default for any pair no case matches, including a split class with pclass other than 13, 14
	// or 6, so such results are treated as filtered.
	boolean out = true;
	switch (rclass) {
	case 1 : 
	    out =  filter_disp; 
	    break;   
	case 2 : 
	    if (pclass == 13) {
		out =  filter_stress_shell; 
	    } else if (pclass == 14) {
		out =  filter_stress_solid;
	    } else if (pclass == 6) {
		out =  filter_stress_comp;
	    }	
	    break;   
	case 3 : 
	    if (pclass == 13) {
		out =  filter_strain_shell; 
	    } else if (pclass == 14) {
		out =  filter_strain_solid;
	    } else if (pclass == 6) {
		out =  filter_strain_comp;
	    }	
	    break;   
	case 4 : 
	    if (pclass == 13) {
		out =  filter_force_shell; 
	    } else if (pclass == 14) {
		out =  filter_force_solid;
	    } else if (pclass == 6) {
		out =  filter_force_comp;
	    }	
	    break;   
	case 5 : 
	    out =  filter_mode; 
	    break;   
	case 6 : 
	    out =  filter_gstress; 
	    break;   
	case 7 : 
	    out =  filter_spcf; 
	    break;   
	case 8 : 
	    out =  filter_oload; 
	    break;   
	case 9 : 
	    out =  filter_temp; 
	    break;   
	case 10: 
	    out =  filter_ddisp; 
	    break;   
	case 11 : 
	    out =  filter_dvelo; 
	    break;   
	case 12 : 
	    out =  filter_dacce; 
	    break;   
	case 13 : 
	    // Case 13 here is the rclass; the inner test on pclass 13 is independent of it, so (13,
	    // 13) reads filter_dstress_shell.
	    if (pclass == 13) {
		out =  filter_dstress_shell; 
	    } else if (pclass == 14) {
		out =  filter_dstress_solid;
	    } else if (pclass == 6) {
		out =  filter_dstress_comp;
	    }	
	    break;   
	case 14 : 
	    if (pclass == 13) {
		out =  filter_dstrain_shell; 
	    } else if (pclass == 14) {
		out =  filter_dstrain_solid;
	    } else if (pclass == 6) {
		out =  filter_dstrain_comp;
	    }	
	    break;   
	case 15 : 
	    if (pclass == 13) {
		out =  filter_dforce_shell; 
	    } else if (pclass == 14) {
		out =  filter_dforce_solid;
	    } else if (pclass == 6) {
		out =  filter_dforce_comp;
	    }	
	    break;   
	case 16 : 
	    out =  filter_dgstress; 
	    break;   
	case 19 : 
	    out =  filter_ese; 
	    break;   
	case 1001 : 
	    out =  filter_dens; 
	    break;   
	case 1002 :  
	    out =  filter_thick; 
	    break;   
	case 1003 :  
	    out =  filter_dvg; 
	    break;   
	case 1004 :  
	    out =  filter_shp; 
	    break;   
	case 1005 :  
	    out =  filter_gply; 
	    break;   
	case 10001 : 
	    out =  filter_his; 
	    break;   
	case 100001 :   
	    out =  filter_autodvg; 
	    break;   
	}
	return out;
    }


    // **************************************************************************
    // Override AbstractFilter

    public boolean isFiltered(int id) {
	// Reads the result's rclass and pclass in one lookup and passes them straight on, so the
	// outcome follows getRClassFilter's defaults: an unlisted class pair is filtered.
	Result r = resultAccessor.getRPClass(id);
	return getRClassFilter(r.rclass, r.pclass);
    }

}
