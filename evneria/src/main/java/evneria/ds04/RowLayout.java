/*
 * Arranges the container's visible components in one horizontal row, reading them from the
 * container on every call because all constraint and registration hooks are empty. The size
 * queries add up the component widths with one hgap before each component and one after the last,
 * plus one vgap above and below the tallest component. layoutContainer first places each component
 * at its preferred width. If the row is too wide, it shrinks the gaps or scales the widths. If the
 * row is too narrow, it shifts everything for CENTER or RIGHT alignment.
 */
package evneria.ds04;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.LayoutManager2;

/**
 * A layout manager that arranges components in one row.
 * The alignment of the components can be specified in the 
 * constructor.
 *
 */
public class RowLayout implements LayoutManager2
{
    private int hgap;
    private int vgap;
    /**
     * Compared only against CENTER and RIGHT in layoutContainer; any other value behaves like
     * LEFT.
     */
    private int alignment;

    public final static int LEFT   = FlowLayout.LEFT;
    public final static int CENTER = FlowLayout.CENTER;
    public final static int RIGHT  = FlowLayout.RIGHT;


    /**
     * Defaults to centred alignment with 5-pixel horizontal and vertical gaps.
     */
    public RowLayout()
    {
	this( CENTER, 5, 5);
    }

    public RowLayout( int alignment )
    {
	this( alignment, 5, 5 );
    }

    public RowLayout( int alignment, int hgap, int vgap )
    {
	this.alignment = alignment;
	this.hgap = hgap;
	this.vgap = vgap;
    }

    /**
     * Left empty because every layout pass reads target.getComponents() directly, so constraints
     * and names have no effect.
     */
    public void addLayoutComponent( Component comp, Object constraints )
    {
    }

    public void removeLayoutComponent( Component comp )
    {
    }

    public void addLayoutComponent( String name, Component comp )
    {
    }

    public float getLayoutAlignmentX( final Container target )
    {
	return( 0.5f );
    }

    public float getLayoutAlignmentY( final Container target )
    {
	return( 0.5f );
    }

    public void invalidateLayout(final Container target)
    {
    }

    public Dimension maximumLayoutSize( final Container target )
    {
	// Reports no upper bound, so a LayoutManager2-aware parent may stretch the container freely.
	return(new Dimension( Integer.MAX_VALUE, Integer.MAX_VALUE ));
    }


    public Dimension minimumLayoutSize( Container target )
    {
	// minimum size of panel is just the size of its borders plus
	// the sum of the minimal sizes of the components
	Insets insets = target.getInsets();

	Component[] components = target.getComponents();
	int        minHeight   = vgap + insets.top + insets.bottom;
	// Starts with one hgap, and each visible component then adds its own width plus a trailing
	// hgap. Example: no insets, hgap 5, widths 30 and 40 give 5+35+45 = 85.
	int        minWidth    = hgap + insets.left + insets.right;

	int        maxminHeight= 0;
	for( int icomp = 0; icomp < components.length; icomp++ )
	    {
		// minimal sizes of all visible components are considered
		if( components[icomp].isVisible())
		    {
			Dimension compminDim = components[icomp].getMinimumSize();
			maxminHeight =
			    (compminDim.height > maxminHeight
			     ) ? compminDim.height
				: maxminHeight;

			minWidth += compminDim.width + hgap;
		    }
			    
	    }
	// The height is the tallest minimum height plus one vgap on top and one below.
	minHeight += maxminHeight + vgap;
	return( new Dimension( minWidth, minHeight ));
    }
    
    public Dimension preferredLayoutSize( Container target )
    {
	// preferred size of panel is just the size of its borders plus
	// the sum of the preferred sizes of the components
	Insets insets = target.getInsets();

	Component[] components = target.getComponents();
	int        prefHeight   = vgap + insets.top + insets.bottom;
	// Same sum as minimumLayoutSize, but over preferred sizes.
	int        prefWidth    = hgap + insets.left + insets.right;

	int        maxprefminHeight= 0;
	for( int icomp = 0; icomp < components.length; icomp++ )
	    {
		// preferred sizes of all visible components are considered
		if( components[icomp].isVisible())
		    {
			Dimension compprefDim = 
			    components[icomp].getPreferredSize();
			maxprefminHeight = 
			    (compprefDim.height > maxprefminHeight
			     ) ? compprefDim.height
				: maxprefminHeight;

			prefWidth += compprefDim.width + hgap;
		    }
			    
	    }
	prefHeight += maxprefminHeight + vgap;

	return( new Dimension( prefWidth, prefHeight ));
    }

    public void layoutContainer( Container target )
    {
	Insets insets = target.getInsets();
	Component[] components = target.getComponents();

	// This starts as the inner width less the first gap. Each placed component subtracts one more
	// hgap, so it ends as the width left for components after all n+1 gaps.
	int fullWidth     = 
	    target.getWidth() - insets.left - insets.right - hgap;
	int curWidth      = 0;
	// Not a count: it accumulates hgap per visible component plus one, so fullWidth + numComps is
	// always the full inner width.
	int numComps      = hgap;
	int Height        = 
	    target.getHeight() - insets.top - insets.bottom - 2 * vgap;
	int currentX      = insets.left + hgap;
	int currentY      = insets.top + vgap;
	for( int i = 0; i < components.length; i++ )
	    {
		if( components[i].isVisible())
		    {
			// A component no taller than the row is centred vertically. A taller one is clamped to
			// the row height at the top.
			Dimension componentDimension = 
			    components[i].getPreferredSize();
			// place component
			if( componentDimension.height <= Height)
			    {
				// place with offset
				components[i].setBounds
				    ( currentX, currentY+
				      (Height - 
				       componentDimension.height)/2,
				      componentDimension.width,
				      componentDimension.height);
			    }
			else
			    {
				// no offset
				components[i].setBounds
				    ( currentX, currentY,
				      componentDimension.width,Height);
			    }
			// recompute widths
			fullWidth     -= hgap;
			curWidth      += componentDimension.width;
			numComps      += hgap;
			currentX      
			    += componentDimension.width + hgap;

		    }
	    }
	// if necessary shrink or stretch the components
	if( curWidth > fullWidth )
	    {
		// This branch runs when the components alone exceed the inner width. Each width is then
		// scaled by inner/curWidth and packed from insets.left with no gaps, and integer division
		// may leave a few pixels unused.
		if( curWidth > fullWidth + numComps )
		    {
			// shrink all components of the row
			int addX = insets.left;
			for( int i = 0; i < components.length; i++ )
			    {
				if( components[i].isVisible())
				    {
				int compWidth = components[i].getWidth() *
					(fullWidth + numComps ) / curWidth;
				components[i].setBounds
				    ( addX, components[i].getY(), compWidth,
				      components[i].getHeight());
			    addX += compWidth;
			    }
			    }
		    }
		else
		    {
			// only shrink the hgaps
			int addlHGap = hgap *
				(fullWidth + numComps - curWidth) / numComps;
			int addX  = insets.left + addlHGap;

			for( int i = 0; i < components.length; i++ )
			    {
				if( components[i].isVisible())
				    {
				int compWidth = components[i].getWidth();
				components[i].setLocation
				    ( addX, components[i].getY());
				addX += compWidth + addlHGap;
			    }
			    }

		    }

	    }
	else 
	    {
		// A LEFT row stays where the first pass put it. For the others, the slack is fullWidth -
		// curWidth. Example: inner 200, hgap 5, widths 40+50 give slack 95, so the shift is 47 for
		// CENTER and 95 for RIGHT.
		if( curWidth < fullWidth  && 
		    (alignment == CENTER || alignment == RIGHT))
		    {
			int addX = fullWidth - curWidth;
			if( alignment == CENTER )
			    addX /= 2;
			for( int i = 0; i < components.length; i++ )
			    {
				if( components[i].isVisible())
				    {
			    components[i].setLocation
				( components[i].getX() + addX, 
				  components[i].getY());
			}
			    }
		    }
	    }
    }
}
