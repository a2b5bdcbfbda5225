/*
 * Exposes the model's color table as java.awt.Color objects through a local cache that getColor
 * rebuilds after any edit. A single scratch model color is reused for every native call, so its
 * fields reflect only the latest access.
 */
package evneria.ds10;

import java.awt.Color;

import evneria.ds00.MainWindow;

public class ColorAccessor 
         implements      DBAccessor
         {
    private	Color[]		colors		= new Color[0];
    /**
     * Starts true so the first getColor fills the cache, and every mutator sets it back to true.
     */
    private	boolean		dirty		= true;
    private	evneria.ds20.Color	color		= new evneria.ds20.Color();
    
    public int		getCount()
    	 { return Model.DS10ColorAccess(MODE_GET_COUNT, 0, color); } 

    public int		getState(int index)
         {
    	Model.DS10ColorAccess(MODE_GET_STATE, index, color); 
    	return color.state;
    	}

    public Object	getItem(int index)
         { return getColor(index); }

    public Color	getColor(int index) 
         { 
	if (dirty) 				  
		{				 
		int colorCount = Model.DS10ColorAccess(MODE_GET_COUNT, 0, color);
		// if count has changed, reallocate
		if (colors.length != colorCount) colors = new Color[colorCount]; 
		// refill the colors 					 
		for (int i = 0; i < colorCount; i++) 				   
        		 {					  
			Model.DS10ColorAccess(MODE_GET_ALL, i, color); 
			colors[i] = new Color(color.red, color.green, color.blue); 
			}
		dirty = false; 
		} 				
	// The index is not range-checked here, so a value outside 0 to count-1 throws
	// ArrayIndexOutOfBoundsException.
	return colors[index];  
	} 
    
    public void		modifyItem(int colorID, Color newColor)
    	 { 
    	// Scales each 0-255 channel to a fraction: for example, 255 becomes 1.0 and 51 becomes
    	// 0.2.
    	color.red = newColor.getRed()/255.0F;
    	color.green = newColor.getGreen()/255.0F;
    	color.blue = newColor.getBlue()/255.0F;
	Model.DS10ColorAccess(MODE_SET, colorID, color);
	dirty = true;
    	// Editing a color whose ID is 0 through 7 does not mark the window modified.
    	if (colorID > 7) MainWindow.setModified(true);
	}

    public void		addItem(Color newColor)
    	 { 
    	color.red = newColor.getRed()/255.0F;
    	color.green = newColor.getGreen()/255.0F;
    	color.blue = newColor.getBlue()/255.0F;
	Model.DS10ColorAccess(MODE_NEW, 0, color); 
	dirty = true;
	MainWindow.setModified(true);
	}
	
    public void		dupItem(int oldColorID)
    	 { 
	Model.DS10ColorAccess(MODE_DEEP_COPY, oldColorID, color); 
	dirty = true;
	MainWindow.setModified(true);
	}

    }
