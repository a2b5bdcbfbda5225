/*
 * Builds a node chooser that holds a coordinate-system field, and turns the first two chosen nodes
 * into one element of class 30 in the element accessor. Callers check canFinish before finish,
 * which clears the chooser so the next element starts with no nodes.
 */
package evneria.ds22;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;

import evneria.ds04.CoordValue;
import evneria.ds04.CoordValueListener;
import evneria.ds04.Responder;
import evneria.ds04.SelectorOwner;
import evneria.ds10.ElementAccessor;
import evneria.ds10.Model;
import evneria.ds21.Element;
import evneria.ds21.ElementData;
import evneria.ds21.OrderedGridChoosePanel;

public class Cgap
{
	private OrderedGridChoosePanel orderedGridChoosePanel;
	private CoordValue coord;

	public Cgap(JPanel firstEntryPane, CoordValueListener propertyListener,
					SelectorOwner selectorOwner)
	{
		orderedGridChoosePanel = new OrderedGridChoosePanel(selectorOwner, 2);

		JPanel firstEntryC = new Responder(new BorderLayout());
		JPanel firstEntryP = new Responder(new GridLayout(0, 2));

		coord = new CoordValue("Coord. Sys.", propertyListener);
		firstEntryP.add(coord.getLabelComponent());
		firstEntryP.add(coord.getValueComponent());

		firstEntryC.add(firstEntryP, BorderLayout.NORTH);
		orderedGridChoosePanel.add(firstEntryC, BorderLayout.CENTER);
		firstEntryPane.add(orderedGridChoosePanel, BorderLayout.CENTER);
		firstEntryPane.validate();

		// Starts the coordinate field at -1, the value finish copies into ival[6] if the user
		// leaves it unchanged.
		coord.setValue(-1);
	}

	public void willShow()
	{
		orderedGridChoosePanel.willShow();
	}

	public boolean canFinish()
	{
		// Two nodes are required because finish reads list positions 0 and 1 without checking the
		// count.
		return orderedGridChoosePanel.getListSize() > 1;
	}

	// Create a gap element between the first two chosen nodes
	public void finish(Element element, ElementData elementData, int gid)
	{
		ElementAccessor eAccessor = Model.getElementAccessor();
		// Read before addItem, so this count is the id that setElementData uses for the newly
		// added element.
		int id = eAccessor.getCount();

		element.eclass = 30;
		element.group = gid;
		eAccessor.addItem(element);

		elementData.ival[0] = orderedGridChoosePanel.getListAt(0);
		elementData.ival[1] = orderedGridChoosePanel.getListAt(1);
		// Slots 2 through 5 get fixed defaults; only the two nodes and the coordinate system come
		// from the panel.
		elementData.ival[2] = -1;
		elementData.rval[3] = 0.0f;
		elementData.rval[4] = 0.0f;
		elementData.rval[5] = 0.0f;
		elementData.ival[6] = coord.getValue();
		eAccessor.setElementData(id, elementData);

		orderedGridChoosePanel.clear();
	}
}
