/*
 * Gives indexed access to the loadcases held by Model. Every method calls Model.DS10LoadcaseAccess
 * or DS10LoadcaseDataAccess with a numeric code, an index and an object that carries data in or
 * out. Changing methods first record the call through SessionUtils when FileGlobals reports a
 * session, then make the Model call, then flag MainWindow as modified. One shared Loadcase is
 * reused as scratch, so values read from it last only until the next call.
 */
package evneria.ds10;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds21.Loadcase;
import evneria.ds21.LoadcaseData;

public class LoadcaseAccessor implements AnnotatedDBAccessor, ComboBoxable
{
	private final Loadcase loadcase= new Loadcase ();

	private static final String thisAccessor = "evneria.ds10.Model.getLoadcaseAccessor()";

	public LoadcaseAccessor()
	{
	}

	public int getCount()
	{
		return Model.DS10LoadcaseAccess(0, 0, loadcase);
	}

	public int getState(int i)
	{
		Model.DS10LoadcaseAccess(1, i, loadcase);
		return loadcase.state;
	}

	public int getLClass(int i)
	{
		Model.DS10LoadcaseAccess(32, i, loadcase);
		return loadcase.lclass;
	}

	private Loadcase[] cache = { };

	public Object getItem(int i)
	{
		return getLoadcase(i);
	}

	/**
	 * Fills and returns a cached Loadcase, which later calls for the same index refill and return
	 * again. When the cache is shorter than the count, it is replaced with count + 5 fresh
	 * objects: a count of 3 with an empty cache gives 8 slots. An index at or past the cache
	 * length throws.
	 */
	public Loadcase getLoadcase(int i)
	{
		int n = getCount();
		if (cache.length < n)
		{
			cache = new Loadcase[n + 5];
			for (int j = 0; j < n + 5; ++j)
			{
				cache[j] = new Loadcase();
			}
		}
		Model.DS10LoadcaseAccess(65535, i, cache[i]);
		cache[i].index = i;
		return cache[i];
	}

	public void modifyItem(int index, Loadcase data, String annotation)
	{
		if (FileGlobals.haveSession())
		{
			SessionUtils.dumpModifyItem(index, data, annotation, thisAccessor);
		}
		if (data.annotated)
		{
			Model.setControlString(annotation);
		}
		Model.DS10LoadcaseAccess(65536, index, data);
		MainWindow.setModified(true);
	}

	public void deleteItem(int index)
	{
		if (FileGlobals.haveSession())
		{
			SessionUtils.dumpDeleteItem(index, thisAccessor);
		}
		Model.DS10LoadcaseAccess(131072, index, loadcase);
		MainWindow.setModified(true);
	}

	/**
	 * The annotation is sent only when data.annotated is set, and it goes to Model's control
	 * string before the add call so that call can see it.
	 */
	public void addItem(Loadcase data, String annotation)
	{
		if (FileGlobals.haveSession())
		{
			SessionUtils.dumpAddItem(data, annotation, thisAccessor, this.getCount());
		}
		if (data.annotated)
		{
			Model.setControlString(annotation);
		}
		Model.DS10LoadcaseAccess(196608, 0, data);
		MainWindow.setModified(true);
	}

	public void dupItem(int index)
	{
    	if (FileGlobals.haveSession())
            {
            	SessionUtils.dumpDupItem(index, thisAccessor);
            }
		Model.DS10LoadcaseAccess(589824, index, loadcase);
		MainWindow.setModified(true);
	}

	/**
	 * Searches by user ID through the shared object; the found index is read back only when the
	 * call returns 0.
	 */
	public int findIndex(int id)
	{
		loadcase.userID = id;
		return (Model.DS10LoadcaseAccess(262144, 0, loadcase) == 0) ? loadcase.index : -1;
	}

	public String getAnnotation(int index)
	{
		Model.DS10LoadcaseAccess(-131072, index, loadcase);
		return Model.getControlString();
	}

	/**
	 * Hands iarray to Model as integer control data with no float array, and passes count where
	 * the other calls pass an index.
	 */
	public void resetUserIDs(int[] iarray, int count)
	{
		Model.setControlData(iarray, null);
		Model.DS10LoadcaseAccess(3538944, count, loadcase);
		MainWindow.setModified(true);
	}

	public void getLoadcaseData(int index, LoadcaseData dst)
	{
		Model.DS10LoadcaseDataAccess(1, index, dst);
	}

	public void setLoadcaseData(int index, LoadcaseData src)
	{
		if (FileGlobals.haveSession())
		{
			SessionUtils.println("--set");
			SessionUtils.setIndex(index);
			src.dumpData("  loadcaseData");
			SessionUtils.println(thisAccessor + ".setLoadcaseData(index, loadcaseData)");
		}
		Model.DS10LoadcaseDataAccess(4, index, src);
		MainWindow.setModified(true);
	}
}
