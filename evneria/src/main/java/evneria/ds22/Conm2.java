package evneria.ds22;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;

import evneria.ds04.CoordValueListener;
import evneria.ds04.FloatValue;
import evneria.ds04.Responder;
import evneria.ds04.SelectorOwner;
import evneria.ds10.ElementAccessor;
import evneria.ds10.Model;
import evneria.ds21.Element;
import evneria.ds21.ElementData;
import evneria.ds21.OrderedGridChoosePanel;

/**
 * Creates specifications necessary to create CONM2 elements
 *
 */
public class Conm2
{
	private OrderedGridChoosePanel orderedGridChoosePanel;
	private FloatValue mass;

	/**
	 * Constructor; sets up visual objects using specified container
	 */
	public Conm2(JPanel firstEntryPane, CoordValueListener propertyListener,
					SelectorOwner selectorOwner)
	{
		orderedGridChoosePanel = new OrderedGridChoosePanel(selectorOwner);

		JPanel firstEntryC = new Responder(new BorderLayout());
		JPanel firstEntryP = new Responder(new GridLayout(0, 2));

		mass = new FloatValue("Mass:");
		firstEntryP.add(mass.getLabelComponent());
		firstEntryP.add(mass.getValueComponent());

		firstEntryC.add(firstEntryP, BorderLayout.NORTH);
		orderedGridChoosePanel.add(firstEntryC, BorderLayout.CENTER);
		firstEntryPane.add(orderedGridChoosePanel, BorderLayout.CENTER);
		firstEntryPane.validate();
	}

	/**
	 * Notify the node chooser that the visual objects become visible
	 */
	public void willShow()
	{
		orderedGridChoosePanel.willShow();
	}

	/**
	 * Whether enough nodes are chosen to create an element
	 */
	public boolean canFinish()
	{
		return orderedGridChoosePanel.getListSize() > 0;
	}

	/**
	 * Creates conm2 elements, one per chosen node, and sets element data; adds to element accessor
	 */
	public void finish(Element element, ElementData elementData, int gid)
	{
		int size = orderedGridChoosePanel.getListSize();
		ElementAccessor eAccessor = Model.getElementAccessor();

		for (int i = 0; i < size; i++)
		{
			// The count is read again on every pass because addItem is called on every pass. Three
			// chosen nodes give three elements, each holding one node in ival[0].
			int id = eAccessor.getCount();

			element.eclass = 17;
			element.group = gid;
			// The same element and elementData objects are passed on every pass, so each pass
			// rewrites every slot it uses.
			eAccessor.addItem(element);

			elementData.ival[0] = orderedGridChoosePanel.getListAt(i);
			elementData.ival[1] = -1;
			// Every element created by one call gets the same mass.
			elementData.rval[2] = mass.getValue();

			elementData.rval[3] = 0.0f;
			elementData.rval[4] = 0.0f;
			elementData.rval[5] = 0.0f;

			eAccessor.setElementData(id, elementData);
		}
		// The chosen nodes are cleared once, after all elements are stored.
		orderedGridChoosePanel.clear();
	}
}
