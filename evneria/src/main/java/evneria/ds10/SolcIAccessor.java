/*
 * Reads and changes indexed parameter entries through Model.DS10SolcIAccess, using one Parameter
 * that each call fills and that getParameter returns, so a result is overwritten by the next call.
 * Setters first log the change as text when a session is open, then write and mark the main window
 * modified.
 */
package evneria.ds10;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds21.Parameter;

public class SolcIAccessor
	implements DBAccessor
{
    private final Parameter parameter = new Parameter();

	private static final String thisAccessor =
	    "evneria.ds10.Model.getSolcIAccessor()";

	public int getCount()
    {
	return Model.DS10SolcIAccess(0, 0, parameter);
    }

    public Object getItem(int i)
    {
	return getParameter(i);
    }

    public Parameter getParameter(int which)
    {
	Model.DS10SolcIAccess(0xFFFF, which, parameter);
	return parameter;
    }

    public int getState(int which)
    {
	Model.DS10SolcIAccess(0x0001, which, parameter);
	return parameter.control;
    }

    public void setInteger(int which, int ival)
    {
		if (FileGlobals.haveSession()) {
			SessionUtils.println("  which = " +
				Parameter.getLuaSolcIString(which));
			SessionUtils.println("  value = " + ival);
			SessionUtils.println(thisAccessor + ".setInteger(which,value)");
		}
	parameter.control = 1;
	parameter.ival = ival;
	Model.DS10SolcIAccess(0x10000, which, parameter);
	MainWindow.setModified(true);
    }

    public void unset(int which)
    {
		if (FileGlobals.haveSession()) {
			SessionUtils.println("  which = " +
				Parameter.getLuaSolcIString(which));
			SessionUtils.println(thisAccessor + ".unset(which)");
		}
	// Same mode as setInteger; only control 0 instead of 1 marks the entry as unset, and ival
	// keeps whatever the last call left in it.
	parameter.control = 0;
	Model.DS10SolcIAccess(0x10000, which, parameter);
	MainWindow.setModified(true);
    }
}
