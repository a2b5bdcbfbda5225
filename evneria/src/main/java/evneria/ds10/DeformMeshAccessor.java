/*
 * Forwards deform-mesh queries and edits to Model.DS10DeformMeshAccess through one reused
 * DeformMesh that getDeformMesh and getItem return to every caller. It also tracks a frame count,
 * read with getFrameCount, which is set from the mesh's dclass or from the length of supplied
 * control data. firstStep and nextStep send the step modes with index 0, leaving the stepping
 * position in the model.
 */
package evneria.ds10;

import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds90.DeformMesh;

public class DeformMeshAccessor implements DBAccessor
         {

    private	DeformMesh	deformMesh = new DeformMesh();
    
    private final static String thisAccessor = "evneria.ds10.Model.getDeformMeshAccessor()" ;
    
    /**
     * Set to 0 by deleteAll, to 8 by an add or modify with dclass 2 or 3, and to the control array
     * length by addItem with control data.
     */
    private     int frameCount ;
    
    public int getCount()
         {
        return Model.DS10DeformMeshAccess(
     		    MODE_GET_COUNT,
     		    0, 
     		    deformMesh) ;
         }

    public int getState(int index)
         {
        Model.DS10DeformMeshAccess(
                MODE_GET_STATE, 
                index,
                deformMesh) ;
        return deformMesh.state ;
        }

    public Object getItem(int index)
         {
        return getDeformMesh(index) ;
    	}

    public DeformMesh getDeformMesh(int index)
         {
        Model.DS10DeformMeshAccess(
                MODE_GET_ALL, 
                index, 
                deformMesh) ;
        return deformMesh ;
        }

    public void modifyItem(
    		int 	index, 
                    DeformMesh 	newDeformMesh)
         {
        if (FileGlobals.haveSession()) SessionUtils.dumpModifyItem(index, newDeformMesh, thisAccessor) ;
        // Example: after adding a dclass 3 mesh, frameCount is 8. Modifying it to dclass 4 keeps
        // 8, while modifying it to dclass 1 resets it to 0.
        if ((newDeformMesh.dclass == 3)
		|| (newDeformMesh.dclass == 2)) {
	   frameCount = 8 ;
        } else {
        	// class 4 keeps the current frame count
        	if (newDeformMesh.dclass != 4) frameCount = 0 ;
        }
        Model.DS10DeformMeshAccess(
                MODE_SET,
                index,
                newDeformMesh) ;
        }

    public void deleteAll()
         {
        if (FileGlobals.haveSession()) SessionUtils.println(thisAccessor + ".deleteAll()") ;
        frameCount = 0 ;
        Model.DS10DeformMeshAccess(
                MODE_DELETE,
                -1,
                deformMesh) ;
        }

    public void addItem(
                    DeformMesh 	newDeformMesh)
         {
        if (FileGlobals.haveSession()) SessionUtils.dumpAddItem(
                newDeformMesh,
                thisAccessor,
                getCount()) ;
        // Unlike in modifyItem, dclass 4 here falls into the else branch and gives 0.
        if ((newDeformMesh.dclass == 3)
		|| (newDeformMesh.dclass == 2)) {
	   frameCount = 8 ;
        } else {
        	frameCount = 0 ;
        }
        Model.DS10DeformMeshAccess(
                MODE_NEW,
                0,
                newDeformMesh) ;
        }

    public void addItem(
                    DeformMesh 	newDeformMesh,
                    int[]		controlData)  
    	 {
        if (FileGlobals.haveSession()) SessionUtils.dumpAddItem(
                newDeformMesh,
                controlData,
                thisAccessor,
                getCount()) ;
        // The control array length replaces any class-based count, and the array reaches the model
        // through setControlData before MODE_NEW.
        frameCount = controlData.length ;
    	Model.setControlData(controlData, null) ;
        Model.DS10DeformMeshAccess(
                MODE_NEW,
                0,
                newDeformMesh) ;
    	}

    public int getFrameCount()
    	 {
    	return frameCount ;
    	}

   public void firstStep()
        {
        Model.DS10DeformMeshAccess(
                MODE_FIRSTSTEP,
                0,
                deformMesh); 
        }

   public void nextStep()
        {
        Model.DS10DeformMeshAccess(
                MODE_NEXTSTEP,
                0,
                deformMesh); 
        }

    }
