/*
 * Reads and edits the model's domains through DS10DomainAccess. All reads share one scratch
 * Domain, so the result of getDomain is overwritten by the next call. Adds and modifications log
 * to any open session, route annotations through Model's control string and mark the window
 * modified. Grid picks and radius recalculation first hand arrays to the model through
 * Model.setControlData, then make the access call. The begin, end and cancel edit calls only
 * forward the index.
 */
package evneria.ds10;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds50.Domain;

public class DomainAccessor implements AnnotatedDBAccessor
{
	private final Domain domain = new Domain();

	public int getCount()
	{
		return Model.DS10DomainAccess(0,0,domain);
	}

	public int getAcount()
	{
		return Model.DS10DomainAccess(-65536,0,domain);
	}

	public int getState(int index)
	{
		Model.DS10DomainAccess( 1,index,domain);
		return domain.state;
	}

	public boolean getHilite(int index)
	{
		Model.DS10DomainAccess(8,index,domain);
		// A zero state forces false, whatever the hilite flag says.
		return (domain.state != 0) && domain.hilite;
	}

	public boolean isEmpty(int index)
	{
		Model.DS10DomainAccess(-196608,index,domain);
		return domain.empty;
	}

	public Object getItem(int index)
	{
		return getDomain(index);
	}

	public Domain getDomain(int index)
	{
		Model.DS10DomainAccess(65535,index,domain);
		return domain;
	}

	public void modifyItem(int index, Domain newDomain, String annotation)
	{
		final String thisAccessor = "evneria.ds10.Model.getDomainAccessor()";
		if (FileGlobals.haveSession()) SessionUtils.dumpModifyItem(index,newDomain,annotation,thisAccessor);
		if (newDomain.annotated) Model.setControlString(annotation);
		Model.DS10DomainAccess(65536,index,newDomain);
		MainWindow.setModified(true);
	}

	public void deleteItem(int index)
	{
		final String thisAccessor = "evneria.ds10.Model.getDomainAccessor()";
		if (FileGlobals.haveSession()) SessionUtils.dumpDeleteItem(index,thisAccessor);
		Model.DS10DomainAccess(131072,index,domain);
		MainWindow.setModified(true);
	}

	public void addItem(Domain newDomain, String annotation)
	{
		final String thisAccessor = "evneria.ds10.Model.getDomainAccessor()";
		if (FileGlobals.haveSession()) SessionUtils.dumpAddItem(newDomain,annotation,thisAccessor,getCount());
		if (newDomain.annotated) Model.setControlString(annotation);
		Model.DS10DomainAccess(196608,0,newDomain);
		MainWindow.setModified(true);
	}

	/**
	 * Neither logs to the session nor marks the window modified, unlike add, modify and delete.
	 */
	public void beginEditItem(int index)
	{
		Model.DS10DomainAccess(1048576,index,domain);
	}

	public void endEditItem(int index)
	{
		Model.DS10DomainAccess(1245184,index,domain);
	}

	public void cancelEditItem(int index)
	{
		Model.DS10DomainAccess(1310720,index,domain);
	}

	public void pickInteriorGrids(int[] grids, float[] nodes)
	{
		// Both arrays must be in control data before the access call, which takes index 0.
		Model.setControlData(grids,nodes);
		Model.DS10DomainAccess(1900544,0,domain);
	}

	private final float[] radiusData = new float[1];

	public void recalculateInteriorGrids(int index, float rad)
	{
		final String thisAccessor = "evneria.ds10.Model.getDomainAccessor()";
		if (FileGlobals.haveSession())
		{
			SessionUtils.setIndex(index);
			SessionUtils.println("  rad = " + rad); SessionUtils.println(thisAccessor + ".recalculateInteriorGrids(index, rad)");
		}
		radiusData[0] = rad;
		// The radius rides in a reused one-element float array, with no int data passed alongside
		// it.
		Model.setControlData(null,radiusData);
		Model.DS10DomainAccess(3866624,index,domain);
	}

	public String getAnnotation(int index)
	{
		Model.DS10DomainAccess(-131072,index,domain);
		return Model.getControlString();
	}
}
