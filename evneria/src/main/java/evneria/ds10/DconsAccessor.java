/*
 * Forwards Dcons queries and edits to Model.DS10DconsAccess, reading into one reused Dcons that
 * getDcons and getItem return to every caller. Besides the regular count, getAcount asks for a
 * second count with MODE_GET_ACOUNT. Annotations pass through the model's control string, as in
 * CoordAccessor. Each edit is logged when a session is active. Add, modify, duplicate and delete
 * then mark the window modified, while the two move calls do not.
 */
package evneria.ds10;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds50.Dcons;

public class DconsAccessor implements AnnotatedDBAccessor
         {

    private	Dcons		dcons = new Dcons();

    private     final static String thisAccessor = "evneria.ds10.Model.getDconsAccessor()" ;
    
    public int getCount()
         {
        return Model.DS10DconsAccess(
		    MODE_GET_COUNT, 
		    0, 
		    dcons) ;
         }

    public int getAcount()
	 {
       return Model.DS10DconsAccess(
                MODE_GET_ACOUNT, 
                0, 
                dcons) ;
	 }
    
    public int getState(int index)
         {
        Model.DS10DconsAccess(
                MODE_GET_STATE, 
                index,
                dcons) ;
        return dcons.state ;
        }

    public Object getItem(int index)
         {
        return getDcons(index) ;
	}

    public Dcons getDcons(int index)
         {
        Model.DS10DconsAccess(
                    MODE_GET_ALL,
                    index,
                    dcons) ;
        return dcons ;
        }

    /**
     * The parameter shadows the scratch field, so the caller's object, not the shared one, is sent
     * with MODE_NEW.
     */
    public void addItem(
                    Dcons 	dcons,
                    String	annote)
         {
        if (FileGlobals.haveSession()) SessionUtils.dumpAddItem(
                dcons,
                annote,
                thisAccessor,
                getCount()) ;
    	// The annotation is handed over before the model call, and only when the object's
    	// annotated flag is set.
    	if (dcons.annotated) Model.setControlString(annote) ;
        Model.DS10DconsAccess(
                MODE_NEW,
                0,
                dcons) ;
        MainWindow.setModified(true) ;
        }

    public void modifyItem(
    	int 	index, 
	Dcons 	dcons,
    	String	annote)
         {
        if (FileGlobals.haveSession()) SessionUtils.dumpModifyItem(index, dcons, annote, thisAccessor) ;
    	if (dcons.annotated) Model.setControlString(annote) ;
        Model.DS10DconsAccess(
                MODE_SET,
                index,
                dcons) ;
        MainWindow.setModified(true) ;
        }

    public void dupItem(int index)
    	{
        if (FileGlobals.haveSession()) SessionUtils.dumpDupItem(index, thisAccessor) ;
        Model.DS10DconsAccess(
                MODE_DEEP_COPY,
                index,
                dcons) ;
        MainWindow.setModified(true) ;
    	}

    public void deleteItem(int index)
         {
        if (FileGlobals.haveSession()) SessionUtils.dumpDeleteItem(index, thisAccessor) ;
        Model.DS10DconsAccess(
                MODE_DELETE,
                index,
                dcons) ;
        MainWindow.setModified(true) ;
        }

    /**
     * Moves the item with a swap call, and logs only the index and the method, not any item data.
     */
    public void moveItemUp(int index)
         {
        if (FileGlobals.haveSession()) {
        	SessionUtils.setIndex(index) ;
        	SessionUtils.println(thisAccessor + ".moveItemUp(index)") ;
        }
        Model.DS10DconsAccess(
                MODE_SWAP_UP,
                index,
                dcons) ;
        }

    public void moveItemDown(int index)
         {
        if (FileGlobals.haveSession()) {
        	SessionUtils.setIndex(index) ;
        	SessionUtils.println(thisAccessor + ".moveItemDown(index)") ;
        }
        Model.DS10DconsAccess(
                MODE_SWAP_DOWN,
                index,
                dcons) ;
        }

    public String getAnnotation(int index)
    	{
        // The model returns the text through the control string, so it is read immediately after
        // this call.
        Model.DS10DconsAccess(
                MODE_GET_ANNOTATION,
                index,
                dcons) ;
    	return Model.getControlString() ;
    	}

 }
