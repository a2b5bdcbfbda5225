/*
 * Presents a form where the user enters client details and picks a license class and a license
 * type, then writes them with the local system details to a plain-text request file. The
 * constructor builds the component tree through initComponents, groups the radio buttons, and
 * after pack adjusts panel sizes so the label columns line up with their fields. It then fills the
 * two host fields. The Save As button runs saveButtonActionPerformed, which asks for a target file
 * and writes every field as a labelled line; the Close button and the window's close box both hide
 * and dispose the frame.
 */
package evneria.ds00;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import evneria.ds02.ExtensionFilter;
import evneria.ds02.FileGlobals;
import evneria.ds02.SaveFileChooser;
import evneria.ds04.EnvGlobals;
import evneria.ds04.FontGlobals;

public class LicReqWindow extends JFrame {

    // Variables declaration - do not modify
    private JTextField hostidField;
    private javax.swing.JLabel jLabel3213;
    private javax.swing.JLabel jLabel3212;
    private javax.swing.JLabel jLabel3211;
    private javax.swing.JLabel jLabel331;
    private javax.swing.ButtonGroup buttonGroup2;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JTextField jTextField11;
    private JTextField faxField;
    private javax.swing.JPanel jPanel12;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JRadioButton jRadioButton5;
    private javax.swing.JRadioButton jRadioButton4;
    private javax.swing.JRadioButton jRadioButton3;
    private javax.swing.JRadioButton jRadioButton2;
    private javax.swing.JRadioButton jRadioButton1;
    private javax.swing.JButton closeButton;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel321;
    private javax.swing.JLabel jLabel1;
    private JTextField emailField;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel4;
    private JTextField contactField;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel1131;
    private javax.swing.JPanel jPanel11211;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField phoneField;
    private javax.swing.JTextArea addressArea;
    private javax.swing.JPanel jPanel711;
    private javax.swing.JPanel jPanel113;
    private javax.swing.JPanel jPanel1121;
    private javax.swing.JPanel jPanel112;
    private javax.swing.JPanel jPanel111;
    private javax.swing.JPanel jPanel71;
    private javax.swing.JButton saveButton;
    private javax.swing.JLabel jLabel33;
    private javax.swing.JLabel jLabel32;
    private javax.swing.JLabel jLabel31;
    private JTextField organizationField;
    private JTextField hostnameField;
    // End of variables declaration
    
    public LicReqWindow() {
        
        // Must run first: every component field used below is created there and is null until
        // then.
        initComponents();
        
        // Grouping makes the three class buttons mutually exclusive, and the two type buttons
        // likewise; initComponents preselects Evaluation and Node-Locked, so each group starts
        // with one choice made.
        buttonGroup1.add(jRadioButton1);
        buttonGroup1.add(jRadioButton2);
        buttonGroup1.add(jRadioButton3);
        buttonGroup2.add(jRadioButton4);
        buttonGroup2.add(jRadioButton5);
        
        // jPanel2 stacks these panels with a Y-axis BoxLayout, which stretches children up to
        // their maximum size. Capping the maximum height at the preferred height, while letting
        // the width reach 1000, stops the panels from growing taller. validate comes first so the
        // preferred size reflects the border and buttons.
        jPanel5.validate();
        Dimension d5 = jPanel5.getPreferredSize();
        d5.width = 1000;
        jPanel5.setMaximumSize(d5);
        jPanel10.validate();
        Dimension d10 = jPanel10.getPreferredSize();
        d10.width = 1000;
        jPanel10.setMaximumSize(d10);
        
        // The glue at the bottom takes the spare height, so the two option panels stay packed at
        // the top.
        jPanel2.add(Box.createVerticalGlue());
        
        // pack lays out the frame so the getSize calls below return real sizes; before it they
        // would be zero.
        pack();
        
        // The client label column gets the height of the client text-field column, so that in each
        // one-column grid every label row is as tall as its field row and lines up with it. For
        // example, five fields of 20 pixels give 100, so each of the five labels also gets 20.
        Dimension d112 = jPanel1121.getSize();
        Dimension d113 = jPanel113.getSize();
        d113.height = d112.height;
        jPanel113.setPreferredSize(d113);
        jPanel113.setSize(d113);
        
        // The system label column takes the client label column's width, so both label columns,
        // and the fields to their right, start at the same x position.
        Dimension d11 = jPanel11.getSize();
        d11.width = d113.width;
        jPanel11.setPreferredSize(d11);
        
        // Re-lays out with the new preferred sizes; the frame keeps the size pack gave it.
        validate();
        
        // The host id is shown in an editable field, so the user can change it before saving; the
        // saved file uses the field text.
        hostidField.setText(EnvGlobals.hostid);
        
        // If the local host name cannot be resolved, "localhost" is shown instead, and the user
        // can still edit it.
        try {
            String hostname = InetAddress.getLocalHost().getHostName();
            hostnameField.setText(hostname);
        } catch (UnknownHostException uhe) {
            hostnameField.setText("localhost");
        }
        
    }
        
    /**
     * Builds the layout. A button bar sits south of the content pane. jPanel8, with a 10-pixel
     * empty border, fills the center: the instructions go north, the option panels east, and
     * jPanel4 in the middle stacks the client information above the system information. Each label
     * or field column is a GridLayout(0, 1): one column with one row per component.
     */
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        jPanel3 = new javax.swing.JPanel();
        saveButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();
        jPanel8 = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        jRadioButton1 = new javax.swing.JRadioButton();
        jRadioButton2 = new javax.swing.JRadioButton();
        jRadioButton3 = new javax.swing.JRadioButton();
        jPanel10 = new javax.swing.JPanel();
        jRadioButton4 = new javax.swing.JRadioButton();
        jRadioButton5 = new javax.swing.JRadioButton();
        jPanel4 = new javax.swing.JPanel();
        jPanel7 = new javax.swing.JPanel();
        jPanel11 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jLabel32 = new javax.swing.JLabel();
        jPanel112 = new javax.swing.JPanel();
        hostnameField = new javax.swing.JTextField();
        hostidField = new javax.swing.JTextField();
        jPanel12 = new javax.swing.JPanel();
        jPanel71 = new javax.swing.JPanel();
        jPanel113 = new javax.swing.JPanel();
        jLabel33 = new javax.swing.JLabel();
        jLabel321 = new javax.swing.JLabel();
        jLabel3211 = new javax.swing.JLabel();
        jLabel3212 = new javax.swing.JLabel();
        jLabel3213 = new javax.swing.JLabel();
        jPanel1131 = new javax.swing.JPanel();
        jLabel331 = new javax.swing.JLabel();
        jPanel711 = new javax.swing.JPanel();
        jPanel11211 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        addressArea = new javax.swing.JTextArea();
        jPanel1121 = new javax.swing.JPanel();
        organizationField = new javax.swing.JTextField();
        contactField = new javax.swing.JTextField();
        emailField = new javax.swing.JTextField();
        phoneField = new javax.swing.JTextField();
        faxField = new javax.swing.JTextField();

        // DISPOSE_ON_CLOSE releases the frame when its close box is used; the listener below also
        // calls exitForm, which hides and disposes it as well.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Design Studio for Genesis License Request");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        saveButton.setFont(FontGlobals.dialog11);
        saveButton.setText("Save As...");
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });

        jPanel3.add(saveButton);

        closeButton.setFont(FontGlobals.dialog11);
        closeButton.setText("Close");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        jPanel3.add(closeButton);

        getContentPane().add(jPanel3, java.awt.BorderLayout.SOUTH);

        jPanel8.setLayout(new java.awt.BorderLayout());

        jPanel8.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        jLabel1.setFont(FontGlobals.dialog12);
        jLabel1.setText("Fill out the client information, save to a file, and send that file to Larkspur Systems or your distributor.");
        jPanel1.add(jLabel1);

        jPanel8.add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setLayout(new javax.swing.BoxLayout(jPanel2, javax.swing.BoxLayout.Y_AXIS));

        jPanel5.setLayout(new java.awt.GridLayout(0, 1));

        jPanel5.setBorder(new javax.swing.border.TitledBorder(null, "License Class", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, FontGlobals.dialog11));
        jRadioButton1.setFont(FontGlobals.dialog11);
        jRadioButton1.setText("Commercial");
        jPanel5.add(jRadioButton1);

        jRadioButton2.setFont(FontGlobals.dialog11);
        jRadioButton2.setText("Educational");
        jPanel5.add(jRadioButton2);

        jRadioButton3.setFont(FontGlobals.dialog11);
        jRadioButton3.setSelected(true);
        jRadioButton3.setText("Evaluation");
        jPanel5.add(jRadioButton3);

        jPanel2.add(jPanel5);

        jPanel10.setLayout(new java.awt.GridLayout(0, 1));

        jPanel10.setBorder(new javax.swing.border.TitledBorder(null, "License Type", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, FontGlobals.dialog11));
        jRadioButton4.setFont(FontGlobals.dialog11);
        jRadioButton4.setSelected(true);
        jRadioButton4.setText("Node-Locked");
        jPanel10.add(jRadioButton4);

        jRadioButton5.setFont(FontGlobals.dialog11);
        jRadioButton5.setText("Floating");
        jPanel10.add(jRadioButton5);

        jPanel2.add(jPanel10);

        jPanel8.add(jPanel2, java.awt.BorderLayout.EAST);

        jPanel4.setLayout(new java.awt.BorderLayout());

        jPanel7.setLayout(new java.awt.BorderLayout());

        jPanel7.setBorder(new javax.swing.border.TitledBorder(null, "System Information", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, FontGlobals.dialog11));
        // The labels here and the fields in jPanel112 are separate grids; their rows line up only
        // because each grid divides its height evenly.
        jPanel11.setLayout(new java.awt.GridLayout(0, 1));

        jLabel3.setFont(FontGlobals.dialog11);
        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel3.setText("Hostname:");
        jPanel11.add(jLabel3);

        jLabel32.setFont(FontGlobals.dialog11);
        jLabel32.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel32.setText("LMHostid:");
        jPanel11.add(jLabel32);

        jPanel7.add(jPanel11, java.awt.BorderLayout.WEST);

        jPanel112.setLayout(new java.awt.GridLayout(0, 1));

        jPanel112.add(hostnameField);

        jPanel112.add(hostidField);

        jPanel7.add(jPanel112, java.awt.BorderLayout.CENTER);

        jPanel4.add(jPanel7, java.awt.BorderLayout.SOUTH);

        jPanel12.setLayout(new java.awt.BorderLayout());

        jPanel12.setBorder(new javax.swing.border.TitledBorder(null, "Client Information", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, FontGlobals.dialog11));
        jPanel71.setLayout(new java.awt.BorderLayout());

        // Label column for the five client fields. It sits north of jPanel71, so its height is its
        // own until the constructor sets it to match jPanel1121.
        jPanel113.setLayout(new java.awt.GridLayout(0, 1));

        jLabel33.setFont(FontGlobals.dialog11);
        jLabel33.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel33.setText("Organization:");
        jPanel113.add(jLabel33);

        jLabel321.setFont(FontGlobals.dialog11);
        jLabel321.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel321.setText("Contact Person:");
        jPanel113.add(jLabel321);

        jLabel3211.setFont(FontGlobals.dialog11);
        jLabel3211.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel3211.setText("E-Mail:");
        jPanel113.add(jLabel3211);

        jLabel3212.setFont(FontGlobals.dialog11);
        jLabel3212.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel3212.setText("Phone:");
        jPanel113.add(jLabel3212);

        jLabel3213.setFont(FontGlobals.dialog11);
        jLabel3213.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel3213.setText("Fax:");
        jPanel113.add(jLabel3213);

        jPanel71.add(jPanel113, java.awt.BorderLayout.NORTH);

        // The Address label sits in the center of jPanel71, below the five labels, beside the
        // address area, which sits in the center of jPanel711.
        jPanel1131.setLayout(new java.awt.GridLayout(0, 1));

        jLabel331.setFont(FontGlobals.dialog11);
        jLabel331.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel331.setText("Address:");
        jPanel1131.add(jLabel331);

        jPanel71.add(jPanel1131, java.awt.BorderLayout.CENTER);

        jPanel12.add(jPanel71, java.awt.BorderLayout.WEST);

        jPanel711.setLayout(new java.awt.BorderLayout());

        jPanel11211.setLayout(new java.awt.GridLayout(0, 1));

        // Four rows inside a scroll pane. Placed in the center, it gets whatever height remains
        // below the five fields.
        addressArea.setRows(4);
        jScrollPane1.setViewportView(addressArea);

        jPanel11211.add(jScrollPane1);

        jPanel711.add(jPanel11211, java.awt.BorderLayout.CENTER);

        jPanel1121.setLayout(new java.awt.GridLayout(0, 1));

        // Sets the preferred width of the whole field column, since the one-column grid gives
        // every field the same width.
        organizationField.setColumns(30);
        jPanel1121.add(organizationField);

        jPanel1121.add(contactField);

        jPanel1121.add(emailField);

        jPanel1121.add(phoneField);

        jPanel1121.add(faxField);

        jPanel711.add(jPanel1121, java.awt.BorderLayout.NORTH);

        jPanel12.add(jPanel711, java.awt.BorderLayout.CENTER);

        jPanel4.add(jPanel12, java.awt.BorderLayout.CENTER);

        jPanel8.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel8, java.awt.BorderLayout.CENTER);

    }
    
    /**
     * Opens a save dialog that starts in FileGlobals.cwd with a default file name. If the user
     * cancels, nothing is written. The text-file filter is added to the dialog; the file written
     * is exactly chooser.getSelectedFile().
     */
    private void saveButtonActionPerformed(ActionEvent evt) {
        SaveFileChooser chooser = new SaveFileChooser(FileGlobals.cwd);
        chooser.setDialogTitle("Save As...");
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.addChoosableFileFilter(new ExtensionFilter("txt", "Text Files"));
        chooser.setSelectedFile(new File("license_request_form.txt"));
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
            return;
        // OK, file to write has been selected.
        
        FileWriter writer;
        try {
            // FileWriter creates the file or truncates an existing one. If opening fails, an error
            // alert is shown and nothing is written.
            writer = new FileWriter(chooser.getSelectedFile());
        } catch (IOException e) {
            MainWindow.errorAlert("Could not open " + 
                    chooser.getSelectedFile().getAbsolutePath());
            return;
        }
        
        // All writes share one try block. An IOException at any point shows an error alert, and
        // the lines written before it remain in the file.
        try {
            writer.write("This system information is used to create the Design Studio authorization file.\n" +
                    "If you have purchased/leased a Design Studio license,\n" +
                    "or you have arranged to receive a no-cost evaluation license,\n" +
                    "fill in the following information and send this file to Larkspur Systems or\n" +
                    "to your distributor:\n\n(Larkspur Systems email: license@larkspur.example)" +
                    "\n\nClient Information\n");
            // Leading spaces pad each label so that every colon falls in the same column: 15
            // characters of label, then ": ". For example, three spaces plus the 12 letters of
            // "Organization" make 15, as do one space plus "Contact Person".
            writer.write("   Organization: " + organizationField.getText() + "\n");
            writer.write(" Contact Person: " + contactField.getText() + "\n");
            
            // Splits the address on newlines. The first line gets the Address label; each later
            // line gets a blank label of 15 spaces, so the colons stay aligned. Each substring
            // keeps its own newline. Trace for "A\n\nB": inx=1 writes "Address: A\n" and sets
            // pos=2. inx=2 equals pos, so a blank continuation line is written and pos becomes 3.
            // No newline follows, so the loop ends and the tail "B" is written with an added
            // newline.
            String address = addressArea.getText();
            int pos = 0;
            int inx = address.indexOf((int)'\n', pos);
            int len = address.length();
            if (inx > -1) {
                writer.write("        Address: " + address.substring(pos, inx + 1));
                pos = inx+1;
                // pos < len ends the loop once the text has been used up, as when the address ends
                // in a newline: "A\n" writes one line and nothing more.
                while (pos < len && (inx = address.indexOf((int)'\n', pos)) > -1) {
                    if (inx > pos) {
                        writer.write("               : " + address.substring(pos, inx + 1));
                    } else {
                        writer.write("               : \n");
                    }
                    pos = inx+1;
                }
                // Text after the last newline has no newline of its own, so one is appended here.
                if (pos < len) {
                    writer.write("               : " + address.substring(pos, len) + "\n");
                }
            } else {
                // With no newline, the whole text goes on one line; an empty address gives a bare
                // "Address: " line.
                writer.write("        Address: " + address + "\n");
            }
            
            writer.write("          Email: " + emailField.getText() + "\n");
            writer.write("          Phone: " + phoneField.getText() + "\n");
            writer.write("            Fax: " + faxField.getText() + "\n");
            // The request date is today's date in the default locale's MEDIUM style.
            java.text.DateFormat format =
                    java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM);
            writer.write("   Request Date: " + format.format(new java.util.GregorianCalendar().getTime()) + "\n");
            // The else branch covers Evaluation, which is also the button selected at start.
            if (jRadioButton1.isSelected()) {
                writer.write("   License Type: Commercial\n");
            } else if (jRadioButton2.isSelected()) {
                writer.write("   License Type: Educational\n");
            } else {
                writer.write("   License Type: Evaluation\n");                
            }
            // Node-Locked writes "Network: No"; Floating, the only other choice in this group,
            // writes "Yes".
            if (jRadioButton4.isSelected()) {
                writer.write("        Network: No\n");                
            } else {
                writer.write("        Network: Yes\n");                
            }
            writer.write("\nSystem Information\n");
            // The system type comes from the JVM properties of the machine where the form is
            // saved, not from the hostname field.
            writer.write("    System Type: " + System.getProperty("os.name") +
                    " " + System.getProperty("os.version") + " " + 
                    System.getProperty("os.arch") + "\n");
            // Hostname and host id come from the fields, so any edits the user made are written.
            writer.write("       Hostname: " + hostnameField.getText() + "\n");
            writer.write("       LMHostid: " + hostidField.getText() + "\n");
            writer.write("\nProduct Information\n");
            writer.write("        Product: Design Studio for Genesis 10.1\n");
            // close flushes the buffered text to disk; it is reached only if every write
            // succeeded.
            writer.close();
        } catch (IOException e) {
            MainWindow.errorAlert("Error writing to " + 
                    chooser.getSelectedFile().getAbsolutePath());
        }
        
    }
    
    /**
     * Same effect as exitForm: hide, then release the frame's resources.
     */
    private void closeButtonActionPerformed(ActionEvent evt) {
        this.setVisible(false);
        this.dispose();
    }
    /** Closes this window. */
    private void exitForm(WindowEvent evt) {
        // Runs from the window listener when the close box is used.
        this.setVisible(false);
        this.dispose();
    }
    
}
