/*
 * Edits the options of one DeformMesh in a modal dialog: whether the scale is calculated
 * automatically, the scale factor, and the animation speed. showDialog copies the mesh's values
 * into the controls, stores the mesh in dom and blocks in setVisible until the dialog is hidden.
 * Closing by the button or the window frame runs apply, which writes the checkbox and scale field
 * back into the mesh. Speed is different: each slider change goes straight into the mesh and the
 * animator while the dialog is open. The checkbox and slider handlers read dom, so they only work
 * between showDialog and close.
 */
package evneria.ds01;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evneria.ds00.MainWindow;
import evneria.ds04.FloatValue;
import evneria.ds04.FontGlobals;
import evneria.ds90.DeformMesh;

/**
 * <code>DeformOptionsDialog</code> is used to set a deformation tool's
 * current options.
 */

public class DeformOptionsDialog extends JDialog
{
  public DeformOptionsDialog ( Frame parent )
  {
    // The true argument makes the dialog modal, which is why setVisible(true) in showDialog does
    // not return until the dialog is hidden.
    super ( parent, true );
    initComponents ( );

    // set fonts for slider labels
    Hashtable labelTable;
    JLabel label;
    // Only the two slider ends get text, 0 as "Fast" and 5 as "Slow"; setLabelTable replaces the
    // numeric labels the slider would otherwise paint at every tick.
    labelTable = new Hashtable ( 7, 0.75f );
    label = new JLabel ( "Fast" );
    label.setFont ( FontGlobals.dialog11 );
    labelTable.put ( new Integer ( 0 ), label );
    label = new JLabel ( "Slow" );
    label.setFont ( FontGlobals.dialog11 );
    labelTable.put ( new Integer ( 5 ), label );
    speedSlider.setLabelTable ( labelTable );
    labelTable = null;
    label = null;

    // The dialog must be packed before it is placed, because the placement below uses its height
    // and width. The y position centres the dialog between workArea[1] and workArea[3]; for
    // example, 0 and 800 with a height of 200 give (800 - 0 - 200) / 2 + 0 = 300.
    pack ( );

    // add default button - the close button
    getRootPane().setDefaultButton ( closeButton );

    // center dialog vertically at one side of the work area
    if ( MainWindow.getWindowPosition ( ) == 1 )
      // set to left side of work area
      setLocation (
        MainWindow.workArea[0],
        (
            MainWindow.workArea[3] - MainWindow.workArea[1] - getHeight ( )
        ) / 2 + MainWindow.workArea[1]
      );
    else
      // set to right side of work area
      setLocation (
        MainWindow.workArea[2] - getWidth ( ),
        (
            MainWindow.workArea[3] - MainWindow.workArea[1] - getHeight ( )
        ) / 2 + MainWindow.workArea[1]
      );

    // add slider action listener
    speedSlider.addChangeListener ( new ChangeListener ( )
    {
      // The listener is attached only after initComponents has set the value to 0, so that setup
      // never calls doSpeedSlider while dom is still null.
      public void stateChanged ( ChangeEvent e )
      {
        doSpeedSlider ( e );
      }
    } );
  }

  private void initComponents ( )
  {
    closeButton = new JButton ( );
    autoCheckBox = new JCheckBox ( );
    speedSlider = new JSlider ( );

    setTitle ( "Deform Mesh Options" );

    addWindowListener ( new WindowAdapter ( )
    {
      public void windowClosing(WindowEvent e)
      {
        closeDialog(e);
      }
    } );

    closeButton.setFont ( FontGlobals.dialog11 );
    closeButton.setText ( "Close" );
    closeButton.addActionListener ( new ActionListener ( )
    {
      public void actionPerformed(ActionEvent e)
      {
        closeButtonActionPerformed(e);
      }
    } );
    JPanel panel = new JPanel ( new FlowLayout ( FlowLayout.RIGHT ) );
    panel.add( closeButton );
    getContentPane ( ).add ( panel, BorderLayout.SOUTH );

    panel = new JPanel ( new BorderLayout ( ) );
    panel.setBorder ( BorderFactory.createEmptyBorder(5, 5, 5, 5) );

    JPanel panel1 = new JPanel ( new FlowLayout ( FlowLayout.RIGHT ) );
    // The scale field is read by apply and overwritten by the checkbox handler, so it must exist
    // before either can run.
    scale = new FloatValue ( "Scale Factor:", 1.0f );
    panel1.add ( scale.getLabelComponent ( ) );
    panel1.add ( scale.getValueComponent  ( ) );
    panel.add ( panel1, BorderLayout.EAST );

    panel1 = new JPanel ( new FlowLayout ( FlowLayout.LEFT ) );
    autoCheckBox.setFont ( FontGlobals.dialog12 );
    autoCheckBox.setText ( "Automatically Calculate Scale" );
    autoCheckBox.addActionListener ( new ActionListener ( )
    {
      public void actionPerformed ( ActionEvent e )
      {
        autoCheckBoxActionPerformed ( e );
      }
    } );
    panel1.add ( autoCheckBox );
    panel.add ( panel1, BorderLayout.NORTH );

    panel1 = new JPanel ( new BorderLayout ( ) );
    panel1.add ( panel, BorderLayout.CENTER );
    panel1.add ( new JSeparator( ), BorderLayout.SOUTH );

    panel = new JPanel ( new BorderLayout ( ) );
    panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    JLabel label = new JLabel ( );
    label.setFont ( FontGlobals.dialog11 );
    label.setText ( "Animation Speed" );
    panel.add ( label, BorderLayout.NORTH );
    label = null;

    speedSlider.setFont ( FontGlobals.dialog10 );
    speedSlider.setMajorTickSpacing ( 1 );
    // Integer steps 0 to 5 with snapping, so getValue always returns a whole tick that can be
    // stored directly in dom.speed.
    speedSlider.setMaximum ( 5 );
    speedSlider.setOrientation ( JSlider.VERTICAL );
    speedSlider.setPaintLabels ( true );
    speedSlider.setPaintTicks ( true );
    speedSlider.setSnapToTicks ( true );
    speedSlider.setValue ( 0 );
    // On a vertical slider, inverting puts the minimum, 0 ("Fast"), at the top.
    speedSlider.setInverted ( true );
    panel.add ( speedSlider, BorderLayout.CENTER );
    panel1.add ( panel, BorderLayout.EAST );
    getContentPane ( ).add ( panel1, BorderLayout.CENTER );
  }

  /**
   * Checking the box shows dom.dataScale and locks the field. Unchecking only unlocks it and keeps
   * the value shown, so the user starts editing from the data scale.
   */
  private void autoCheckBoxActionPerformed ( ActionEvent e )
  {
    if ( autoCheckBox.isSelected ( ) )
    {
        // disable the scale field
        scale.setValue ( dom.dataScale );
        scale.setEnabled ( false );
    }
    else
    {
        // enable the scale field
        scale.setEnabled ( true );
    }
  }

  private void closeButtonActionPerformed ( ActionEvent e )
  {
    // With no mesh loaded, the button does nothing and the dialog stays open.
    if ( dom == null )
        return;

    // read out values
    apply ( );

    dom = null;
    rc = true;
    setVisible ( false );
  }

  /**
   * Closing the window applies the values just as the Close button does, so there is no path that
   * discards edits.
   */
  private void closeDialog ( WindowEvent e )
  {
    // read out values
    apply ( );

    dom = null;
    rc = true;
    setVisible ( false );
  }

  /**
   * This also runs when showDialog sets the slider to a different stored speed, which writes the
   * same value back and refreshes the animator.
   */
  private void doSpeedSlider ( ChangeEvent e )
  {
    dom.speed = speedSlider.getValue ( );

	// update speed in animator
    MainWindow.getAnimator ( ).setSpeed ( dom.speed );
    MainWindow.repaintAllCanvases();
  }

  private boolean rc = false;
  private DeformMesh dom = null;

  /**
   * Loads the controls from the mesh before showing the dialog, then returns rc once the modal
   * dialog has been hidden.
   */
  public boolean showDialog ( DeformMesh dom )
  {
    this.dom = dom;

    autoCheckBox.setSelected ( dom.autoScale );
    // In auto mode the stored scale is reset to dataScale before it is shown, so the greyed field
    // always displays the value that will be used.
    if ( dom.autoScale )
      dom.scale = dom.dataScale;
    scale.setValue ( dom.scale );
    scale.setEnabled ( !dom.autoScale );
    speedSlider.setValue ( dom.speed );

    // The speed slider is disabled for meshes whose dclass is 1, though it still shows their
    // stored speed.
    if ( dom.dclass == 1 )
      speedSlider.setEnabled ( false );
    else
      speedSlider.setEnabled ( true );

    // show dialog
    setVisible ( true );

    return rc;
  }

  /**
   * Writes the checkbox and scale field into dom. In auto mode the field's value is ignored and
   * dom.scale is set to dataScale.
   */
  private void apply ( )
  {
    float s;

    dom.autoScale = autoCheckBox.isSelected ( );
    if ( !dom.autoScale )
    {
      // A typed 0 is treated as "use the data scale": for example, a field value of 0 with
      // dataScale 2.5 stores 2.5, while 1.5 stores 1.5.
      s = scale.getValue ( );
      // replace scale factor 0 with the data scale
      if ( s == 0.0f )
          s = dom.dataScale;

      dom.scale = s;
    }
    else
      dom.scale = dom.dataScale;
  }

  // Variables declaration
  private FloatValue scale;
  private JCheckBox autoCheckBox;
  private JButton closeButton;
  private JSlider speedSlider;
  // End of variables declaration
}
