/*
 * Hosts native 3D rendering in an AWT canvas and turns mouse, keyboard, slider and six-axis device
 * input into view drags, zoom rectangles, rectangle, ellipse and polygon picks, and phantom edits.
 * Each canvas gets an integer id that is the first argument of every DS10 native call, while
 * static fields hold state shared by all canvases: the drag mode, the selection mode bits, the
 * pick mode and its listener, the cursors and the pop-up menus. Per-instance flags (inSelect,
 * inMakePoly, inMotion, inKeyDrag, inMMBDrag) are set by the input handlers and checked by the
 * others, so a new interaction is refused while certain others are running. Drags follow
 * dragStart, drag, dragStop; selections follow selectStart, selectDrag, selectStop; polygons
 * follow polyStart, polyAddPoint, polyDrag, polyEnd. paint draws XOR feedback for the running
 * interaction or else asks the native side for a full render, and the pop-up menus forward the
 * user's choices to the pick listener as integer action codes.
 */
package evneria.ds10;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.Timer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import evneria.ds00.ColorMenu;
import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.EnvGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds04.SlideListener;
import evneria.ds04.ViewportPhantomListener;
import evneria.ds04.ViewportPickListener;
import evneria.ds20.ViewData;

/**
 * Viewport "canvas" and screen interaction handling.
 * 
 * <p>
 * Keyboard and mouse listeners are installed here for viewport interaction
 * (picking and dragging).
 */
public class Canvas extends java.awt.Canvas implements SlideListener, SiappListener {
// ----------------------------------------------------------------------------
// Shared state
// ----------------------------------------------------------------------------

	private static ArrayList canvasList = new ArrayList<>(1);
	/**
	 * counter hands each new canvas its id in initialize and is only ever incremented, so ids are
	 * not reused within a run; canvasList holds every canvas built so far so the static
	 * changeCursor can reach all of them.
	 */
	private static int counter = 0;
	private int id;

	/**
	 * Cursors shared by every canvas and built by the first initialize call that finds them null:
	 * magcur is shown in zoom-rectangle mode and pluscur in the pick modes, both chosen in
	 * changeCursor.
	 */
	private static Cursor magcur = null;
	private static Cursor pluscur = null;

	/**
	 * All pop-up menus are static and built once, then shown for whichever canvas was clicked;
	 * each show(Canvas, ...) overload records that canvas first, so a menu action such as
	 * polyStart applies to the canvas the user right-clicked.
	 */
	private static GridPickPopupMenu gridPickPopup = null;
	private static ElemPickPopupMenu elemPickPopup = null;
	private static CoordPickPopupMenu coordPickPopup = null;
	private static GroupPickPopupMenu groupPickPopup = null;
	private static GroupOnOffPopupMenu groupOnOffPopup = null;
	private static DomainPickPopupMenu domainPickPopup = null;
	private static PolyPopupMenu polyPopup = null;
	private static PostPickGridPopupMenu postPickGridPopup = null;
	private static PostPickElemPopupMenu postPickElemPopup = null;
	private static PhantomPickPopupMenu phantomPickPopup = null;
	private static WorkPickPopupMenu workPickPopup = null;
	private static DefaultPopupMenu defaultPopup = null;
	private static JPopupMenu zoomPopup = null;
	private static JPopupMenu byGroupPopup = null;
	/**
	 * Localized Undo and Redo labels, read before any pick menu is built because those
	 * constructors use undoString as the item's first text and their popupMenuWillBecomeVisible
	 * methods swap between the two strings.
	 */
	private static String undoString;
	private static String redoString;

	/**
	 * Three-element scratch array that the native phantom and pointer-tracking calls fill with an
	 * X, Y, Z point; every caller reads it right after the call, and it is shared by all canvases.
	 */
	private static float[] pointTmp = null;

	/* Unit circle points, multiplied by a radius for a circle or by X and Y
	   radii for an ellipse. */
	private static float[] circleX = null;
	/**
	 * Both arrays hold 24 points 15 degrees apart, starting at angle 0 where the point is (1, 0);
	 * the drawing loops start at index 1 and close back to that first point, giving a 24-segment
	 * outline.
	 */
	private static float[] circleY = null;

	/**
	 * Toolbar whose components this canvas enables, disables and hides; setViewStackEnabled treats
	 * its components at index 0 and 1 as the previous and next view buttons.
	 */
	private final JToolBar toolBar;

	/* Mouse-button drag state, one of the MMB_ values */
	private int inMMBDrag = 0;
	/**
	 * True while an F1 to F4 key drag runs; mouseMoved then drives drag() without any mouse button
	 * held, and the key timer or the pointer leaving or entering the canvas ends it.
	 */
	private boolean inKeyDrag = false;

	/* Mouse-button drag states */
	private static final int
		MMB_NONE = 0,
		MMB_ROTATE = 0x00000002,        // middle button, rotate
		MMB_ROTATE_LMB = 0x00000012,    // middle + left button, zoom
		MMB_ROTATE_RMB = 0x00000042,    // middle + right button, pan
		MMB_SHIFT = 0x00010002,         // middle button + shift, zoom
		MMB_CTRL = 0x00020002,          // middle button + control, pan
		MMB_ALT_LMB = 0x00060001,       // ctrl+alt + left button, rotate
		MMB_ALT_MMB = 0x00060002,       // ctrl+alt + middle button, pan
		MMB_ALT_RMB = 0x00060004,       // ctrl+alt + right button, zoom
		MMB_PAN = 0x01000002,           // middle button in pan mode
		MMB_PAN_LMB = 0x01000012,       // + left button, rotate
		MMB_PAN_RMB = 0x01000042,       // + right button, rotate
		MMB_PAN_LMB_UP = 0x01000112,    // left button released again, zoom
		MMB_PAN_RMB_UP = 0x01000442,    // right button released again, zoom
		MMB_OTHER = 0x02000002;         // middle button in any other drag mode

// ----------------------------------------------------------------------------
// Constructor/initialization
// ----------------------------------------------------------------------------

    public Canvas(final GraphicsConfiguration config,
                  final ResourceBundle bundle,
                  final JToolBar toolBar) {
        // Builds the canvas for the given graphics configuration; the other constructor uses the
        // default one, and both finish through the same initialize.
        super(config);
	    this.toolBar = toolBar;
        // toolBar is assigned before initialize runs, and initialize registers the listeners, so
        // input cannot reach this canvas before its fields are set.
        initialize(bundle);
    }
    
    public Canvas(final ResourceBundle bundle,
                  final JToolBar toolBar) {
        this.toolBar = toolBar;
        initialize(bundle);
    }
    
	/* Common initialization, called from constructors */
    private void initialize(final ResourceBundle bundle) {
		
        // Keep track of all canvases:
        id = counter;
        // id already holds the previous counter value, so the first canvas gets 0 and the second
        // 1; adding this canvas to canvasList lets later cursor changes reach it.
        counter += 1;
		canvasList.add(this);
		
		// Define shared cursors (once):
		if (magcur == null) {
			// Guarded by magcur == null, so later canvases reuse the shared cursor; if creation
			// failed and left it null, the next canvas tries again.
			final Toolkit tk = getToolkit();
			final Dimension bestDim = tk.getBestCursorSize(32, 32);
			// When the platform's best cursor size is exactly 32 by 32 the icon is used as is; for
			// any other size it is drawn at the top-left of a transparent image of the best size,
			// which keeps the hotspot at (7, 7) on the same icon pixel.
			if (bestDim.width == 32 && bestDim.height == 32) {
				// Create a custom cursor from an icon image:
				magcur = tk.createCustomCursor(tk.createImage(
						getClass().getResource("/evneria/images/magcur32.png")),
						new Point(7, 7), "magnifier");
			} else {
				// Create a custom cursor from an empty image:
				BufferedImage emptyImage = new BufferedImage(bestDim.width,
						bestDim.height, BufferedImage.TYPE_INT_ARGB);
				// Fills the whole image with fully transparent black before the icon is drawn over
				// its top-left corner, so any area beyond the icon shows nothing.
				Graphics2D g2d = emptyImage.createGraphics();
				g2d.setColor(new Color(0,0,0,0));
				g2d.fillRect(0, 0, bestDim.width, bestDim.height);
				try {
					BufferedImage image = ImageIO.read(getClass().getResource(
							"/evneria/images/magcur32.png"));
					// ImageIO.read returns null when no reader accepts the data; then, or on any
					// exception, magcur stays null and setCursor(magcur) later makes the canvas
					// show its parent's cursor.
					if (image != null) {
						g2d.drawRenderedImage(image, new AffineTransform());
						magcur = tk.createCustomCursor(emptyImage,
								new Point(7, 7), "magnifier");
					}
				} catch(Exception e) {
					// If can't load the magnifying glass try to quietly leave
					// the cursor at its default setting.
				}
				// Runs on both the success and the failure path, releasing the graphics context of
				// the scratch image.
				g2d.dispose();
			}
		}
		// pluscur is built the same way, with its hotspot at (8, 8), but in the resized branch it
		// falls back to the predefined crosshair cursor when the image is missing or fails to
		// load.
		if (pluscur == null) {
			final Toolkit tk = getToolkit();
			final Dimension bestDim = tk.getBestCursorSize(32, 32);
			if (bestDim.width == 32 && bestDim.height == 32) {
				// Create a custom cursor from an icon image:
				pluscur = tk.createCustomCursor(tk.createImage(
						getClass().getResource("/evneria/images/pluscur32.png")),
						new Point(8, 8), "plus");
			} else {
				// Create a custom cursor from an empty image:
				BufferedImage emptyImage = new BufferedImage(bestDim.width,
						bestDim.height, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2d = emptyImage.createGraphics();
				g2d.setColor(new Color(0,0,0,0));
				g2d.fillRect(0, 0, bestDim.width, bestDim.height);
				try {
					BufferedImage image = ImageIO.read(getClass().getResource(
							"/evneria/images/pluscur32.png"));
					if (image != null) {
						g2d.drawRenderedImage(image, new AffineTransform());
						pluscur = tk.createCustomCursor(emptyImage,
								new Point(8, 8), "plus");
					} else {
						pluscur = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
					}
				} catch(Exception e) {
					pluscur = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
				}
				g2d.dispose();
			}
		}

		// Listen to mouse input:
		final MouseInputAdapter mia = new MouseInputAdapter();
		// One adapter instance receives presses, releases, clicks, motion and wheel events, so all
		// of them read and update the same drag and select flags of this canvas.
		addMouseListener(mia);
		addMouseMotionListener(mia);
        addMouseWheelListener(mia);
		
		// Listen to keyboard input:
		final KeyAdapter ka = new KeyAdapter();
		addKeyListener(ka);
		// Five-millisecond one-shot timer that ends a key drag after its F-key is released; if
		// another F1 to F4 press arrives before it fires, keyPressed stops it and the drag
		// continues.
		keyTimer = new Timer(5, ka);
		keyTimer.setRepeats(false);
		
        // Registers this canvas with Siapp as a SiappListener; the listener methods are in the
        // motion input section and apply device input to this canvas's view.
        Siapp.addSiappListener(this);
        
        // defaultPopup serves as the marker that the shared menus exist; every menu is created in
        // this single block, so the resource bundle of the first canvas supplies all menu labels.
        if (defaultPopup == null) {
            undoString = bundle.getString("canvas.popup.undo");
            redoString = bundle.getString("canvas.popup.redo");
            
			// Initialize shared pop-up menus for viewport to define:
            gridPickPopup = new GridPickPopupMenu(bundle);
            elemPickPopup = new ElemPickPopupMenu(bundle);
            coordPickPopup = new CoordPickPopupMenu(bundle);
            groupPickPopup = new GroupPickPopupMenu(bundle);
            groupOnOffPopup = new GroupOnOffPopupMenu(bundle);
	    	domainPickPopup = new DomainPickPopupMenu(bundle);
	    	polyPopup = new PolyPopupMenu(bundle);
            postPickGridPopup = new PostPickGridPopupMenu(bundle);
            postPickElemPopup = new PostPickElemPopupMenu(bundle);
            phantomPickPopup = new PhantomPickPopupMenu(bundle);
            workPickPopup = new WorkPickPopupMenu(bundle);
            defaultPopup = new DefaultPopupMenu(bundle);
			
			// Initialize other shared pop-up menus for viewport:
            zoomPopup = new JPopupMenu();
			// Heavyweight pop-ups are needed because this is a heavyweight AWT component; a
			// lightweight Swing pop-up would be painted beneath the canvas.
			zoomPopup.setLightWeightPopupEnabled(false);
			// The zoom and by-group menus each hold one disabled item that only shows the current
			// mode; maybeShowPopup opens them instead of a pick menu.
			zoomPopup.add(new JMenuItem(bundle.getString("canvas.popup.zoom"))).setEnabled(false);
	    	byGroupPopup = new JPopupMenu();
			byGroupPopup.setLightWeightPopupEnabled(false);
			byGroupPopup.add(new JMenuItem(bundle.getString("canvas.popup.bygroup"))).setEnabled(false);
        }

		// Used for picking in paint routine:
		if (pointTmp == null) pointTmp = new float[3];
		
		// Used to draw circle or ellipse selection shapes:
		if (circleX == null) {
		    // 24 segments approximate circles and ellipses; makeEllipsePoly writes 24 vertices, 48
		    // ints, into polyPoints, which starts at 64 ints and so always has room.
		    circleX = new float[24];
		    circleY = new float[24];
		    double x = 0.0;
		    for (int i = 0; i < 24; i++) {
		        circleX[i] = (float)Math.cos(x);
		        circleY[i] = (float)Math.sin(x);
		        // The step is 2π/24, 15 degrees: index 6 gives about (0, 1) and index 12 about
		        // (-1, 0), with small float rounding near the axes.
		        x += (2.0 * Math.PI) / 24.0;
		    }
		}
	}
// ----------------------------------------------------------------------------
// 2D repaint logic and overlays
// ----------------------------------------------------------------------------
	
    /**
     * Paints directly, without clearing the canvas first.
     **/
    @Override
    public void update(final Graphics g) {
        // Skips AWT's default clearing in update so the XOR selection feedback drawn by paint is
        // combined with the pixels already on screen instead of a blank background.
        paint(g);
    }

	/* Starting and current XY coordinates of the canvas selection rectangle 
	   (includes temporarily for polygon selection) */
    private int x1, y1, x2, y2, x2old, y2old;
	
	/**
	 * inSelect spans a rectangle or shape drag from selectStart to selectStop and inMakePoly a
	 * polygon from polyStart to polyEnd; drawPolyLine is set once the first vertex exists so paint
	 * draws the rubber-band edge, didDrawSelectRect asks selectStop for a final repaint, and
	 * polyPopupControl keeps the shortcut-key state of the pop-up press for popupPolyDoneAction.
	 */
	private boolean
		inSelect = false,
		inMakePoly = false,
		didDrawSelectRect = false,
		drawPolyLine = false,
		polyPopupControl;

	/**
	 * inMotion spans motionStarted to motionStopped; didMotion records whether any nonzero motion
	 * was applied, so motionStopped only finalizes when the view actually moved.
	 */
	private boolean
		inMotion = false,
		didMotion = false;
		
	/**
	 * Set by selectStart when a press starts a phantom move rather than a rubber-band selection;
	 * paint then draws the moved phantom and reports its delta, and selectStop consumes and clears
	 * the flag.
	 */
	private boolean inPhantomDrag = false;
	
	/**
	 * Bit 0 enables rotation and bit 1 translation from the motion device; the start value 3
	 * enables both, and device buttons 1 and 2 toggle them.
	 */
	private int motionStyle = 3; // bitvec: (Rotate, Translate)
	
	private static final int
		MOTION_ROTATE = 0x01,
		MOTION_TRANSLATE = 0x02;
	
	/* Current X and Y coordinates of mouse pointer (updated in mouse move and
	   drag), needed by Canvas.stopDrag routines */
	private int currentX = 0, currentY = 0;
	
	/**
	 * Detail level for interactive renders during drags and motion, set after each full paint:
	 * REDUCED_LOD when that render took over 400 ms, otherwise usualLOD.
	 */
	private int dynLOD = 0;
	
	public static final int
		FULL_LOD = 0,
		REDUCED_LOD = 3;
	
	/* Level of detail used while rendering is fast enough */
	private static int usualLOD = 0;
	
	/**
	 * Values outside 0 to 5 fall back to FULL_LOD, so setLOD(7) stores 0 and setLOD(3) stores 3;
	 * the change reaches dynLOD at the next full paint, not at once.
	 */
	public static void setLOD(int usualLOD) {
		if (usualLOD < 0 || usualLOD > 5) usualLOD = Canvas.FULL_LOD;
		Canvas.usualLOD = usualLOD;
	}
		
	/**
	 * Redraws the view, or only the selection or polygon feedback while
	 * one of those is in progress.
	 **/
	@Override
    public void paint(final Graphics g) {
		
		// Draw background only until model is loaded
		if(!Model.isRenderEnabled()) {
			// Until rendering is enabled only a background is painted: style 1 is a vertical
			// gradient from gColors[0] at the top to gColors[6] at the bottom, style 2 the
			// reverse, and any other style leaves the canvas as it is.
			if (ColorMenu.getBGStyle() == 1) {
				GradientPaint gradient = new GradientPaint(0f, 0f,
					Model.gColors[0], 0f, getHeight(), Model.gColors[6]);
				// A copy of the graphics context carries the gradient paint so the caller's
				// Graphics is left unchanged; the copy is disposed right after the fill.
				Graphics2D g2d = (Graphics2D)g.create();
				g2d.setPaint(gradient);
				g2d.fillRect(0, 0, getWidth(), getHeight());
				g2d.dispose();
				g2d = null;
			} else if (ColorMenu.getBGStyle() == 2) {
				GradientPaint gradient = new GradientPaint(0f, 0f,
					Model.gColors[6], 0f, getHeight(), Model.gColors[0]);
				Graphics2D g2d = (Graphics2D)g.create();
				g2d.setPaint(gradient);
				g2d.fillRect(0, 0, getWidth(), getHeight());
				g2d.dispose();
				g2d = null;
			}
			return;
		}
		
		
		int x1tmp, y1tmp, x2tmp, y2tmp;
		int x1oldtmp, y1oldtmp, x2oldtmp, y2oldtmp;
		// During a selection drag only the feedback changes, not the model; this branch is reached
		// through the repaint calls in selectDrag.
		if (inSelect) {
			// A phantom drag draws the phantom moved by the drag vector from (x1, y1) to (x2, y2)
			// and hands the X, Y, Z the native call wrote into pointTmp to the listener.
			if (inPhantomDrag && pickListener instanceof ViewportPhantomListener) {
				drawPhantom(dynLOD, x1, y1, x2, y2, pointTmp);
				((ViewportPhantomListener)pickListener).trackPhantomDelta(
										pointTmp[0], pointTmp[1], pointTmp[2]);
			} else {
				// Center anchoring mirrors the current corner through the press point: press at
				// (100, 100) and pointer at (130, 120) give corners (70, 80) and (130, 120). The
				// old corner is mirrored the same way, so the outline drawn last time can be
				// erased exactly.
				switch (selectMode & SELECT_ANCHOR_MASK) {
					case SELECT_ANCHOR_CENTER:
						x1oldtmp = 2*x1 - x2old;
						y1oldtmp = 2*y1 - y2old;
						x2oldtmp = x2old;
						y2oldtmp = y2old;
						x1tmp = 2*x1 - x2;
						y1tmp = 2*y1 - y2;
						x2tmp = x2;
						y2tmp = y2;
						break;
					default:
						x1oldtmp = x1;
						y1oldtmp = y1;
						x2oldtmp = x2old;
						y2oldtmp = y2old;
						x1tmp = x1;
						y1tmp = y1;
						x2tmp = x2;
						y2tmp = y2;
						break;
				}
				// Marks that feedback was drawn, so selectStop repaints to remove it once the
				// selection ends.
				didDrawSelectRect = true;
				// Ellipse and circle shapes apply only when SELECT_DRAG_PICKSHAP is set, which
				// setPickMode does just for the grid and element pick modes; in every other mode a
				// rectangle is drawn whatever shape is chosen.
				boolean diepttmp = (selectMode & SELECT_DRAG_PICKSHAP) != 0;
				boolean diepttmpe = diepttmp && (selectMode & SELECT_SHAPE_MASK) == SELECT_SHAPE_ELLIPSE;
				boolean diepttmpc = diepttmp && (selectMode & SELECT_SHAPE_MASK) == SELECT_SHAPE_CIRCLE;
				// Without a front buffer the feedback is XOR-drawn into a captured image of the
				// render, which is then copied to the screen; drawing the old outline a second
				// time in XOR mode erases it. With a front buffer the native DS10DrawFeedback call
				// draws the old outline, to erase it, and then the new one.
				if (EnvGlobals.isNoFrontBuffer()) {
					// The capture is taken once per interaction: selectStart and polyStart set
					// needNewScreenShot, and makeScreenShot clears it.
					if (needNewScreenShot) makeScreenShot();
					if (screenShot != null) {
						Graphics ggg = screenShot.getGraphics();
						if (!diepttmpe && !diepttmpc) {
							ggg.setColor(Color.BLACK);
							ggg.setXORMode(Color.WHITE);
							// Erase old rectangle:
							int width, height, xval, yval;
							// Normalizes each pair of corners to a top-left origin and
							// non-negative size, since drawRect draws nothing for a negative width
							// or height.
							if (x1oldtmp <= x2oldtmp) {
								xval = x1oldtmp;
								width = x2oldtmp - x1oldtmp;
							} else {
								xval = x2oldtmp;
								width = x1oldtmp - x2oldtmp;
							}
							if (y1oldtmp <= y2oldtmp) {
								yval = y1oldtmp;
								height = y2oldtmp - y1oldtmp;
							} else {
								yval = y2oldtmp;
								height = y1oldtmp - y2oldtmp;
							}
							// Nothing is drawn when both sizes are zero, which is the case on the
							// first paint of a drag, where the old corner equals the press point.
							if (width>0 || height>0) ggg.drawRect(xval, yval, width, height);
							// Draw new rectangle:
							if (x1tmp <= x2tmp) {
								xval = x1tmp;
								width = x2tmp-x1tmp;
							} else {
								xval = x2tmp;
								width = x1tmp-x2tmp;
							}
							if (y1tmp <= y2tmp) {
								yval = y1tmp;
								height = y2tmp-y1tmp;
							} else {
								yval = y2tmp;
								height = y1tmp-y2tmp;
							}
							if (width>0 || height>0) ggg.drawRect(xval, yval, width, height);
							// The XOR mode was set on the capture's context, so g is put into
							// paint mode before the capture is copied to the screen unchanged.
							g.setPaintMode();
							g.drawImage(screenShot, 0, 0, null);
							ggg = null;
						}
						else {
							ggg.setColor(Color.BLACK);
							ggg.setXORMode(Color.WHITE);
							// Erase old ellipse/circle:
							int width = (x2oldtmp - x1oldtmp) / 2;
							int height = (y2oldtmp - y1oldtmp) / 2;
							int xc = (x1oldtmp + x2oldtmp) / 2;
							int yc = (y1oldtmp + y2oldtmp) / 2;
							float xr, yr;
							// A circle uses the half-diagonal as its radius, so width 30 and
							// height 20 give sqrt(1300), about 36, and the circle passes through
							// the box corners; an ellipse uses the absolute half-extents, here 30
							// and 20.
							if (diepttmpc) {
								xr = (float)Math.sqrt(width*width + height*height);
								yr = xr;
							}
							else {
								xr = Math.abs(width);
								yr = Math.abs(height);
							}
							// Radii of one pixel or less draw nothing, so a click without movement
							// leaves no outline.
							if (xr > 1.0f && yr > 1.0f) {
								// The outline starts at angle 0, (xc + xr, yc), joins points 1 to
								// 23 and then closes back to the start, 24 segments in all.
								int xvallast = xc + (int)(xr);
								int yvallast = yc;
								for (int i = 1; i < 24; i++) {
									int xvalnew = xc + (int)(circleX[i] * xr);
									int yvalnew = yc + (int)(circleY[i] * yr);
									ggg.drawLine(xvallast, yvallast, xvalnew, yvalnew);
									xvallast = xvalnew;
									yvallast = yvalnew;
								}
								ggg.drawLine(xvallast, yvallast, xc + (int)(xr), yc);
							}
							// Draw new ellipse/circle:
							width = (x2tmp - x1tmp) / 2;
							height = (y2tmp - y1tmp) / 2;
							xc = (x1tmp + x2tmp) / 2;
							yc = (y1tmp + y2tmp) / 2;
							if (diepttmpc) {
								xr = (float)Math.sqrt(width*width + height*height);
								yr = xr;
							}
							else {
								xr = Math.abs(width);
								yr = Math.abs(height);
							}
							if (xr > 1.0f && yr > 1.0f) {
								int xvallast = xc + (int)(xr);
								int yvallast = yc;
								for (int i = 1; i < 24; i++) {
									int xvalnew = xc + (int)(circleX[i] * xr);
									int yvalnew = yc + (int)(circleY[i] * yr);
									ggg.drawLine(xvallast, yvallast, xvalnew, yvalnew);
									xvallast = xvalnew;
									yvallast = yvalnew;
								}
								ggg.drawLine(xvallast, yvallast, xc + (int)(xr), yc);
							}
							g.setPaintMode();
							g.drawImage(screenShot, 0, 0, null);
							ggg = null;
						}
					}
				} else if (!diepttmpe && !diepttmpc) {
                    // Erase old rectangle:
					drawFeedback(x1oldtmp, y1oldtmp, x2oldtmp, y2oldtmp, DRAW_FEEDBACK_RECT);
                    // Draw new rectangle:
					drawFeedback(x1tmp, y1tmp, x2tmp, y2tmp, DRAW_FEEDBACK_RECT);
				}
				else {
					// Erase old ellipse/circle:
					int width = (x2oldtmp - x1oldtmp) / 2;
					// Same circle and ellipse geometry as the capture branch above, but each of
					// the 24 segments is sent to the native feedback call as a line.
					int height = (y2oldtmp - y1oldtmp) / 2;
					int xc = (x1oldtmp + x2oldtmp) / 2;
					int yc = (y1oldtmp + y2oldtmp) / 2;
					float xr, yr;
					if (diepttmpc) {
						xr = (float)Math.sqrt(width*width + height*height);
						yr = xr;
					}
					else {
						xr = Math.abs(width);
						yr = Math.abs(height);
					}
					// Below two pixels of radius no segments are sent, so the erase and the later
					// draw stay paired: both are skipped for the same corners.
					if (xr > 1.0f && yr > 1.0f) {
						int xvallast = xc + (int)(xr);
						int yvallast = yc;
						for (int i = 1; i < 24; i++) {
							int xvalnew = xc + (int)(circleX[i] * xr);
							int yvalnew = yc + (int)(circleY[i] * yr);
							drawFeedback(xvallast, yvallast, xvalnew, yvalnew, DRAW_FEEDBACK_LINE);
							xvallast = xvalnew;
							yvallast = yvalnew;
						}
						drawFeedback(xvallast, yvallast, xc + (int)(xr), yc, DRAW_FEEDBACK_LINE);
					}
					// Draw new ellipse/circle:
					width = (x2tmp - x1tmp) / 2;
					height = (y2tmp - y1tmp) / 2;
					xc = (x1tmp + x2tmp) / 2;
					yc = (y1tmp + y2tmp) / 2;
					if (diepttmpc) {
						xr = (float)Math.sqrt(width*width + height*height);
						yr = xr;
					}
					else {
						xr = Math.abs(width);
						yr = Math.abs(height);
					}
					if (xr > 1.0f && yr > 1.0f) {
						int xvallast = xc + (int)(xr);
						int yvallast = yc;
						for (int i = 1; i < 24; i++) {
							int xvalnew = xc + (int)(circleX[i] * xr);
							int yvalnew = yc + (int)(circleY[i] * yr);
							drawFeedback(xvallast, yvallast, xvalnew, yvalnew, DRAW_FEEDBACK_LINE);
							xvallast = xvalnew;
							yvallast = yvalnew;
						}
						drawFeedback(xvallast, yvallast, xc + (int)(xr), yc, DRAW_FEEDBACK_LINE);
					}
				}
			}
			// The current corner becomes the old one, so the next paint erases exactly the outline
			// this paint drew.
			x2old = x2;
			y2old = y2;
		} else if (drawPolyLine) {
			// For a polygon the fixed end of the rubber band is the last vertex (x1, y1), while
			// the moving end goes from the previous pointer position to the new one.
			x2tmp = x1; y2tmp = y1;
			x2oldtmp = x2old;
			y2oldtmp = y2old;
			// The old position is advanced before drawing; x2oldtmp already holds the value needed
			// for erasing the previous edge.
			x2old = x2;
			y2old = y2;
			if (EnvGlobals.isNoFrontBuffer()) {
				if (needNewScreenShot) makeScreenShot();
				if (screenShot != null) {
					Graphics ggg = screenShot.getGraphics();
					ggg.setColor(Color.BLACK);
					ggg.setXORMode(Color.WHITE);
					ggg.drawLine(x2tmp, y2tmp, x2oldtmp, y2oldtmp);
					ggg.drawLine(x2tmp, y2tmp, x2, y2);
					g.setPaintMode();
					g.drawImage(screenShot, 0, 0, null);
					ggg = null;
				}
			} else {
                // Erase old polygon edge and draw new one:
				drawFeedback(x2tmp, y2tmp, x2oldtmp, y2oldtmp, DRAW_FEEDBACK_LINE);
				drawFeedback(x2tmp, y2tmp, x2, y2, DRAW_FEEDBACK_LINE);
			}
		} else if (pickMode != PICK_WORK_POINTS && pickMode != PICK_PHANTOM_HANDLES &&
			pickMode != PICK_WORK_GRIDS && pickMode != PICK_NONE_PHANTOM && pickMode != PICK_GROUP_PHANTOM) {
			// Use reduced detail for interaction when a full render is slow
			long start = System.currentTimeMillis();
			// Outside the work-plane and phantom modes a full-detail native render is timed to
			// pick the interactive detail level; for example a 650 ms render makes the following
			// drags use REDUCED_LOD.
			DS10Render(id, Canvas.FULL_LOD);
			if (System.currentTimeMillis() - start > 400L) dynLOD = Canvas.REDUCED_LOD;
			else dynLOD = usualLOD;
			// Turns the main window's wait cursor off once a full render has finished.
			MainWindow.setWaitCursor(false);
		} else {
			long start = System.currentTimeMillis();
			// In the work-plane and phantom modes the phantoms are drawn at full detail with a
			// zero drag vector, and the timing sets dynLOD the same way.
			drawPhantom(Canvas.FULL_LOD, 0, 0, 0, 0, pointTmp);
			if (System.currentTimeMillis() - start > 400L) dynLOD = Canvas.REDUCED_LOD;
			else dynLOD = usualLOD;
		}
		
	}
	
	/**
	 * Renders the viewport, drawing phantoms instead in the work-plane and
	 * phantom pick modes.
	 */
	private void render(final int lod) {
		
		// Used for interactive frames during drags and device motion; the five work-plane and
		// phantom pick modes draw phantoms, flagging work-point mode, instead of the model.
		if (pickMode == PICK_WORK_POINTS || pickMode == PICK_PHANTOM_HANDLES ||
			pickMode == PICK_WORK_GRIDS ||  pickMode == PICK_NONE_PHANTOM || pickMode == PICK_GROUP_PHANTOM) {
			DS10DrawPhantom(
				id, lod, (pickMode == PICK_WORK_POINTS),
				0, 0, 0, 0, pointTmp);
			return;
		}
		DS10Render(id, lod);
		
	}

	/**
	 * Passes detail level 5 to the native renderer; drag() calls this instead of render while the
	 * drag mode is DRAG_MODE_TRIAD.
	 */
	private void renderTriadOnly() {
		DS10Render(id, 5);
	}
	
	private native int DS10Render(
			final int id, final int lod);
	/**
	 *  DS-10 3D canvas rendering to a single memory bitmap. 
	 */
	private native int DS10RenderBuffer(
			final int id, final boolean phantoms, final int type, final int width, final int lod,
			final int[] ival, final byte[] bval);

	/**
	 * DS-10 animation frame rendering, AVI video.
	 */
	private native int DS10RenderAVIFrame(int id, int encoderRef, int flags);
	
	/**
	 * DS-10 animation frame rendering, animated GIF.
	 */
	private native int DS10RenderAnimatedGIFFrame(int id, int encoderRef, int flags);
	
	/**
	 * Render the current view into an in-memory bitmap image,
	 * with the given level of detail.
	 */
	public void paintBuffer(final BufferedImage bimg, final int lod) {

		// The pixel array is sized width × height × data elements per pixel and allocated as bytes
		// or ints to match the raster's transfer type; any other transfer type leaves both arrays
		// null.
		final int width = bimg.getWidth();
		final int height = bimg.getHeight();
		final WritableRaster r = bimg.getRaster();
		final int nEnt = r.getNumDataElements();
		int[] ival = null;
		byte[] bval = null;
		int type;

		switch(r.getTransferType()) {
		case DataBuffer.TYPE_BYTE:
			bval = new byte[width*height*nEnt];
			break;
		case DataBuffer.TYPE_INT:
			ival = new int[width*height*nEnt];
			break;
		default:
			break;
		}

		// Maps the image type to the format code passed to the native call: TYPE_INT_RGB gives 1,
		// TYPE_INT_BGR 0, TYPE_3BYTE_BGR 2 and any other type -1.
		switch(bimg.getType()) {
		case BufferedImage.TYPE_INT_RGB:
			type = 1;
			break;
		case BufferedImage.TYPE_INT_BGR:
			type = 0;
			break;
		case BufferedImage.TYPE_3BYTE_BGR:
			type = 2;
			break;
		default:
			type = -1;
			break;
		}
		// Phantoms are included in the phantom handle, work grid, none-phantom and group-phantom
		// pick modes; the pixels are copied into the raster only when the native call returns 0,
		// so the image keeps its old contents otherwise.
		if (DS10RenderBuffer(id, pickMode == PICK_PHANTOM_HANDLES || pickMode == PICK_WORK_GRIDS
				|| pickMode == PICK_NONE_PHANTOM || pickMode == PICK_GROUP_PHANTOM,
				type, width, lod, ival, bval) == 0) {
			if (ival != null) r.setDataElements(0, 0, width, height, ival);
			if (bval != null) r.setDataElements(0, 0, width, height, bval);
		}

		ival = null; bval = null;
	}
	
	/*
	 * Animation kinds
	 */
	public final static int
		ANIMATION_GIF = 0x01,
		ANIMATION_AVI = 0x02;
	
	public int paintAnimationFrame(
			final int animationKind,
			final int encoderRef,
			final int flags) {
		// Sends one animation frame to the GIF or AVI native call and returns its result; an
		// unknown kind returns 1 without rendering.
		if (animationKind == ANIMATION_GIF)
			return DS10RenderAnimatedGIFFrame(id, encoderRef, flags);
		
		else if (animationKind == ANIMATION_AVI)
			return DS10RenderAVIFrame(id, encoderRef, flags);
		
		else
			return 1;
	}
	
	/* Screen capture used for XOR feedback when there is no front buffer */
	private boolean needNewScreenShot = true;
	private BufferedImage screenShot = null;
	private AffineTransform identityTransform = null;
	private int[] screenShotIval = null;
	/**
	 * Captures the current render into screenShot at the canvas size, reallocating the image only
	 * when that size has changed since the last capture.
	 */
	private void makeScreenShot() {
		if (identityTransform == null) identityTransform = new AffineTransform();
		final Dimension d = getSize();
		if (screenShot == null || d.width != screenShot.getWidth() ||
					d.height != screenShot.getHeight()) {
			screenShot = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
		}
		final WritableRaster r = screenShot.getRaster();
		final int nEnt = r.getNumDataElements();

		final DataBuffer buf = r.getDataBuffer();
		// When each pixel is one int in a DataBufferInt, the native call writes straight into the
		// image's backing array and no copy is needed.
		if (nEnt == 1 && buf instanceof DataBufferInt) {
			int[] ival = ((DataBufferInt)buf).getData();
			DS10RenderBuffer(id, pickMode == PICK_PHANTOM_HANDLES
					|| pickMode == PICK_WORK_GRIDS
					|| pickMode == PICK_NONE_PHANTOM
					|| pickMode == PICK_GROUP_PHANTOM,
					1, d.width, 0, ival, null);
		}
		else {
			// Otherwise a scratch int array is reused, grown when the canvas needs more elements
			// than it holds, and copied into the raster only when the native call returns 0.
			if (screenShotIval == null || (d.width*d.height*nEnt > screenShotIval.length)) {
				screenShotIval = new int[d.width*d.height*nEnt];
			}
			if (DS10RenderBuffer(id, pickMode == PICK_PHANTOM_HANDLES
					|| pickMode == PICK_WORK_GRIDS
					|| pickMode == PICK_NONE_PHANTOM
					|| pickMode == PICK_GROUP_PHANTOM,
					1, d.width, 0, screenShotIval, null) == 0) {
				r.setDataElements(0, 0, d.width, d.height, screenShotIval);
			}
		}

		// Cleared whether or not the render succeeded, so one interaction captures at most once
		// until selectStart or polyStart asks again.
		needNewScreenShot = false;
	}
	
	private static final int
		DRAW_FEEDBACK_RECT = 0,
		DRAW_FEEDBACK_LINE = 1;
	
	/**
	 * With DRAW_FEEDBACK_RECT the two points are opposite corners of a box; with
	 * DRAW_FEEDBACK_LINE they are the two ends of a segment.
	 */
	private void drawFeedback(final int x1, final int y1,
						final int x2, final int y2,
						final int iGeom) {
		DS10DrawFeedback(id, x1, y1, x2, y2, iGeom);
	}
	
	private native int DS10DrawFeedback(
			final int id,
			final int x1, final int y1, final int x2, final int y2, final int iGeom);

	private void drawPhantom(
			final int iLod,
			final int x1, final int y1, final int x2, final int y2,
			final float[] xyz) {
		// Draws phantoms for this canvas and writes an X, Y, Z result into xyz; the pixel
		// arguments carry the drag start and end, all zero for a plain redraw.
		DS10DrawPhantom(id, iLod, (pickMode == PICK_WORK_POINTS),
				x1, y1, x2, y2, xyz);
	}
	
	private native int DS10DrawPhantom(
			final int id, final int iLod, final boolean workPoints,
			final int x1, final int y1, final int x2, final int y2,
			final float[] xyz);

	private void trackWorkMouse(
			final int x, final int y, final float[] xyz) {
		// Maps a pointer position on this canvas to a point written into xyz; every caller reads
		// xyz right after this returns.
		DS10TrackMouse(id, x, y, xyz);
	}
	
	private native int DS10TrackMouse(
			final int id, final int x, final int y, final float[] xyz);
	
	/**
	 * Walks the toolbar by index until getComponentAtIndex returns null past the last component,
	 * so every component is switched, separators included.
	 */
	private void setToolBarEnabled(final boolean state) {
		int i = 0;
		Component tb = toolBar.getComponentAtIndex(i);
		while(tb != null) {
			tb.setEnabled(state);
			i++;
			tb = toolBar.getComponentAtIndex(i);
		}
		tb = null;
	}
	
	private boolean toolBarVisible = true;
	/**
	 * Called on F5; the visibility kept in this field is toggled and applied, rather than read
	 * back from the toolbar.
	 */
	private void toggleToolBarVisible() {
		toolBarVisible = !toolBarVisible;
		toolBar.setVisible(toolBarVisible);
	}
	
	private native int DS10CheckViewStack(final int id);
	
	/*
	 * Enable/disable previous and next view based on view stack state
	 * (1 = previous, 2 = next, 3 = both).
	 */
	private Component prevButton = null;
	private Component nextButton = null;
	/**
	 * Components at toolbar indexes 0 and 1 are looked up on first use and cached; a state of 2
	 * enables only the next button, and any value other than 1, 2 or 3 disables both.
	 */
	private void setViewStackEnabled() {
		final int nState = DS10CheckViewStack(id);
		if (prevButton == null)
			prevButton = toolBar.getComponentAtIndex(0);
		if (prevButton != null) {
			if (nState == 1 || nState == 3)
				prevButton.setEnabled(true);
			else prevButton.setEnabled(false);
		}
		if (nextButton == null)
			nextButton = toolBar.getComponentAtIndex(1);
		if (nextButton != null) {
			if (nState == 2 || nState == 3)
				nextButton.setEnabled(true);
			else nextButton.setEnabled(false);
		}
	}
	
	/*
	 * View Operations :: Navigation
	 */
	public void prevView() {
		// View stack navigation is refused while a polygon is being built or device motion runs;
		// after moving, the buttons are refreshed and the canvas repainted.
		if (inMakePoly || inMotion) return;
		DS10PrevView(id);
		setViewStackEnabled();
		repaint();
	}
	private native int DS10PrevView(final int id);
	public void nextView() {
		if (inMakePoly || inMotion) return;
		DS10NextView(id);
		setViewStackEnabled();
		repaint();
	}
	private native int DS10NextView(final int id);
	public void saveView(final String name) {
		// When a session is being recorded, the current view and script lines that replay this
		// save are written first; the new view's index is the catalog's count before the save.
		if (FileGlobals.haveSession()) {
			SessionUtils.dumpCurrentView(getViewData());
			SessionUtils.println("--save view");
			SessionUtils.setNewItemIndex(
					"evneria.ds10.Model.getViewCatalogAccessor()",
					Model.getViewCatalogAccessor().getCount());
			SessionUtils.println("  name = "
					+SessionUtils.luaQuoteString(name));
			SessionUtils.println(
"evneria.ds00.MainWindow.getViewportWindow().saveCanvasView(name)");
			
		}
		// The native save happens whether or not a session is being recorded.
		DS10SaveView(id, name);
	}
	private native int DS10SaveView(final int id, final String name);
	public void restoreView(final int viewId) {
		if (inMakePoly || inMotion) return;
		// When recording, only the view index and the replay call are written, then the view is
		// restored natively and the view-stack buttons refreshed.
		if (FileGlobals.haveSession()) {
			SessionUtils.setIndex(viewId);
			SessionUtils.println(
"evneria.ds00.MainWindow.getViewportWindow().restoreCanvasView(index)");
		}
		DS10RestoreView(id, viewId);
		setViewStackEnabled();
		repaint();
	}
	private native int DS10RestoreView(final int id, final int viewId);
	public ViewData getViewData() {
		// Fills the object returned by ViewData.getShared through the native access call with
		// operation code 1 and returns that same object.
		final ViewData vd = ViewData.getShared();
		DS10ViewDataAccess(id, 1, vd);
		return vd;
	}
	public void putViewData(final ViewData vd) {
		// Writes the view with operation code 4, then refreshes the view-stack buttons and
		// repaints.
		DS10ViewDataAccess(id, 4, vd);
		setViewStackEnabled();
		repaint();
	}
	private native int DS10ViewDataAccess(
			final int id, final int iOper, final ViewData vd);
	
	/*
	 * View Operations :: View Modeling
	 */
	public void fill() {
		// Unlike the other view operations, fill is refused only during polygon building, not
		// during device motion; setView and appFit also end here.
		if (inMakePoly) return;
		DS10Fill(id);
		setViewStackEnabled();
		repaint();
	}
	private native int DS10Fill(final int id);
	private AbstractButton zoomNotify = null;
	/**
	 * View orientations for <code>setView</code>.
	 */
	public static final int
		VIEW_LEFT = 1,
		VIEW_RIGHT = 2,
		VIEW_TOP = 3,
		VIEW_BOTTOM = 4,
		VIEW_FRONT = 5,
		VIEW_BACK = 6,
		VIEW_FRONT_LEFT_TOP = 101,
		VIEW_FRONT_LEFT_BOTTOM = 102,
		VIEW_FRONT_RIGHT_TOP = 103,
		VIEW_FRONT_RIGHT_BOTTOM = 104,
		VIEW_BACK_LEFT_TOP = 105,
		VIEW_BACK_LEFT_BOTTOM = 106,
		VIEW_BACK_RIGHT_TOP = 107,
		VIEW_BACK_RIGHT_BOTTOM = 108;
	public static final int
		AXIS_VIRTUAL_X = 1,
		AXIS_VIRTUAL_Y = 2,
		AXIS_VIRTUAL_Z = 3,
		AXIS_SCREEN_X = 4,
		AXIS_SCREEN_Y = 5,
		AXIS_SCREEN_Z = 6;
	/**
	 * Enters zoom-to-rectangle mode. The supplied button is unset
	 * using <code>setSelected(false)</code> when the zoom is applied.
	 * 
	 * @return false if a polygon pick or motion input is in progress
	 */
	public boolean zoomToRect(final AbstractButton button) {
		// Sets the zoom-rectangle bit shared by all canvases and switches every canvas to the
		// magnifier cursor; a second call while the bit is set keeps the first button as the one
		// selectStop unselects.
		if (inMakePoly || inMotion) return false;
		if ((selectMode & SELECT_DRAG_ZOOMRECT) == 0) {
			selectMode = (selectMode | SELECT_DRAG_ZOOMRECT);
			changeCursor();
			zoomNotify = button;
		}
		return true;
	}
	public void cancelZoomToRect() {
		// Clears the zoom bit and restores the cursors and prompt; zoomNotify is left as is and is
		// replaced by the next zoomToRect call.
		if (inMakePoly || inMotion) return;
		if ((selectMode & SELECT_DRAG_ZOOMRECT) != 0) {
			selectMode = 
				(selectMode & ~SELECT_DRAG_ZOOMRECT);
			changeCursor();
		}
	}
	private native int DS10ZoomRect(
			final int id,
			final int x1, final int y1, final int x2, final int y2);
	private native int DS10RectPick(
			final int id,
			final int pickKind, final int pickOpt,
			final int x1, final int y1, final int x2, final int y2);
	private native int DS10PolyPick(
			final int id,
			final int pickKind, final int pickOpt,
			final int nVert, final int[] xy);
	
	/* Item kinds for DS10RectPick and DS10PolyPick */
	private static final int
		PICK_KIND_COORDS = 1,
		PICK_KIND_ELEMS = 2,
		PICK_KIND_GRIDS = 3,
		PICK_KIND_GROUPS = 4,
		PICK_KIND_DOMAINS = 5,
		PICK_KIND_HANDLES = 6;
	
	/**
	 * Returns the Lua name of a <code>VIEW_</code> constant.
	 */
	public static String getLuaViewString(final int ordinal) {
		// Unknown ordinals leave baseName empty, so the result is only the class prefix; VIEW_TOP,
		// 3, gives evneria.ds10.Canvas.VIEW_TOP.
		String baseName = "";
		switch(ordinal) {
		case VIEW_LEFT:					baseName = "VIEW_LEFT";					break;
		case VIEW_RIGHT:				baseName = "VIEW_RIGHT";				break;
		case VIEW_TOP:					baseName = "VIEW_TOP";					break;
		case VIEW_BOTTOM:				baseName = "VIEW_BOTTOM";				break;
		case VIEW_FRONT:				baseName = "VIEW_FRONT";				break;
		case VIEW_BACK:					baseName = "VIEW_BACK";					break;
		case VIEW_FRONT_LEFT_TOP:		baseName = "VIEW_FRONT_LEFT_TOP";		break;
		case VIEW_FRONT_LEFT_BOTTOM:	baseName = "VIEW_FRONT_LEFT_BOTTOM";	break;
		case VIEW_FRONT_RIGHT_TOP:		baseName = "VIEW_FRONT_RIGHT_TOP";		break;
		case VIEW_FRONT_RIGHT_BOTTOM:	baseName = "VIEW_FRONT_RIGHT_BOTTOM";	break;
		case VIEW_BACK_LEFT_TOP:		baseName = "VIEW_BACK_LEFT_TOP";		break;
		case VIEW_BACK_LEFT_BOTTOM:		baseName = "VIEW_BACK_LEFT_BOTTOM";		break;
		case VIEW_BACK_RIGHT_TOP:		baseName = "VIEW_BACK_RIGHT_TOP";		break;
		case VIEW_BACK_RIGHT_BOTTOM:	baseName = "VIEW_BACK_RIGHT_BOTTOM";	break;
		}
		final StringBuffer sb = new StringBuffer(48);
		sb.append("evneria.ds10.Canvas.").append(baseName);
		return sb.toString();
	}
	public void setView(final int eView) {
		// After the native call sets the orientation, fill re-fits the model, refreshes the
		// view-stack buttons and repaints.
		if (inMakePoly || inMotion) return;
		DS10SetView(id, eView);
		fill();
	}
	private native int DS10SetView(
			final int id, final int eView);
	/**
	 * Rotates the viewport about an axis.
	 */
	public void rotate(final int eAxis, final double degrees) {
		if (inMakePoly || inMotion) return;
		// Phase 0 applies an incremental rotation and repaints; rotateStop passes -1, the same end
		// marker that dragStop passes to DS10Drag.
		DS10Rotate(id, eAxis, degrees, 0);
		repaint();
	}
	private native int DS10Rotate(
			final int id, final int eAxis, final double degrees,
			int dragPhase);
	/**
	 * Finishes rotating the viewport about an axis and updates the
	 * view stack buttons.
	 */
	public void rotateStop(final int eAxis, final double degrees) {
		// Ends the rotation with phase -1 and refreshes the view-stack buttons; no repaint is
		// requested here.
		DS10Rotate(id, eAxis, degrees, -1);
		setViewStackEnabled();
	}
	// Save slide value when first pressed so that delta may be calculated
	private int savedSlideValue = 0;
	public static final int
		DRAG_MODE_ROTATE = 1,
		DRAG_MODE_ZOOM = 2,
		DRAG_MODE_PAN = 3,
		DRAG_MODE_TRIAD = 4;
	// Start slider.
	public void slideStart(final int oldPos, final int newPos) {
		// Stores the start position so slideStop can pass the whole distance: a slide from 10
		// released at 40 calls rotateStop(axis, 30).
		savedSlideValue = oldPos;
	}
	// Slide 3D model to new position.
	public void slide(final int newPos, final int oldPos, final int eAxis) {
		// Each step rotates by the difference between the new and old positions, so moving from 25
		// to 30 rotates by 5.
		rotate(eAxis, (newPos - oldPos));
	}
	// Release slider, leaving model at new position.
	public void slideStop(final int newPos, final int eAxis) {
		rotateStop(eAxis, (newPos - savedSlideValue));
	}
	/* Current drag mode shared by all canvases, with one saved value for
	   temporary overrides */
	private static int dragMode = Canvas.DRAG_MODE_ROTATE;
	/**
	 * A single saved slot: ctrl+alt mouse drags and F-key drags call saveDragMode when they start
	 * and restoreDragMode when they end.
	 */
	private static int savedDragMode = dragMode;

	/* Selection mode bits */
	private static final int
		SELECT_DRAG_ZOOMRECT = 0x00000001,
		SELECT_DRAG_PICKRECT = 0x00000010,
		SELECT_DRAG_PICKSHAP = 0x00000020;
	/**
	 * Shape and anchor occupy separate byte fields of selectMode, and each is replaced by masking
	 * out its field before OR-ing in the new value; the zoom and pick drag bits sit in the low
	 * byte.
	 */
	private static final int
		SELECT_SHAPE_MASK = 0x0000FF00,
		SELECT_SHAPE_RECT = 0x00000000,
		SELECT_SHAPE_ELLIPSE = 0x00000100,
		SELECT_SHAPE_CIRCLE = 0x00000200;
	private static final int
		SELECT_ANCHOR_MASK = 0x00FF0000,
		SELECT_ANCHOR_CORNER = 0x00000000,
		SELECT_ANCHOR_CENTER = 0x00010000;
	void dragStart(final int x, final int y) {
		// A triad drag starts the native drag in rotate mode, while drag() then renders only the
		// triad on each move.
		DS10Drag(id, x, y,
			dragMode == DRAG_MODE_TRIAD ? DRAG_MODE_ROTATE : dragMode);
	}
	void drag(final int x, final int y) {
		// Phase 0 moves the drag, and each move is rendered at once at dynLOD rather than through
		// repaint, so no paint-time LOD timing happens mid-drag.
		DS10Drag(id, x, y, 0);
	
		if (dragMode == DRAG_MODE_TRIAD) {
			renderTriadOnly();
		} else {
			render(dynLOD);
		}
	}
	void dragStop(final int x, final int y) {
		// Ends the native drag; the repaint then renders at full detail and recomputes dynLOD from
		// its timing.
		DS10Drag(id, x, y, -1);

		// Full quality render:
		repaint();
		
		setViewStackEnabled();
	}
	private native int DS10Drag(
			final int id, final int x, final int y,
			int dragPhase);
	/**
	 * Sets the drag mode; values other than the <code>DRAG_MODE_</code>
	 * constants are ignored.
	 */
	public static void setDragMode(final int canvasMode) {
		switch(canvasMode) {
		case DRAG_MODE_ROTATE:	dragMode = DRAG_MODE_ROTATE;	break;
		case DRAG_MODE_ZOOM:	dragMode = DRAG_MODE_ZOOM;		break;
		case DRAG_MODE_PAN:		dragMode = DRAG_MODE_PAN;		break;
		case DRAG_MODE_TRIAD:	dragMode = DRAG_MODE_TRIAD;	break;
		}
	}
	/**
	 * Returns the drag mode, reporting a triad drag as rotate.
	 */
	public static int getDragMode() {
		return dragMode == DRAG_MODE_TRIAD ? DRAG_MODE_ROTATE : dragMode;
	}
	private static void saveDragMode() {
		savedDragMode = dragMode;
	}
	private static void restoreDragMode() {
		dragMode = savedDragMode;
	}


// ----------------------------------------------------------------------------
// Selection
// ----------------------------------------------------------------------------

	/*  Selection mode bits for all Canvases (SELECT_ values) */
	private static int selectMode = 0;
	
	/* Picker mode defines what to do on a rect/poly pick */
	public static final int
		PICK_NONE = 0,
		PICK_COORDS = 3,
		PICK_GRIDS = 4,
		PICK_GROUPS = 5,
		PICK_ELEMENTS = 6,
		PICK_GROUPS_ON_OFF = 7,
		PICK_DOMAINS = 8,
		PICK_POST_GRIDS = 9,
		PICK_POST_ELEMENTS = 10,
		PICK_WORK_POINTS = 11,
		PICK_PHANTOM_HANDLES = 12,
		PICK_WORK_GRIDS = 13,
		PICK_GROUP_GRIDS = 14,
		PICK_GROUP_ELEMENTS = 15,
		PICK_NONE_PHANTOM = 16,
		PICK_GROUP_PHANTOM = 17;
	
	/**
	 * Plain holder for the shared select and drag modes, read with getPreferenceState and applied
	 * with setPreferenceState.
	 */
	public static class PreferenceState {
		public int selectMode;
		public int dragMode;
	}
	
	public static PreferenceState getPreferenceState(final boolean existing) {
		// existing false gives the defaults instead of the current values: no selection bits and
		// rotate drag mode.
		final PreferenceState ps = new PreferenceState();
		if (existing) {
			ps.selectMode = selectMode;
			ps.dragMode = dragMode;
		}
		else {
			ps.selectMode = 0;
			ps.dragMode = DRAG_MODE_ROTATE;
		}
		return ps;
	}
	
	public static void setPreferenceState(final PreferenceState ps) {
		// Only the shape and anchor fields, mask 0xffff00, come from the preferences, and the zoom
		// and pick bits of the current selectMode are kept; ps.selectMode is masked in place, so
		// the caller's object changes too.
		ps.selectMode &= 0xffff00;
		selectMode &= ~0xffff00;
		selectMode |= ps.selectMode;
		dragMode = ps.dragMode;
	}

	/**
	 * Writes imodes[0] = 1 for center anchoring, else 0, and imodes[1] = 0 for rectangle, 1 for
	 * ellipse, 2 for circle; imodes needs at least two elements.
	 */
	public static void decodeSelectMode(final int compound, final int[] imodes) {
		if ((compound&SELECT_ANCHOR_MASK) == SELECT_ANCHOR_CENTER)
			imodes[0] = 1;
		else imodes[0] = 0;
		
		if ((compound&SELECT_SHAPE_MASK) == SELECT_SHAPE_ELLIPSE)
			imodes[1] = 1;
		else if ((compound&SELECT_SHAPE_MASK) == SELECT_SHAPE_CIRCLE)
			imodes[1] = 2;
		else imodes[1] = 0;
	}

	/**
	 * Inverse of decodeSelectMode: {1, 2} gives SELECT_ANCHOR_CENTER | SELECT_SHAPE_CIRCLE,
	 * 0x00010200, and values other than 1 and 2 give corner anchoring and a rectangle.
	 */
	public static int encodeSelectMode(final int[] imodes) {
		int mod = 0;
		
		if (imodes[0] == 1)
			mod |= SELECT_ANCHOR_CENTER;
		else mod |= SELECT_ANCHOR_CORNER;
		
		if (imodes[1] == 1)
			mod |= SELECT_SHAPE_ELLIPSE;
		else if (imodes[1] == 2)
			mod |= SELECT_SHAPE_CIRCLE;
		else mod |= SELECT_SHAPE_RECT;
		
		return mod;
	}
	
	/**
	 * Shared by all canvases; paint, render, selectStop, polyEnd and the pop-up choice all branch
	 * on it.
	 */
	private static int pickMode = PICK_NONE;
	/**
	 * Receives pick results and pop-up actions; when it is also a ViewportPhantomListener, the
	 * phantom and work-point paths call its extra methods.
	 */
	private static ViewportPickListener pickListener = null;
	public static void setPickMode(final int mode, final ViewportPickListener listener) {
		pickListener = listener;
		// Every canvas is repainted only when switching between the work-plane and phantom mode
		// family and the other modes, since paint renders those two families differently.
		boolean workMode =
			pickMode == PICK_WORK_POINTS ||
			pickMode == PICK_PHANTOM_HANDLES ||
			pickMode == PICK_WORK_GRIDS ||
			pickMode == PICK_NONE_PHANTOM ||
			pickMode == PICK_GROUP_PHANTOM;
		boolean workModeNew =
			mode == PICK_WORK_POINTS ||
			mode == PICK_PHANTOM_HANDLES ||
			mode == PICK_WORK_GRIDS ||
			mode == PICK_NONE_PHANTOM ||
			mode == PICK_GROUP_PHANTOM;
		if (workMode != workModeNew) MainWindow.repaintAllCanvases();
		pickMode = mode;
		// Every mode except PICK_NONE and PICK_NONE_PHANTOM enables rectangle picking; ellipse and
		// circle shapes are enabled only for the grid and element modes and their post forms.
		if (mode == PICK_NONE || mode == PICK_NONE_PHANTOM)
			selectMode = (selectMode & ~SELECT_DRAG_PICKRECT);
		else selectMode = (selectMode | SELECT_DRAG_PICKRECT);
		if (mode == PICK_GRIDS
		|| mode == PICK_POST_GRIDS
		|| mode == PICK_ELEMENTS
		|| mode == PICK_POST_ELEMENTS)
			selectMode = (selectMode | SELECT_DRAG_PICKSHAP);
		else selectMode = (selectMode & ~SELECT_DRAG_PICKSHAP);
		// Cursor and prompt are updated on every canvas, since pick mode is shared.
		changeCursor();
	}
	
	/**
	 * Prompt texts that changeCursor shows in the main window; they are fixed strings in the code,
	 * not bundle entries.
	 */
	private static String nullPrompt =
		"F1=Pan | F2=Zoom | F3=Rotate";
	private static String zoomPrompt =
		"Click to center a point or drag a rectangle to zoom";
	private static String coordPrompt =
		"Choose coordinate systems from the viewport or from the list";
	private static String gridPrompt =
		"Choose grids from the viewport or by ID";
	private static String elemPrompt =
		"Choose elements from the viewport or by ID";
	private static String groupPrompt =
		"Choose groups from the viewport or from the list";
	private static String domainPrompt =
		"Choose domains from the viewport or from the list";
	private static String postPrompt =
		"Choose grids/elements from the viewport";
	private static String workPrompt =
		"Click points on the workplane to define regions";
	private static String phantomPrompt =
		"Move/resize regions in the viewport";
	private static String byGroupPrompt =
		"Choose groups from the viewport";
	
	/**
	 * Priority order: zoom-rectangle mode first, then phantom handle mode with the default cursor,
	 * then any pick mode with the plus cursor and a mode-specific prompt, and otherwise the
	 * default cursor with the F-key prompt.
	 */
	private static void changeCursor() {
		final int len = canvasList.size();
		int i;
        if ((selectMode & SELECT_DRAG_ZOOMRECT) != 0) {
			for (i = 0; i < len; i++)
				((Canvas)canvasList.get(i)).setCursor(magcur);
			MainWindow.prompt(zoomPrompt);
        }
        else if (pickMode == PICK_PHANTOM_HANDLES) {
			for (i = 0; i < len; i++)
				((Canvas)canvasList.get(i)).setCursor(null);
			MainWindow.prompt(phantomPrompt);
        }
        else if ((selectMode & SELECT_DRAG_PICKRECT) != 0) {
			for (i = 0; i < len; i++)
				((Canvas)canvasList.get(i)).setCursor(pluscur);
			switch(pickMode) {
			case PICK_COORDS:
				MainWindow.prompt(coordPrompt);
				break;
			case PICK_GRIDS:
			case PICK_WORK_GRIDS:
				MainWindow.prompt(gridPrompt);
				break;
			case PICK_GROUPS:
			case PICK_GROUPS_ON_OFF:
				MainWindow.prompt(groupPrompt);
				break;
			case PICK_ELEMENTS:
				MainWindow.prompt(elemPrompt);
				break;
			case PICK_DOMAINS:
				MainWindow.prompt(domainPrompt);
				break;
			case PICK_POST_GRIDS:
			case PICK_POST_ELEMENTS:
				MainWindow.prompt(postPrompt);
				break;
			case PICK_WORK_POINTS:
				MainWindow.prompt(workPrompt);
				break;
			case PICK_GROUP_GRIDS:
			case PICK_GROUP_ELEMENTS:
			case PICK_GROUP_PHANTOM:
				MainWindow.prompt(byGroupPrompt);
				break;
			}
        }
        else {
			for (i = 0; i < len; i++)
				((Canvas)canvasList.get(i)).setCursor(null);
			MainWindow.prompt(nullPrompt);
        }
	}

	/**
	 * Platform menu-shortcut modifier in the old-style mask form that getModifiers uses; holding
	 * it at release or at the pop-up press turns a pick into an unpick.
	 */
	private static int shortcutKeyMask = 
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
	
	/* Ends a key drag shortly after its key is released */
	private Timer keyTimer;
	
// ----------------------------------------------------------------------------
// Mouse and keyboard handlers
// ----------------------------------------------------------------------------

	class MouseInputAdapter extends javax.swing.event.MouseInputAdapter
			implements MouseWheelListener {
		// ---- MousePressed --------------------------------------------------
		public void mousePressed(MouseEvent e) {
			// A press is ignored during a key drag, a selection or device motion, so a mouse
			// interaction never starts on top of those.
			if (inKeyDrag || inSelect || inMotion) return;
			final int button = e.getButton();
			final int me = e.getModifiersEx();
			// During a plain middle-button rotate, adding the left button restarts the native drag
			// as zoom and the right button as pan; any other extra button is ignored.
			if (inMMBDrag == MMB_ROTATE) {
				// Another button pressed during a middle-button rotate
				if (button == MouseEvent.BUTTON1) {
					Canvas.setDragMode(DRAG_MODE_ZOOM);
                    dragStart(e.getX(), e.getY());
					inMMBDrag = MMB_ROTATE_LMB;
				}
				else if (button == MouseEvent.BUTTON3) {
					Canvas.setDragMode(DRAG_MODE_PAN);
                    dragStart(e.getX(), e.getY());
					inMMBDrag = MMB_ROTATE_RMB;
				}
                return;
			}
			else if (inMMBDrag == MMB_PAN) {
				// Another button pressed during a middle-button pan
				if (button == MouseEvent.BUTTON1) {
					Canvas.setDragMode(DRAG_MODE_ROTATE);
                    dragStart(e.getX(), e.getY());
					inMMBDrag = MMB_PAN_LMB;
				}
				else if (button == MouseEvent.BUTTON3) {
					Canvas.setDragMode(DRAG_MODE_ROTATE);
                    dragStart(e.getX(), e.getY());
					inMMBDrag = MMB_PAN_RMB;
				}
                return;
			}
            else if (inMMBDrag != MMB_NONE) return;
			
			// Modifiers come from the extended mask, which reports keys held at the time of the
			// press.
			final boolean
				shift = (me & MouseEvent.SHIFT_DOWN_MASK) != 0,
				ctrl = (me & MouseEvent.CTRL_DOWN_MASK) != 0;
			
			// Ctrl+Alt drags override the current mode and restore it afterward: left rotates,
			// middle pans and right zooms.
			if (ctrl && (me & MouseEvent.ALT_DOWN_MASK) != 0) {
				if (button == MouseEvent.BUTTON1) {
					saveDragMode();
					Canvas.setDragMode(DRAG_MODE_ROTATE);
                    dragStart(e.getX(), e.getY());
					inMMBDrag = MMB_ALT_LMB;
				}
				else if (button == MouseEvent.BUTTON2) {
					saveDragMode();
					Canvas.setDragMode(DRAG_MODE_PAN);
                    dragStart(e.getX(), e.getY());
					inMMBDrag = MMB_ALT_MMB;
				}
				else if (button == MouseEvent.BUTTON3) {
					saveDragMode();
					Canvas.setDragMode(DRAG_MODE_ZOOM);
                    dragStart(e.getX(), e.getY());
					inMMBDrag = MMB_ALT_RMB;
				}
			}
			else if (shift) {
				// Shift+left starts a selection with shiftDown true, which alters the handle pick
				// in phantom handle mode; shift+middle zooms only when the current mode is rotate.
				if (button == MouseEvent.BUTTON1) {
					selectStart(e.getX(), e.getY(), true, e.getClickCount());
				}
				else if (button == MouseEvent.BUTTON2 && dragMode == DRAG_MODE_ROTATE) {
					Canvas.setDragMode(DRAG_MODE_ZOOM);
					dragStart(e.getX(), e.getY());
					inMMBDrag = MMB_SHIFT;
				}
			}
			else if (ctrl) {
				// Ctrl+left starts an ordinary selection; ctrl+middle pans only when the current
				// mode is rotate.
				if (button == MouseEvent.BUTTON1) {
					selectStart(e.getX(), e.getY(), false, e.getClickCount());
				}
				else if (button == MouseEvent.BUTTON2 && dragMode == DRAG_MODE_ROTATE) {
					Canvas.setDragMode(DRAG_MODE_PAN);
					dragStart(e.getX(), e.getY());
					inMMBDrag = MMB_CTRL;
				}
			}
			else if (e.isPopupTrigger()) {
				// Checked after the modifier branches, so a pop-up trigger press with Shift or
				// Ctrl goes to those branches instead; where the trigger comes at release,
				// mouseReleased shows the menu.
				maybeShowPopup(e);
			}
			else if (inMakePoly) {
				// While a polygon is being built each left press adds a vertex; the double click
				// that finishes it is handled in mouseClicked.
				if (button == MouseEvent.BUTTON1) {
					polyAddPoint(e.getX(), e.getY());
				}
			}
			// zoom-rect drag starts in selectStart:
			else if (button == MouseEvent.BUTTON1) {
				// A plain left press starts a selection; in zoom-rectangle mode selectStop turns
				// the same drag into a zoom.
				selectStart(e.getX(), e.getY(), false, e.getClickCount());
			}
			else if (button == MouseEvent.BUTTON2) {
				// A plain middle drag follows the current mode; MMB_ROTATE and MMB_PAN allow the
				// extra-button and key changes above, while MMB_OTHER, any other mode, allows
				// none.
				if (dragMode == DRAG_MODE_ROTATE)
					inMMBDrag = MMB_ROTATE;
				else if (dragMode == DRAG_MODE_PAN)
					inMMBDrag = MMB_PAN;
				else
					inMMBDrag = MMB_OTHER;
                dragStart(e.getX(), e.getY());
			}
		}
		// ---- mouseReleased -------------------------------------------------
		public void mouseReleased(MouseEvent e) {
			final int button = e.getButton();
			final int me = e.getModifiersEx();
			// While an MMB_ state is active, each release is matched against it, and a release
			// that fits no case is ignored.
			if (inMMBDrag != MMB_NONE) {
				if (button == MouseEvent.BUTTON1) {
					// Releasing the left button of a ctrl+alt drag ends it and restores the saved
					// mode.
					if (inMMBDrag == MMB_ALT_LMB) {
						dragStop(e.getX(), e.getY());
						inMMBDrag = MMB_NONE;
						restoreDragMode();
					}
					else if (inMMBDrag == MMB_ROTATE_LMB) {
						// Releasing left after a middle+left zoom ends the whole drag and resets
						// rotate mode, even while the middle button is still held.
						dragStop(e.getX(), e.getY());
						inMMBDrag = MMB_NONE;
						Canvas.setDragMode(DRAG_MODE_ROTATE);
					}
					else if (inMMBDrag == MMB_PAN_LMB) {
						// In pan mode, releasing left after a middle+left rotate restarts the drag
						// as zoom while middle stays down; releasing middle later ends it and
						// returns to pan.
						Canvas.setDragMode(DRAG_MODE_ZOOM);
                        dragStart(e.getX(), e.getY());
						inMMBDrag = MMB_PAN_LMB_UP;
					}
                }
				else if (button == MouseEvent.BUTTON2) {
					// Releasing middle ends these drags and resets the shared mode to rotate,
					// since each of them began in rotate mode.
					if (inMMBDrag == MMB_ROTATE
					|| inMMBDrag == MMB_SHIFT
					|| inMMBDrag == MMB_CTRL
					|| inMMBDrag == MMB_ROTATE_LMB
					|| inMMBDrag == MMB_ROTATE_RMB) {
						dragStop(e.getX(), e.getY());
						inMMBDrag = MMB_NONE;
						Canvas.setDragMode(DRAG_MODE_ROTATE);
					}
					else if (inMMBDrag == MMB_ALT_MMB) {
						dragStop(e.getX(), e.getY());
						inMMBDrag = MMB_NONE;
						restoreDragMode();
					}
					else if (inMMBDrag == MMB_PAN
					|| inMMBDrag == MMB_PAN_LMB
					|| inMMBDrag == MMB_PAN_RMB
					|| inMMBDrag == MMB_PAN_LMB_UP
					|| inMMBDrag == MMB_PAN_RMB_UP) {
						// Drags that began in pan mode return the shared mode to pan on middle
						// release.
						dragStop(e.getX(), e.getY());
						inMMBDrag = MMB_NONE;
						Canvas.setDragMode(DRAG_MODE_PAN);
					}
					else if (inMMBDrag == MMB_OTHER) {
						// MMB_OTHER never changed the drag mode, so nothing is reset.
						dragStop(e.getX(), e.getY());
						inMMBDrag = MMB_NONE;
					}
				}
				else if (button == MouseEvent.BUTTON3) {
					if (inMMBDrag == MMB_ALT_RMB) {
						dragStop(e.getX(), e.getY());
						inMMBDrag = MMB_NONE;
						restoreDragMode();
					}
					else if (inMMBDrag == MMB_ROTATE_RMB) {
						dragStop(e.getX(), e.getY());
						inMMBDrag = MMB_NONE;
						Canvas.setDragMode(DRAG_MODE_ROTATE);
					}
					else if (inMMBDrag == MMB_PAN_RMB) {
						Canvas.setDragMode(DRAG_MODE_ZOOM);
                        dragStart(e.getX(), e.getY());
						inMMBDrag = MMB_PAN_RMB_UP;
					}
				}
			}
			else if (e.isPopupTrigger()) {
				// A release-time pop-up trigger is refused under the same conditions as a press.
				if (inKeyDrag || inSelect || inMotion) return;
				maybeShowPopup(e);
			}
			else if (button == MouseEvent.BUTTON1 && inSelect) {
				// Ends a left-button selection: the menu-shortcut modifier selects unpick, and
				// Shift is passed on for the phantom handle pick option.
				selectStop(e.getX(), e.getY(),
					(e.getModifiers() & shortcutKeyMask) != 0, (me & MouseEvent.SHIFT_DOWN_MASK) != 0);
			}
		}
		private void maybeShowPopup(MouseEvent e) {
			if (inMakePoly) { // if drawing a poly, ignore other pick modes
				// Stores whether the shortcut key was held, so choosing Done from the polygon menu
				// unpicks instead of picking.
				polyPopupControl = (e.getModifiers() & shortcutKeyMask) != 0;
				polyPopup.show(Canvas.this, (Component)e.getSource(), e.getX(), e.getY());
				return;
			}
			// In zoom-rectangle mode the informational zoom menu is shown in place of the
			// pick-mode menu.
			if ((selectMode & SELECT_DRAG_ZOOMRECT) != 0) {
				zoomPopup.show((Component)e.getSource(), e.getX(), e.getY());
				return;
			}
			// Each pick mode maps to its shared menu; passing Canvas.this lets the menu act on the
			// clicked canvas.
			switch(pickMode) {
			case PICK_NONE:
			case PICK_NONE_PHANTOM:
				defaultPopup.show(Canvas.this, (Component)e.getSource(), e.getX(), e.getY());
				break;
			case PICK_GRIDS:
				gridPickPopup.show(Canvas.this, (Component)e.getSource(), e.getX(), e.getY());
				break;
			case PICK_ELEMENTS:
				elemPickPopup.show(Canvas.this, (Component)e.getSource(), e.getX(), e.getY());
				break;
			case PICK_COORDS:
				coordPickPopup.show(Canvas.this, (Component)e.getSource(), e.getX(), e.getY());
				break;
			case PICK_GROUPS:
				groupPickPopup.show(Canvas.this, (Component)e.getSource(), e.getX(), e.getY());
				break;
			case PICK_DOMAINS:
				domainPickPopup.show(Canvas.this, (Component)e.getSource(), e.getX(), e.getY());
				break;
			case PICK_GROUPS_ON_OFF:
				groupOnOffPopup.show(Canvas.this, (Component)e.getSource(), e.getX(), e.getY());
				break;
			case PICK_POST_GRIDS:
				postPickGridPopup.show(Canvas.this, (Component)e.getSource(), e.getX(), e.getY());
				break;
			case PICK_POST_ELEMENTS:
				postPickElemPopup.show(Canvas.this, (Component)e.getSource(), e.getX(), e.getY());
				break;
			case PICK_WORK_POINTS:
			case PICK_WORK_GRIDS:
				workPickPopup.show(Canvas.this, (Component)e.getSource(), e.getX(), e.getY());
				break;
			case PICK_PHANTOM_HANDLES:
				phantomPickPopup.show(Canvas.this, (Component)e.getSource(), e.getX(), e.getY());
				break;
			case PICK_GROUP_GRIDS:
			case PICK_GROUP_ELEMENTS:
			case PICK_GROUP_PHANTOM:
				byGroupPopup.show((Component)e.getSource(), e.getX(), e.getY());
				break;
			default:
				break;
			}
		}
		
		// ---- mouseClicked --------------------------------------------------
        public void mouseClicked(MouseEvent e) {
            // double click finishes a polygon
			if (e.getButton() == MouseEvent.BUTTON1 && inMakePoly) {
				// mousePressed has already added a vertex for both presses of the double click
				// before this ends the polygon.
				if (e.getClickCount() == 2) {
					polyEnd((e.getModifiers() & shortcutKeyMask) != 0);
				}
			}
        }

		// ---- mouseDragged --------------------------------------------------
        public void mouseDragged(MouseEvent e) {
			// Stored for the key-drag and stop paths, which have no event coordinates of their
			// own.
			currentX = e.getX(); currentY = e.getY();
			// Button drags take priority over a selection, and a selection over polygon
			// rubber-banding.
			if (inMMBDrag != MMB_NONE) drag(currentX, currentY);
			else if (inSelect) selectDrag(currentX, currentY);
			else if (inMakePoly) polyDrag(currentX, currentY);
        }
		
        public void mouseMoved(MouseEvent e) {
            // Moves during a selection are ignored, so the selection's corner and the stored
            // pointer position stay as the drag left them.
            if (inSelect) return;
			currentX = e.getX(); currentY = e.getY();
			// A key drag moves the view while no button is held.
			if (inKeyDrag) drag(currentX, currentY);
			else if (inMakePoly) polyDrag(currentX, currentY);
			else if (pickMode == PICK_WORK_POINTS && pickListener instanceof ViewportPhantomListener) {
				// In work-point mode the pointer is tracked continuously and the listener receives
				// each mapped point.
				trackWorkMouse(currentX, currentY, pointTmp);
				((ViewportPhantomListener)pickListener).trackPhantomPoint(
										pointTmp[0], pointTmp[1], pointTmp[2]);
			}
        }
		
		public void mouseExited(MouseEvent e) {
			// Leaving the canvas ends a key drag, since the key release may then go to another
			// component.
			if (inKeyDrag) {
				dragStop(currentX, currentY);
				inKeyDrag = false;
				restoreDragMode();
			}
			else if (inMakePoly) {
				// Collapse the rubber-band line back to the last point
				polyDrag(x1, y1);
			}
		}
        public void mouseEntered(MouseEvent e) {
			// Requests focus so F-key drags work without a click first; a key drag whose release
			// was missed is ended here.
			requestFocusInWindow();
			// end a key drag whose key release was not seen
			if (inKeyDrag) {
				dragStop(currentX, currentY);
				inKeyDrag = false;
				restoreDragMode();
			}
		}
		
        public void mouseWheelMoved(final MouseWheelEvent e) {
            if (inMMBDrag != MMB_NONE || inKeyDrag || inSelect || inMotion) return;
			// wheel zooms the view
			int steps = (e.getWheelRotation() * 1200)/8;
			// steps is the wheel rotation times 1200 / 8, so one notch gives 150 and two notches
			// back give -300; the second call with phase -1 ends the motion the way motionStopped
			// does.
			DS10Motion(id, 0, 0, steps, 0, 0, 0, 0);
			DS10Motion(id, 0, 0, 0, 0, 0, 0, -1);
			repaint();
			setViewStackEnabled();
        }
	}
	
    class KeyAdapter extends java.awt.event.KeyAdapter implements ActionListener {
	
		public void keyPressed(KeyEvent e) {
			// Keys are ignored during a selection, polygon building and device motion.
			if (inSelect || inMakePoly || inMotion) return;
			final int keycode = e.getKeyCode();
			// Holding Shift or Ctrl during a middle-button rotate switches to zoom or pan;
			// keyReleased switches back to rotate.
			if (inMMBDrag == MMB_ROTATE) {
				if (keycode == KeyEvent.VK_SHIFT) {
					Canvas.setDragMode(DRAG_MODE_ZOOM);
                    dragStart(currentX, currentY);
					inMMBDrag = MMB_SHIFT;
				}
				else if (keycode == KeyEvent.VK_CONTROL) {
					Canvas.setDragMode(DRAG_MODE_PAN);
                    dragStart(currentX, currentY);
					inMMBDrag = MMB_CTRL;
				}
                return;
			}
			else if (inMMBDrag != MMB_NONE) {
                // if some button is down, don't accept key drag
				return;
			}
			// Another F1 to F4 press during a key drag stops the release timer; a key for a
			// different mode switches modes and restarts the native drag at the current pointer.
			if (inKeyDrag) {
				if (keycode == KeyEvent.VK_F1
				|| keycode == KeyEvent.VK_F2
				|| keycode == KeyEvent.VK_F3
				|| keycode == KeyEvent.VK_F4) keyTimer.stop();
				// switch drag mode only if a different key is pressed
				if (keycode == KeyEvent.VK_F1 && dragMode != DRAG_MODE_PAN) {
					Canvas.setDragMode(DRAG_MODE_PAN);
                    dragStart(currentX, currentY);
				}
				else if (keycode == KeyEvent.VK_F2 && dragMode != DRAG_MODE_ZOOM) {
					Canvas.setDragMode(DRAG_MODE_ZOOM);
                    dragStart(currentX, currentY);
				}
				else if (keycode == KeyEvent.VK_F3 && dragMode != DRAG_MODE_ROTATE) {
					Canvas.setDragMode(DRAG_MODE_ROTATE);
                    dragStart(currentX, currentY);
				}
				else if (keycode == KeyEvent.VK_F4 && dragMode != DRAG_MODE_TRIAD) {
					Canvas.setDragMode(DRAG_MODE_TRIAD);
                    dragStart(currentX, currentY);
				}
			}
			else {
				// The first F1 to F4 press saves the drag mode and starts a key drag at the last
				// known pointer position; F5 only toggles the toolbar.
				if (keycode == KeyEvent.VK_F1) {
					saveDragMode();
					Canvas.setDragMode(DRAG_MODE_PAN);
                    dragStart(currentX, currentY);
					inKeyDrag = true;
				}
				else if (keycode == KeyEvent.VK_F2) {
					saveDragMode();
					Canvas.setDragMode(DRAG_MODE_ZOOM);
                    dragStart(currentX, currentY);
					inKeyDrag = true;
				}
				else if (keycode == KeyEvent.VK_F3) {
					saveDragMode();
					Canvas.setDragMode(DRAG_MODE_ROTATE);
                    dragStart(currentX, currentY);
					inKeyDrag = true;
				}
				else if (keycode == KeyEvent.VK_F4) {
					saveDragMode();
					Canvas.setDragMode(DRAG_MODE_TRIAD);
                    dragStart(currentX, currentY);
					inKeyDrag = true;
				}
				else if (keycode == KeyEvent.VK_F5) {
					toggleToolBarVisible();
				}
			}
		}
		
		public void keyReleased(KeyEvent e) {
			final int keycode = e.getKeyCode();
			// Releasing the modifier turns a shift zoom or ctrl pan back into a rotate without
			// ending the middle-button drag.
			if (inMMBDrag == MMB_SHIFT) {
				if (keycode == KeyEvent.VK_SHIFT) {
					Canvas.setDragMode(DRAG_MODE_ROTATE);
                    dragStart(currentX, currentY);
					inMMBDrag = MMB_ROTATE;
				}
			}
			else if (inMMBDrag == MMB_CTRL) {
				if (keycode == KeyEvent.VK_CONTROL) {
					Canvas.setDragMode(DRAG_MODE_ROTATE);
                    dragStart(currentX, currentY);
					inMMBDrag = MMB_ROTATE;
				}
			}
			// end the key drag shortly after its key is released
            if (inKeyDrag
			&& (
			   (keycode == KeyEvent.VK_F1 && dragMode == DRAG_MODE_PAN)
			|| (keycode == KeyEvent.VK_F2 && dragMode == DRAG_MODE_ZOOM)
			|| (keycode == KeyEvent.VK_F3 && dragMode == DRAG_MODE_ROTATE)
			|| (keycode == KeyEvent.VK_F4 && dragMode == DRAG_MODE_TRIAD)
			)) {
                // Only releasing the key that matches the current mode starts the timer; releasing
                // the key of an earlier mode leaves the drag running.
                keyTimer.start();
			}
		}
        
		/**
		 * The timer fired with no new F-key press, so the key drag ends and the saved mode is
		 * restored.
		 */
		public void actionPerformed(ActionEvent e) {
			// key timer expired: stop the key drag
			if (inKeyDrag) {
				dragStop(currentX, currentY);
				inKeyDrag = false;
				restoreDragMode();
			}
		}
	}
	
// ----------------------------------------------------------------------------
// Selection methods
// ----------------------------------------------------------------------------

	void selectStart(final int x, final int y,
				final boolean shiftDown, final int clicks) {
		// needNewScreenShot forces a fresh capture for this selection's XOR feedback.
		inSelect = true; needNewScreenShot = true;
		didDrawSelectRect = false;
        
        // remember initial corner for drag
		x1 = x; y1 = y;
        
        // reset "current" corner in drag run
		x2 = x1; y2 = y1;
        
        // reset "old" corner for drag run
        x2old = x1; y2old = y1;
		
		// Phantom handling applies only outside zoom-rectangle mode and with a phantom-capable
		// listener.
		if ((selectMode & SELECT_DRAG_ZOOMRECT) == 0
		&& pickListener instanceof ViewportPhantomListener) {
			if (pickMode == PICK_PHANTOM_HANDLES) {
				// Option bits: 1 when Shift is held and 2 on a double click, so a shift double
				// click gives 3. Without Shift the press is tried as a handle pick, and a negative
				// result turns the drag into a phantom move.
				int phantomSelectOpt = 0;
				if (shiftDown) phantomSelectOpt = 1;
				if (clicks > 1) phantomSelectOpt |= 2;
				if (!shiftDown
				&& DS10RectPick(id, PICK_KIND_HANDLES,
								phantomSelectOpt, x1, y1, x2, y2) < 0) {
					// no handle has captured this drag point, so move phantom
					inPhantomDrag = true;
				}
			}
			else if (pickMode == PICK_WORK_POINTS) {
				// In work-point mode the press reports its mapped point to the listener at once
				// and starts a phantom drag.
				trackWorkMouse(x, y, pointTmp);
				((ViewportPhantomListener)pickListener).phantomPointPicked(
									pointTmp[0], pointTmp[1], pointTmp[2], id, true);
				inPhantomDrag = true;
			}
		}
	}
    void selectDrag(final int x, final int y) {
		// Only stores the corner; paint mirrors it for center anchoring, erases the old outline
		// and draws the new one.
		x2 = x; y2 = y;
        // "old" corner set during paint
		repaint();
    }
	/**
	 * @param unpick true to unpick the selected items instead of picking them
	 * @param shiftDown true if shift was held on release
	 */
    void selectStop(final int x, final int y, 
					final boolean unpick, final boolean shiftDown) {
        x2 = x; y2 = y;
		boolean diepttmpe, diepttmpc;
		// dept is true only when the drag moved on both axes; it is passed to the listener and
		// gates the ellipse path, so a click or a flat drag takes the rectangle path.
		final boolean dept = (x1 != x2) && (y1 != y2);
		int x1tmp, y1tmp, x2tmp, y2tmp;
		// Center anchoring mirrors the release corner through the press point, as paint does.
		switch(selectMode & SELECT_ANCHOR_MASK) {
		case SELECT_ANCHOR_CENTER:
			x1tmp = 2*x1 - x2;
			y1tmp = 2*y1 - y2;
			x2tmp = x2; y2tmp = y2;
			break;
		default:
			x1tmp = x1; y1tmp = y1;
			x2tmp = x2; y2tmp = y2;
			break;
		}
		diepttmpe = (selectMode & SELECT_DRAG_PICKSHAP) != 0 && (selectMode & SELECT_SHAPE_MASK) == SELECT_SHAPE_ELLIPSE;
		diepttmpc = (selectMode & SELECT_DRAG_PICKSHAP) != 0 && (selectMode & SELECT_SHAPE_MASK) == SELECT_SHAPE_CIRCLE;
		// Zoom mode takes priority: the rectangle zooms the view, the bit is cleared and the
		// button from zoomToRect is unselected. zoomToRect is the only shown code that sets this
		// bit, so zoomNotify was set.
		if ((selectMode & SELECT_DRAG_ZOOMRECT) != 0) {
			DS10ZoomRect(id, x1tmp, y1tmp, x2tmp, y2tmp);
			setViewStackEnabled();
			selectMode = (selectMode & ~SELECT_DRAG_ZOOMRECT);
			didDrawSelectRect = true;
			changeCursor();
			zoomNotify.setSelected(false);
		}
		else if (dept && (diepttmpe || diepttmpc) && pickListener != null) {
			switch(pickMode) {
			case PICK_GRIDS:
			case PICK_POST_GRIDS:
				// The shape becomes a 24-vertex polygon in polyPoints, picked with option 0x10000,
				// where hand-drawn polygons in polyEnd pass 0.
				makeEllipsePoly(x1tmp, y1tmp, x2tmp, y2tmp, diepttmpc);
				DS10PolyPick(id, PICK_KIND_GRIDS,
					0x10000, polyCount, polyPoints);
				if (unpick) pickListener.itemsUnpicked(dept);
				else pickListener.itemsPicked(dept);
				break;
			case PICK_ELEMENTS:
			case PICK_POST_ELEMENTS:
				makeEllipsePoly(x1tmp, y1tmp, x2tmp, y2tmp, diepttmpc);
				DS10PolyPick(id, PICK_KIND_ELEMS,
					0x10000, polyCount, polyPoints);
				if (unpick) pickListener.itemsUnpicked(dept);
				else pickListener.itemsPicked(dept);
				break;
			default:
				break;
			}
        }
		else if ((selectMode & SELECT_DRAG_PICKRECT) != 0 && pickListener != null) {
			// Rectangle picks map each pick mode to a native item kind, then tell the listener to
			// pick or unpick.
			switch(pickMode) {
			case PICK_COORDS:
				DS10RectPick(id, PICK_KIND_COORDS,
					0, x1tmp, y1tmp, x2tmp, y2tmp);
				if (unpick) pickListener.itemsUnpicked(dept);
				else pickListener.itemsPicked(dept);
				break;
			case PICK_GRIDS:
			case PICK_POST_GRIDS:
			case PICK_WORK_GRIDS:
				DS10RectPick(id, PICK_KIND_GRIDS,
					0, x1tmp, y1tmp, x2tmp, y2tmp);
				if (unpick) pickListener.itemsUnpicked(dept);
				else pickListener.itemsPicked(dept);
				break;
			case PICK_GROUPS:
			case PICK_GROUPS_ON_OFF:
			case PICK_GROUP_GRIDS:
			case PICK_GROUP_ELEMENTS:
				DS10RectPick(id, PICK_KIND_GROUPS,
					0, x1tmp, y1tmp, x2tmp, y2tmp);
				if (unpick) pickListener.itemsUnpicked(dept);
				else pickListener.itemsPicked(dept);
				break;
			case PICK_ELEMENTS:
			case PICK_POST_ELEMENTS:
				DS10RectPick(id, PICK_KIND_ELEMS,
					0, x1tmp, y1tmp, x2tmp, y2tmp);
				if (unpick) pickListener.itemsUnpicked(dept);
				else pickListener.itemsPicked(dept);
				break;
			case PICK_DOMAINS:
				DS10RectPick(id, PICK_KIND_DOMAINS,
					0, x1tmp, y1tmp, x2tmp, y2tmp);
				if (unpick) pickListener.itemsUnpicked(dept);
				else pickListener.itemsPicked(dept);
				break;
			case PICK_WORK_POINTS:
				// A work-point drag reports the dragged phantom point when it moved on both axes,
				// and a zero point otherwise.
				if (inPhantomDrag
				&& pickListener instanceof ViewportPhantomListener) {
					if (x1 != x2 && y1 != y2) {
						drawPhantom(dynLOD, x1, y1, x2, y2, pointTmp);
						((ViewportPhantomListener)pickListener)
							.phantomPointPicked(
							pointTmp[0], pointTmp[1], pointTmp[2], id, false);
					}
					else {
						((ViewportPhantomListener)pickListener)
							.phantomPointPicked(0f, 0f, 0f, id, false);
					}
				}
				break;
			case PICK_PHANTOM_HANDLES:
				if (pickListener instanceof ViewportPhantomListener) {
					// A phantom move hands the listener the displacement from drawPhantom;
					// otherwise the rectangle selects handles, with option 1 when Shift was held.
					if (inPhantomDrag) {
						drawPhantom(dynLOD, x1, y1, x2, y2, pointTmp);
						((ViewportPhantomListener)pickListener).
							movePhantomPoints(
							pointTmp[0], pointTmp[1], pointTmp[2]);
					}
					else {
						int phantomSelectOpt = 0;
						if (shiftDown) phantomSelectOpt = 1;
						DS10RectPick(id, PICK_KIND_HANDLES,
								phantomSelectOpt, x1tmp, y1tmp, x2tmp, y2tmp);
						didDrawSelectRect = true;
					}
					((ViewportPhantomListener)pickListener)
						.phantomSelectionMaybeChanged();
				}
				break;
			case PICK_GROUP_PHANTOM:
				// Group phantom picks also pass this canvas's id so the listener knows where the
				// groups came from.
				DS10RectPick(id, PICK_KIND_GROUPS,
					0, x1tmp, y1tmp, x2tmp, y2tmp);
				if (pickListener instanceof ViewportPhantomListener) {
					if (unpick) ((ViewportPhantomListener)pickListener)
									.groupsUnpicked(dept, id);
					else ((ViewportPhantomListener)pickListener)
									.groupsPicked(dept, id);
				}
				break;
			default:
				break;
			}
        }
		// Ends the selection on every path, including pick modes without a case.
		inSelect = false; inPhantomDrag = false;
        // The repaint removes the feedback; the zoom and handle-pick paths set the flag so it also
        // runs when no feedback was drawn.
        if (didDrawSelectRect) {
            repaint();
        }
    }
	
	private void makeEllipsePoly(final int x1, final int y1,
							final int x2, final int y2, final boolean circle) {
        // Produces 24 vertices, 48 ints, starting at angle 0: box (70, 80) to (130, 120) as an
        // ellipse gives a first vertex (130, 100) and vertex 6 at (100, 120).
        final int width = (x2 - x1) / 2;
        final int height = (y2 - y1) / 2;
        final int xc = (x1 + x2) / 2;
        final int yc = (y1 + y2) / 2;
        float xr, yr;
        if (circle) {
            xr = (float)Math.sqrt(width*width + height*height);
            yr = xr;
        }
        else {
            xr = Math.abs(width);
            yr = Math.abs(height);
        }
		// polyCount restarts at 0, so vertices left from an earlier polygon are overwritten; 48
		// ints fit the buffer, which is never smaller than 64.
		polyCount = 0;
        for (int i = 0; i < 24; i++) {
            polyPoints[polyCount++] = xc + (int)(circleX[i] * xr);
            polyPoints[polyCount++] = yc + (int)(circleY[i] * yr);
        }
	}

// ----------------------------------------------------------------------------
// Polygon support
// ----------------------------------------------------------------------------

	private int polyCount = 0;
	/**
	 * Interleaved x, y vertex buffer; polyCount counts ints, not vertices, and the buffer grows 64
	 * ints at a time.
	 */
	private int[] polyPoints = new int[64];

	/**
	 * Started from the grid and element pick menus; the toolbar stays disabled until polyEnd
	 * re-enables it.
	 */
	void polyStart() {
		inMakePoly = true; needNewScreenShot = true;
		polyCount = 0;
		setToolBarEnabled(false);
	}
    void polyAddPoint(final int x, final int y) {
		// Each vertex becomes the fixed end of the next rubber-band edge, and resetting the old
		// corner keeps the first paint from erasing a stale edge.
		drawPolyLine = true;
		x1 = x; y1 = y;
		x2 = x1; y2 = y1;
        x2old = x2; y2old = y2;
		//if at end of poly buffer, grow it
		if (polyCount + 1 >= polyPoints.length) {
			// Grows when the buffer is full: polyCount 64 in a 64-int buffer grows it to 128
			// before the pair is written, copying the old contents.
			int[] p = new int[polyPoints.length + 64];
			for (int i = 0; i < polyPoints.length; i++) {
				p[i] = polyPoints[i];
			}
			polyPoints = p;
			p = null;
		}
		polyPoints[polyCount++] = x1;
		polyPoints[polyCount++] = y1;
    }
    void polyDrag(final int x, final int y) {
		// Ignored until the first vertex exists.
		if (drawPolyLine) {
			x2 = x; y2 = y;
			repaint();
		}
    }
	void polyEnd(final boolean unpick) {
        // Flags are cleared first so later paints stop drawing the rubber band; only the grid and
        // element modes pick, using all vertices gathered so far with option 0.
        drawPolyLine = false; inMakePoly = false;
        setToolBarEnabled(true);
		switch(pickMode) {
		case PICK_GRIDS:
		case PICK_POST_GRIDS:
		case PICK_WORK_GRIDS:
			DS10PolyPick(id, PICK_KIND_GRIDS,
				0, polyCount, polyPoints);
			if (unpick) {
				// Passes true in the place where selectStop passes dept.
				if (pickListener != null) pickListener.itemsUnpicked(true);
			}
			else {
	            if (pickListener != null) pickListener.itemsPicked(true);
			}
			break;
		case PICK_ELEMENTS:
		case PICK_POST_ELEMENTS:
			DS10PolyPick(id, PICK_KIND_ELEMS,
				0, polyCount, polyPoints);
			if (unpick) {
				if (pickListener != null) pickListener.itemsUnpicked(true);
			}
			else {
	            if (pickListener != null) pickListener.itemsPicked(true);
			}
			break;
		default:
			break;
		}
		repaint();
    }

// ----------------------------------------------------------------------------
// Motion input
// ----------------------------------------------------------------------------

	/* Device buttons 1 and 2 toggle rotation and translation input */
	public void buttonPressed(SiappEvent signal) {
		final int button = signal.getButton();
		// Toggled with XOR: style 3 becomes 2, translation only, after button 1, and 0 after
		// button 2 as well, when motion events produce no change.
		if (button == 1) {
			motionStyle ^= MOTION_ROTATE;
		}
		else if (button == 2) {
			motionStyle ^= MOTION_TRANSLATE;
		}
	}
	
	public void appFit(SiappEvent signal) {
		// The device's fit request re-fits the view through fill.
		fill();
	}
	
	public void motionStarted(SiappEvent signal) {
		// Device motion does not start while a mouse, key, selection or polygon interaction runs.
		if (inMMBDrag != MMB_NONE || inKeyDrag || inSelect || inMakePoly) return;
		inMotion = true; didMotion = false;
	}
	
	public void motion(SiappEvent signal) {
		if (!inMotion) return;
		// The event data is read as translation in elements 0 to 2 and rotation in 3 to 5; a
		// disabled group stays zero.
		final int[] vs = signal.getData();
		int tx = 0, ty = 0, tz = 0, rx = 0, ry = 0, rz = 0;
		if ((motionStyle & MOTION_ROTATE) != 0) {
			rx = vs[3];
			ry = vs[4];
			rz = vs[5];
		}
		if ((motionStyle & MOTION_TRANSLATE) != 0) {
			tx = vs[0];
			ty = vs[1];
			tz = vs[2];
		}
        // An all-zero event renders nothing and leaves didMotion unchanged.
        if (tx != 0 || ty != 0 || tz != 0 || rx != 0 || ry != 0 || rz != 0) {
			// Phase 0 applies the motion incrementally and renders at once at dynLOD.
			DS10Motion(id, tx, ty, tz, rx, ry, rz, 0);
			render(dynLOD);

            didMotion = true;
        }
	}
	
	public void motionStopped(SiappEvent signal) {
		if (!inMotion) return;
		if (didMotion) {
			// Phase -1 finalizes the motion; a full repaint follows and the view-stack buttons are
			// refreshed.
			DS10Motion(id, 0, 0, 0, 0, 0, 0, -1);
			repaint();
			setViewStackEnabled();
		}
		inMotion = false;
	}
	
	private native int DS10Motion(
			final int id,
			final int tx, final int ty, final int tz,
			final int rx, final int ry, final int rz,
			final int iPhase);
	
// ----------------------------------------------------------------------------
// Popups
// ----------------------------------------------------------------------------

	private static JMenu makeClearMenu(final ResourceBundle bundle) {
		// Builds a new Clear submenu for each pop-up, all sharing one ClearMenuAdapter; the item
		// order fixes the indexes its visibility handler uses: 0 All, 1 separator, 2 to 9 grid
		// through ad hoc.
		JMenu m = new JMenu(bundle.getString("canvas.popup.clear"));
		if (clearMenuAdapter == null)
			clearMenuAdapter = new ClearMenuAdapter();
		JPopupMenu clearPopup = m.getPopupMenu();
		// Heavyweight so the submenu appears above the AWT canvas.
		clearPopup.setLightWeightPopupEnabled(false);
		JMenuItem mi;
		mi = m.add(new ClearMenuItem(
				bundle.getString("canvas.popup.clear.all"),
				ClearMenuItem.ALL));
		mi.addActionListener(clearMenuAdapter);
		m.addSeparator();
		mi = m.add(new ClearMenuItem(
				bundle.getString("canvas.popup.clear.grid"),
				ClearMenuItem.GRID));
		mi.addActionListener(clearMenuAdapter);
		mi = m.add(new ClearMenuItem(
				bundle.getString("canvas.popup.clear.group"),
				ClearMenuItem.GROUP));
		mi.addActionListener(clearMenuAdapter);
		mi = m.add(new ClearMenuItem(
				bundle.getString("canvas.popup.clear.element"),
				ClearMenuItem.ELEMENT));
		mi.addActionListener(clearMenuAdapter);
		mi = m.add(new ClearMenuItem(
				bundle.getString("canvas.popup.clear.coord"),
				ClearMenuItem.COORD));
		mi.addActionListener(clearMenuAdapter);
		mi = m.add(new ClearMenuItem(
				bundle.getString("canvas.popup.clear.domain"),
				ClearMenuItem.DOMAIN));
		mi.addActionListener(clearMenuAdapter);
		mi = m.add(new ClearMenuItem(
				bundle.getString("canvas.popup.clear.label"),
				ClearMenuItem.LABEL));
		mi.addActionListener(clearMenuAdapter);
		mi = m.add(new ClearMenuItem(
				bundle.getString("canvas.popup.clear.vector"),
				ClearMenuItem.VECTOR));
		mi.addActionListener(clearMenuAdapter);
		mi = m.add(new ClearMenuItem(
				bundle.getString("canvas.popup.clear.adhoc"),
				ClearMenuItem.ADHOC));
		mi.addActionListener(clearMenuAdapter);
		clearPopup.addPopupMenuListener(clearMenuAdapter);
		return m;
	}
	private static class ClearMenuItem extends JMenuItem {
		static final int ALL=0,GRID=1,GROUP=2,ELEMENT=3,COORD=4,DOMAIN=5,LABEL=6,VECTOR=7,ADHOC=8;
		private final int index;
		public ClearMenuItem(final String name, final int index) {
			super(name);
			this.index = index;
		}
		/**
		 * Maps this item's index to one flag of popupEraseAction; ALL sets every flag.
		 */
		public void actionPerformed() {
			switch(index) {
			case ALL:
				popupEraseAction(true,true,true,true,true,true,true,true);
				break;
			case GRID:
				popupEraseAction(true,false,false,false,false,false,false,false);
				break;
			case GROUP:
				popupEraseAction(false,true,false,false,false,false,false,false);
				break;
			case ELEMENT:
				popupEraseAction(false,false,true,false,false,false,false,false);
				break;
			case COORD:
				popupEraseAction(false,false,false,true,false,false,false,false);
				break;
			case DOMAIN:
				popupEraseAction(false,false,false,false,true,false,false,false);
				break;
			case LABEL:
				popupEraseAction(false,false,false,false,false,true,false,false);
				break;
			case VECTOR:
				popupEraseAction(false,false,false,false,false,false,true,false);
				break;
			case ADHOC:
				popupEraseAction(false,false,false,false,false,false,false,true);
				break;
			}
		}
	}
	private static ClearMenuAdapter clearMenuAdapter = null;
	private static class ClearMenuAdapter implements ActionListener, PopupMenuListener {
		/**
		 * Routes the action to the ClearMenuItem that fired it.
		 */
		public void actionPerformed(final ActionEvent e) {
			final Object o = e.getSource();
			if (o instanceof ClearMenuItem) {
				final ClearMenuItem cmi = (ClearMenuItem)o;
				cmi.actionPerformed();
			}
		}
		/**
		 * Each kind's item is enabled only when the model has something of that kind; b records
		 * whether any was, and the All item at index 0 follows it, so with only labels present
		 * items 7 and 0 are enabled.
		 */
		public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
			final JPopupMenu jpm = (JPopupMenu)e.getSource();
			boolean b = false;
			if (Model.getGridSelectCount() > 0) { b |= true; jpm.getComponent(2).setEnabled(true); }
			else jpm.getComponent(2).setEnabled(false);
			if (Model.getGroupSelectCount() > 0) { b |= true; jpm.getComponent(3).setEnabled(true); }
			else jpm.getComponent(3).setEnabled(false);
			if (Model.getElemSelectCount() > 0) { b |= true; jpm.getComponent(4).setEnabled(true); }
			else jpm.getComponent(4).setEnabled(false);
			if (Model.getCoordSelectCount() > 0) { b |= true; jpm.getComponent(5).setEnabled(true); }
			else jpm.getComponent(5).setEnabled(false);
			if (Model.getDomainSelectCount() > 0) { b |= true; jpm.getComponent(6).setEnabled(true); }
			else jpm.getComponent(6).setEnabled(false);
			if (Model.getLabelCount() > 0) { b |= true; jpm.getComponent(7).setEnabled(true); }
			else jpm.getComponent(7).setEnabled(false);
			if (Model.getVectorCount() > 0) { b |= true; jpm.getComponent(8).setEnabled(true); }
			else jpm.getComponent(8).setEnabled(false);
			if(Model.getAdhocHiliteCount() > 0) { b |= true; jpm.getComponent(9).setEnabled(true); }
			else jpm.getComponent(9).setEnabled(false);
			jpm.getComponent(0).setEnabled(b);
		}
		public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
			return;
		}
		public void popupMenuCanceled(final PopupMenuEvent e) {
			return;
		}
	}
	/**
	 * For each true flag the model's matching modify call runs with (0, 0), or vectorClear for
	 * vectors; then every canvas repaints and the front panel is shown again.
	 */
	private static void popupEraseAction(final boolean g, final boolean gr, final boolean el, final boolean cd,
			final boolean dm, final boolean lb, final boolean vc, final boolean ap) {
		if(g) Model.modifyGridSelection(0, 0);
		if(gr) Model.modifyGroupSelection(0, 0);
		if(el) Model.modifyElemSelection(0, 0);
		if(cd) Model.modifyCoordSelection(0, 0);
		if(dm) Model.modifyDomainSelection(0, 0);
		if(lb) Model.modifyLabel(0, 0);
		if(vc) Model.vectorClear();
		if(ap) Model.modifyAdhocHilite(0, 0);
		MainWindow.repaintAllCanvases();
		MainWindow.reshowFrontPanel();
	}
	private static class AnchorMenu extends JMenu
		implements ActionListener, PopupMenuListener
	{
		/**
		 * Radio items in one ButtonGroup; every AnchorMenu writes the anchor field of the shared
		 * selectMode, and popupMenuWillBecomeVisible syncs the check mark since several menus edit
		 * that field.
		 */
		JRadioButtonMenuItem cornerMI, centerMI;
		
		public AnchorMenu(final ResourceBundle bundle) {
			super(bundle.getString("canvas.popup.anchor"));
			ButtonGroup bg = new ButtonGroup();
			JPopupMenu jpm = this.getPopupMenu();
			jpm.setLightWeightPopupEnabled(false);
			cornerMI = new JRadioButtonMenuItem(
				bundle.getString("canvas.popup.anchor.corner"));
			cornerMI.addActionListener(this);
			bg.add(cornerMI);
			this.add(cornerMI);
			centerMI = new JRadioButtonMenuItem(
				bundle.getString("canvas.popup.anchor.center"));
			centerMI.addActionListener(this);
			bg.add(centerMI);
			this.add(centerMI);
			jpm.addPopupMenuListener(this);
		}
		public void actionPerformed(final ActionEvent e) {
			if (e.getSource() == cornerMI) {
				// Masking out the field first replaces the anchor value rather than adding to it.
				selectMode = selectMode & ~SELECT_ANCHOR_MASK;
				selectMode = selectMode | SELECT_ANCHOR_CORNER;
			}
			else if (e.getSource() == centerMI) {
				selectMode = selectMode & ~SELECT_ANCHOR_MASK;
				selectMode = selectMode | SELECT_ANCHOR_CENTER;
			}
		}
		public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
			switch(selectMode & SELECT_ANCHOR_MASK) {
			case SELECT_ANCHOR_CENTER:
				centerMI.setSelected(true);
				break;
			default:
				cornerMI.setSelected(true);
				break;
			}
		}
		public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
			return;
		}
		public void popupMenuCanceled(final PopupMenuEvent e) {
			return;
		}
	}
	private static class ShapeMenu extends JMenu
		implements ActionListener, PopupMenuListener
	{
		/**
		 * Same pattern for the shape field, which only affects the grid and element pick modes.
		 */
		JRadioButtonMenuItem rectMI, ellMI, circMI;
		
		public ShapeMenu(final ResourceBundle bundle) {
			super(bundle.getString("canvas.popup.shape"));
			ButtonGroup bg = new ButtonGroup();
			JPopupMenu jpm = this.getPopupMenu();
			jpm.setLightWeightPopupEnabled(false);
			rectMI = new JRadioButtonMenuItem(
				bundle.getString("canvas.popup.shape.rectangle"));
			rectMI.addActionListener(this);
			bg.add(rectMI);
			this.add(rectMI);
			ellMI = new JRadioButtonMenuItem(
				bundle.getString("canvas.popup.shape.ellipse"));
			ellMI.addActionListener(this);
			bg.add(ellMI);
			this.add(ellMI);
			circMI = new JRadioButtonMenuItem(
				bundle.getString("canvas.popup.shape.circle"));
			circMI.addActionListener(this);
			bg.add(circMI);
			this.add(circMI);
			jpm.addPopupMenuListener(this);
		}
		public void actionPerformed(final ActionEvent e) {
			if (e.getSource() == rectMI) {
				selectMode = selectMode & ~SELECT_SHAPE_MASK;
				selectMode = selectMode | SELECT_SHAPE_RECT;
			}
			else if (e.getSource() == ellMI) {
				selectMode = selectMode & ~SELECT_SHAPE_MASK;
				selectMode = selectMode | SELECT_SHAPE_ELLIPSE;
			}
			else if (e.getSource() == circMI) {
				selectMode = selectMode & ~SELECT_SHAPE_MASK;
				selectMode = selectMode | SELECT_SHAPE_CIRCLE;
			}
		}
		public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
			switch(selectMode & SELECT_SHAPE_MASK) {
			case SELECT_SHAPE_ELLIPSE:
				ellMI.setSelected(true);
				break;
			case SELECT_SHAPE_CIRCLE:
				circMI.setSelected(true);
				break;
			default:
				rectMI.setSelected(true);
				break;
			}
		}
		public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
			return;
		}
		public void popupMenuCanceled(final PopupMenuEvent e) {
			return;
		}
	}
	
	/**
	 * Menu for the no-pick modes, holding only the anchor choice and the Clear submenu.
	 */
	private static class DefaultPopupMenu extends JPopupMenu
		implements ActionListener, PopupMenuListener
	{
		private Canvas canvas;
		public DefaultPopupMenu(final ResourceBundle bundle) {
			this.setLightWeightPopupEnabled(false);
			this.add(new AnchorMenu(bundle));
			this.addSeparator();
			this.add(makeClearMenu(bundle));
		}
		public void show(final Canvas c, final Component comp, final int x, final int y) {
			this.canvas = c;
			super.show(comp, x, y);
		}
		public void actionPerformed(final ActionEvent e) {
			return;
		}
		public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
			return;
		}
		public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
			return;
		}
		public void popupMenuCanceled(final PopupMenuEvent e) {
			return;
		}
	}
	/**
	 * Offers Done, Undo or Redo, Polygon, All and None plus shape, anchor and Clear submenus;
	 * Polygon starts a polygon on the canvas that opened the menu.
	 */
	private static class GridPickPopupMenu extends JPopupMenu
		implements ActionListener, PopupMenuListener
	{
		private JMenuItem doneMI, undoRedoMI, polyMI, allMI, noneMI;
		private Canvas canvas;
		public GridPickPopupMenu(final ResourceBundle bundle) {
			this.setLightWeightPopupEnabled(false);
			doneMI = this.add(bundle.getString("canvas.popup.grid.done"));
			doneMI.addActionListener(this);
			this.addSeparator();
			undoRedoMI = this.add(undoString);
			undoRedoMI.addActionListener(this);
			polyMI = this.add(bundle.getString("canvas.popup.grid.poly"));
			polyMI.addActionListener(this);
			this.addSeparator();
			allMI = this.add(bundle.getString("canvas.popup.grid.all"));
			allMI.addActionListener(this);
			this.addSeparator();
			noneMI = this.add(bundle.getString("canvas.popup.grid.none"));
			noneMI.addActionListener(this);
			this.addSeparator();
			this.add(new ShapeMenu(bundle));
			this.add(new AnchorMenu(bundle));
			this.addSeparator();
			this.add(makeClearMenu(bundle));
			this.addPopupMenuListener(this);
		}
		public void show(final Canvas c, final Component comp, final int x, final int y) {
			this.canvas = c;
			super.show(comp, x, y);
		}
		public void actionPerformed(final ActionEvent e) {
			if (e.getSource() == doneMI) {
				popupDoneAction();
			}
			else if (e.getSource() == undoRedoMI) {
				popupUndoAction();
			}
			else if (e.getSource() == polyMI) {
				canvas.polyStart();
			}
			else if (e.getSource() == allMI) {
				popupAllAction();
			}
			else if (e.getSource() == noneMI) {
				popupClearAction();
			}
		}
		/**
		 * The sign of anyItemPicked picks the label: positive shows an enabled Undo, negative an
		 * enabled Redo, zero a disabled Undo.
		 */
		public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
			int n = 0;
			if (pickListener != null) n = pickListener.anyItemPicked();
			if (n > 0) {
				undoRedoMI.setText(undoString);
				undoRedoMI.setEnabled(true);
			}
			else if (n < 0) {
				undoRedoMI.setText(redoString);
				undoRedoMI.setEnabled(true);
			}
			else {
				undoRedoMI.setText(undoString);
				undoRedoMI.setEnabled(false);
			}
		}
		public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
			return;
		}
		public void popupMenuCanceled(final PopupMenuEvent e) {
			return;
		}
	}
	/**
	 * Same layout and actions as the grid menu, with element labels.
	 */
	private static class ElemPickPopupMenu extends JPopupMenu
		implements ActionListener, PopupMenuListener
	{
		private JMenuItem doneMI, undoRedoMI, polyMI, allMI, noneMI;
		private Canvas canvas;
		public ElemPickPopupMenu(final ResourceBundle bundle) {
			this.setLightWeightPopupEnabled(false);
			doneMI = this.add(bundle.getString("canvas.popup.elem.done"));
			doneMI.addActionListener(this);
			this.addSeparator();
			undoRedoMI = this.add(undoString);
			undoRedoMI.addActionListener(this);
			polyMI = this.add(bundle.getString("canvas.popup.elem.poly"));
			polyMI.addActionListener(this);
			this.addSeparator();
			allMI = this.add(bundle.getString("canvas.popup.elem.all"));
			allMI.addActionListener(this);
			this.addSeparator();
			noneMI = this.add(bundle.getString("canvas.popup.elem.none"));
			noneMI.addActionListener(this);
			this.addSeparator();
			this.add(new ShapeMenu(bundle));
			this.add(new AnchorMenu(bundle));
			this.addSeparator();
			this.add(makeClearMenu(bundle));
			this.addPopupMenuListener(this);
		}
		public void show(final Canvas c, final Component comp, final int x, final int y) {
			this.canvas = c;
			super.show(comp, x, y);
		}
		public void actionPerformed(final ActionEvent e) {
			if (e.getSource() == doneMI) {
				popupDoneAction();
			}
			else if (e.getSource() == undoRedoMI) {
				popupUndoAction();
			}
			else if (e.getSource() == polyMI) {
				canvas.polyStart();
			}
			else if (e.getSource() == allMI) {
				popupAllAction();
			}
			else if (e.getSource() == noneMI) {
				popupClearAction();
			}
		}
		public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
			int n = 0;
			if (pickListener != null) n = pickListener.anyItemPicked();
			if (n > 0) {
				undoRedoMI.setText(undoString);
				undoRedoMI.setEnabled(true);
			}
			else if (n < 0) {
				undoRedoMI.setText(redoString);
				undoRedoMI.setEnabled(true);
			}
			else {
				undoRedoMI.setText(undoString);
				undoRedoMI.setEnabled(false);
			}
		}
		public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
			return;
		}
		public void popupMenuCanceled(final PopupMenuEvent e) {
			return;
		}
	}
	/**
	 * Like the grid menu without the polygon and shape choices.
	 */
	private static class CoordPickPopupMenu extends JPopupMenu
		implements ActionListener, PopupMenuListener
	{
		private JMenuItem doneMI, undoRedoMI, allMI, noneMI;
		private Canvas canvas;
		public CoordPickPopupMenu(final ResourceBundle bundle) {
			this.setLightWeightPopupEnabled(false);
			doneMI = this.add(bundle.getString("canvas.popup.coord.done"));
			doneMI.addActionListener(this);
			this.addSeparator();
			undoRedoMI = this.add(undoString);
			undoRedoMI.addActionListener(this);
			this.addSeparator();
			allMI = this.add(bundle.getString("canvas.popup.coord.all"));
			allMI.addActionListener(this);
			this.addSeparator();
			noneMI = this.add(bundle.getString("canvas.popup.coord.none"));
			noneMI.addActionListener(this);
			this.addSeparator();
			this.add(new AnchorMenu(bundle));
			this.addSeparator();
			this.add(makeClearMenu(bundle));
			this.addPopupMenuListener(this);
		}
		public void show(final Canvas c, final Component comp, final int x, final int y) {
			this.canvas = c;
			super.show(comp, x, y);
		}
		public void actionPerformed(final ActionEvent e) {
			if (e.getSource() == doneMI) {
				popupDoneAction();
			}
			else if (e.getSource() == undoRedoMI) {
				popupUndoAction();
			}
			else if (e.getSource() == allMI) {
				popupAllAction();
			}
			else if (e.getSource() == noneMI) {
				popupClearAction();
			}
		}
		public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
			int n = 0;
			if (pickListener != null) n = pickListener.anyItemPicked();
			if (n > 0) {
				undoRedoMI.setText(undoString);
				undoRedoMI.setEnabled(true);
			}
			else if (n < 0) {
				undoRedoMI.setText(redoString);
				undoRedoMI.setEnabled(true);
			}
			else {
				undoRedoMI.setText(undoString);
				undoRedoMI.setEnabled(false);
			}
		}
		public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
			return;
		}
		public void popupMenuCanceled(final PopupMenuEvent e) {
			return;
		}
	}
	/**
	 * Like the coordinate menu, with group labels.
	 */
	private static class GroupPickPopupMenu extends JPopupMenu
		implements ActionListener, PopupMenuListener
	{
		private JMenuItem doneMI, undoRedoMI, allMI, noneMI;
		private Canvas canvas;
		public GroupPickPopupMenu(final ResourceBundle bundle) {
			this.setLightWeightPopupEnabled(false);
			doneMI = this.add(bundle.getString("canvas.popup.group.done"));
			doneMI.addActionListener(this);
			this.addSeparator();
			undoRedoMI = this.add(undoString);
			undoRedoMI.addActionListener(this);
			this.addSeparator();
			allMI = this.add(bundle.getString("canvas.popup.group.all"));
			allMI.addActionListener(this);
			this.addSeparator();
			noneMI = this.add(bundle.getString("canvas.popup.group.none"));
			noneMI.addActionListener(this);
			this.addSeparator();
			this.add(new AnchorMenu(bundle));
			this.addSeparator();
			this.add(makeClearMenu(bundle));
			this.addPopupMenuListener(this);
		}
		public void show(final Canvas c, final Component comp, final int x, final int y) {
			this.canvas = c;
			super.show(comp, x, y);
		}
		public void actionPerformed(final ActionEvent e) {
			if (e.getSource() == doneMI) {
				popupDoneAction();
			}
			else if (e.getSource() == undoRedoMI) {
				popupUndoAction();
			}
			else if (e.getSource() == allMI) {
				popupAllAction();
			}
			else if (e.getSource() == noneMI) {
				popupClearAction();
			}
		}
		public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
			int n = 0;
			if (pickListener != null) n = pickListener.anyItemPicked();
			if (n > 0) {
				undoRedoMI.setText(undoString);
				undoRedoMI.setEnabled(true);
			}
			else if (n < 0) {
				undoRedoMI.setText(redoString);
				undoRedoMI.setEnabled(true);
			}
			else {
				undoRedoMI.setText(undoString);
				undoRedoMI.setEnabled(false);
			}
		}
		public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
			return;
		}
		public void popupMenuCanceled(final PopupMenuEvent e) {
			return;
		}
	}
	/**
	 * Adds Invert, sent as code 4; its undo item keeps a fixed label and is enabled for any
	 * nonzero anyItemPicked.
	 */
	private static class GroupOnOffPopupMenu extends JPopupMenu
		implements ActionListener, PopupMenuListener
	{
		private JMenuItem doneMI, undoMI, allMI, noneMI, invertMI;
		private Canvas canvas;
		public GroupOnOffPopupMenu(final ResourceBundle bundle) {
			this.setLightWeightPopupEnabled(false);
			doneMI = this.add(bundle.getString("canvas.popup.goo.done"));
			doneMI.addActionListener(this);
			this.addSeparator();
			undoMI = this.add(bundle.getString("canvas.popup.goo.undo"));
			undoMI.addActionListener(this);
			allMI = this.add(bundle.getString("canvas.popup.goo.all"));
			allMI.addActionListener(this);
			noneMI = this.add(bundle.getString("canvas.popup.goo.none"));
			noneMI.addActionListener(this);
			invertMI = this.add(bundle.getString("canvas.popup.goo.invert"));
			invertMI.addActionListener(this);
			this.addSeparator();
			this.add(new AnchorMenu(bundle));
			this.addSeparator();
			this.add(makeClearMenu(bundle));
			this.addPopupMenuListener(this);
		}
		public void show(final Canvas c, final Component comp, final int x, final int y) {
			this.canvas = c;
			super.show(comp, x, y);
		}
		public void actionPerformed(final ActionEvent e) {
			if (e.getSource() == doneMI) {
				popupDoneAction();
			}
			else if (e.getSource() == undoMI) {
				popupUndoAction();
			}
			else if (e.getSource() == allMI) {
				popupAllAction();
			}
			else if (e.getSource() == noneMI) {
				popupClearAction();
			}
			else if (e.getSource() == invertMI) {
				popupInvertAction();
			}
		}
		public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
			int n = 0;
			if (pickListener != null) n = pickListener.anyItemPicked();
			if (n != 0) {
				undoMI.setEnabled(true);
			}
			else {
				undoMI.setEnabled(false);
			}
		}
		public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
			return;
		}
		public void popupMenuCanceled(final PopupMenuEvent e) {
			return;
		}
	}
	/**
	 * Like the coordinate menu, with domain labels.
	 */
	private static class DomainPickPopupMenu extends JPopupMenu
		implements ActionListener, PopupMenuListener
	{
		private JMenuItem doneMI, undoRedoMI, allMI, noneMI;
		private Canvas canvas;
		public DomainPickPopupMenu(final ResourceBundle bundle) {
			this.setLightWeightPopupEnabled(false);
			doneMI = this.add(bundle.getString("canvas.popup.domain.done"));
			doneMI.addActionListener(this);
			this.addSeparator();
			undoRedoMI = this.add(undoString);
			undoRedoMI.addActionListener(this);
			this.addSeparator();
			allMI = this.add(bundle.getString("canvas.popup.domain.all"));
			allMI.addActionListener(this);
			this.addSeparator();
			noneMI = this.add(bundle.getString("canvas.popup.domain.none"));
			noneMI.addActionListener(this);
			this.addSeparator();
			this.add(new AnchorMenu(bundle));
			this.addSeparator();
			this.add(makeClearMenu(bundle));
			this.addPopupMenuListener(this);
		}
		public void show(final Canvas c, final Component comp, final int x, final int y) {
			this.canvas = c;
			super.show(comp, x, y);
		}
		public void actionPerformed(final ActionEvent e) {
			if (e.getSource() == doneMI) {
				popupDoneAction();
			}
			else if (e.getSource() == undoRedoMI) {
				popupUndoAction();
			}
			else if (e.getSource() == allMI) {
				popupAllAction();
			}
			else if (e.getSource() == noneMI) {
				popupClearAction();
			}
		}
		public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
			int n = 0;
			if (pickListener != null) n = pickListener.anyItemPicked();
			if (n > 0) {
				undoRedoMI.setText(undoString);
				undoRedoMI.setEnabled(true);
			}
			else if (n < 0) {
				undoRedoMI.setText(redoString);
				undoRedoMI.setEnabled(true);
			}
			else {
				undoRedoMI.setText(undoString);
				undoRedoMI.setEnabled(false);
			}
		}
		public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
			return;
		}
		public void popupMenuCanceled(final PopupMenuEvent e) {
			return;
		}
	}
	/**
	 * Single Done item; the canvas recorded by show ends its polygon with the shortcut state saved
	 * in maybeShowPopup.
	 */
	private static class PolyPopupMenu extends JPopupMenu
		implements ActionListener
	{
		private JMenuItem doneMI;
		private Canvas canvas;
		public PolyPopupMenu(final ResourceBundle bundle) {
			this.setLightWeightPopupEnabled(false);
			doneMI = this.add(bundle.getString("canvas.popup.poly.done"));
			doneMI.addActionListener(this);
		}
		public void show(final Canvas c, final Component comp, final int x, final int y) {
			this.canvas = c;
			super.show(comp, x, y);
		}
		public void actionPerformed(final ActionEvent e) {
			if (e.getSource() == doneMI) {
				canvas.popupPolyDoneAction();
			}
		}
	}
	/**
	 * Offers Done, the two items sent as action codes 5 and 6, and the anchor and Clear submenus.
	 */
	private static class PostPickGridPopupMenu extends JPopupMenu
		implements ActionListener, PopupMenuListener
	{
		private JMenuItem doneMI, top10MI, bot10MI;
		private Canvas canvas;
		public PostPickGridPopupMenu(final ResourceBundle bundle) {
			this.setLightWeightPopupEnabled(false);
			doneMI = this.add(bundle.getString("canvas.popup.grid.done"));
			doneMI.addActionListener(this);
			this.addSeparator();
			top10MI = this.add(bundle.getString("canvas.popup.post.top10"));
			top10MI.addActionListener(this);
			bot10MI = this.add(bundle.getString("canvas.popup.post.bot10"));
			bot10MI.addActionListener(this);
			this.addSeparator();
			this.add(new AnchorMenu(bundle));
			this.addSeparator();
			this.add(makeClearMenu(bundle));
		}
		public void show(final Canvas c, final Component comp, final int x, final int y) {
			this.canvas = c;
			super.show(comp, x, y);
		}
		public void actionPerformed(final ActionEvent e) {
			if (e.getSource() == doneMI) {
				popupDoneAction();
			}
			else if (e.getSource() == top10MI) {
				popupTop10Action();
			}
			else if (e.getSource() == bot10MI) {
				popupBot10Action();
			}
		}
		public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
			return;
		}
		public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
			return;
		}
		public void popupMenuCanceled(final PopupMenuEvent e) {
			return;
		}
	}
	/**
	 * Adds a third item sent as action code 7 to the grid post-pick layout.
	 */
	private static class PostPickElemPopupMenu extends JPopupMenu
		implements ActionListener, PopupMenuListener
	{
		private JMenuItem doneMI, top10MI, bot10MI, queryMI;
		private Canvas canvas;
		public PostPickElemPopupMenu(final ResourceBundle bundle) {
			this.setLightWeightPopupEnabled(false);
			doneMI = this.add(bundle.getString("canvas.popup.grid.done"));
			doneMI.addActionListener(this);
			this.addSeparator();
			top10MI = this.add(bundle.getString("canvas.popup.post.top10"));
			top10MI.addActionListener(this);
			bot10MI = this.add(bundle.getString("canvas.popup.post.bot10"));
			bot10MI.addActionListener(this);
			queryMI = this.add(bundle.getString("canvas.popup.post.query"));
			queryMI.addActionListener(this);
			this.addSeparator();
			this.add(new AnchorMenu(bundle));
			this.addSeparator();
			this.add(makeClearMenu(bundle));
		}
		public void show(final Canvas c, final Component comp, final int x, final int y) {
			this.canvas = c;
			super.show(comp, x, y);
		}
		public void actionPerformed(final ActionEvent e) {
			if (e.getSource() == doneMI) {
				popupDoneAction();
			}
			else if (e.getSource() == top10MI) {
				popupTop10Action();
			}
			else if (e.getSource() == bot10MI) {
				popupBot10Action();
			}
			else if (e.getSource() == queryMI) {
				popupQueryAction();
			}
		}
		public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
			return;
		}
		public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
			return;
		}
		public void popupMenuCanceled(final PopupMenuEvent e) {
			return;
		}
	}
	/**
	 * Done and Undo or Redo only, besides the anchor and Clear submenus.
	 */
	private static class PhantomPickPopupMenu extends JPopupMenu
		implements ActionListener, PopupMenuListener
	{
		private JMenuItem doneMI, undoRedoMI;
		private Canvas canvas;
		public PhantomPickPopupMenu(final ResourceBundle bundle) {
			this.setLightWeightPopupEnabled(false);
			doneMI = this.add(bundle.getString("canvas.popup.phantom.done"));
			doneMI.addActionListener(this);
			this.addSeparator();
			undoRedoMI = this.add(undoString);
			undoRedoMI.addActionListener(this);
			this.addSeparator();
			this.add(new AnchorMenu(bundle));
			this.addSeparator();
			this.add(makeClearMenu(bundle));
			this.addPopupMenuListener(this);
		}
		public void show(final Canvas c, final Component comp, final int x, final int y) {
			this.canvas = c;
			super.show(comp, x, y);
		}
		public void actionPerformed(final ActionEvent e) {
			if (e.getSource() == doneMI) {
				popupDoneAction();
			}
			else if (e.getSource() == undoRedoMI) {
				popupUndoAction();
			}
		}
		public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
			int n = 0;
			if (pickListener != null) n = pickListener.anyItemPicked();
			if (n > 0) {
				undoRedoMI.setText(undoString);
				undoRedoMI.setEnabled(true);
			}
			else if (n < 0) {
				undoRedoMI.setText(redoString);
				undoRedoMI.setEnabled(true);
			}
			else {
				undoRedoMI.setText(undoString);
				undoRedoMI.setEnabled(false);
			}
		}
		public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
			return;
		}
		public void popupMenuCanceled(final PopupMenuEvent e) {
			return;
		}
	}
	/**
	 * Only Undo or Redo and the Clear submenu.
	 */
	private static class WorkPickPopupMenu extends JPopupMenu
		implements ActionListener, PopupMenuListener
	{
		private JMenuItem undoRedoMI;
		private Canvas canvas;
		public WorkPickPopupMenu(final ResourceBundle bundle) {
			this.setLightWeightPopupEnabled(false);
			undoRedoMI = this.add(undoString);
			undoRedoMI.addActionListener(this);
			this.addSeparator();
			this.add(makeClearMenu(bundle));
			this.addPopupMenuListener(this);
		}
		public void show(final Canvas c, final Component comp, final int x, final int y) {
			this.canvas = c;
			super.show(comp, x, y);
		}
		public void actionPerformed(final ActionEvent e) {
			if (e.getSource() == undoRedoMI) {
				popupUndoAction();
			}
		}
		public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
			int n = 0;
			if (pickListener != null) n = pickListener.anyItemPicked();
			if (n > 0) {
				undoRedoMI.setText(undoString);
				undoRedoMI.setEnabled(true);
			}
			else if (n < 0) {
				undoRedoMI.setText(redoString);
				undoRedoMI.setEnabled(true);
			}
			else {
				undoRedoMI.setText(undoString);
				undoRedoMI.setEnabled(false);
			}
		}
		public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
			return;
		}
		public void popupMenuCanceled(final PopupMenuEvent e) {
			return;
		}
	}

	/**
	 * Each pop-up action becomes an integer code for contextMenuActionPerformed, 0 to 7 across
	 * these methods; with no listener set nothing happens.
	 */
	private static void popupDoneAction() {
		// done
		if (pickListener != null)
			pickListener.contextMenuActionPerformed(0);
	}
	private static void popupUndoAction() {
		// undo/redo
		if (pickListener != null)
			pickListener.contextMenuActionPerformed(1);
	}
	private static void popupAllAction() {
		// pick all
		if (pickListener != null)
			pickListener.contextMenuActionPerformed(2);
	}
	private static void popupClearAction() {
		// pick none
		if (pickListener != null)
			pickListener.contextMenuActionPerformed(3);
	}
	private static void popupInvertAction() {
		// invert pick
		if (pickListener != null)
			pickListener.contextMenuActionPerformed(4);
	}
	private static void popupTop10Action() {
		if (pickListener != null)
			pickListener.contextMenuActionPerformed(5);
	}
	private static void popupBot10Action() {
		if (pickListener != null)
			pickListener.contextMenuActionPerformed(6);
	}
	private static void popupQueryAction() {
		if (pickListener != null)
			pickListener.contextMenuActionPerformed(7);
	}
	/**
	 * An instance method because polyEnd works on the canvas whose polygon the menu was opened
	 * for.
	 */
	private void popupPolyDoneAction() {
		polyEnd(polyPopupControl);
	}
}
