/*
 * Dialog that turns a vertical slider from -180 to 180 into start, slide and stop calls on a
 * SlideListener, each tagged with an integer code for the axis chosen in a combo box. activate
 * zeroes the slider, calls slideStart and shows the dialog later on the event queue. Each slider
 * movement reports the new value together with the previous one. Changing the axis stops the old
 * axis at its last value and starts the new one from 0. Closing by button or window box calls
 * slideStop. lateValue is the shared state linking these calls: the last value reported to the
 * listener.
 */
package evneria.ds01;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evneria.ds04.FontGlobals;
import evneria.ds04.SlideListener;

/**
 * Utility class to drive a slider model-independent of the slider value<P>
 * 
 * The slider consists of a combo box with six axes selectable, and 
 * a vertical slider bar.<P>
 *
 */
public class SliderDialog extends JDialog {

  /**
   * May be null; every callback site checks it, so the dialog still works as a plain slider.
   */
  private final SlideListener sl;
  
  /**
   * Axis code per combo box index; the values are filled in the constructor and passed to the
   * listener unchanged.
   */
  private int[] codes = new int[6];
  
  /**
   * Constructor.<P>
   * 
   * @param parent      Frame that is parent of this dialog.
   * @param modal       Enable/disable modal mode
   * @param sl          Class providing callbacks when slider values change.
   * @param prefix      Prefix of the first three entries of the axis select list.
   * @param suffix      Not used.
   */
  public SliderDialog( Frame parent, boolean modal, SlideListener sl, String prefix, String suffix) {
    super( parent, modal);
    // Must run first, because the combo box is created there and is filled just below.
    initComponents();
    
    this.sl = sl;
    
    // Item order must match the codes indices, since the code is looked up by the selected index.
    jComboBox1.addItem(prefix+" X"); codes[0] = 4;
    jComboBox1.addItem(prefix+" Y"); codes[1] = 5;
    jComboBox1.addItem(prefix+" Z"); codes[2] = 6;
    jComboBox1.addItem("X"); codes[3] = 1;
    jComboBox1.addItem("Y"); codes[4] = 2;
    jComboBox1.addItem("Z"); codes[5] = 3;
    // Registered after the items are added, so the automatic selection of the first item does not
    // run an axis switch.
    jComboBox1.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        if (SliderDialog.this.sl != null) {
          // The old axis is stopped with its last value before currentAxis changes; reordering
          // these lines would stop the new axis instead.
          SliderDialog.this.sl.slideStop( lateValue, codes[currentAxis]);
          currentAxis = jComboBox1.getSelectedIndex();
          // lateValue is zeroed before setValue, so if the slider was off zero the resulting
          // change event reports slide(0, 0, new code) before slideStart.
          lateValue = 0;
          jSlider1.setValue( lateValue);
          SliderDialog.this.sl.slideStart( lateValue, codes[currentAxis]);
        }
      }
    });
    
    pack();

  }

  private void initComponents() // GEN-BEGIN:initComponents
  {
    jButton1 = new javax.swing.JButton();
    jSlider1 = new javax.swing.JSlider();
    jComboBox1 = new javax.swing.JComboBox();

    setTitle("Rotate");
    setResizable(false);
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent evt) {
        closeDialog(evt);
      }
    });

    jButton1.setFont(evneria.ds04.FontGlobals.dialog11);
    jButton1.setText("Close");
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        doCloseDialog(evt);
      }
    });

    getContentPane().add(jButton1, java.awt.BorderLayout.SOUTH);

    jSlider1.setFont(evneria.ds04.FontGlobals.dialog12);
    // Range -180 to 180 with labels every 30 and ticks every 10.
    jSlider1.setMajorTickSpacing(30);
    jSlider1.setMaximum(180);
    jSlider1.setMinimum(-180);
    jSlider1.setMinorTickSpacing(10);
    jSlider1.setOrientation(javax.swing.JSlider.VERTICAL);
    jSlider1.setPaintLabels(true);
    jSlider1.setPaintTicks(true);
    jSlider1.setValue(0);
    jSlider1.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(javax.swing.event.ChangeEvent evt) {
        doSliderChanged(evt);
      }
    });

    getContentPane().add(jSlider1, java.awt.BorderLayout.CENTER);

    jComboBox1.setFont(evneria.ds04.FontGlobals.dialog12bold);
    getContentPane().add(jComboBox1, java.awt.BorderLayout.NORTH);

  }

  // GEN-END:initComponents

  private void doCloseDialog(ActionEvent evt) // GEN-FIRST:event_doCloseDialog
  {
    if (sl != null) {
      sl.slideStop( lateValue, codes[currentAxis]);
    }
    setVisible(false);
  }

  // GEN-LAST:event_doCloseDialog

  private void doSliderChanged(ChangeEvent evt) {
    // A move from 30 to 40 calls slide(40, 30, code) and then sets lateValue to 40; JSlider fires
    // this during dragging too, so the steps can be small.
    int value = jSlider1.getValue();
    if (sl != null) {
      sl.slide(value, lateValue, codes[currentAxis]);
    }
    lateValue = value;
  }

  private void closeDialog(java.awt.event.WindowEvent evt) // GEN-FIRST:event_closeDialog
  {
    if (sl != null) {
      sl.slideStop( lateValue, codes[currentAxis]);
    }
    setVisible(false);
  }

  // GEN-LAST:event_closeDialog

  private int currentAxis = 0;
  /**
   * The last slider value reported to the listener; read by every slideStop and slide call.
   */
  private int lateValue;

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JButton jButton1;
  private javax.swing.JComboBox jComboBox1;
  private javax.swing.JSlider jSlider1;
  // End of variables declaration//GEN-END:variables

  /**
   * Enable the dialog to run.<P>
   */
  public void activate() {

    // Zeroed before slideStart so the listener starts from 0 whatever the slider showed when the
    // dialog was last closed.
    lateValue = 0;
    jSlider1.setValue( lateValue);
    if (sl != null) sl.slideStart( lateValue, codes[currentAxis]);
    // Deferred to the event queue so activate returns at once, even when the dialog is modal and
    // setVisible(true) would block.
    EventQueue.invokeLater( new Runnable() {
      @Override
      public void run() {
        setVisible(true);
      }
    });

  }

}
