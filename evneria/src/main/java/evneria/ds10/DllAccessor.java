/*
 * Exposes the model's Dll records through DS10DllAccess. It uses one scratch Dll for reads, a
 * per-index cache for getDll, and a one-element string box for each record's data text. Edits are
 * logged to any open session before they reach the model, and then mark the main window modified.
 */
package evneria.ds10;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds50.Dll;

public class DllAccessor implements DBAccessor, ComboBoxable
{
	private final Dll dll = new Dll();

	public int getCount()
	{
		return Model.DS10DllAccess(0,0,dll);
	}

	public int getState(int index)
	{
		Model.DS10DllAccess(1,index,dll);
		return dll.state;
	}

	public int getDClass(int index)
	{
		Model.DS10DllAccess(32,index,dll);
		return dll.dclass;
	}

	private Dll[] cache = new Dll[0];
	public Object getItem(int index)
	{
		return getDll(index);
	}

	public Dll getDll(int index)
	{
		final int requiredSize = getCount();
		if (cache.length < requiredSize)
		{
			// Grows with 5 spare slots, so a count of 3 on an empty cache yields 8 fresh objects;
			// the index must be below getCount().
			cache = new Dll[requiredSize + 5];
			for (int i = 0; i < requiredSize + 5; i++)
				cache[i] = new Dll();
		}
		Model.DS10DllAccess(65535,index,cache[index]);
		cache[index].index = index;
		return cache[index];
	}

	public void modifyItem(int index, Dll dll)
	{
		final String thisAccessor = "evneria.ds10.Model.getDllAccessor()";
		if (FileGlobals.haveSession()) SessionUtils.dumpModifyItem(index,dll,thisAccessor);
		Model.DS10DllAccess(65536,index,dll);
		MainWindow.setModified(true);
	}

	public void deleteItem(int index)
	{
		final String thisAccessor = "evneria.ds10.Model.getDllAccessor()";
		if (FileGlobals.haveSession()) SessionUtils.dumpDeleteItem(index,thisAccessor);
		Model.DS10DllAccess(131072,index,dll);
		MainWindow.setModified(true);
	}

	public void addItem(Dll dll)
	{
		final String thisAccessor = "evneria.ds10.Model.getDllAccessor()";
		if (FileGlobals.haveSession()) SessionUtils.dumpAddItem(dll,thisAccessor,getCount());
		Model.DS10DllAccess(196608,0,dll);
		MainWindow.setModified(true);
	}

	public int findIndex(int uid)
	{
		dll.userID = uid;
		// The uid goes in through the scratch object. A zero return means found and leaves the
		// position in dll.index (for example 3), while any other return gives -1.
		return (Model.DS10DllAccess(262144,0,dll)==0)?dll.index:-1;
	}

	private final String[] dllData = new String[1];
	public String getDllData(int index)
	{
		Model.DS10DllDataAccess(1,index,dllData);
		return dllData[0];
	}

	public void setDllData(int index, String data)
	{
		final String thisAccessor = "evneria.ds10.Model.getDllAccessor()";
		if (FileGlobals.haveSession())
		{
			SessionUtils.setIndex(index);
			SessionUtils.println("  qval = " + SessionUtils.luaQuoteString(data));
			SessionUtils.println(thisAccessor + ".setDllData(index,qval)");
		}
		// The text reaches the model only through the shared box, so it is stored there just
		// before the write.
		dllData[0] = data;
		Model.DS10DllDataAccess(4,index,dllData);
	}
}
