/*
 * Gives indexed access to the materials held by Model through DS10MaterialAccess. It also has a
 * data channel through DS10MaterialDataAccess that reads and writes MaterialData as a first block
 * and follow-on blocks. Changing methods record the call through SessionUtils when a session
 * exists, call Model, then flag MainWindow as modified. The shared Material is scratch for the
 * count, state, class and annotation reads.
 */
package evneria.ds10;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds21.Material;
import evneria.ds21.MaterialData;

public class MaterialAccessor implements AnnotatedDBAccessor, ComboBoxable
{
	private final Material mat= new Material ();

	private static final String thisAccessor = "evneria.ds10.Model.getMaterialAccessor()";

	public MaterialAccessor()
	{
	}

	public int getCount()
	{
		return Model.DS10MaterialAccess(0, 0, mat);
	}

	public int getState(int i)
	{
		Model.DS10MaterialAccess(1, i, mat);
		return mat.state;
	}

	public int getMClass(int i)
	{
		Model.DS10MaterialAccess(32, i, mat);
		return mat.mclass;
	}

	private Material[] cache = { };

	public Object getItem(int i)
	{
		return getMaterial(i);
	}

	/**
	 * Uses the same caching as the other accessors but with 10 spare slots: a count of 4 with an
	 * empty cache gives 14 objects. The returned object is the cached one, refilled on each call,
	 * and an index at or past the cache length throws.
	 */
	public Material getMaterial(int i)
	{
		int n = getCount();
		if (cache.length < n)
		{
			cache = new Material[n + 10];
			for (int j = 0; j < n + 10; ++j)
			{
				cache[j] = new Material();
			}
		}
		Model.DS10MaterialAccess(65535, i, cache[i]);
		cache[i].index = i;
		return cache[i];
	}

	public void modifyItem(int index, Material data, String annotation)
	{
		if (FileGlobals.haveSession())
		{
			SessionUtils.dumpModifyItem(index, data, annotation, thisAccessor);
		}
		if (data.annotated)
		{
			Model.setControlString(annotation);
		}
		Model.DS10MaterialAccess(65536, index, data);
		MainWindow.setModified(true);
	}

	public void deleteItem(int index)
	{
		if (FileGlobals.haveSession())
		{
			SessionUtils.dumpDeleteItem(index, thisAccessor);
		}
		Model.DS10MaterialAccess(131072, index, mat);
		MainWindow.setModified(true);
	}

	public void addItem(Material data, String annotation)
	{
    	if (FileGlobals.haveSession())
            {
                SessionUtils.dumpAddItem(data, annotation, thisAccessor, this.getCount());
            }
		if (data.annotated)
		{
			Model.setControlString(annotation);
		}
		Model.DS10MaterialAccess(196608, 0, data);
		MainWindow.setModified(true);
	}

	public void dupItem(int index)
	{
		if (FileGlobals.haveSession())
		{
			SessionUtils.dumpDupItem(index, thisAccessor);
		}
		Model.DS10MaterialAccess(589824, index, mat);
		MainWindow.setModified(true);
	}

	public String getAnnotation(int index)
	{
		Model.DS10MaterialAccess(-131072, index, mat);
		return Model.getControlString();
	}

	/**
	 * Returns true when Model leaves data.next at 0 or above after the read: next 2 gives true,
	 * next -1 gives false. The same data object carries the result.
	 */
	public boolean getMaterialData(int index, MaterialData data)
	{
		Model.DS10MaterialDataAccess(1, index, data);
                if (data.next > -1)
                    return true;
                else
                    return false;
	}

	/**
	 * Reads with code 2 instead of 1; it returns true or false by the same rule as
	 * getMaterialData.
	 */
	public boolean getMoreMaterialData(int index, MaterialData data)
	{
		Model.DS10MaterialDataAccess(2, index, data);
                if (data.next > -1)
                    return true;
                else
                    return false;
	}

	public void setMaterialData(int index, MaterialData data)
	{
		if (FileGlobals.haveSession())
		{
			SessionUtils.println("--set");
			SessionUtils.setIndex(index);
			data.dumpData("  mdata", false);
			SessionUtils.println(thisAccessor + ".setMaterialData(index, mdata)");
		}
		Model.DS10MaterialDataAccess(4, index, data);
		MainWindow.setModified(true);
	}

	/**
	 * Unlike setMaterialData, it prints no "--set" line and dumps with the flag true, then writes
	 * with code 8.
	 */
	public void setMoreMaterialData(int index, MaterialData data)
	{
		if (FileGlobals.haveSession())
		{
			SessionUtils.setIndex(index);
			data.dumpData("  mdata", true);
			SessionUtils.println(thisAccessor + ".setMoreMaterialData(index, mdata)");
		}
		Model.DS10MaterialDataAccess(8, index, data);
		MainWindow.setModified(true);
	}
}
