package evneria.ds02;

import java.awt.BorderLayout;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * File chooser for opening, starting in a given directory.
 */
public class OpenFileChooser extends JFileChooser
{
	public OpenFileChooser(String dir)
	{
		super(dir);
	}

	/** Shows an options panel in the dialog. */
	public void setOptions(JPanel p)
	{
		// The options panel is wrapped in a BorderLayout panel so that it fills the whole
		// accessory area.
		JPanel accessory = new JPanel(new BorderLayout());
		accessory.add(p, BorderLayout.CENTER);
		setAccessory(accessory);
	}
}
