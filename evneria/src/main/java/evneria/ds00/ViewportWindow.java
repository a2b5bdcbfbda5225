/*
 * A Swing frame that shows a 3D Canvas in its center and a fixed toolbar along its bottom edge.
 * The toolbar's buttons drive the canvas's view: view history, fill, zoom-to-rectangle, fourteen
 * standard views, rotation through a SliderDialog kept docked to the frame's right side, and a
 * view catalog. The constructor builds the toolbar in initComponents before creating the canvas,
 * because the canvas is handed that toolbar; only after that are the buttons added and the slider
 * dialog created. actionPerformed routes each button by the identity of its event source to a
 * canvas call. The public wrappers let other code set, save, restore and record views, and render
 * animation frames or offscreen images through the same canvas.
 */
package evneria.ds00;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import evneria.ds01.SliderDialog;
import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds10.Canvas;
import evneria.ds10.Model;
import evneria.ds20.ViewData;

/**
 * The frame registers itself as the ActionListener of every toolbar button it creates, so all
 * clicks arrive in one actionPerformed method.
 */
public class ViewportWindow extends javax.swing.JFrame implements ActionListener {    
    
    /** Creates new form ViewportWindow */
    public ViewportWindow(ResourceBundle b) {
        // This must come first: it creates jToolBar1, which every Canvas constructor below
        // receives. Calling it later would pass a null toolbar.
        initComponents();
        
        // Instantiate and add the canvas.
        // If the evneria.graphics.index property is set to a valid index of a
        // graphics configuration of the default screen device, use that
        // configuration. Otherwise, or if any exception is thrown,
        // fall back to the default canvas.
        String index = System.getProperty("evneria.graphics.index");
        if (index != null) {
            try {
                int i = Integer.parseInt(index);
                GraphicsConfiguration[] g = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getConfigurations();
                // For example, with -Devneria.graphics.index=1 and three configurations, g[1] is
                // used; a value of 3 or -1 fails this range check, and "abc" throws
                // NumberFormatException, which the catch turns into the default canvas.
                if ((i >= 0) && (i < g.length)) {
                    canvas1 = new Canvas(g[i], b, jToolBar1);
                } else
                    canvas1 = new Canvas(b, jToolBar1);
            } catch (Exception e) {
                canvas1 = new Canvas(b, jToolBar1);
            }
        } else
            canvas1 = new Canvas(b, jToolBar1);
        // The starting background comes from the first entry of Model.gColors; setCanvasBackground
        // can replace it later.
        canvas1.setBackground(Model.gColors[0]);
        // The canvas takes the center region, while initComponents placed the toolbar in the south
        // region.
        getContentPane().add(canvas1, java.awt.BorderLayout.CENTER);
        
        // Setup the Toolbar.
        Insets margins = new Insets(0,0,0,0);
        
        // Move back to previous view button.
        jButtonPrev = new JButton(new ImageIcon(getClass().getResource("/evneria/images/prev24.png")));
        jButtonPrev.setToolTipText(b.getString("viewport.toolbar.prev"));
        // Every button shares this one zero-margin Insets instance, so each icon sits tightly in
        // its button.
        jButtonPrev.setMargin(margins);
        jButtonPrev.addActionListener(this);
        // The Prev and Next buttons start disabled, and no code in this class enables them again.
        jButtonPrev.setEnabled(false);
        jToolBar1.add(jButtonPrev);
        
        // Move forward to next view button.
        jButtonNext = new JButton(new ImageIcon(getClass().getResource("/evneria/images/next24.png")));
        jButtonNext.setToolTipText(b.getString("viewport.toolbar.next"));
        jButtonNext.setMargin(margins);
        jButtonNext.addActionListener(this);
        jButtonNext.setEnabled(false);
        jToolBar1.add(jButtonNext);
        
        jToolBar1.addSeparator();
        
        // Fill button.
        jButtonFill = new JButton(new ImageIcon(getClass().getResource("/evneria/images/fill24.png")));
        jButtonFill.setToolTipText(b.getString("viewport.toolbar.fill"));
        jButtonFill.setMargin(margins);
        jButtonFill.addActionListener(this);
        jToolBar1.add(jButtonFill);
        
        // Zoom-to-rectangle toggle button.
        jButtonZoom = new JToggleButton(new ImageIcon(getClass().getResource("/evneria/images/zoom24.png")));
        jButtonZoom.setToolTipText(b.getString("viewport.toolbar.zoom"));
        jButtonZoom.setMargin(margins);
        jButtonZoom.addActionListener(this);
        jToolBar1.add(jButtonZoom);
        
        jToolBar1.addSeparator();
        
        // View manipulation buttons.
        jButtonLeft = new JButton(new ImageIcon(getClass().getResource("/evneria/images/left24.png")));
        jButtonLeft.setToolTipText(b.getString("viewport.toolbar.left"));
        jButtonLeft.setMargin(margins);
        jButtonLeft.addActionListener(this);
        jToolBar1.add(jButtonLeft);
        
        jButtonRight = new JButton(new ImageIcon(getClass().getResource("/evneria/images/right24.png")));
        jButtonRight.setToolTipText(b.getString("viewport.toolbar.right"));
        jButtonRight.setMargin(margins);
        jButtonRight.addActionListener(this);
        jToolBar1.add(jButtonRight);
        
        jButtonTop = new JButton(new ImageIcon(getClass().getResource("/evneria/images/top24.png")));
        jButtonTop.setToolTipText(b.getString("viewport.toolbar.top"));
        jButtonTop.setMargin(margins);
        jButtonTop.addActionListener(this);
        jToolBar1.add(jButtonTop);
        
        jButtonBottom = new JButton(new ImageIcon(getClass().getResource("/evneria/images/bottom24.png")));
        jButtonBottom.setToolTipText(b.getString("viewport.toolbar.bottom"));
        jButtonBottom.setMargin(margins);
        jButtonBottom.addActionListener(this);
        jToolBar1.add(jButtonBottom);
        
        jButtonFront = new JButton(new ImageIcon(getClass().getResource("/evneria/images/front24.png")));
        jButtonFront.setToolTipText(b.getString("viewport.toolbar.front"));
        jButtonFront.setMargin(margins);
        jButtonFront.addActionListener(this);
        jToolBar1.add(jButtonFront);
        
        jButtonBack = new JButton(new ImageIcon(getClass().getResource("/evneria/images/back24.png")));
        jButtonBack.setToolTipText(b.getString("viewport.toolbar.back"));
        jButtonBack.setMargin(margins);
        jButtonBack.addActionListener(this);
        jToolBar1.add(jButtonBack);
        
        jToolBar1.addSeparator();
        
        // These are the eight isometric view buttons, added in this order; actionPerformed maps
        // them to view codes 101 to 108, which are not in the same order as the buttons.
        jButtonFLT = new JButton(new ImageIcon(getClass().getResource("/evneria/images/flt24.png")));
        jButtonFLT.setToolTipText(b.getString("viewport.toolbar.isoflt"));
        jButtonFLT.setMargin(margins);
        jButtonFLT.addActionListener(this);
        jToolBar1.add(jButtonFLT);
        
        jButtonBLT = new JButton(new ImageIcon(getClass().getResource("/evneria/images/blt24.png")));
        jButtonBLT.setToolTipText(b.getString("viewport.toolbar.isoblt"));
        jButtonBLT.setMargin(margins);
        jButtonBLT.addActionListener(this);
        jToolBar1.add(jButtonBLT);
        
        jButtonBRT = new JButton(new ImageIcon(getClass().getResource("/evneria/images/brt24.png")));
        jButtonBRT.setToolTipText(b.getString("viewport.toolbar.isobrt"));
        jButtonBRT.setMargin(margins);
        jButtonBRT.addActionListener(this);
        jToolBar1.add(jButtonBRT);
        
        jButtonFRT = new JButton(new ImageIcon(getClass().getResource("/evneria/images/frt24.png")));
        jButtonFRT.setToolTipText(b.getString("viewport.toolbar.isofrt"));
        jButtonFRT.setMargin(margins);
        jButtonFRT.addActionListener(this);
        jToolBar1.add(jButtonFRT);
        
        jButtonFLB = new JButton(new ImageIcon(getClass().getResource("/evneria/images/flb24.png")));
        jButtonFLB.setToolTipText(b.getString("viewport.toolbar.isoflb"));
        jButtonFLB.setMargin(margins);
        jButtonFLB.addActionListener(this);
        jToolBar1.add(jButtonFLB);
        
        jButtonBLB = new JButton(new ImageIcon(getClass().getResource("/evneria/images/blb24.png")));
        jButtonBLB.setToolTipText(b.getString("viewport.toolbar.isoblb"));
        jButtonBLB.setMargin(margins);
        jButtonBLB.addActionListener(this);
        jToolBar1.add(jButtonBLB);
        
        jButtonBRB = new JButton(new ImageIcon(getClass().getResource("/evneria/images/brb24.png")));
        jButtonBRB.setToolTipText(b.getString("viewport.toolbar.isobrb"));
        jButtonBRB.setMargin(margins);
        jButtonBRB.addActionListener(this);
        jToolBar1.add(jButtonBRB);
        
        jButtonFRB = new JButton(new ImageIcon(getClass().getResource("/evneria/images/frb24.png")));
        jButtonFRB.setToolTipText(b.getString("viewport.toolbar.isofrb"));
        jButtonFRB.setMargin(margins);
        jButtonFRB.addActionListener(this);
        jToolBar1.add(jButtonFRB);
        
        jToolBar1.addSeparator();
        
        // View rotation button.
        jButtonRot = new JButton(new ImageIcon(getClass().getResource("/evneria/images/rot24.png")));
        jButtonRot.setToolTipText(b.getString("viewport.toolbar.rotate"));
        jButtonRot.setMargin(margins);
        jButtonRot.addActionListener(this);
        jToolBar1.add(jButtonRot);
        
        // Add the middle button menu.
        MiddleButtonMenu middleButtonMenu = new MiddleButtonMenu(b);
        // This frame adds no ActionListener to the menu, so its clicks never reach
        // actionPerformed.
        middleButtonMenu.setMargin(margins);
        jToolBar1.add(middleButtonMenu);
                
        // View catalog button.
        jButtonCat = new JButton(new ImageIcon(getClass().getResource("/evneria/images/cat24.png")));
        jButtonCat.setToolTipText(b.getString("viewport.toolbar.catalog"));
        jButtonCat.setMargin(margins);
        jButtonCat.addActionListener(this);
        jToolBar1.add(jButtonCat);
        
        // Pack the window.
        pack();
        
        // Instantiate the slider dialog.
        String screen = b.getString("viewport.toolbar.screen");
        // Both strings are passed to the slider dialog, which the rotation button opens. The
        // resize and move handlers reposition that dialog through sd.
        String virtual = b.getString("viewport.toolbar.virtual");
        sd = new SliderDialog(this, true, canvas1, screen, virtual);
    }
     
    private void initComponents() {
        jToolBar1 = new javax.swing.JToolBar();

        // The close button is handled only by the windowClosing listener below, which iconifies
        // the frame instead of disposing it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Design Studio Viewport");
        // The resize and move handlers keep the slider dialog attached to the frame whenever the
        // frame changes size or position.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
            public void componentMoved(java.awt.event.ComponentEvent evt) {
                formComponentMoved(evt);
            }
        });
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        // A toolbar that cannot float always stays in the south region, under the canvas.
        jToolBar1.setFloatable(false);
        jToolBar1.setDoubleBuffered(true);
        getContentPane().add(jToolBar1, java.awt.BorderLayout.SOUTH);

    }
    
    // Keeps the slider dialog the same height as the window and docked to its east side.
    private void formComponentResized(java.awt.event.ComponentEvent evt) {
        Dimension wd = getSize();
        Point p = getLocation();
        Dimension d = sd.getSize();
        // Only the dialog's height follows the frame; the dialog keeps its own width.
        d.height = wd.height;
        sd.setSize(d);
        // workArea[2] serves as the right edge. Example: frame at x=900 with width 600, dialog
        // width 200, workArea[2]=1600. Then 900+600+200=1700, which exceeds 1600, so p.x becomes
        // 800 and the dialog is placed at x=1400. The frame itself is not moved.
        if ((p.x + wd.width + d.width) > MainWindow.workArea[2])
            p.x = MainWindow.workArea[2] - wd.width - d.width;
        sd.setLocation(p.x + wd.width, p.y);
    }
    
    /**
     * This does the same edge clamping as formComponentResized but leaves the dialog's size alone.
     */
    private void formComponentMoved(java.awt.event.ComponentEvent evt) {
        Point p = getLocation();
        Dimension wd = getSize();
        Dimension d = sd.getSize();
        if ((p.x + wd.width + d.width) > MainWindow.workArea[2])
            p.x = MainWindow.workArea[2] - wd.width - d.width;
        sd.setLocation(p.x + wd.width, p.y);
    }
    
    private void closeDialog(java.awt.event.WindowEvent evt) {
        // The frame only gets minimized, so the canvas and its view state live on and the frame
        // can be restored later.
        setExtendedState(javax.swing.JFrame.ICONIFIED);
    }
    
    public void actionPerformed(ActionEvent e) {
	// Buttons are matched by reference equality. Codes 1 to 6 select the six face views, and 101
	// to 108 select the isometric corners. Rotation opens the slider dialog, and the catalog
	// button shows MainWindow's view catalog for this canvas.
	if (e.getSource() == jButtonPrev)
	    canvas1.prevView();
        else if (e.getSource() == jButtonNext)
	    canvas1.nextView();
        else if (e.getSource() == jButtonFill)
            fillCanvasView();
	else if (e.getSource() == jButtonZoom) {
            // Pressing the toggle asks the canvas to enter zoom-to-rectangle mode and sets the
            // button's selection to the boolean the canvas returns, so a false result pops the
            // button back up. Unpressing it cancels the mode.
            if (jButtonZoom.isSelected())
                jButtonZoom.setSelected(canvas1.zoomToRect(jButtonZoom));
            else
                canvas1.cancelZoomToRect();
	} else if (e.getSource() == jButtonLeft)
            standardCanvasView(1);
        else if (e.getSource() == jButtonRight)
            standardCanvasView(2);
        else if (e.getSource() == jButtonTop)
            standardCanvasView(3);
        else if (e.getSource() == jButtonBottom)
            standardCanvasView(4);
        else if (e.getSource() == jButtonFront)
            standardCanvasView(5);
        else if (e.getSource() == jButtonBack)
            standardCanvasView(6);
        else if (e.getSource() == jButtonFLT)
            standardCanvasView(101);
        else if (e.getSource() == jButtonBLT)
            standardCanvasView(105);
        else if (e.getSource() == jButtonBRT)
            standardCanvasView(107);
        else if (e.getSource() == jButtonFRT)
            standardCanvasView(103);
        else if (e.getSource() == jButtonFLB)
            standardCanvasView(102);
        else if (e.getSource() == jButtonBLB)
            standardCanvasView(106);
        else if (e.getSource() == jButtonBRB)
            standardCanvasView(108);
        else if (e.getSource() == jButtonFRB)
            standardCanvasView(104);
	else if (e.getSource() == jButtonRot)
            sd.activate();
        else if (e.getSource() == jButtonCat)
            MainWindow.getViewCatalog().showDialog(canvas1);
    }
    
    /**
     * This wraps reallyFillCanvas as a Runnable; a single instance is made once and reused for
     * every fillCanvas call.
     */
    private class CanvasFiller implements Runnable {
        public void run() {
            reallyFillCanvas();
        }
    }
    private final CanvasFiller fillLater = new CanvasFiller();
    /**
     * The work is queued on the AWT event thread with invokeLater, so it runs after the events
     * already pending. This method sets isometric view 101, while fillCanvasView calls
     * canvas1.fill().
     */
    public void fillCanvas() {
        EventQueue.invokeLater(fillLater);
    }
    private void reallyFillCanvas() {
        // Front-left-top isometric view.
        canvas1.setView(101);
    }
    
    /**
     * This only requests a repaint, so painting happens later on the event thread.
     */
    public void repaintCanvas() {
        canvas1.repaint();
    }
    
    public void putCanvasViewData(ViewData viewData) {
        canvas1.putViewData(viewData);
    }
    
    public void fillCanvasView() {
        // When a session is active, the call is first written to the session as a line naming this
        // method on MainWindow.getViewportWindow(), and then the canvas is filled either way.
        if (FileGlobals.haveSession())
            SessionUtils.println("evneria.ds00.MainWindow.getViewportWindow().fillCanvasView()");
        canvas1.fill();
    }
    
    public void standardCanvasView(int v) {
        if (FileGlobals.haveSession()) {
            // The line that sets v is written before the call line that uses v, so these two
            // println calls must keep this order.
            SessionUtils.println("  v=" + Canvas.getLuaViewString(v));
            SessionUtils.println("evneria.ds00.MainWindow.getViewportWindow().standardCanvasView(v)");
        }
        canvas1.setView(v);
    }
    
    public void saveCanvasView(String tag) {
        canvas1.saveView(tag);
    }
    
    public void restoreCanvasView(int kind) {
        canvas1.restoreView(kind);
    }
    
    public void recordCanvasView() {
        // Without a session this does nothing; with one, it writes the canvas's current view data.
        if (FileGlobals.haveSession())
            SessionUtils.dumpCurrentView(canvas1.getViewData());
    }
    
    public void setCanvasBackground(Color c) {
        canvas1.setBackground(c);
    }
    
    public int openAnimation(int w, String filename, int frames) {
        // The three animation methods all use canvas1.paintAnimationFrame and differ in its second
        // argument: 0 opens an animation with the frame count, 1 paints frame i, and 2 closes it.
        // Only opening first stores the filename through Model.setControlString.
        Model.setControlString(filename);
        return canvas1.paintAnimationFrame(w, 0, frames);
    }
    
    public int paintAnimationFrame(int w, int i) {
        // Here the second argument is 1, and i goes in the third argument position; w is passed
        // through unchanged, as in the other two methods.
        return canvas1.paintAnimationFrame(w, 1, i);
    }
    
    public int closeAnimation(int w) {
        return canvas1.paintAnimationFrame(w, 2, 0);
    }
    
    public BufferedImage getBufferedImage(int acbase8) {
        Dimension sz = canvas1.getSize();
        // The image matches the canvas's current pixel size. If the canvas has zero width or
        // height, the BufferedImage constructor throws IllegalArgumentException.
        BufferedImage bi = new BufferedImage(sz.width, sz.height, BufferedImage.TYPE_INT_RGB);
        // The canvas draws into the new image, and acbase8 is passed through to it unchanged.
        canvas1.paintBuffer(bi, acbase8);
        return bi;
    }

    private JToolBar jToolBar1;
    
    /**
     * The constructor assigns this once, on one of three paths, and the field is never replaced
     * afterwards.
     */
    private Canvas canvas1;
    private JButton jButtonPrev;
    private JButton jButtonNext;
    private JButton jButtonFill;
    private AbstractButton jButtonZoom;
    private JButton jButtonLeft;
    private JButton jButtonRight;
    private JButton jButtonTop;
    private JButton jButtonBottom;
    private JButton jButtonFront;
    private JButton jButtonBack;
    private JButton jButtonFLT;
    private JButton jButtonBLT;
    private JButton jButtonBRT;
    private JButton jButtonFRT;
    private JButton jButtonFLB;
    private JButton jButtonBLB;
    private JButton jButtonBRB;
    private JButton jButtonFRB;
    private JButton jButtonRot;
    private JButton jButtonCat;
    /**
     * This is created at the end of the constructor and shown by the rotation button; the
     * component handlers resize and move it.
     */
    private SliderDialog sd;
    
}
