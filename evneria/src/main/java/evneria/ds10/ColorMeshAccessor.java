/*
 * Forwards color-mesh queries and edits to Model.DS10ColorMeshAccess, passing a mode, an index and
 * a ColorMesh. Reads fill one shared scratch ColorMesh, which is returned to the caller and
 * overwritten by the next read. When a session is active, each edit is logged through SessionUtils
 * before the model call. Extra inputs travel through Model.setControlData, which must run before
 * the access call that consumes them, and query results are read back afterward with
 * Model.getControlData.
 */
package evneria.ds10;

import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds90.ColorMesh;

public class ColorMeshAccessor implements DBAccessor
         {

    private	ColorMesh		colorMesh = new ColorMesh();
    /**
     * Reusable control-data buffer shared by pickByQuery and queryGroup.
     */
    private	int[]			ival = new int[3];
    
    private final static String thisAccessor = "evneria.ds10.Model.getColorMeshAccessor()" ;
    
    /**
     * Value reported by getFrameCount: 0 after deleteAll or a plain addItem, and the control
     * array's length after addItem with control data. modifyItem leaves it unchanged.
     */
    private     int frameCount ;
    
    public int getCount()
         {
        return Model.DS10ColorMeshAccess(
     		    MODE_GET_COUNT,
     		    0, 
     		    colorMesh) ;
         }

    public int getState(int index)
         {
        Model.DS10ColorMeshAccess(
                MODE_GET_STATE, 
                index,
                colorMesh) ;
        return colorMesh.state ;
        }

    public Object getItem(int index)
         {
        return getColorMesh(index) ;
    	}

    public ColorMesh getColorMesh(int index)
         {
        Model.DS10ColorMeshAccess(
                MODE_GET_ALL, 
                index, 
                colorMesh) ;
        return colorMesh ;
        }

    public void modifyItem(
    		int 	index, 
                    ColorMesh 	newColorMesh)
         {
        if (FileGlobals.haveSession()) SessionUtils.dumpModifyItem(index, newColorMesh, thisAccessor) ;
        Model.DS10ColorMeshAccess(
                MODE_SET,
                index,
                newColorMesh) ;
        }

    public void deleteAll()
         {
        if (FileGlobals.haveSession()) SessionUtils.println(thisAccessor + ".deleteAll()") ;
        frameCount = 0 ;
        Model.DS10ColorMeshAccess(
                MODE_DELETE,
                -1,
                colorMesh) ;
        }

    public void addItem(
                    ColorMesh 	newColorMesh)
         {
        // getCount runs before the MODE_NEW call, so the logged count is the one before this mesh
        // is added.
        if (FileGlobals.haveSession()) SessionUtils.dumpAddItem(
                newColorMesh,
                thisAccessor,
                getCount()) ;
        frameCount = 0 ;
        Model.DS10ColorMeshAccess(
                MODE_NEW,
                0,
                newColorMesh) ;
        }

    public void addItem(
                    ColorMesh 	newColorMesh,
                    int[]		controlData)  
    	 {
        if (FileGlobals.haveSession()) SessionUtils.dumpAddItem(
                newColorMesh,
                controlData,
                thisAccessor,
                getCount()) ;
        // For example, a three-element control array gives a frame count of 3.
        frameCount = controlData.length ;
    	Model.setControlData(controlData, null) ;
        Model.DS10ColorMeshAccess(
                MODE_NEW,
                0,
                newColorMesh) ;
    	}

    public int getFrameCount()
    	 {
    	return frameCount ;
    	}

   public void firstStep()
        {
        Model.DS10ColorMeshAccess(
                MODE_FIRSTSTEP,
                0,
                colorMesh); 
        }

   public void nextStep()
        {
        Model.DS10ColorMeshAccess(
                MODE_NEXTSTEP,
                0,
                colorMesh); 
        }

    public void pickByQuery(boolean faceAttached)
    	{
    	// Only the first slot is written, 1 when faceAttached is true and 2 otherwise. Slots 1 and
    	// 2 keep whatever an earlier queryGroup left in them.
    	ival[0] = (faceAttached)? 1 : 2 ;
    	Model.setControlData(ival, null) ;
        Model.DS10ColorMeshAccess(
                MODE_PICK_QUERY,
                0,
                colorMesh); 
    	}
    
    public void queryGroup(int param1, int param2, int[] offsets, float[] colors)
    	{
    	ival[0] = 0x03 ;
    	ival[1] = param1 ;
    	ival[2] = param2 ;
    	Model.setControlData(ival, null) ;
		Model.DS10ColorMeshAccess(
                MODE_PICK_QUERY,
                0,
                colorMesh); 
		// Copies the results the pick query left in the model's control data into the caller's
		// offsets and colors arrays.
		Model.getControlData(offsets, colors) ;
    	}
    
    }
