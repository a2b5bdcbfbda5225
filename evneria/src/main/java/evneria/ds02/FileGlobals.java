package evneria.ds02;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * The file state of the application and the Lua session recorder.
 */
public class FileGlobals
{
	/** Current directory: the folder the program was started in, until
	 *  set by an argument or a chooser. */
	public static String cwd = System.getProperty("user.dir");

	/** Open Design Studio database. */
	public static File dsgFile = null;

	/** Last imported or exported input data file. */
	public static File datFile = null;

	/** Unsaved changes. */
	public static boolean changed = false;

	/** Script named by -run; "-" means standard input. */
	public static String startUpScript = null;

	private static PrintStream session = null;

	public static boolean haveSession()
	{
		return session != null;
	}

	public static PrintStream getSession()
	{
		return session;
	}

	/**
	 * Opens the session file dsg_session.lua in the home folder, beside
	 * dsg.jlog, or closes it.
	 */
	public static void setSessionRecording(boolean record)
	{
		if (!record)
		{
			sessionClose();
			return;
		}
		// Already recording, so keep the open stream, since reopening would truncate the file.
		if (session != null)
		{
			return;
		}
		File f = new File(System.getProperty("user.home"), "dsg_session.lua");
		try
		{
			// FileOutputStream truncates any earlier session; autoflush writes each println out at
			// once.
			session = new PrintStream(new FileOutputStream(f), true);
			session.println("--Session File from Design Studio for Genesis");
		}
		catch (FileNotFoundException ex)
		{
			// The session stays null, so haveSession() reports false and nothing is recorded.
			System.err.println("Could not open session file " + f.getPath());
		}
	}

	public static void sessionClose()
	{
		if (session != null)
		{
			session.flush();
			session.close();
			// Cleared so haveSession() turns false and a later setSessionRecording(true) opens a
			// fresh file.
			session = null;
		}
	}
}
