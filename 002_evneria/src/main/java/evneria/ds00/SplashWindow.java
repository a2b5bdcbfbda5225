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
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBackground(Color.white);
		mainPanel.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createLineBorder(Color.gray),
			BorderFactory.createEmptyBorder(10, 10, 10, 10)));

		JLabel titleLabel = new JLabel();
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		titleLabel.setIcon(new ImageIcon(getClass().getResource("/evneria/images/title.png")));
		mainPanel.add(titleLabel, BorderLayout.NORTH);

		JPanel textPanel = new JPanel(new GridLayout(0, 1));
		textPanel.setOpaque(false);
		textPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

		JLabel nameLabel = new JLabel();
		nameLabel.setFont(new Font("SansSerif", Font.BOLD, 18));
		nameLabel.setHorizontalAlignment(SwingConstants.CENTER);
		if (viewerMode) {
			nameLabel.setText("DSG Viewer " + EnvGlobals.version);
		} else {
			nameLabel.setText("Design Studio for Genesis " + EnvGlobals.version);
		}
		textPanel.add(nameLabel);

		JLabel subLabel = new JLabel();
		subLabel.setFont(new Font("SansSerif", Font.PLAIN, 14));
		subLabel.setHorizontalAlignment(SwingConstants.CENTER);
		subLabel.setText("Structural Analysis and Optimization");
		textPanel.add(subLabel);

		JLabel copyrightLabel = new JLabel();
		copyrightLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
		copyrightLabel.setHorizontalAlignment(SwingConstants.CENTER);
		copyrightLabel.setText("Copyright 2004-2010 Acme Structural Software Co.");
		textPanel.add(copyrightLabel);

		JLabel startLabel = new JLabel();
		startLabel.setFont(new Font("SansSerif", Font.ITALIC, 12));
		startLabel.setHorizontalAlignment(SwingConstants.CENTER);
		startLabel.setText("Starting...");
		textPanel.add(startLabel);

		mainPanel.add(textPanel, BorderLayout.CENTER);
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		pack();

		// The work area is not known before the main window exists, so center on the screen.
		Dimension screenSize = getToolkit().getScreenSize();
		setLocation((screenSize.width - getWidth()) / 2,
					(screenSize.height - getHeight()) / 2);
	}
}
