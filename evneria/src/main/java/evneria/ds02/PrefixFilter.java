package evneria.ds02;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and the files that start with a prefix and that
 * a base filter accepts.
 */
public class PrefixFilter extends FileFilter
{
	private String prefix;
	private ExtensionFilter base;

	public PrefixFilter(String prefix, ExtensionFilter base)
	{
		this.prefix = prefix;
		this.base = base;
	}

	public boolean accept(File f)
	{
		// Directories always pass so the user can still move around in the chooser.
		if (f.isDirectory())
		{
			return true;
		}
		return f.getName().startsWith(prefix) && base.accept(f);
	}

	public String getDescription()
	{
		// E.g. prefix "run" gives "run* " followed by the base description.
		return prefix + "* " + base.getDescription();
	}
}
