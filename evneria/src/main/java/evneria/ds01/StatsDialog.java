/*
 * Shows a modal, read-only text report of counts and extents taken from the current model. The
 * constructor builds and packs the components, then centres the dialog in MainWindow.workArea,
 * which is read as x0, y0, x1, y1. Each showDialog call rebuilds the whole report from a fresh
 * Model.getStatistics() result and then makes the dialog visible. Because the dialog is modal,
 * that call blocks until the Close button or the window's close box hides and disposes it.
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

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.FontGlobals;
import evneria.ds04.Statistics;
import evneria.ds10.Model;
import evneria.ds21.Element;

/**
 * Constructed as modal, so setVisible(true) at the end of showDialog does not return until one of
 * the close handlers hides the dialog.
 */
public class StatsDialog extends JDialog {

/**
 * Centring uses getWidth and getHeight, so it must run after initComponents has packed; for
 * workArea [0,0,1920,1040] and a width of 700, x = (1920-0-700)/2+0 = 610.
 */
public StatsDialog(Frame parent) {
   super(parent,true);
   initComponents();
   // Making Close the default button lets Enter dismiss the report.
   getRootPane().setDefaultButton(closeButton);
   // center in the work area
   this.setLocation( (MainWindow.workArea[2]- MainWindow.workArea[0] -  this.getWidth())/2 +  MainWindow.workArea[0],
                     (MainWindow.workArea[3]- MainWindow.workArea[1] -  this.getHeight())/2 + MainWindow.workArea[1]);
}

private void initComponents() {//GEN-BEGIN:initComponents
   closeButton = new JButton();
   jScrollPane1 = new JScrollPane();
   jTextArea1 = new JTextArea();

   // The window's close box only reaches closeDialog through the listener below, which hides and
   // disposes the dialog just as the Close button does.
   setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
   setTitle("Design Studio Model Statistics");
   addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
         closeDialog(evt);
      }
   });

   JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.RIGHT));

   closeButton.setFont(FontGlobals.dialog11);
   closeButton.setText("Close");
   closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
         closeButtonActionPerformed(evt);
      }
   });

   panel1.add(closeButton);

   getContentPane().add(panel1, BorderLayout.SOUTH);

   jScrollPane1.setBackground(new Color(255, 255, 255));
   // The vertical bar is kept visible whether or not the report overflows.
   jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
   jScrollPane1.setViewportBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

   // 80 columns by 25 rows of 12-point monospaced text give the preferred size that pack uses for
   // the dialog.
   jTextArea1.setColumns(80);
   jTextArea1.setEditable(false);
   jTextArea1.setFont(new Font("Monospaced", Font.PLAIN, 12));
   jTextArea1.setRows(25);
   jScrollPane1.setViewportView(jTextArea1);

   getContentPane().add(jScrollPane1, BorderLayout.CENTER);

   // Packing here fixes the size that the constructor's centring depends on.
   pack();
}//GEN-END:initComponents

private void closeDialog(WindowEvent evt) {
   setVisible(false);
   dispose();
}

private void closeButtonActionPerformed(ActionEvent evt) {
   setVisible(false);
   dispose();
}

private JScrollPane jScrollPane1;
private JButton closeButton;
private JTextArea jTextArea1;
/**
 * Clearing the area first keeps text from an earlier report out of this one.
 */
public void showDialog() {
   jTextArea1.setText("");
   Statistics stats = Model.getStatistics();
   if (FileGlobals.dsgFile != null)
      jTextArea1.append("Statistics for project \"" + FileGlobals.dsgFile.getName() + "\"\n\n");
   jTextArea1.append("Model bounding box:\n");
   // Each extent is the difference between rval[3..5] and rval[0..2]; for example, rval[0] = -5
   // and rval[3] = 15 give a length of 20.
   jTextArea1.append("   Length: " + (stats.rval[3] - stats.rval[0]) + "\n");
   jTextArea1.append("    Width: " + (stats.rval[4] - stats.rval[1]) + "\n");
   jTextArea1.append("   Height: " + (stats.rval[5] - stats.rval[2]) + "\n");
   jTextArea1.append("\n");

   // The unconnected count ival[1] is appended to the same line, and only when it is positive.
   jTextArea1.append("Number of grids: " + stats.ival[0]);
   if (stats.ival[1] > 0)
      jTextArea1.append(" (" + stats.ival[1] + " unconnected)");
   jTextArea1.append("\n");
   jTextArea1.append("Number of coordinate systems: " + stats.ival[2] + "\n");
   jTextArea1.append("Number of groups: " + +stats.ival[3] + "\n");

   // per element class counts start at ival[30]
   for (int i=1; i<38; i++)
      if (stats.ival[29+i] > 0)
         jTextArea1.append("Number of " + Element.eclassString(i) + " elements: " + stats.ival[29+i] + "\n");

   // These four counts are always printed, even when zero. The element lines above are printed
   // only when nonzero: class i from 1 to 37 reads ival[29+i], which is ival[30] to ival[66].
   jTextArea1.append("Number of material properties: " + stats.ival[6] + "\n");
   jTextArea1.append("Number of loadcases: " + stats.ival[7] + "\n");
   jTextArea1.append("Number of B.C. sets: " + stats.ival[8] + "\n");
   jTextArea1.append("Number of loading sets: " + stats.ival[9] + "\n");
   jTextArea1.append("\n");
   
   // From here on, each design line appears only when its count is positive. Output order does not
   // follow index order: 27 to 29 come before 26, and 18 and 19 before 16 and 17.
   if (stats.ival[10]>0)
      jTextArea1.append("Number of topology-designed groups: " + stats.ival[10] + " (total of " +
                        stats.ival[11] + " elements)\n");
   if (stats.ival[12]>0)
      jTextArea1.append("Number of topology objectives: " + stats.ival[12] + "\n");
   if (stats.ival[13]>0)
      jTextArea1.append("Number of topology constraints: " + stats.ival[13] + "\n");
   if (stats.ival[27]>0)
      jTextArea1.append("Number of topology extra variables: " + stats.ival[27] + "\n");
   if (stats.ival[28]>0)
      jTextArea1.append("Number of unreferenced extra variables: " + stats.ival[28] + "\n");
   if (stats.ival[29]>0)
      jTextArea1.append("Number of topology synthetic responses: " + stats.ival[29] + "\n");

   if (stats.ival[26]>0)
      jTextArea1.append("Number of synthetic responses: " + stats.ival[26] + "\n");
   
   if (stats.ival[18] > 0)
      jTextArea1.append("Number of design objectives: " + stats.ival[18] + "\n");
   if (stats.ival[19] > 0)
      jTextArea1.append("Number of design constraints: " + stats.ival[19] + "\n");
   if (stats.ival[16]>0)
      jTextArea1.append("Number of independent design variables: " + stats.ival[16] + "\n");
   if (stats.ival[17]>0)
      jTextArea1.append("Number of link design variables: " + stats.ival[17] + "\n");
   
   if (stats.ival[20] > 0)
      jTextArea1.append("Number of sizing-designed groups: " + stats.ival[20] + "\n");
   if (stats.ival[21]>0)
      jTextArea1.append("Number of topometry-designed groups: " + stats.ival[21] + " (total of " +
                        stats.ival[22] + " elements)\n");
   if (stats.ival[14]>0)
      jTextArea1.append("Number of topography-designed groups: " + stats.ival[14] + " (total of " +
                        stats.ival[15] + " elements)\n");
   if (stats.ival[23]>0)
      jTextArea1.append("Number of shape domains: " + stats.ival[23] + "\n");
   if (stats.ival[24]>0)
      jTextArea1.append("Number of shape morphing sets: " + stats.ival[24] + "\n");
   if (stats.ival[25]>0)
      jTextArea1.append("Number of unreferenced design variables: " + stats.ival[25] + "\n");

   // Moving the caret back to 0 makes the viewport open at the top of the report rather than
   // wherever the appends left the caret.
   jTextArea1.setCaretPosition(0);
   // run dialog
   setVisible(true);
}

}
