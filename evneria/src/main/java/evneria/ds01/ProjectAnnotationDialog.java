/*
 * Modal dialog for editing the project annotation text held by the model's scalar accessor.
 * showDialog loads the current text into the annotation panel and then shows the dialog. Apply is
 * the only action that writes the panel's text back to the model. Cancel and the window close box
 * just hide the dialog, and the next showDialog overwrites any unapplied edits with the model's
 * text.
 */
package evneria.ds01;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import evneria.ds00.MainWindow;
import evneria.ds04.AnnotationPanel;
import evneria.ds04.FontGlobals;
import evneria.ds10.Model;

/**
 * Dialog displayed by user to edit comments in the project file.<P>
 *
 */
public class ProjectAnnotationDialog extends JDialog {
  
  /**
   * Editable text area holding the annotation; filled by showDialog and read by the Apply handler.
   */
  AnnotationPanel annotationPanel;
  
  /**
   * Constructor.<P>
   * 
   * @param frame         Frame owner.
   */
  public ProjectAnnotationDialog(Frame frame) {
    // Modal, so the setVisible(true) in showDialog blocks the caller until one of the handlers
    // hides the dialog.
    super( frame, true );
    initComponents();
    // pack must run before setLocation, because the centering below uses the packed getWidth and
    // getHeight.
    pack();
    
    // Centers the dialog inside MainWindow.workArea, used here as left, top, right, bottom: with
    // {0, 0, 1280, 1024} and a 600 wide dialog, x = (1280-0-600)/2+0 = 340.
    setLocation((MainWindow.workArea[2]-MainWindow.workArea[0]-getWidth())/2+MainWindow.workArea[0], (MainWindow.workArea[3]-MainWindow.workArea[1]-getHeight())/2+MainWindow.workArea[1]);
  }

  private void initComponents() {
    setTitle("Design Studio Project Comments");
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent evt) {closeDialog();}
    });

    annotationPanel = new AnnotationPanel(false);
    annotationPanel.setRows(20);
    annotationPanel.setColumns(64);
    getContentPane().add(annotationPanel, java.awt.BorderLayout.CENTER);

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    JButton closeButton = new JButton();
    closeButton.setFont(FontGlobals.dialog11);
    closeButton.setText("Cancel");
    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {closeDialog();}
    });
    buttonPanel.add(closeButton);

    JButton applyButton = new JButton();
    applyButton.setFont(FontGlobals.dialog11);
    applyButton.setText("Apply");
    applyButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {applyButtonActionPerformed();}
    });
    buttonPanel.add(applyButton);
    
    getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

  }

  public void showDialog() {
    // Reloads from the model on every showing, so the panel shows the stored text rather than
    // edits left from a cancelled session.
    annotationPanel.setText(Model.getScalarAccessor().getProjectAnnotation());
    setVisible(true);
  }
  
  private void applyButtonActionPerformed() {
    // The text is stored before hiding; closing by Cancel or the window box never reaches this
    // line.
    Model.getScalarAccessor().setProjectAnnotation(annotationPanel.getText());
    setVisible(false);
  }
  
  private void closeDialog() {
    setVisible(false);
  }
  
}
