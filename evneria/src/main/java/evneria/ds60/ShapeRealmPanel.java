/*
 * Shows a fixed notice that the feature is not available, together with a Done button, as the
 * realm panel's main panel. Pressing Done reports back to the SelectorOwner given at construction
 * by calling its selectionDone method.
 */
package evneria.ds60;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.EnvGlobals;
import evneria.ds04.FontGlobals;
import evneria.ds04.ModulePanel;
import evneria.ds04.SelectorOwner;

//******************************************************************************
// ShapeRealmPanel ***********************************************************
//******************************************************************************

public class ShapeRealmPanel extends AbstractRealmPanel {

    /**
     * Read by the Done button's listener at click time; MainPanel is an inner class, so it reaches
     * this field of the enclosing panel.
     */
    private final SelectorOwner owner;

    public ShapeRealmPanel(SelectorOwner owner, ResourceBundle labels) {
	this.owner = owner;	
	addMainPanel(new MainPanel(labels));
    }

    public void cancelTrail() {
    }

    // **************************************************************************
    // MainPanel

    public class MainPanel extends ModulePanel {

	private JLabel jLabel1;

	public MainPanel(ResourceBundle labels) {
	    super(new java.awt.BorderLayout());
	    initComponents();
	}

	/**
	 * Puts the notice in the centre and a separate button row in the south of the BorderLayout set
	 * by the constructor.
	 */
	private void initComponents() {

	    jLabel1 = new JLabel();
	    jLabel1.setFont(FontGlobals.dialog11);
	    jLabel1.setText("This feature not yet implemented");
	    add(jLabel1, java.awt.BorderLayout.CENTER);	    

	    JPanel bpanel = new JPanel();
	    JButton done = new JButton();
	    done.setFont(FontGlobals.dialog11);
	    done.setText(EnvGlobals.doneText);
	    done.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent evt) {
			owner.selectionDone();
		    }
		});
	    bpanel.add(done);
	    add(bpanel, java.awt.BorderLayout.SOUTH);
	}
    }
}
