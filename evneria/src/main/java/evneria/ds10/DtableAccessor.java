/*
 * Lists and edits the model's Dtable records through DS10DtableAccess. One scratch Dtable serves
 * counts, states and the write calls that take no caller object. getDtable instead fills a
 * per-index cache, so items for different indices stay separate. Add, modify, duplicate and delete
 * are each recorded in any open session before the model call; none of them marks the main window
 * modified.
 */
package evneria.ds10;

import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds50.Dtable;

public class DtableAccessor implements DBAccessor, ComboBoxable
{
	private final Dtable dtable = new Dtable();

	public DtableAccessor()	{}

	public int getCount()
	{
		return Model.DS10DtableAccess(0, 0, dtable);
	}

	public int getAcount()
	{
		return Model.DS10DtableAccess(-65536, 0, dtable);
	}

	public int getState(int index)
	{
		Model.DS10DtableAccess(1, index, dtable);
		return dtable.state;
	}

	public void addItem(Dtable table)
	{
		final String thisAccessor = "evneria.ds10.Model.getDtableAccessor()";
		if (FileGlobals.haveSession()) SessionUtils.dumpAddItem(table,thisAccessor,getCount());
		Model.DS10DtableAccess(196608, 0, table);
	}

	public void modifyItem(int index, Dtable table)
	{
		final String thisAccessor = "evneria.ds10.Model.getDtableAccessor()";
		if (FileGlobals.haveSession()) SessionUtils.dumpModifyItem(index,table,thisAccessor);
		Model.DS10DtableAccess(65536, index, table);
	}

	public void dupItem(int index)
	{
		final String thisAccessor = "evneria.ds10.Model.getDtableAccessor()";
		if (FileGlobals.haveSession()) SessionUtils.dumpDupItem(index,thisAccessor);
		Model.DS10DtableAccess(589824, index, dtable);
	}

	public void deleteItem(int index)
	{
		final String thisAccessor = "evneria.ds10.Model.getDtableAccessor()";
		if (FileGlobals.haveSession()) SessionUtils.dumpDeleteItem(index,thisAccessor);
		Model.DS10DtableAccess(131072, index, dtable);
	}

	private Dtable[] cache = new Dtable[0];
	public Object getItem(int index)
	{
		return getDtable(index);
	}

	public Dtable getDtable(int index)
	{
		final int requiredSize = getCount();
		if (cache.length < requiredSize)
		{
			// Grows with 10 spare slots: a count of 4 on an empty cache gives 14 objects. The
			// index must be below getCount().
			cache = new Dtable[requiredSize + 10];
			for (int i = 0; i < requiredSize + 10; i++)
				cache[i] = new Dtable();
		}
		Model.DS10DtableAccess(65535, index, cache[index]);
		// The position is written back so the returned item carries its own index.
		cache[index].index = index;
		return cache[index];
	}
}
