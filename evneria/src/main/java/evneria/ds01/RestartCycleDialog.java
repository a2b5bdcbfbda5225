/*
 * Modal dialog for choosing the cycle number that GenesisMenu keeps for restart. One radio button
 * stands for the greatest available cycle, stored as the value 255, and the other enables an
 * integer field for an explicit cycle. showDialog reads the stored value into the controls. The
 * current choice is written back whenever the dialog closes, by the Close button or by the window
 * close box; there is no separate apply step.
 */
package evneria.ds01;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import evneria.ds00.GenesisMenu;
import evneria.ds04.FontGlobals;
import evneria.ds04.IntField;

/**
 * Dialog to set Restart cycle number<P>
 *
 */
public class RestartCycleDialog extends JDialog implements ActionListener  {
  
  /**
   * The two radio buttons are exclusive through a ButtonGroup; lastButton starts selected.
   */
  JRadioButton lastButton;
  JRadioButton intButton;
  /**
   * Explicit cycle number; enabled only while intButton is selected, kept in step by
   * actionPerformed.
   */
  IntField cycle;
  
  /**
   * Constructor.
   * 
   * @param parent      Frame owner, or null to center on the screen.
   */
  public RestartCycleDialog(Frame parent) {
    super(parent, true);
    initComponents();
    pack();
    
    // Screen size bounds the position in both branches below.
    Dimension screenSize = getToolkit().getScreenSize();
    
    if (parent != null) {
      Dimension parentSize = parent.getSize(); 
      Point p = parent.getLocation();
      // Centers on the parent: a parent at x = 100 and 800 wide with a 300 wide dialog gives x =
      // 100 + (800-300)/2 = 350.
      int x = p.x + (parentSize.width - getWidth()) / 2;
      int y = p.y + (parentSize.height - getHeight()) / 2;
      
      // Clamps the dialog onto the screen; the right and bottom checks run last, so they decide
      // the position when the dialog is larger than the screen.
      if (x < 0) x = 0;
      if (x + getWidth() > screenSize.width) x = screenSize.width - getWidth();
      if (y < 0) y = 0;
      if (y + getHeight() > screenSize.height) y = screenSize.height - getHeight();
      
      setLocation(x, y);
    } else {
       // With no parent, the dialog is centered on the whole screen.
       setLocation((screenSize.width-getWidth())/2, (screenSize.height-getHeight())/2);
    }

  }
  
  private void initComponents() {
    setTitle("Design Studio");
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent evt) {closeDialog();}
    });

    JPanel mainPanel = new JPanel(new GridLayout(0,1));
    mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    JLabel annotation1 = new JLabel("Cycle Selection for RESTART, TSURFACE and SSOLID");
    annotation1.setFont(FontGlobals.dialog11);
    mainPanel.add(annotation1);
    
    lastButton = new JRadioButton("Use greatest available cycle");
    lastButton.setFont(FontGlobals.dialog11);
    lastButton.setSelected(true);
    lastButton.addActionListener(this);
    mainPanel.add(lastButton);
    
    JPanel panel2 = new JPanel(new GridLayout(0,2));
    intButton = new JRadioButton("Use this cycle:");
    intButton.setFont(FontGlobals.dialog11);
    intButton.addActionListener(this);
    
    cycle = new IntField();
    // Starts disabled to match the default selection of lastButton.
    cycle.setEnabled(false);
    
    panel2.add(intButton);
    panel2.add(cycle);
    
    mainPanel.add(panel2);
    
    ButtonGroup group = new ButtonGroup();
    group.add(lastButton);
    group.add(intButton);
   
    getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    JButton closeButton = new JButton();
    closeButton.setFont(FontGlobals.dialog11);
    // Closing is also the commit: closeDialog stores the current selection before hiding.
    closeButton.setText("Close");
    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {closeDialog();}
    });
    buttonPanel.add(closeButton);
    
    getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

  }
  
  public void showDialog() {
    int c = GenesisMenu.getRestartCycle();
    // doClick is used instead of setSelected so the action listener runs and the field's enabled
    // state follows the chosen button; 255 selects the greatest-cycle option, and any other value
    // is put in the field.
    if (c == 255) lastButton.doClick();
    else { intButton.doClick(); cycle.setInt(c); }
    setVisible(true);
  }
  
  private void closeDialog() {
    // The field's value is stored only when intButton is selected; otherwise 255 is stored
    // whatever the field holds.
    if (lastButton.isSelected())
        GenesisMenu.setRestartCycle(255); 
    else
        GenesisMenu.setRestartCycle(cycle.toInt());
    setVisible(false);
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    // Both radio buttons share this listener, so the event source decides whether the field is
    // enabled.
    if (evt.getSource() == lastButton) {
      cycle.setEnabled(false);
    } else if (evt.getSource() == intButton) {
      cycle.setEnabled(true);
    }
  }

  
}
