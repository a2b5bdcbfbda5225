/*
 * Modal dialog that lists groups ranked by a per-group aggregate of element results. showDialog
 * records the result name and component for the printed header, then blocks while the dialog is
 * visible; List Groups runs doQuery and hides it. doQuery asks the color mesh accessor for group
 * ids and values using the two combo-box indices. It prints one line per group to the main window
 * and passes each printed id to Model.modifyGroupSelection.
 */
package evneria.ds01;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import evneria.ds00.MainWindow;
import evneria.ds04.FloatField;
import evneria.ds04.FontGlobals;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.Group;

public class PostQueryDialog extends JDialog implements ActionListener {

    /**
     * Reused output buffers for the top- and bottom-10 queries; the all-groups case allocates
     * arrays sized to the group count instead.
     */
    private int[] itop10;
    private float[] rtop10;
    
    /**
     * Header text, set by showDialog before the dialog blocks.
     */
    private String resultName;
    private String resultComp;
    
    public PostQueryDialog(Frame parent) {
        
        super(parent, true);
        initComponents();
        itop10 = new int[10];
        rtop10 = new float[10];
        
        pack();
        // Centers the packed dialog in MainWindow.workArea, read as left, top, right, bottom: for
        // {0, 0, 1920, 1080} and a width of 400, x = (1920 - 0 - 400) / 2 + 0 = 760.
        setLocation((MainWindow.workArea[2] - MainWindow.workArea[0] - getWidth()) / 2 + 
                MainWindow.workArea[0], (MainWindow.workArea[3] - 
                MainWindow.workArea[1] - getHeight()) / 2 + 
                MainWindow.workArea[1]);
    }
    
    private void initComponents() {
        
        setTitle("List Results by Group");
        // Closing the window only hides it, the same as Cancel, so the dialog and its selections
        // can be shown again.
        addWindowListener(new WindowAdapter() {
            @Override
            @SuppressWarnings("synthetic-access")
            public void windowClosing(WindowEvent event) {
                closeDialog();
            }
        } );

        JPanel panel = new JPanel(new GridLayout(0, 2, 5, 2));
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JLabel label = new JLabel("Group Result Method:");
        label.setFont(FontGlobals.dialog11);
        panel.add(label);
        
        // The selected index is passed on as the method code: 0 max, 1 min, 2 sum.
        groupResultComboBox = new JComboBox();
        groupResultComboBox.setFont(FontGlobals.dialog11);
        groupResultComboBox.addItem("Max Element Result in Group");
        groupResultComboBox.addItem("Min Element Result in Group");
        groupResultComboBox.addItem("Sum of Element Results in Group");
        panel.add(groupResultComboBox);        
                
        label = new JLabel("Results to List:");
        label.setFont(FontGlobals.dialog11);
        panel.add(label);
        
        // Indices 0 and 1 ask for ten groups and index 2 asks for all; doQuery sizes its buffers
        // from this.
        whichComboBox = new JComboBox();
        whichComboBox.setFont(FontGlobals.dialog11);
        whichComboBox.addItem("Top 10 Displayed Groups");
        whichComboBox.addItem("Bottom 10 Displayed Groups");
        whichComboBox.addItem("All Displayed Groups");
        panel.add(whichComboBox);        
        
        getContentPane().add(panel, BorderLayout.CENTER);        
        
        // Bottom Buttons
        panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        closeButton = new JButton();
        closeButton.setFont(FontGlobals.dialog11);
        closeButton.setText("Cancel");
        closeButton.addActionListener(this);
        panel.add(closeButton);

        queryButton = new JButton();
        queryButton.setFont(FontGlobals.dialog11);
        queryButton.setText("List Groups");
        queryButton.addActionListener(this);
        panel.add(queryButton);
       
        getContentPane().add(panel, BorderLayout.SOUTH);
    }
    
    @Override
    public void actionPerformed(java.awt.event.ActionEvent evt) {
        if (evt.getSource() == queryButton) {
            queryButtonActionPerformed();
        } else if (evt.getSource() == closeButton) {
            closeDialog();
        }
    }
   
    /**
     * Because the dialog is modal, setVisible blocks until it is hidden, so any query runs inside
     * this call.
     */
    public void showDialog(String result, String component) {
        
        this.resultName = result;
        this.resultComp = component;
        
        setVisible(true);
    }
    
    private void queryButtonActionPerformed() {
        doQuery();
        setVisible(false);
    }
    
    private void closeDialog() {
        setVisible(false);
    }
    
    /**
     * Perform group query
     */
    private void doQuery() {
        
        GroupAccessor groupAccessor = Model.getGroupAccessor();
        
        final int method = groupResultComboBox.getSelectedIndex();
        int which = whichComboBox.getSelectedIndex();
        
        int groupCt = groupAccessor.getCount();
        
        int[] itop;
        float[] rtop;
        // Only the all-groups choice (index 2) needs room for every group; the top and bottom
        // lists fit in ten slots.
        if (which > 1) {
            itop = new int[groupCt];
            rtop = new float[groupCt];
        } else {
            itop = itop10;
            rtop = rtop10;
        }
        
        Model.getColorMeshAccessor().queryGroup(
                method, which, itop, rtop);
        
        MainWindow.println("=========================================");
        MainWindow.println(resultName + " " + resultComp + " " +
            whichComboBox.getSelectedItem());
        
        // The selection is first called with (0, 0), then once per listed group id with first
        // argument 3.
        Model.modifyGroupSelection(0, 0);
        for (int i = 0; i < itop.length; i++) {
            
            int groupId = itop[i];
            // A negative id ends the listing; otherwise all itop.length entries are printed.
            if (groupId < 0) {
                break;
            }
            Model.modifyGroupSelection(3, groupId);
            float val = rtop[i];
            Group group = groupAccessor.getGroup(groupId);
            // Each line shows the group name and its value rounded via FloatField.round to 6.
            MainWindow.println(group.name + ": " + FloatField.round(val, 6));
        }
    }
    
    /**
     * Package-visible widgets created in initComponents; actionPerformed compares event sources
     * against the two buttons.
     */
    JComboBox groupResultComboBox;
    JComboBox whichComboBox;
    JButton closeButton;
    JButton queryButton;
}
