/*
 * Wraps the Model native entry points for phantoms behind the DBAccessor interface. Methods write
 * any inputs into one shared Phantom, call Model.DS10PhantomAccess with their own code and an
 * index, and read results such as state or phase back from that same object. Calls that need an
 * index list first hand it to Model through setControlData. Bulk data goes through
 * DS10PhantomDataAccess with a PhantomData the caller supplies instead.
 */
package evneria.ds10;

import evneria.ds20.Phantom;
import evneria.ds20.PhantomData;

/** A DBAccessor for phantoms.*/
public class PhantomAccessor implements DBAccessor {

    /* Reused for every native call. */
    private final Phantom phantom;
    public PhantomAccessor() {
	phantom = new Phantom();
    }
    /* Reused control array, allocated on first use. */
    private int ids[] = null;

    public int getCount() {
	return( Model.DS10PhantomAccess(0,0,phantom) );
    }

    public int getAcount() {
	return( Model.DS10PhantomAccess(-65536,0,phantom) );
    }

    public int getState(int pindex) {
	Model.DS10PhantomAccess(1,pindex,phantom);
	// state is read after the call, so it comes from the call just made for pindex.
	return phantom.state;
    }

    public Object getItem(int pindex) {
	return( getPhantom( pindex ) );
    }

    public Phantom getPhantom(int pindex) {
	Model.DS10PhantomAccess(65535,pindex,phantom);
	// Returns the shared instance, not a copy: the next call on this accessor passes the same
	// object to Model, so a caller that keeps it should copy the fields it needs.
	return phantom;
    }
    
    public void deleteItem(int pindex) {
	Model.DS10PhantomAccess(131072,pindex,phantom);
    }

    public int addItem( int drawClass, boolean shrink ) {
	phantom.drawClass = drawClass;
	// The shrink flag rides in bit 0x100000 of drawClass, so drawClass 3 with shrink becomes
	// 0x100003; a drawClass that already has that bit reads as shrunk either way.
	if( shrink ) phantom.drawClass |= 0x100000;
	Model.DS10PhantomAccess(196608,0,phantom);
	// The result is the phase left in the shared Phantom by the add call.
	return phantom.phase;
    }  

    public void confirmAdd() {
	Model.DS10PhantomAccess(1376256,0,phantom);
    }  

    public void rejectAdd() {
	Model.DS10PhantomAccess(1441792,0,phantom);
    }  

    public void addItemFromDomain( int didx ) {
	// The one-slot array is allocated on the first call and reused after that; the domain index
	// travels through setControlData because the access call itself is given 0.
	if( ids == null || ids.length < 1 )
	    ids = new int[1];
	ids[0] = didx;
	Model.setControlData( ids, null );
	Model.DS10PhantomAccess(3932160,0,phantom);
    }  

    public void addItemFromGroup( int gidx, int drawClass, int user ) {
	if( ids == null || ids.length < 1 )
	    ids = new int[1];
	ids[0] = gidx;
	Model.setControlData( ids, null );
	// drawClass is set without the shrink bit, and userID goes with it, alongside the group index
	// held in ids.
	phantom.drawClass = drawClass;
	phantom.userID = user;
	Model.DS10PhantomAccess(3997696,0,phantom);
    }  

    public void dupItem(int pindex,float dist) {
	// The distance reuses the first point slot; the other two slots keep whatever the last call
	// left there.
	phantom.point[0] = dist;

	Model.DS10PhantomAccess(589824,pindex,phantom);
    }

    public void setDivisions(
	int pindex, int div_u, int div_v, int div_w,
	float bias_u, float bias_v, float bias_w
    ) {
	phantom.divisions[ 0 ] = div_u;
	phantom.divisions[ 1 ] = div_v;
	phantom.divisions[ 2 ] = div_w;
	phantom.bias[ 0 ] = bias_u;
	phantom.bias[ 1 ] = bias_v;
	phantom.bias[ 2 ] = bias_w;

	Model.DS10PhantomAccess(65536,pindex,phantom);
    }

    public int setNextPoint(
	int pindex, float x, float y, float z, int user
    ) {
	phantom.point[ 0 ] = x;
	phantom.point[ 1 ] = y;
	phantom.point[ 2 ] = z;
	phantom.userID	   = user;

	Model.DS10PhantomAccess(2490368,pindex,phantom);
	// setNextDelta fills the same fields and differs only in the access code; both return phase
	// from the shared Phantom.
	return phantom.phase;
    }

    public int setNextDelta(
	int pindex, float x, float y, float z, int user
    ) {
	phantom.point[ 0 ] = x;
	phantom.point[ 1 ] = y;
	phantom.point[ 2 ] = z;
	phantom.userID	   = user;

	Model.DS10PhantomAccess(3473408,pindex,phantom);
	return phantom.phase;
    }

    public int unsetLastPoint(int pindex) {
	Model.DS10PhantomAccess(2555904,pindex,phantom);
	return phantom.phase;
    }

    public void moveSelectedPoints( 
	float x, float y, float z, boolean copy
    ) {
	phantom.point[ 0 ] = x;
	phantom.point[ 1 ] = y;
	phantom.point[ 2 ] = z;
	// phase doubles as the copy flag on the way in: -1 asks for a copy, 0 for a plain move; the
	// index passed is 0.
	phantom.phase	   = copy ? -1 : 0;

	Model.DS10PhantomAccess(2621440,0,phantom);
    }

    public void alignX() {
	Model.DS10PhantomAccess(2686976,0,phantom);
    }

    public void alignY() {
	Model.DS10PhantomAccess(2752512,0,phantom);
    }

    public void alignZ() {
	Model.DS10PhantomAccess(2818048,0,phantom);
    }

    public void savePoints() {
	Model.DS10PhantomAccess(1048576,0,phantom);
    }

    public void restorePoints() {
	Model.DS10PhantomAccess(1310720,0,phantom);
    }

    public void getPhantomData(int pindex,PhantomData pd) {
	// These two use the caller's PhantomData and a separate native entry point, not the shared
	// Phantom.
	Model.DS10PhantomDataAccess(1,pindex,pd);
    }

    public void setPhantomData(int pindex,PhantomData pd) {
	Model.DS10PhantomDataAccess(4,pindex,pd);
    }
}
