package evneria.ds21;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

import evneria.ds00.MainWindow;
import evneria.ds04.ChooseOwner;
import evneria.ds04.FloatField;
import evneria.ds04.FontGlobals;
import evneria.ds04.ItemIterator;
import evneria.ds04.ModalModulePanel;
import evneria.ds04.SelectorOwner;
import evneria.ds10.GridAccessor;
import evneria.ds10.Model;

public class LabelGridPanel extends ModalModulePanel implements ChooseOwner, ActionListener {

    private final SelectorOwner owner;
    private final GridChoosePanel gridChoosePanel;
    private final JButton distButton;
    private final JButton angButton;
    private final JButton centButton;    

    public LabelGridPanel(SelectorOwner owner, String desc, Icon icon){
        super(new BorderLayout(), owner, desc, icon, "Display");

        this.owner = owner;
        initComponents();
        // initComponents runs first and puts the Clear button in the SOUTH slot. The
        // containerPanel and buttonPanel fields are reassigned below, and only the new panels are
        // referenced from then on.
        gridChoosePanel = new GridChoosePanel(this);
        add(gridChoosePanel, BorderLayout.CENTER);

        // Set up panel for custom buttons specific to this subpanel.
        containerPanel = new JPanel(new BorderLayout());
        containerPanel.setBorder(BorderFactory.createEmptyBorder(20,5,5,5));
        gridChoosePanel.add(containerPanel, BorderLayout.CENTER);
        
        // Set up buttons for custom functions specific to this subpanel.
        buttonPanel = new JPanel(new GridLayout(0,2,5,5));
        containerPanel.add(buttonPanel, BorderLayout.NORTH);
        distButton = new JButton();
        distButton.setFont(FontGlobals.dialog11);
        distButton.setText("Calculate Distance");
        distButton.setToolTipText("Between " + "Last 2 Grids");
        distButton.addActionListener(this);
        buttonPanel.add(distButton);
        angButton = new JButton();
        angButton.setFont(FontGlobals.dialog11);
        angButton.setText("Calculate Angle");
        angButton.setToolTipText("Formed By " + "Last 3 Grids");
        angButton.addActionListener(this);
        buttonPanel.add(angButton);
        // Dummy panel for spacing.
        JPanel placeholder = new JPanel();
        buttonPanel.add(placeholder);
        centButton = new JButton();
        centButton.setFont(FontGlobals.dialog11);
        centButton.setText("Calculate Arc Center");
        centButton.setToolTipText("Formed By " + "Last 3 Grids");
        centButton.addActionListener(this);
        buttonPanel.add(centButton);
    }

    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() == distButton) {
            distance();
        }
        else if (ae.getSource() == angButton) {
            angle();
        }
        else if (ae.getSource() == centButton) {
            center();
        }
    }
    
    private void initComponents(){
        containerPanel = new JPanel();
        buttonPanel = new JPanel(new GridLayout(1,0,3,0));
        clearButton = new JButton();
        clearButton.setFont(FontGlobals.dialog11);
        clearButton.setText("Clear");
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                clearButtonActionPerformed(ae);
            }
        });
        buttonPanel.add(clearButton);
        containerPanel.add(buttonPanel);
        add(containerPanel, BorderLayout.SOUTH);
    }

    private void clearButtonActionPerformed(ActionEvent ae){
        chooseNone();
    }
    
    private void doneButtonActionPerformed(ActionEvent ae){
        chooseDone();
    }
        
    // Custom actions to execute before this panel is shown.
    public void willShow() {
        // Disable buttons based on whether there are enough items in the history.
        distButton.setEnabled(nItemHistory > 1);
        angButton.setEnabled(nItemHistory > 2);
        centButton.setEnabled(nItemHistory > 2);
        
        gridChoosePanel.willShow();
    }
    
    // Custom panel widgets.
    private JPanel containerPanel;
    private JPanel buttonPanel;
    private JButton doneButton;
    private JButton clearButton;

    // History of the last (up to three) chosen grid ids, used for the distance,
    // angle and arc center calculations.
    private int[] itemHistory = new int[3];
    private int nItemHistory = 0;
    
    // Clear the history.
    public void reset() {
        // Only the count is cleared. Button states are recomputed by willShow or by the next pick.
        nItemHistory = 0;
        }

    // The label panel does not support undo.
    public int canUndo() { return 0; }

    // Hand control back to the owner.
    public void chooseDone() { owner.selectionDone(); }
    // The user clicked the "Clear" button: remove the labels.
    public void chooseNone() {
      // Only the labels are cleared. The pick history is kept, so the calculation buttons still
      // work on the earlier grids.
      Model.modifyLabel(0, 0); 
      owner.selectionMaybeChanged(); 
      }
    // Identify all chosen grids, record them in the history and return true.
    public boolean itemChosen(int id, ItemIterator iter) {
      // The clicked id goes in first, then the iterator's ids in order. Each passes through the
      // three-slot history, so only the last three remain. iter may be null.
      identifyAndUpdateHistory(id);
      if (iter != null) {
        while (iter.hasNext())  identifyAndUpdateHistory(iter.next());
        }
      owner.selectionMaybeChanged();
      return(true);
      }
    // We just beep and return false; we don't "unselect" anything.
    public boolean itemUnchosen(int id, ItemIterator iter) {
        Toolkit.getDefaultToolkit().beep();
        return(false);
        }
    // Undo is not supported.
    public void undo() {}

    // Labels a grid and prints its data.
    // No history is incremented.
    public static void identify(int id) {
      GridAccessor ga = Model.getGridAccessor();
      Model.modifyLabel(1, id);
      Grid grid = ga.getGrid(id);
      // The printed id is grid.userID, not the id passed in. Coordinates are rounded to 7 places.
      MainWindow.println("Grid ID " + grid.userID + " " + "X=" + FloatField.round(grid.x, 7) + " " + "Y=" + FloatField.round(grid.y, 7) + " " + "Z=" + FloatField.round(grid.z, 7) + " " + "(Element count: " + grid.adjCount + ")");
      }
    
    /**
     * Keeps a sliding window of the last three ids, oldest at index 0. Duplicates are stored as
     * given, so picking one grid twice makes the distance 0.
     */
    private void identifyAndUpdateHistory(int id) {
      identify(id);
        // History full?  Push the entries down one and append the new id.
        if (nItemHistory > 2)
        {
            itemHistory[0] = itemHistory[1];
            itemHistory[1] = itemHistory[2];
            itemHistory[2] = id;
        }
        // Not full yet?  Then append to the list and increment the history size.
        // Also enable the buttons.
        else
        {
          itemHistory[nItemHistory] = id;
          nItemHistory++;
          distButton.setEnabled(nItemHistory > 1);
          angButton.setEnabled(nItemHistory > 2);
          centButton.setEnabled(nItemHistory > 2);
        }
      }

    // Compute distance from the last 2 grids.
    private void distance(){
        // Uses the two newest entries, at nItemHistory-1 and nItemHistory-2, so nItemHistory must
        // be at least 2 or the index is negative. Example: (0,0,0) and (3,4,0) give 5.
        GridAccessor ga = Model.getGridAccessor();
        // Use the most recent grid as the base point.
        Grid grid1 = ga.getGrid(itemHistory[nItemHistory-1]);
        int id1 = grid1.userID;
        float x1 = grid1.x;
        float y1 = grid1.y;
        float z1 = grid1.z;
        Grid grid2 = ga.getGrid(itemHistory[nItemHistory-2]);
        int id2 = grid2.userID;
        float dx = x1 - grid2.x;
        float dy = y1 - grid2.y;
        float dz = z1 - grid2.z;
        double dist = Math.sqrt(dx*dx + dy*dy + dz*dz);
        MainWindow.println("Distance " + id2 + "-" + id1 + " = " + FloatField.round(dist,7));
    }
    
    private void angle(){
        GridAccessor ga = Model.getGridAccessor();
        // The oldest and newest picks are the arm ends, and the middle pick, itemHistory[1], is
        // the vertex. The fixed indices need a full three-entry history.
        Grid grid1 = ga.getGrid(itemHistory[0]);
        int id1 = grid1.userID;
        float x1 = grid1.x;
        float y1 = grid1.y;
        float z1 = grid1.z;
        Grid grid2 = ga.getGrid(itemHistory[2]);
        int id2 = grid2.userID;
        float x2 = grid2.x;
        float y2 = grid2.y;
        float z2 = grid2.z;
        Grid grid3 = ga.getGrid(itemHistory[1]);
        int id3 = grid3.userID;
        float x3 = grid3.x;
        float y3 = grid3.y;
        float z3 = grid3.z;
        // vectors from pivot to the other points.
        float dx12 = x1 - x3;
        float dy12 = y1 - y3;
        float dz12 = z1 - z3;
        float dx23 = x2 - x3;
        float dy23 = y2 - y3;
        float dz23 = z2 - z3;
        // Normalize vectors.
        double norm = Math.sqrt(dx12*dx12 + dy12*dy12 + dz12*dz12);
        // A zero-length arm (two picks at the same point) skips the division and stays a zero
        // vector instead of becoming NaN. The dot product is then 0, so acos reports 90 degrees.
        if (norm > 0.) {
           dx12 = (float)(dx12 / norm);
           dy12 = (float)(dy12 / norm);
           dz12 = (float)(dz12 / norm);
           }
        norm = Math.sqrt(dx23*dx23 + dy23*dy23 + dz23*dz23);
        if (norm > 0.) {
            dx23 = (float)(dx23 / norm);
            dy23 = (float)(dy23 / norm);
            dz23 = (float)(dz23 / norm);
            }
        // cos(angle) is the dot product between normalized vectors.
        // 57.29... is the inverse of pi/180, to convert radians to degrees.
        double angle = Math.acos(dx12*dx23 + dy12*dy23 + dz12*dz23) * 57.29577951;
        // Printed as oldest-vertex-newest. Example: ends (1,0,0) and (0,1,0) about a vertex at
        // (0,0,0) give a dot product of 0 and 90 degrees.
        MainWindow.println("Angle " + id1 + "-" + id3 + "-" + id2 + " = " + FloatField.round(angle,7));
    }

    private void center() {
      GridAccessor ga = Model.getGridAccessor();
      // Reads all three slots in pick order, oldest first, so it needs a full history. The button
      // is enabled when nItemHistory > 2 is seen by willShow or by a new pick.
      Grid grid1 = ga.getGrid(itemHistory[0]);
      int id1 = grid1.userID;
      float x1 = grid1.x;
      float y1 = grid1.y;
      float z1 = grid1.z;
      Grid grid2 = ga.getGrid(itemHistory[1]);
      int id2 = grid2.userID;
      float x2 = grid2.x;
      float y2 = grid2.y;
      float z2 = grid2.z;
      Grid grid3 = ga.getGrid(itemHistory[2]);
      int id3 = grid3.userID;
      float x3 = grid3.x;
      float y3 = grid3.y;
      float z3 = grid3.z;
      // Normal of the plane through the three grids.
      float dx32 = (y3-y1)*(z2-z1) - (z3-z1)*(y2-y1);
      float dy32 = (z3-z1)*(x2-x1) - (x3-x1)*(z2-z1);
      float dz32 = (x3-x1)*(y2-y1) - (y3-y1)*(x2-x1);
      // In-plane direction perpendicular to the chord from grid 1 to grid 2.
      float dx12 = (y2-y1)*dz32 - (z2-z1)*dy32;
      float dy12 = (z2-z1)*dx32 - (x2-x1)*dz32;
      float dz12 = (x2-x1)*dy32 - (y2-y1)*dx32;
      // The center is taken as midpoint + t*d, with d = (dx12, dy12, dz12). mid is the chord
      // midpoint seen from grid 3, and wig is half the chord, which is perpendicular to d.
      float xmid = 0.5f*(x1 + x2) - x3;
      float ymid = 0.5f*(y1 + y2) - y3;
      float zmid = 0.5f*(z1 + z2) - z3;
      float xwig = 0.5f*(x1 - x2);
      float ywig = 0.5f*(y1 - y2);
      float zwig = 0.5f*(z1 - z2);
      // denom is zero when the three grids are collinear, because the normal, and with it d,
      // vanishes. It grows with the fourth power of coordinate size, so the 1.E-6 cut-off is an
      // absolute value in model units.
      float denom = xmid*dx12 + ymid*dy12 + zmid*dz12;
      // Collinear grids: the arc has no finite center.
      if (Math.abs(denom) < 1.E-6)
      {
       MainWindow.println("Arc " + id1 + "-" + id2 + "-" + id3 + " Center = {infinity, infinity, infinity}");
      }
      else
      {
       // Equal distance to grid 1 and grid 3 gives wig·wig = mid·mid + 2t mid·d, hence t = (wig² -
       // mid²) / (2 denom). Example: grids (1,0,0), (-1,0,0), (0,1,0) give denom -4, num 0, t 0
       // and center {0, 0, 0}.
       float num = xwig*xwig + ywig*ywig + zwig*zwig - xmid*xmid - ymid*ymid - zmid*zmid;
       float tcenter = 0.5f * num / denom;
       float xcenter = 0.5f*(x1 + x2) + tcenter*dx12;
       float ycenter = 0.5f*(y1 + y2) + tcenter*dy12;
       float zcenter = 0.5f*(z1 + z2) + tcenter*dz12;
       MainWindow.println("Arc " + id1 + "-" + id2 + "-" + id3 + " Center = {" + FloatField.round(xcenter, 7) + ", " + FloatField.round(ycenter, 7) + ", " + FloatField.round(zcenter, 7) + "}");
      }
    }

}
