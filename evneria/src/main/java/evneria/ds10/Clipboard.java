/*
 * Holds one typed list of integer references at a time, acting as a single-slot clipboard. Each
 * copy call replaces both the type tag and the array. A reader must ask with the same type tag to
 * get anything back, so data stored under one tag is invisible to queries under another. Type 0 is
 * set by the constructor and by clear, matches none of the REF constants, and so marks the
 * clipboard empty.
 */
package evneria.ds10;

public class Clipboard  { 

    private	int	type;
    /**
     * Stored by reference: copyRefs keeps the caller's array itself, so later changes to that
     * array show through here.
     */
    private	int[]	ref;

    public Clipboard() 
         {
	 type = 0;
	 ref  = null;
	 }

    // REF_TYPES

    public final static int DS20_COLOR_REF		= 0x0001;
    public final static int DS21_COORD_REF		= 0x0002;
    public final static int DS21_ELEMENT_REF		= 0x0003;
    public final static int DS21_GCSET_REF		= 0x0004;
    public final static int DS21_GRID_REF		= 0x0005;
    public final static int DS21_GROUP_REF		= 0x0006;
    public final static int DS21_GROUPSET_REF		= 0x0007;
    public final static int DS21_LOADSET_STATIC_REF	= 0x0008;
    public final static int DS21_LOADCASE_REF		= 0x0009;
    public final static int DS90_RESULT_REF		= 0x000a;
    public final static int DS21_SET_ELEM_REF		= 0x000b;
    public final static int DS20_VIEWCATALOG_REF	= 0x000c;
    public final static int DS21_MATERIAL_REF		= 0x000d;
    public final static int DS40_TCONS_REF		= 0x000e;
    public final static int DS40_TOBJ_REF		= 0x000f;
    public final static int DS21_GCENTRY_REF		= 0x0010;
    public final static int DS21_LOAD_REF		= 0x0011;
    public final static int DS50_DESIGNVARIABLE_REF	= 0x0012;
    public final static int DS50_DOMAIN_REF		= 0x0013;
    public final static int DS50_SHAPESET_REF		= 0x0014;
    public final static int DS50_DCONS_REF		= 0x0015;
    public final static int DS50_DOBJ_REF		= 0x0016;
    public final static int DS50_SYNTHRESP_REF		= 0x0017;
    public final static int DS20_PHANTOM_REF		= 0x0018;
    public final static int DS21_FINDEX_REF		= 0x0019;
    public final static int DS40_TOPOLOGYVAR_REF	= 0x001a;
    public final static int DS40_TSYNTHRESP_REF		= 0x001b;
    public final static int DS21_SET_GRID_REF		= 0x001c;
    public final static int DS21_LOADSET_MODES_REF	= 0x001d;
    public final static int DS21_LOADSET_FR_REF		= 0x001e;
    public final static int DS21_LOADSET_HT_REF		= 0x001f;

    // State Query

    public boolean	isDataAvail(int type) 
         { return ((this.type == type) && (ref != null) && (ref.length > 0)); }

    // Getters

    public int[]	getRefs(int type) 
    	 {
	 // A matching tag returns the array as stored, which may still be null or empty, so test with
	 // isDataAvail first when content matters.
	 if (this.type == type) return ref;
	 return null;
	 }

    // Setters

    public void		copyRefs(int type, int[] ref)
	 {
         this.type = type;
	 this.ref = ref;
	 }

    public void		copyRef(int type, int ref)
	 {
        this.type = type;
	// Wraps the single reference in a one-element array so that getRefs can return it like any
	// other list.
	this.ref = new int[1];
	this.ref[0] = ref;
	 }

    // Housekeeping

    public void		clear() 	
        	 {
        type = 0;
	this.ref = null;
	 }
}
