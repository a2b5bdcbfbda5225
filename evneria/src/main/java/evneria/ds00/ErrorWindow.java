/*
 * Shows a centred, non-resizable frame with a standard option-pane icon on the left, the message
 * split into one label per line, and a single button below. Clicking the button or closing the
 * window runs the optional callback, when it is not null, and then disposes the frame.
 */
package evneria.ds00;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicOptionPaneUI;

public class ErrorWindow extends JFrame {
	
	/**
	 * Makes getIconForType, which is protected in BasicOptionPaneUI, callable from the constructor
	 * so it can fetch the look-and-feel icon for messageType.
	 */
	private class OptionPaneUI extends BasicOptionPaneUI {
		public Icon getIconForType(int messageType) {
			return super.getIconForType(messageType);
		}
	}

	public ErrorWindow(String errorMessage, int messageType,
									String buttonText, final Runnable target) {
		JLabel iconLabel = new JLabel();
		JPanel buttonPanel = new JPanel();
		JButton button = new JButton();
		// Closing the window does the same as pressing the button, so the callback runs on either
		// path.
		addWindowListener(
			new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					if (target != null)
						target.run();
					ErrorWindow.this.dispose();
				}
			}
		);
		OptionPaneUI optionPaneUI = new OptionPaneUI();
		// The UI is installed on a throwaway JOptionPane so it has a component to look icons up
		// against before getIconForType is called.
		new JOptionPane().setUI(optionPaneUI);
		iconLabel.setIcon(optionPaneUI.getIconForType(messageType));
		JLabel titleLabel = null;
		JPanel messagePanel = null;
		JPanel iconPanel = new JPanel(new BorderLayout());
		iconPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		iconPanel.add(iconLabel, BorderLayout.CENTER);
		getContentPane().add(iconPanel, BorderLayout.WEST);
		button.setText(buttonText);
		button.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					if (target != null)
						target.run();
					ErrorWindow.this.dispose();
				}
			}
		);
		buttonPanel.add(button);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		messagePanel = new JPanel(new GridLayout(0, 1));
		messagePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		getContentPane().add(messagePanel, BorderLayout.CENTER);
		int offset = 0;
		int length = errorMessage.length();
		int newlinePosition;
		// Each newline ends a label. For "A\n\nB" this yields "A", then an empty label for the
		// blank line, then "B" after the loop; a trailing newline adds no extra label, and an
		// empty message adds none.
		while (offset < length &&
			   (newlinePosition = errorMessage.indexOf('\n', offset)) > -1) {
			// Add a JLabel for every line in the text
			if (newlinePosition > offset) {
				messagePanel.add(new JLabel(
					errorMessage.substring(offset, newlinePosition)));
			} else {
				messagePanel.add(new JLabel());
			}
			offset = newlinePosition + 1;
		}
		if (offset < length)
			messagePanel.add(new JLabel(
				errorMessage.substring(offset, length)));
		// Packing first fixes the frame size, which the centering below depends on.
		pack();
		Dimension screenSize = getToolkit().getScreenSize();
		setLocation((screenSize.width - getWidth()) / 2,
					(screenSize.height - getHeight()) / 2);
		setTitle("Design Studio");
		setResizable(false);
	}
}
