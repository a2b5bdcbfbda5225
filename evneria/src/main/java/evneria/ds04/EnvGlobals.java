/*
 * Holds process-wide settings read once from system properties at class load, plus mutable run
 * mode, viewer mode and localized texts. The static block computes isWindows and the front-buffer
 * flag; field initializers declared after it run later in textual order, so isWindows64 can read
 * isWindows. The texts stay null until setTextGlobals is called with a bundle.
 */
package evneria.ds04;

import java.util.ResourceBundle;

public class EnvGlobals
{
	public final static boolean isWindows;
	private static boolean noFrontBuffer;

	static
	{
		isWindows = System.getProperty("os.name").startsWith("Windows");
		boolean cond = false;
		if (isWindows)
		{
			// A Windows major version of 6 or higher turns noFrontBuffer on, e.g. "6.1" parses 6;
			// "5.1", a version with no dot or a non-numeric major leaves it off.
			String s = System.getProperty("os.version", "");
			int i = s.indexOf('.');
			if (i > 0)
				try
				{
					cond = Integer.parseInt(s.substring(0, i)) >= 6;
				}
				catch (NumberFormatException e)
				{}
		}
		// The evneria.graphics.nofb property set to "true" also turns it on, on any platform.
		noFrontBuffer = cond || "true".equals(
			System.getProperty("evneria.graphics.nofb"));
	}

	/**
	 * The JVM data-model property is treated as 32 when absent.
	 */
	public final static boolean isWindows64 = isWindows
		&& System.getProperty("sun.arch.data.model", "32").equals("64");
	public final static boolean isMacosx = System.getProperty("os.name")
		.startsWith("Mac OS X");	
	public final static String evneriaPath = System.getProperty("evneria.path");
	public static int runMode = 0;
	public static boolean viewerMode = false;
	public final static String genesisExePath = "\\bin\\genesis120.exe";
	public final static String gfeExePath = "\\bin\\gfe.exe";
	public final static String version = "12.0";
	public final static int moduleVersion = 786432;
	public final static String moduleDir = "/gen120/modules";
	public static String newText, editText, doneText,
		hostid, expd, coinfo;

	public static void setTextGlobals(ResourceBundle msg)
	{
		newText = msg.getString("mainpanel.new");
		editText = msg.getString("mainpanel.edit");
		doneText = msg.getString("mainpanel.done");
	}

	public static void setNoFrontBuffer(boolean b)
	{
		noFrontBuffer = b;
	}

	public static boolean isNoFrontBuffer()
	{
		return noFrontBuffer;
	}

	public static boolean isViewOnly()
	{
		return viewerMode;
	}
}
