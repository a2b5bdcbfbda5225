package evneria.ds22;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;

import evneria.ds04.IntValue;
import evneria.ds04.Responder;
import evneria.ds04.SelectorOwner;
import evneria.ds10.ElementAccessor;
import evneria.ds10.Model;
import evneria.ds21.Element;
import evneria.ds21.ElementData;
import evneria.ds21.OrderedGridChoosePanel;

/**
 * Creates specifications necessary to create rigid body elements
 *
 */
public class Crbe
{
	private OrderedGridChoosePanel orderedGridChoosePanel;
	private IntValue comps;

	/**
	 * Constructor; sets up visual objects using specified container
	 */
	public Crbe(JPanel firstEntryPane, SelectorOwner selectorOwner)
	{
		orderedGridChoosePanel = new OrderedGridChoosePanel(selectorOwner);

		JPanel firstEntryC = new Responder(new BorderLayout());
		JPanel firstEntryP = new Responder(new GridLayout(0, 2));

		comps = new IntValue("Dependent Components:");
		firstEntryP.add(comps.getLabelComponent());
		firstEntryP.add(comps.getValueComponent());

		firstEntryC.add(firstEntryP, BorderLayout.NORTH);
		orderedGridChoosePanel.add(firstEntryC, BorderLayout.CENTER);
		firstEntryPane.add(orderedGridChoosePanel, BorderLayout.CENTER);
		firstEntryPane.validate();

		// canFinish needs this value to be above zero; 0 or a negative value blocks finishing.
		comps.setValue(123456);
	}

	/**
	 * Notify the node chooser that the visual objects become visible
	 */
	public void willShow()
	{
		orderedGridChoosePanel.willShow();
	}

	/**
	 * Whether enough nodes and components are chosen to create an element
	 */
	public boolean canFinish()
	{
		// The first node plus at least one more node is required.
		return orderedGridChoosePanel.getListSize() > 1 && comps.getValue() > 0;
	}

	/**
	 * Creates rigid body elements and sets element data; adds to element accessor
	 */
	public void finish(Element element, ElementData elementData, int gid)
	{
		ElementAccessor eAccessor = Model.getElementAccessor();
		int id = eAccessor.getCount();
		int size = orderedGridChoosePanel.getListSize();

		element.eclass = 25;
		element.group = gid;
		eAccessor.addItem(element);

		// ival[0] holds the count of nodes after the first; the first node goes in ival[1].
		elementData.ival[0] = size - 1;
		elementData.ival[1] = orderedGridChoosePanel.getListAt(0);
		elementData.ival[2] = comps.getValue();

		int i = 1;
		// copy the first 5
		for (int j = 3; j < 8 && i < size; i++, j++)
		{
			elementData.ival[j] = orderedGridChoosePanel.getListAt(i);
		}

		// The first record must be stored before any setMoreElementData call for the same id.
		eAccessor.setElementData(id, elementData);

		// copy additional sets of 8
		while (i < size)
		{
			// Each extra record takes up to 8 nodes from ival[0]; i carries on from where the
			// earlier loop stopped.
			for (int j = 0; j < 8 && i < size; i++, j++)
			{
				elementData.ival[j] = orderedGridChoosePanel.getListAt(i);
			}

			eAccessor.setMoreElementData(id, elementData);
		}
		orderedGridChoosePanel.clear();
	}
}
