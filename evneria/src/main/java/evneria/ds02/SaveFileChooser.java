package evneria.ds02;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

/**
 * File chooser for saving, starting in a given directory. The extension
 * of the current filter is added to a name that has none of it.
 */
public class SaveFileChooser extends JFileChooser
{
	public SaveFileChooser(String dir)
	{
		super(dir);
		// the first filter added is the current one, so that its
		// extension is added to a bare name
		setAcceptAllFileFilterUsed(false);
	}

	/** Shows an options panel in the dialog. */
	public void setOptions(JPanel p)
	{
		JPanel accessory = new JPanel(new BorderLayout());
		accessory.add(p, BorderLayout.CENTER);
		setAccessory(accessory);
	}

	/**
	 * Runs before the dialog closes, so the caller's getSelectedFile already has the extension.
	 */
	public void approveSelection()
	{
		File f = getSelectedFile();
		FileFilter filter = getFileFilter();
		// Only a name the current filter rejects is changed: the extension is appended as
		// getExtension returns it; a name it accepts is kept as typed.
		if (f != null && filter instanceof ExtensionFilter && !filter.accept(f))
		{
			f = new File(f.getPath() + ((ExtensionFilter)filter).getExtension());
			setSelectedFile(f);
		}
		super.approveSelection();
	}
}
