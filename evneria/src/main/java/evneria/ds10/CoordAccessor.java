/*
 * Forwards coordinate-system queries and edits to Model.DS10CoordAccess, reusing one scratch Coord
 * for every read, so getCoord and getItem hand back the same object each time. Annotation text
 * does not travel inside the Coord. It is placed with Model.setControlString before a set or new
 * call, and read back with Model.getControlString after a MODE_GET_ANNOTATION call. CoordData
 * transfers go through Model.DS10CoordDataAccess instead. Each edit is first logged when a session
 * is active, and then marks the main window modified.
 */
package evneria.ds10;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds21.Coord;
import evneria.ds21.CoordData;

public class CoordAccessor
         implements	AnnotatedDBAccessor 
         {

    private	Coord		coord = new Coord();
    
    private final static String thisAccessor = "evneria.ds10.Model.getCoordAccessor()" ;
    
    public int getCount()
         {
        return Model.DS10CoordAccess(
		    MODE_GET_COUNT,
		    0, 
		    coord) ;
         }

    public int getState(int index)
         {
        Model.DS10CoordAccess(
                MODE_GET_STATE, 
                index,
                coord) ;
        return coord.state ;
        }

    public boolean getHilite(int index)
         {
        Model.DS10CoordAccess(
                MODE_GET_HILITE, 
                index, 
                coord) ;
        return coord.hilite ;
        }

    public Object getItem(int index)
         {
        return getCoord(index) ;
	}

    public Coord getCoord(int index)
         {
        Model.DS10CoordAccess(
                MODE_GET_ALL, 
                index, 
                coord) ;
        return coord ;
        }

    public void modifyItem(
    	int 	index, 
	Coord 	newCoord,
    	String	annote)
         {
        if (FileGlobals.haveSession()) SessionUtils.dumpModifyItem(index, newCoord, annote, thisAccessor) ;
    	// The annote string is sent only when the Coord's annotated flag is set; otherwise it is
    	// ignored even if non-null.
    	if (newCoord.annotated) Model.setControlString(annote) ;
        Model.DS10CoordAccess(
                MODE_SET,
                index,
                newCoord) ;
        MainWindow.setModified(true) ;
        }

    public void deleteItem(int index)
         {
        if (FileGlobals.haveSession()) SessionUtils.dumpDeleteItem(index, thisAccessor) ;
        Model.DS10CoordAccess(
                MODE_DELETE,
                index,
                coord) ;
        MainWindow.setModified(true) ;
        }

    public void addItem(
                    Coord 	newCoord,
                    String	annote)
         {
        if (FileGlobals.haveSession()) SessionUtils.dumpAddItem(
                newCoord,
                annote,
                thisAccessor,
                getCount()) ;
    	if (newCoord.annotated) Model.setControlString(annote) ;
        Model.DS10CoordAccess(
                MODE_NEW,
                0,
                newCoord) ;
        MainWindow.setModified(true) ;
        }

    public void dupItem(int index)
    	{
        if (FileGlobals.haveSession()) SessionUtils.dumpDupItem(index, thisAccessor) ;
        Model.DS10CoordAccess(
                MODE_DEEP_COPY,
                index,
                coord) ;
        MainWindow.setModified(true) ;
    	}
    
    public String getAnnotation(int index)
    	{
        Model.DS10CoordAccess(
                MODE_GET_ANNOTATION,
                index,
                coord) ;
    	// The model leaves the annotation in the control string, so it is read immediately after
    	// the MODE_GET_ANNOTATION call.
    	return Model.getControlString() ;
    	}
    
	/**
	 * Fills the caller's CoordData in place using DATA_GET and returns nothing.
	 */
	public void getCoordData(int index, CoordData coordData) {
        Model.DS10CoordDataAccess(
                DATA_GET,
                index,
                coordData) ;
	}

    public void setCoordData(int index, CoordData coordData) {
        // Logs the index, the data and then the call itself, so the session records setCoordData
        // together with its inputs.
        if (FileGlobals.haveSession()) {
        	SessionUtils.println("--set") ;
        	SessionUtils.setIndex(index) ;
            coordData.dumpData("  coordData") ;
            SessionUtils.println(thisAccessor + ".setCoordData(index, coordData)") ;
        }
        Model.DS10CoordDataAccess(
                DATA_SET,
                index,
                coordData) ;
        MainWindow.setModified(true) ;
	}

 }
