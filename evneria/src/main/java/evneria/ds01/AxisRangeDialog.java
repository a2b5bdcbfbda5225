/*
 * Provides a modal dialog that edits a two-element float range in place, with index 0 as the
 * minimum and index 1 as the maximum. showDialog() loads the array into two fields and blocks
 * until the dialog is hidden. Closing, by the button or the window, writes the fields back into
 * the same array, so the caller reads the result from the array it passed in.
 */
package evneria.ds01;

import evneria.ds04.FloatField;
import evneria.ds04.FontGlobals;

public class AxisRangeDialog extends javax.swing.JDialog {
	
	private FloatField maxValue;
	private FloatField minValue;
	private float[] range;
	
	public AxisRangeDialog(java.awt.Frame fr_parent) {
		// true makes the dialog modal, so setVisible(true) in showDialog() blocks until
		// closeDialog() hides it.
		super(fr_parent,true);

		initComponents();
		
	    pack();
	    // center on the parent frame, kept within the screen bounds
	    java.awt.Dimension scrDim = this.getToolkit().getScreenSize();
	    if(fr_parent!=null) {
	      java.awt.Dimension parDim = fr_parent.getSize();
	      java.awt.Point location = fr_parent.getLocation();
	      int x = location.x + (parDim.width - this.getWidth()) / 2;
	      int y = location.y + (parDim.height - this.getHeight()) / 2;
	      if(x < 0 ) x = 0;
	      if(x + this.getWidth() > scrDim.width) x = scrDim.width - this.getWidth();

	      if(y < 0) y = 0;
	      if(y + this.getHeight() > scrDim.height) y =scrDim.height- this.getHeight();
	      this.setLocation(x,y);
	    } else {
	      // With no parent frame, the dialog is centered on the screen.
	      this.setLocation((scrDim.width - this.getWidth())/2,
	                      (scrDim.height - this.getHeight())/2);
	    }
	}
	
	private void initComponents() {
		
		setTitle("Change Axis Range");
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent event) {
				closeDialog();
			}
		});
		
		javax.swing.JPanel textPane = new javax.swing.JPanel(new java.awt.GridLayout(0,2));
		textPane.setBorder(javax.swing.BorderFactory.createEmptyBorder(5,5,5,5));
		
		javax.swing.JLabel label = new javax.swing.JLabel("Maximum Value:");
		label.setFont(FontGlobals.dialog11);
		maxValue = new FloatField();
		textPane.add(label);
		textPane.add(maxValue);

		label = new javax.swing.JLabel("Minimum Value:");
		label.setFont(FontGlobals.dialog11);
		minValue = new FloatField();
		textPane.add(label);
		textPane.add(minValue);

		getContentPane().add(textPane,"Center");
		
		javax.swing.JPanel buttonPane = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

		javax.swing.JButton button = new javax.swing.JButton();
		button.setFont(FontGlobals.dialog11);
		button.setText("Close");
		button.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent event) {
				closeDialog();
			}
		});
		buttonPane.add(button);
		
		getContentPane().add(buttonPane, "South");
	
	}
	
	public void showDialog(float[] range) {
		// The array is kept rather than copied, because closeDialog() writes the edited values
		// back into it.
		this.range = range;
		minValue.setFloat(range[0]);
		maxValue.setFloat(range[1]);
		setVisible(true);
	}
	
	private void closeDialog() {
		// Closing the window and pressing Close both store the field values; no path leaves the
		// range unchanged.
		range[0] = minValue.toFloat();
		range[1] = maxValue.toFloat();
		setVisible(false);
	}
	
}
