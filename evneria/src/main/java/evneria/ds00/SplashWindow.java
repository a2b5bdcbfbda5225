package evneria.ds00;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

import evneria.ds04.EnvGlobals;

/**
 * Borderless window with the product title, shown while Design Studio starts up.
 */
public class SplashWindow extends JWindow {

	/**
	 * Creates the splash window, centered on the screen.
	 *
	 * @param viewerMode true to show the DSG Viewer branding
	 */
	public SplashWindow(boolean viewerMode) {
		// Gray outline with a 10 pixel margin, since a JWindow has no frame of its own.
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBackground(Color.white);
		mainPanel.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createLineBorder(Color.gray),
			BorderFactory.createEmptyBorder(10, 10, 10, 10)));

		JLabel titleLabel = new JLabel();
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		titleLabel.setIcon(new ImageIcon(getClass().getResource("/evneria/images/title.png")));
		mainPanel.add(titleLabel, BorderLayout.NORTH);

		// One column, with one row per label added.
		JPanel textPanel = new JPanel(new GridLayout(0, 1));
		textPanel.setOpaque(false);
		textPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

		// Only the name differs between the two modes; the version follows either.
		String name = viewerMode ? "DSG Viewer " : "Design Studio for Genesis ";
		addLabel(textPanel, name + EnvGlobals.version, Font.BOLD, 18);
		addLabel(textPanel, "Structural Analysis and Optimization", Font.PLAIN, 14);
		addLabel(textPanel, "Copyright 2004-2010 Acme Structural Software Co.", Font.PLAIN, 12);
		addLabel(textPanel, "Starting...", Font.ITALIC, 12);

		mainPanel.add(textPanel, BorderLayout.CENTER);
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		pack();

		// The work area is not known before the main window exists, so center on the screen.
		Dimension screenSize = getToolkit().getScreenSize();
		setLocation((screenSize.width - getWidth()) / 2,
					(screenSize.height - getHeight()) / 2);
	}

	// Adds a centered line of text in the given font style and size.
	private static void addLabel(JPanel panel, String text, int style, int size) {
		JLabel label = new JLabel(text);
		label.setFont(new Font("SansSerif", style, size));
		label.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(label);
	}
}
