/*
 * Reads and writes numbered parameters and a list of extra name/value strings through
 * Model.DS10ParamAccess, always passing one shared Parameter object. Setters record the call
 * through SessionUtils when a session exists, fill the shared object, call Model, and flag
 * MainWindow as modified. Values returned from or read out of the shared object are overwritten by
 * the next call on this accessor.
 */
package evneria.ds10;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds21.Parameter;

public class ParamAccessor implements DBAccessor
{
	private final Parameter parameter = new Parameter();

	private static final String thisAccessor = "evneria.ds10.Model.getParamAccessor()";

	public ParamAccessor()
	{
	}

	// The total number of parameters
	public int getCount()
	{
		return Model.DS10ParamAccess(0, 0, parameter);
	}

	public Object getItem(int i)
	{
		return getParameter(i);
	}

	/**
	 * Returns the shared object itself rather than a new one, so a caller that keeps it sees it
	 * change on the next call.
	 */
	public Parameter getParameter(int which)
	{
		Model.DS10ParamAccess(65535, which, parameter);
		return parameter;
	}

	/**
	 * Reports the control field, which the setters set to 1 and unset sets to 0.
	 */
	public int getState(int which)
	{
		Model.DS10ParamAccess(1, which, parameter);
		return parameter.control;
	}

	/**
	 * Only control and ival are set. The rval and string fields keep whatever the shared object
	 * held from earlier calls when it is passed to Model.
	 */
	public void setInteger(int which, int ival)
	{
		if (FileGlobals.haveSession())
		{
			SessionUtils.println("  which = " + Parameter.getLuaParamString(which));
			SessionUtils.println("  value = " + ival);
			SessionUtils.println(thisAccessor + ".setInteger(which,value)");
		}
		parameter.control = 1;
		parameter.ival = ival;
		Model.DS10ParamAccess(65536, which, parameter);
		MainWindow.setModified(true);
	}

	public void setIntegerFloat(int which, int ival, float fval)
	{
		if (FileGlobals.haveSession())
		{
			SessionUtils.println("  which = " + Parameter.getLuaParamString(which));
			SessionUtils.println("  ivalue = " + ival);
			SessionUtils.println("  fvalue = " + fval);
			SessionUtils.println(thisAccessor + ".setIntegerFloat(which,ivalue,fvalue)");
		}
		parameter.control = 1;
		parameter.ival = ival;
		parameter.rval = fval;
		Model.DS10ParamAccess(65536, which, parameter);
		MainWindow.setModified(true);
	}

	public void setFloat(int which, float value)
	{
		if (FileGlobals.haveSession())
		{
			SessionUtils.println("  which = " + Parameter.getLuaParamString(which));
			SessionUtils.println("  value = " + value);
			SessionUtils.println(thisAccessor + ".setFloat(which,value)");
		}
		parameter.control = 1;
		parameter.rval = value;
		Model.DS10ParamAccess(65536, which, parameter);
		MainWindow.setModified(true);
	}

	public void unset(int which)
	{
		if (FileGlobals.haveSession())
		{
			SessionUtils.println("  which = " + Parameter.getLuaParamString(which));
			SessionUtils.println(thisAccessor + ".unset(which)");
		}
		// Setting control to 0 is what sets this call apart from the setters; ival and rval are
		// passed unchanged.
		parameter.control = 0;
		Model.DS10ParamAccess(65536, which, parameter);
		MainWindow.setModified(true);
	}

	public void deleteAllExtra()
	{
		if (FileGlobals.haveSession())
		{
			SessionUtils.println(thisAccessor + ".deleteAllExtra()");
		}
		Model.DS10ParamAccess(131072, 0, parameter);
		MainWindow.setModified(true);
	}

	/**
	 * The index argument is fixed at 0; the entry travels in name and cval.
	 */
	public void addExtraString(String name, String value)
	{
		if (FileGlobals.haveSession())
		{
			SessionUtils.println("  name = " + SessionUtils.luaQuoteString(name));
			SessionUtils.println("  value = " + SessionUtils.luaQuoteString(value));
			SessionUtils.println(thisAccessor + ".addExtraString(name,value)");
		}
		parameter.name = name;
		parameter.cval = value;
		Model.DS10ParamAccess(196608, 0, parameter);
		MainWindow.setModified(true);
	}
}
