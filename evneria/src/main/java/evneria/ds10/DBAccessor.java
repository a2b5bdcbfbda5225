/*
 * Defines the mode codes passed to the model's access calls, plus the three methods every accessor
 * implements. Codes that read fields sit in the low 16 bits as distinct single bits. Action codes
 * sit in the high 16 bits as a running number, so an action code always has zero low bits. A
 * separate set of DATA_ flags is used with the data-transfer calls. Implementations return a
 * count, a state number, and an item for a given index.
 */
package evneria.ds10;

public interface DBAccessor
         {

    /**
     * Zero, with no field bits set, asks for the number of items rather than any item's fields.
     */
    public final static int		MODE_GET_COUNT			= 0x00000000 ;
    /**
     * This and the two other codes with 0xfff in the top bits are negative as Java ints
     * (0xffff0000 is -65536), so they never collide with the positive action codes.
     */
    public final static int		MODE_GET_ACOUNT			= 0xffff0000 ;
    /**
     * Each field code from here through MODE_GET_POSTVALUE is a single bit: 0x1, 0x2, 0x4 and so
     * on up to 0x400.
     */
    public final static int		MODE_GET_STATE 			= 0x00000001 ;
    public final static int		MODE_GET_USERID			= 0x00000002 ;
    public final static int		MODE_GET_NAME			= 0x00000004 ;
    public final static int		MODE_GET_HILITE			= 0x00000008 ;
    public final static int		MODE_GET_FILTER			= 0x00000010 ;
    public final static int		MODE_GET_CLASS			= 0x00000020 ;
    public final static int		MODE_GET_TOPOLOGY		= 0x00000040 ;
    public final static int		MODE_GET_TOPOGRAPHY		= 0x00000080 ;
    public final static int		MODE_GET_SIZING			= 0x00000100 ;
    public final static int		MODE_GET_TOPOMETRY		= 0x00000200 ;
    public final static int		MODE_GET_POSTVALUE		= 0x00000400 ;
    /**
     * Has all 16 low bits set, covering every field bit above.
     */
    public final static int		MODE_GET_ALL			= 0x0000ffff ;
    public final static int		MODE_GET_ANNOTATION		= 0xfffe0000 ;
    public final static int		MODE_GET_EMPTY			= 0xfffd0000 ;
    
    /**
     * Action codes count upward in the high half: MODE_SET is 1 << 16, MODE_DELETE is 2 << 16, and
     * so on.
     */
    public final static int		MODE_SET			= 0x00010000 ;
    public final static int		MODE_DELETE			= 0x00020000 ;
    public final static int		MODE_NEW			= 0x00030000 ;
    public final static int		MODE_FIND			= 0x00040000 ;
    public final static int		MODE_HIDE			= 0x00050000 ;
    public final static int		MODE_SHOW			= 0x00060000 ;
    public final static int		MODE_SWAP_UP			= 0x00070000 ;
    public final static int		MODE_SWAP_DOWN			= 0x00080000 ;
    public final static int		MODE_DEEP_COPY			= 0x00090000 ;
    public final static int		MODE_ORIENT_AUTO		= 0x000a0000 ;
    public final static int		MODE_ORIENT_FLIP		= 0x000b0000 ;
    public final static int		MODE_ORIENT_SHOW		= 0x000c0000 ;
    public final static int		MODE_DUPSEL_ELEM		= 0x000d0000 ;
    public final static int		MODE_DUPSEL_GROUP		= 0x000e0000 ;
    public final static int		MODE_MERGE			= 0x000f0000 ;
    
    public final static int		MODE_BEGINEDIT			= 0x00100000 ;
    public final static int		MODE_EDIT			= 0x00110000 ;
    public final static int		MODE_SHOWEDIT			= 0x00120000 ;
    public final static int		MODE_ENDEDIT			= 0x00130000 ;
    public final static int		MODE_CANCELEDIT 		= 0x00140000 ;
    
    public final static int		MODE_CONFIRM_NEW		= 0x00150000 ;
    public final static int		MODE_REJECT_NEW			= 0x00160000 ;
    
    public final static int		MODE_THETA_SET			= 0x00170000 ;
    public final static int		MODE_THETA_SHOW			= 0x00180000 ;
    
    public final static int		MODE_SURFSEL_ELEM		= 0x00190000 ;
    
    public final static int		MODE_SIZING_REMOVE		= 0x001a0000 ;
    public final static int		MODE_TOPOMETRY_REMOVE		= 0x001b0000 ;
    
    public final static int		MODE_PICK_DOMINT		= 0x001d0000 ;
    
    /**
     * The mesh accessors issue MODE_FIRSTSTEP and MODE_NEXTSTEP from firstStep and nextStep,
     * always with index 0.
     */
    public final static int		MODE_FIRSTSTEP			= 0x001e0000 ;
    public final static int		MODE_NEXTSTEP			= 0x001f0000 ;
    /**
     * The color-mesh accessor uses this code, with its query parameters placed in the model's
     * control data.
     */
    public final static int		MODE_PICK_QUERY			= 0x00200000 ;
    public final static int		MODE_DEC_REFCOUNT		= 0x00210000 ;
    public final static int		MODE_INC_REFCOUNT		= 0x00220000 ;
    public final static int		MODE_UNMASK			= 0x00230000 ;
    public final static int		MODE_PICK_COINCIDENT		= 0x00240000 ;
    
    public final static int		MODE_SET_ANNOTATION 		= 0x00250000 ;
    public final static int		MODE_SET_NEXT			= 0x00260000 ;
    public final static int		MODE_UNSET_LAST			= 0x00270000 ;
    public final static int		MODE_DELTASEL			= 0x00280000 ;
    
    public final static int		MODE_ALIGN_X			= 0x00290000 ;
    public final static int		MODE_ALIGN_Y			= 0x002a0000 ;
    public final static int		MODE_ALIGN_Z			= 0x002b0000 ;

    public final static int		MODE_MESH_ELEM			= 0x002c0000 ;

    public final static int		MODE_DUPSEL_DOM			= 0x002d0000 ;

    public final static int		MODE_MESH_DOM			= 0x002e0000 ;

    public final static int		MODE_DEFORM_GRID		= 0x002f0000 ;

    public final static int		MODE_QUERY_ESE			= 0x00300000 ;

    public final static int		MODE_SIZING_UPDATED		= 0x00310000 ;

    public final static int		MODE_SET_PLINK			= 0x00320000 ;
    public final static int		MODE_AUTORIB			= 0x00330000 ;

    public final static int		MODE_SPLIT			= 0x00340000 ;

    public final static int		MODE_SET_DELTA			= 0x00350000 ;

    public final static int		MODE_SET_USERID			= 0x00360000 ;
    public final static int		MODE_SET_BARORIENT		= 0x00370000 ;
    public final static int		MODE_SET_BUSHORIENT		= 0x00380000 ;

    public final static int		MODE_MAKE_HOE			= 0x00390000 ;
    public final static int		MODE_MAKE_LOE			= 0x003a0000 ;

    public final static int		MODE_RIGS_DOM			= 0x003b0000 ;

    public final static int		MODE_NEW_FROM_DOM		= 0x003c0000 ;
    public final static int		MODE_NEW_FROM_GROUP		= 0x003d0000 ;
    
    
    /**
     * The DATA_ codes are the distinct bits 1, 2, 4 and 8 and form their own set. They are used
     * with the coordinate-data access call rather than the item access calls.
     */
    public final static int		DATA_GET			= 0x00000001 ;
    public final static int		DATA_GET_MORE			= 0x00000002 ;
    public final static int		DATA_SET			= 0x00000004 ;
    public final static int		DATA_SET_MORE			= 0x00000008 ;
    
    /**
     * Returns the number of items the accessor currently reaches through the model.
     */
    public int		getCount() ;

    /**
     * Returns the state number for the item at index; the accessors shown read it into their
     * scratch object using MODE_GET_STATE.
     */
    public int		getState(int index) ;

    /**
     * Returns the item at index as an Object; in the accessors shown, this is the same value their
     * typed getter returns.
     */
    public Object	getItem(int index) ;

}
