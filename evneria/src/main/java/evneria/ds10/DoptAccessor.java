/*
 * Sets and clears the model's option parameters through DS10DoptAccess, with one shared Parameter
 * carrying each request. Integer, float and unset writes all use the same modify code and differ
 * only in the control flag and the value field they fill. Extra named string options are added one
 * at a time and cleared as a group. Each write is recorded in any open session, naming the option
 * by Parameter.getLuaDoptString, and marks the main window modified.
 */
package evneria.ds10;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds21.Parameter;

public class DoptAccessor implements DBAccessor
{
	private final Parameter parameter = new Parameter();

	public int getCount()
	{
		return Model.DS10DoptAccess(0,0,parameter);
	}

	public Object getItem(int index)
	{
		return getParameter(index);
	}

	public Parameter getParameter(int index)
	{
		Model.DS10DoptAccess(65535,index,parameter);
		return parameter;
	}

	public int getState(int index)
	{
		Model.DS10DoptAccess(1,index,parameter);
		// The state reported here is the control flag, which the setters put at 1 and unset puts
		// at 0.
		return parameter.control;
	}

	public void setInteger(int index, int value)
	{
		final String thisAccessor = "evneria.ds10.Model.getDoptAccessor()";
		if (FileGlobals.haveSession())
		{
			SessionUtils.println("  which = " + Parameter.getLuaDoptString(index)); SessionUtils.println("  value = " + value); SessionUtils.println(thisAccessor + ".setInteger(which,value)");
		}
		// Control 1 marks the option as set, against the 0 that unset writes. Only ival is
		// refreshed; the other value fields keep whatever earlier calls left in the shared
		// Parameter.
		parameter.control = 1;
		parameter.ival = value;
		Model.DS10DoptAccess(65536,index,parameter);
		MainWindow.setModified(true);
	}

	public void setFloat(int index, float value)
	{
		final String thisAccessor = "evneria.ds10.Model.getDoptAccessor()";
		if (FileGlobals.haveSession())
		{
			SessionUtils.println("  which = " + Parameter.getLuaDoptString(index)); SessionUtils.println("  value = " + value); SessionUtils.println(thisAccessor + ".setFloat(which,value)");
		}
		parameter.control = 1;
		parameter.rval = value;
		Model.DS10DoptAccess(65536,index,parameter);
		MainWindow.setModified(true);
	}

	public void unset(int index)
	{
		final String thisAccessor = "evneria.ds10.Model.getDoptAccessor()";
		if (FileGlobals.haveSession())
		{
			SessionUtils.println("  which = " + Parameter.getLuaDoptString(index)); SessionUtils.println(thisAccessor + ".unset(which)");
		}
		parameter.control = 0;
		Model.DS10DoptAccess(65536,index,parameter);
		MainWindow.setModified(true);
	}

	public void deleteAllExtra()
	{
		final String thisAccessor = "evneria.ds10.Model.getDoptAccessor()";
		if (FileGlobals.haveSession())
		{
			SessionUtils.println(thisAccessor + ".deleteAllExtra()");
		}
		Model.DS10DoptAccess(131072,0,parameter);
		MainWindow.setModified(true);
	}

	public void addExtraString(String name, String value)
	{
		final String thisAccessor = "evneria.ds10.Model.getDoptAccessor()";
		if (FileGlobals.haveSession())
		{
			SessionUtils.println("  name = " + SessionUtils.luaQuoteString(name)); SessionUtils.println("  value = " + SessionUtils.luaQuoteString(value)); SessionUtils.println(thisAccessor + ".addExtraString(name,value)");
		}
		// Both strings travel in the shared Parameter, and the add call uses index 0.
		parameter.name = name;
		parameter.cval = value;
		Model.DS10DoptAccess(196608,0,parameter);
		MainWindow.setModified(true);
	}
}
