package evneria.ds02;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Writes everything to stream A and, once it is set, to stream B too.
 */
public class TeeOutputStream extends OutputStream
{
	/**
	 * Every byte goes to A first; B gets it only while it is set, and gets no copy of earlier
	 * output.
	 */
	private OutputStream streamA;
	private PrintStream streamB = null;

	public TeeOutputStream(OutputStream a) throws IOException
	{
		streamA = a;
	}

	public void setStreamB(PrintStream b)
	{
		streamB = b;
	}

	/**
	 * Synchronized so that the bytes of one write to A and B are not mixed with another thread's
	 * write.
	 */
	public synchronized void write(int b) throws IOException
	{
		streamA.write(b);
		if (streamB != null)
		{
			streamB.write(b);
		}
	}

	public synchronized void write(byte[] b, int off, int len) throws IOException
	{
		streamA.write(b, off, len);
		if (streamB != null)
		{
			streamB.write(b, off, len);
		}
	}

	public synchronized void flush() throws IOException
	{
		streamA.flush();
		if (streamB != null)
		{
			streamB.flush();
		}
	}
}
