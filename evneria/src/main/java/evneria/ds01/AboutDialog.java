/*
 * Builds a modal About dialog whose read-only text area collects licence text, a run-mode notice,
 * plugin module details, installation and Java environment facts, and a notices file. The
 * constructor first calls initComponents to create and pack the widgets, then centres the dialog
 * in MainWindow.workArea, then appends each section in a fixed order and finally returns the caret
 * to the top. The Close button and the window-closing event both hide and dispose the dialog.
 */
package evneria.ds01;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.EnvGlobals;
import evneria.ds04.FontGlobals;
import evneria.ds04.Module;
import evneria.ds10.Siapp;

/**
 * Displays program version, name, and copyright.
 *
 */

public 
class AboutDialog extends JDialog {

  /**
   * Displays product and copyright information.  An optional array of
   * plugin Modules is searched for various information.
   *
   * @param parent Frame over which this dialog is displayed
   * @param moduleList array of Modules to be displayed
   * @param logFile File object for the Java log; its directory also holds dsg.log
   */
  public AboutDialog(Frame parent, Module moduleList[], File logFile) {
    // Passing true makes the dialog modal, so showing it blocks input to the parent frame until it
    // closes.
    super(parent, true);
    // Must run before anything else here, because jTextArea1 and closeButton are null until it
    // does, and its pack call sets the width and height used for centring below.
    initComponents ();
    getRootPane().setDefaultButton(closeButton);
    // workArea is read as left, top, right, bottom, and the position is half the free space plus
    // the area's origin; an area of 0,0,1000,800 with a 600 by 400 dialog gives 200,200.
    this.setLocation(
      (MainWindow.workArea[2]-MainWindow.workArea[0]-getWidth())/2 + MainWindow.workArea[0], 
      (MainWindow.workArea[3]-MainWindow.workArea[1]-getHeight())/2 + MainWindow.workArea[1]);
    String line;
    BufferedReader br;

    // dump out license and copyright file
    try {
      // readLine strips line terminators, so each line gets a newline added back; an IOException
      // part way through keeps the lines already appended and adds an error note instead.
      br = new BufferedReader(
        new InputStreamReader(this.getClass().getResourceAsStream("/evneria/aboutdsg.txt")));
      while((line = br.readLine()) != null) {
        jTextArea1.append( line );
        jTextArea1.append("\n");
      }
      br.close();
    } catch (IOException e) {
      jTextArea1.append("\nError: Caught IOException\n");
    }

// licensed modes; otherwise viewer or demonstration mode
      if( (EnvGlobals.runMode == 10001) ||
          (EnvGlobals.runMode == 10002) ||
          (EnvGlobals.runMode == 10003)  ){
	
	// All three licensed modes show the licence holder, and modes 10002 and 10003 add a usage
	// banner.
	jTextArea1.append("\nLicensed to: " + EnvGlobals.coinfo + "\n");
        if( EnvGlobals.runMode == 10002)
	jTextArea1.append("**** For Evaluation Only ****\n");
          if( EnvGlobals.runMode == 10003)
	jTextArea1.append("**** For Educational Use Only ****\n");
        String evalexpd = EnvGlobals.expd;
        int yy = 0; int mm = 0; int dd = 0;
        // The expiry string is read as four digits of year, two of month and two of day, taken by
        // fixed substrings.
        if(! evalexpd.equals("00000000")) {
          try {
            yy = Integer.parseInt(evalexpd.substring(0,4));
            mm = Integer.parseInt(evalexpd.substring(4,6));
            // GregorianCalendar months are zero-based, so a month field of 01 becomes 0.
            mm--;
            dd = Integer.parseInt(evalexpd.substring(6,8));
          } catch (NumberFormatException e) {
            // Any non-numeric field resets yy to 0, which suppresses the expiry line below.
            yy = 0; mm = 0; dd = 0;
          }
          if( yy != 0 ) {
            // The expiry is formatted in the default locale's medium date style.
            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
            GregorianCalendar calendar = new GregorianCalendar( yy, mm, dd );
            Date evalDate = calendar.getTime();
            jTextArea1.append("License expires: "+df.format(evalDate)+"\n");
          }
        }
      } else if (EnvGlobals.runMode == 10007) {
        // Mode 10007 gets a one-line viewer notice, and every other mode falls through to the
        // demonstration banner.
        jTextArea1.append("\nRunning in DSG Viewer mode.\n");
      } else {
        jTextArea1.append("\n***************************************\n");
        jTextArea1.append("**** Running in Demonstration Mode ****\n");
        jTextArea1.append("****      For Evaluation Only      ****\n");
        jTextArea1.append("***************************************\n");
      }

    // get the names of Design Studio modules
    if( moduleList.length > 0 ) {
      jTextArea1.append("\nLoaded Plugin Modules:\n");
      for(int i=0; i<moduleList.length; i++) {
        String modName;
        String modInfo;
        // A module that throws is reported by its 1-based position with an empty name, so one bad
        // plugin cannot stop the dialog from being built.
        try {
          modName = moduleList[i].getName();
          modInfo = moduleList[i].getInfo();
        } catch (Exception e) {
          e.printStackTrace();
          modName = "";
          modInfo = "Exception occurred accessing module "+(i+1);
        }

        jTextArea1.append("Module name: "+modName+"\n");
        jTextArea1.append(modInfo+"\n");
        jTextArea1.append("-------------\n");
      }
    }

    jTextArea1.append("\n");
    jTextArea1.append("Installation Serial Number = 2010111601\n");
    jTextArea1.append("Installation Directory = "+System.getProperty("evneria.path")+"\n");
    jTextArea1.append("System Type = "+System.getProperty("os.name")+" "+System.getProperty("os.version")+" "+
                       System.getProperty("os.arch")+"\n");
    // dsg.log and the session file are both expected beside logFile, so their paths are built from
    // its parent directory.
    jTextArea1.append("Log File = "+logFile.getParentFile().getAbsolutePath()+System.getProperty("file.separator")+"dsg.log\n");
    jTextArea1.append("JLog File = "+logFile.getAbsolutePath()+"\n");
    // The session line is written only when FileGlobals.haveSession reports true.
    if( FileGlobals.haveSession() )
    jTextArea1.append("Session File = "+logFile.getParentFile().getAbsolutePath()+System.getProperty("file.separator")+"dsg_session.lua\n");

    // A null device means no motion-device line is written.
    String mDevice = Siapp.getDevice();
    if( mDevice != null ) {
      jTextArea1.append("3D Motion Device = "+mDevice+"\n");
    }

    // If the local host name cannot be resolved, the hostname line is just left out.
    try {
      String host = InetAddress.getLocalHost().getHostName();
      jTextArea1.append("Hostname = "+host+"\n");
    } catch (UnknownHostException e) {
    }
    jTextArea1.append("LMHostid = "+EnvGlobals.hostid+"\n");
    jTextArea1.append("User Name = "+System.getProperty("user.name")+"\n");

    jTextArea1.append("Java Runtime Version = "+System.getProperty("java.version")+"\n");
    jTextArea1.append("Java Installation Directory = "+System.getProperty("java.home")+"\n");
    jTextArea1.append("Java Vendor = "+System.getProperty("java.vendor")+"\n");
    // long paths are wrapped into 54-character lines
    String cpath = System.getProperty("java.class.path");
    // The half-open range from i to j is the current 54-character slice; a 120-character path
    // prints 0 to 54, then 54 to 108, then the tail 108 to 120, and a path under 54 characters
    // takes the else branch whole.
    int i = 0; 
    int j = i+54;
    int ll = cpath.length();
    if( j <= ll ) {
      jTextArea1.append("Java Class Path = "+cpath.substring(i,j)+"\n");
      i=j;
      j+=54;
      while( j <= ll ) {
        jTextArea1.append("                  "+cpath.substring(i,j)+"\n");
        i=j;
        j+=54;
      }
      // Prints any remainder shorter than 54 characters; a path of exactly 108 characters leaves i
      // equal to the length, so no empty tail line is added.
      if( i < ll){
        jTextArea1.append("                  "+cpath.substring(i,ll)+"\n");
      }
    } else {
      jTextArea1.append("Java Class Path = "+cpath+"\n");
    }
    String lpath = System.getProperty("java.library.path");
    // Same wrapping as the class path, with k and l as slice bounds; the label is padded to 18
    // characters so continuation lines align under it.
    int k = 0; 
    int l = k+54;
    int lll = lpath.length();
    if( l <= lll ) {
      jTextArea1.append("Java Lib Path   = "+lpath.substring(k,l)+"\n");
      k=l;
      l+=54;
      while( l <= lll ) {
        jTextArea1.append("                  "+lpath.substring(k,l)+"\n");
        k=l;
        l+=54;
      }
      if( k < lll){
        jTextArea1.append("                  "+lpath.substring(k,lll)+"\n");
      }
    } else {
      jTextArea1.append("Java Lib Path   = "+lpath+"\n");
    }

    // dump out notices file
    try {
      br = new BufferedReader(
        new InputStreamReader(this.getClass().getResourceAsStream("/evneria/dsgnotices.txt")));
      while((line = br.readLine()) != null) {
        jTextArea1.append( line );
        jTextArea1.append("\n");
      }
      br.close();
    } catch (IOException e) {
      jTextArea1.append("\nError: Caught IOException\n");
    }

    // Each append leaves the caret at the end, so resetting it to 0 scrolls the view back to the
    // first line.
    jTextArea1.setCaretPosition(0);
  }

  // This method is called from within the constructor to
  // initialize the form.
  private void initComponents () {//GEN-BEGIN:initComponents
    jLabel1 = new JLabel();
    jLabel2 = new JLabel();
    jLabel3 = new JLabel();
    jScrollPane1 = new JScrollPane();
    jTextArea1 = new JTextArea();
    closeButton = new JButton();

    setTitle("About Design Studio");
    // Sends a title-bar close through closeDialog so it hides and disposes the dialog the same way
    // the Close button does.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        closeDialog(evt);
      }
    });

    JPanel jPanel1 = new JPanel(new BorderLayout());
    jPanel1.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
    jLabel1.setHorizontalAlignment(SwingConstants.CENTER);

    // The title image is loaded from the classpath as a URL.
    jLabel1.setIcon(new ImageIcon(getClass().getResource("/evneria/images/title.png")));

    jPanel1.add(jLabel1, BorderLayout.NORTH);

    JPanel jPanel2 = new JPanel(new BorderLayout());
    jLabel2.setFont(new Font("SansSerif", 0, 18));
    jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel2.setText("Structural Analysis and Optimization");
    jPanel2.add(jLabel2, BorderLayout.NORTH);

    jLabel3.setFont(new Font("SansSerif", 0, 12));
    jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel3.setText("Copyright 2004-2010 Acme Structural Software Co.");
    jPanel2.add(jLabel3, BorderLayout.SOUTH);

    jScrollPane1.setBackground(new Color(255, 255, 255));
    // An always-visible vertical bar keeps the text area's width from changing when the content
    // becomes long enough to scroll.
    jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane1.setViewportBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
    // Eighty columns by fifteen rows sets the preferred viewport size that pack uses, and the
    // monospaced font keeps the padded labels and wrapped paths aligned.
    jTextArea1.setColumns(80);
    jTextArea1.setEditable(false);
    jTextArea1.setFont(new Font("Monospaced", Font.PLAIN, 11));
    jTextArea1.setRows(15);
    jScrollPane1.setViewportView(jTextArea1);

    jPanel2.add(jScrollPane1, BorderLayout.CENTER);

    jPanel1.add(jPanel2, BorderLayout.CENTER);

    JPanel jPanel3 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    closeButton.setFont(FontGlobals.dialog11);
    closeButton.setText("Close");
    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        closeButtonActionPerformed(evt);
      }
    });

    jPanel3.add(closeButton);

    jPanel1.add(jPanel3, BorderLayout.SOUTH);

    getContentPane().add(jPanel1, BorderLayout.CENTER);

    // Sizes the dialog from its children's preferred sizes, which the constructor's centring
    // depends on.
    pack();
  }//GEN-END:initComponents

  private void closeButtonActionPerformed (ActionEvent evt) {//GEN-FIRST:event_closeButtonActionPerformed
    setVisible(false);
    dispose();
  }//GEN-LAST:event_closeButtonActionPerformed

  /** Closes the dialog */
  private void closeDialog(WindowEvent evt) {//GEN-FIRST:event_closeDialog
    setVisible(false);
    dispose();
  }//GEN-LAST:event_closeDialog



  // Variables declaration//GEN-BEGIN:variables
  private JButton closeButton;
  private JLabel jLabel1;
  private JLabel jLabel2;
  private JLabel jLabel3;
  private JScrollPane jScrollPane1;
  /**
   * The single output area that every section of the constructor appends to.
   */
  private JTextArea jTextArea1;
  // End of variables declaration//GEN-END:variables

}
