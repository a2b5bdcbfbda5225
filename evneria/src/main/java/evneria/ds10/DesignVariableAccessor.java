/*
 * Wraps the model's design variable table as an indexed list. Every read and edit calls
 * Model.DS10DesignVariableAccess with an operation code, an index and a DesignVariable that the
 * model fills or reads. Reads reuse one scratch object, except getDesignVariable, which fills a
 * growing per-index cache. Each edit is echoed to the open session, if there is one. Any
 * annotation then goes through Model's control string before the access call, and the main window
 * is marked modified afterwards.
 */
package evneria.ds10;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds50.DesVarData;
import evneria.ds50.DesignVariable;

public class DesignVariableAccessor implements AnnotatedDBAccessor, ComboBoxable
{
	/**
	 * Scratch object for single-field reads; each access call overwrites it, so getState and
	 * getDvarClass read it straight after their call.
	 */
	private final DesignVariable designVariable = new DesignVariable();

	public DesignVariableAccessor()	{}

	public int getCount()
	{
		return Model.DS10DesignVariableAccess(0, 0, designVariable);
	}

	public int getAcount()
	{
		return Model.DS10DesignVariableAccess(-65536, 0, designVariable);
	}

	public int getState(int index)
	{
		Model.DS10DesignVariableAccess(1, index, designVariable);
		return designVariable.state;
	}

	public void addItem(DesignVariable dvar, String annotation)
	{
		final String thisAccessor = "evneria.ds10.Model.getDesignVariableAccessor()";
		if (FileGlobals.haveSession()) SessionUtils.dumpAddItem(dvar,annotation,thisAccessor,getCount());
		// The annotation travels through Model's shared control string, so it must be set before
		// the add call that consumes it; unannotated items leave the control string untouched.
		if (dvar.annotated) Model.setControlString(annotation);
		Model.DS10DesignVariableAccess(196608, 0, dvar);
		MainWindow.setModified(true);
	}

	public void modifyItem(int index, DesignVariable dvar, String annotation)
	{
		final String thisAccessor = "evneria.ds10.Model.getDesignVariableAccessor()";
		if (FileGlobals.haveSession()) SessionUtils.dumpModifyItem(index,dvar,annotation,thisAccessor);
		if (dvar.annotated) Model.setControlString(annotation);
		Model.DS10DesignVariableAccess(65536, index, dvar);
		MainWindow.setModified(true);
	}

	public void dupItem(int index)
	{
		final String thisAccessor = "evneria.ds10.Model.getDesignVariableAccessor()";
		if (FileGlobals.haveSession()) SessionUtils.dumpDupItem(index,thisAccessor);
		Model.DS10DesignVariableAccess(589824, index, designVariable);
		MainWindow.setModified(true);
	}

	public void deleteItem(int index)
	{
		final String thisAccessor = "evneria.ds10.Model.getDesignVariableAccessor()";
		if (FileGlobals.haveSession()) SessionUtils.dumpDeleteItem(index,thisAccessor);
		Model.DS10DesignVariableAccess(131072, index, designVariable);
		MainWindow.setModified(true);
	}

	public int getDvarClass(int index)
	{
		Model.DS10DesignVariableAccess(32, index, designVariable);
		return designVariable.dvarClass;
	}

	/**
	 * One object per index, so items returned for different indices stay distinct; an item is
	 * still refilled when its index is read again.
	 */
	private DesignVariable[] cache = new DesignVariable[0];
	public Object getItem(int index)
	{
		return getDesignVariable(index);
	}

	public DesignVariable getDesignVariable(int index)
	{
		final int requiredSize = getCount();
		// Grows with 10 spare slots: a count of 7 on an empty cache gives 17 fresh objects. The
		// index must be below getCount(), and objects from before a regrowth are no longer
		// refilled.
		if (cache.length < requiredSize)
		{
			cache = new DesignVariable[requiredSize + 10];
			for (int i = 0; i < requiredSize + 10; i++)
				cache[i] = new DesignVariable();
		}
		Model.DS10DesignVariableAccess(65535, index, cache[index]);
		cache[index].index = index;
		return cache[index];
	}

	public String getAnnotation(int index)
	{
		Model.DS10DesignVariableAccess(-131072, index, designVariable);
		// The model hands the annotation back through the control string, not through the scratch
		// object.
		return Model.getControlString();
	}

	public void resetUserIDs(int[] userIDData, int count)
	{
		Model.setControlData(userIDData, null);
		// The ID array goes in as control data, and count takes the index slot of the access call.
		Model.DS10DesignVariableAccess(3538944, count, designVariable);
		MainWindow.setModified(true);
	}

	/**
	 * One-element box that carries the equation string into and out of DS10DVarEqnDataAccess; both
	 * equation methods share it.
	 */
	private final String[] eqnData = new String[1];


	public boolean getDesVarData(int index, DesVarData desVarData)
	{
		Model.DS10DesVarDataAccess(1, index, desVarData);
		// True exactly when the model leaves next at zero or above.
		if (desVarData.next > -1) return true;
		else return false;
	}

	public boolean getMoreDesVarData(int index, DesVarData desVarData)
	{
		Model.DS10DesVarDataAccess(2, index, desVarData);
		if (desVarData.next > -1) return true;
		else return false;
	}

	public void setDesVarData(int index, DesVarData desVarData)
	{
		final String thisAccessor = "evneria.ds10.Model.getDesignVariableAccessor()";
		if (FileGlobals.haveSession())
		{
			SessionUtils.setIndex(index);
			desVarData.dumpData("  desVarData",false); SessionUtils.println(thisAccessor + ".setDesVarData(index, desVarData)");
		}
		Model.DS10DesVarDataAccess(4, index, desVarData);
	}

	public void setMoreDesVarData(int index, DesVarData desVarData)
	{
		final String thisAccessor = "evneria.ds10.Model.getDesignVariableAccessor()";
		if (FileGlobals.haveSession())
		{
			SessionUtils.setIndex(index);
			desVarData.dumpData("  desVarData",true); SessionUtils.println(thisAccessor + ".setMoreDesVarData(index, desVarData)");
		}
		Model.DS10DesVarDataAccess(8, index, desVarData);
	}

	public String getEquationData(int index)
	{
		Model.DS10DVarEqnDataAccess(1, index, eqnData);
		return eqnData[0];
	}

	public void setEquationData(int index, String equation)
	{
		final String thisAccessor = "evneria.ds10.Model.getDesignVariableAccessor()";
		if (FileGlobals.haveSession())
		{
			SessionUtils.setIndex(index); SessionUtils.dumpLongString("  eqn",equation); SessionUtils.println(thisAccessor + ".setEquationData(index, eqn)");
		}
		eqnData[0] = equation;
		Model.DS10DVarEqnDataAccess(4, index, eqnData);
	}

}
