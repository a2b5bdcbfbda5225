package evneria.ds02;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and files with one of the given extensions,
 * whatever their case.
 */
public class ExtensionFilter extends FileFilter
{
	private ArrayList<String> extensions = new ArrayList<String>();
	private String description;

	public ExtensionFilter(String ext, String description)
	{
		this.description = description;
		addExtension(ext);
	}

	public void addExtension(String ext)
	{
		if (ext.startsWith("."))
		{
			// Stored without the dot, so ".lua" and "lua" are kept alike and match the same files.
			ext = ext.substring(1);
		}
		extensions.add(ext);
	}

	/** The first extension, with its leading ".". */
	public String getExtension()
	{
		// The constructor always adds one extension, so index 0 exists.
		return "." + extensions.get(0);
	}

	public boolean accept(File f)
	{
		if (f.isDirectory())
		{
			return true;
		}
		String name = f.getName();
		int pos = name.lastIndexOf('.');
		if (pos < 0)
		{
			return false;
		}
		// Only the text after the last dot counts: "a.tar.gz" gives "gz", and "a." gives an empty
		// extension.
		String ext = name.substring(pos + 1);
		for (String e : extensions)
		{
			if (e.equalsIgnoreCase(ext))
			{
				return true;
			}
		}
		return false;
	}

	public String getDescription()
	{
		// For "Scripts" with "lua" and "txt" this builds "Scripts (*.lua, *.txt)".
		StringBuffer sb = new StringBuffer(description);
		sb.append(" (");
		for (int i = 0; i < extensions.size(); i++)
		{
			if (i > 0)
			{
				sb.append(", ");
			}
			sb.append("*.").append(extensions.get(i));
		}
		sb.append(")");
		return sb.toString();
	}
}
