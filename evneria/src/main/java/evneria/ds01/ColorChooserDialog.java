/*
 * Shows a modal color picker and returns the chosen color to the caller. show seeds the chooser
 * with a starting color, then blocks in setVisible(true) until OK, Cancel or the window's close
 * box hides the dialog. Each of those handlers sets pickedColor before hiding, so show returns the
 * chooser's color after OK and null otherwise. A custom preview swatch, registered on the
 * chooser's selection model, stands in for the chooser's built-in preview.
 */
package evneria.ds01;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evneria.ds00.MainWindow;
import evneria.ds04.FontGlobals;

public class ColorChooserDialog extends JDialog {
    public ColorChooserDialog(java.awt.Frame parent) {
        super(parent, true);
        initComponents();
        PreviewPanel preview = new PreviewPanel();
        // The chooser's own preview is swapped for an empty panel, so only the swatch added below
        // the chooser shows the current color.
        jColorChooser1.setPreviewPanel(new JPanel(new FlowLayout(FlowLayout.RIGHT,0,0)));
        jPanel3.add(preview,BorderLayout.SOUTH);
        jColorChooser1.getSelectionModel().addChangeListener(preview);
        pack();

        // Position 1 puts the dialog on the left edge of workArea; otherwise its right edge lands
        // on workArea[2]. In both cases it is centered vertically between workArea[1] and
        // workArea[3]: with workArea {0,0,1280,1000} and a height of 400, y is (1000-0-400)/2 =
        // 300.
        if (MainWindow.getWindowPosition()==1)
            setLocation(MainWindow.workArea[0],MainWindow.workArea[1]+(MainWindow.workArea[3]-MainWindow.workArea[1]-getHeight())/2);
        else
            setLocation(MainWindow.workArea[2]-MainWindow.workArea[0]-getWidth()+MainWindow.workArea[0],MainWindow.workArea[1]+(MainWindow.workArea[3]-MainWindow.workArea[1]-getHeight())/2);
    }

    private void initComponents() {
        okButton = new JButton();
        cancelButton = new JButton();
        jColorChooser1 = new JColorChooser();

        setTitle("Color Chooser");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {closeDialog(evt);}
        });

        JPanel jPanel2 = new JPanel();
        jPanel2.setLayout(new FlowLayout(FlowLayout.RIGHT));

        JPanel grid = new JPanel();
        grid.setLayout(new GridLayout(1,0, 5,0));

        okButton.setFont(FontGlobals.dialog11);
        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {okButtonActionPerformed(evt);}
        });
        grid.add(okButton);

        cancelButton.setFont(FontGlobals.dialog11);
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {cancelButtonActionPerformed(evt);}
        });
        grid.add(cancelButton);
        jPanel2.add(grid);

        getContentPane().add(jPanel2,BorderLayout.SOUTH);
        
        jPanel3 = new JPanel();
        jPanel3.setLayout(new BorderLayout());
        jPanel3.add(jColorChooser1,BorderLayout.CENTER);
        getContentPane().add(jPanel3,BorderLayout.CENTER);
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        pickedColor=null;
        setVisible(false);
    }

    /**
     * Only OK copies the chooser's color; Cancel and the close box leave null, which show returns.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        pickedColor = jColorChooser1.getColor();
        setVisible(false);
    }

    private void closeDialog(WindowEvent evt) {
        pickedColor=null;
        setVisible(false);
    }

    private JColorChooser jColorChooser1;
    private JPanel jPanel3;
    private JButton okButton;
    private JButton cancelButton;


    //==============================================================
    private Color pickedColor = null;

    /**
     * The dialog was created modal, so setVisible(true) returns only after a button or the close
     * box hides it, and pickedColor then holds the user's choice.
     */
    public Color show(Color defaultColor) {
        jColorChooser1.setColor(defaultColor);
        setVisible(true);
        return pickedColor;
    }

    public class PreviewPanel extends JPanel implements ChangeListener {
        private JLabel jLabel = new JLabel();
        public PreviewPanel() {
            super(new FlowLayout(FlowLayout.CENTER,2, 2));
            jLabel.setText("Preview:");
            jLabel.setFont(FontGlobals.dialog11);
            add(jLabel);
            // The field is reused: from here on it refers to the color swatch, not the "Preview:"
            // label, so the swatch is what stateChanged recolors.
            jLabel = new JLabel();
            jLabel.setPreferredSize(new Dimension(50, 20));
            jLabel.setOpaque(true);
            add(jLabel);
        }

        /**
         * Runs on each selection-model change and copies the chooser's current color into the
         * swatch background.
         */
        public void stateChanged(ChangeEvent e) {
            jLabel.setBackground(jColorChooser1.getColor());
        }
    }
}
