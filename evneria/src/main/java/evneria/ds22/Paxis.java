package evneria.ds22;

import java.awt.GridLayout;

import javax.swing.JPanel;

import evneria.ds04.FloatValue;
import evneria.ds04.Responder;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.PropertyData;

/**
 * Handles specifications necessary to edit groups of property class 1
 *
 */
public class Paxis
{
	private MaterialValue mid;
	private FloatValue pmult;

	/**
	 * Constructor; sets up visual objects using specified container
	 */
	public Paxis(JPanel dataPane)
	{
		JPanel entityLabels = new JPanel(new GridLayout(0, 1, 0, 2));
		JPanel entityValues = new Responder(new GridLayout(0, 1, 0, 2));

		mid = new MaterialValue("Material:", MaterialValue.TYPE_AXIS);
		entityLabels.add(mid.getLabelComponent());
		entityValues.add(mid.getValueComponent());

		pmult = new FloatValue("Multiplier:");
		entityLabels.add(pmult.getLabelComponent());
		entityValues.add(pmult.getValueComponent());

		dataPane.add(entityLabels);
		dataPane.add(entityValues);
		dataPane.validate();

		// These defaults stay in place when start finds no selected group of property class 1.
		mid.setValue(-1);
		pmult.setValue(1.0f);
	}

	/**
	 * Initialise data if visual objects become available; no data is initialised if nothing is
	 * selected or if a property of the wrong type is selected
	 * @param placeHolder a place to put group data while working on it
	 * @param selectionCountGreaterThanOne true if multiple selections have been requested
	 */
	public void start(PropertyData placeHolder, boolean selectionCountGreaterThanOne)
	{
		GroupAccessor groupAccessor = Model.getGroupAccessor();
		int selectionCount = Model.getGroupSelectCount();
		int[] selected = Model.getSelectedGroups();

		// first selected group of property class 1
		int selectedPaxis = -1;
		for (int k = 0; k < selectionCount; k++)
		{
			int gid = selected[k];
			if (groupAccessor.getGroup(gid).pclass == 1)
			{
				selectedPaxis = gid;
				break;
			}
		}

		// With no matching group, the fields keep the values they already held.
		if (selectedPaxis > -1)
		{
			groupAccessor.getPropertyData(selectedPaxis, placeHolder);
			mid.setValue(placeHolder.ival[0]);
			// Only the first matching group fills the fields; values of other selected groups are
			// not shown.
			pmult.setValue(placeHolder.rval[1]);
		}

		// Multiple mode unticks both fields, so finish leaves stored values unchanged unless a box
		// is ticked.
		setMultiple(selectionCountGreaterThanOne);
	}

	/**
	 * Apply the selected changes to the designated groups of property class 1
	 * @param placeHolder a place to read the current group data into
	 * @param dataHolder a place to put the changed group data
	 * @param gidCount the number of group ids
	 * @param groups the ids of the groups to be updated
	 */
	public void finish(PropertyData placeHolder, PropertyData dataHolder, int gidCount, int[] groups)
	{
		GroupAccessor groupAccessor = Model.getGroupAccessor();

		for (int k = 0; k < gidCount; k++)
		{
			int gid = groups[k];
			// Groups of any other property class in the list are skipped.
			if (groupAccessor.getGroup(gid).pclass == 1)
			{
				groupAccessor.getPropertyData(gid, placeHolder);

				// The stored data is copied first, so unticked fields keep their values. Ticking
				// only Multiplier changes rval[1] and keeps ival[0].
				placeHolder.copyTo(dataHolder);
				if (mid.isSelected())
					dataHolder.ival[0] = mid.getValue();
				if (pmult.isSelected())
					dataHolder.rval[1] = pmult.getValue();

				groupAccessor.setPropertyData(gid, dataHolder);
			}
		}

		// Single mode is restored after applying, so the next edit starts with labels shown.
		setMultiple(false);
	}

	public void listUpdated()
	{
		// Only the material field holds a list to refresh.
		mid.listUpdated();
	}

	private void setMultiple(boolean multiple)
	{
		mid.setMultiple(multiple);
		pmult.setMultiple(multiple);
	}
}
