package evneria.ds22;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import evneria.ds04.FloatValue;
import evneria.ds04.IntValue;
import evneria.ds04.Responder;
import evneria.ds04.SelectorOwner;
import evneria.ds10.ElementAccessor;
import evneria.ds10.Model;
import evneria.ds21.Element;
import evneria.ds21.ElementData;
import evneria.ds21.OrderedGridChoosePanel;

/**
 * Creates specifications necessary to create CEMD elements
 *
 */
public class Cemd implements ActionListener
{
	private OrderedGridChoosePanel orderedGridChoosePanel;
	private IntValue comp1;
	private IntValue comp2;
	private SpecialValue emd2Type;
	private FloatValue scalar;

	/**
	 * Constructor; sets up visual objects using specified container
	 */
	public Cemd(JPanel firstEntryPane, SelectorOwner selectorOwner)
	{
		// The node chooser takes up to 2 ordered nodes, one for each component field.
		orderedGridChoosePanel = new OrderedGridChoosePanel(selectorOwner, 2);
		JPanel firstEntryC;
		JPanel firstEntryP;
		firstEntryC = new Responder(new BorderLayout());
		firstEntryP = new Responder(new GridLayout(0, 2));

		comp1 = new IntValue("C1:");
		firstEntryP.add(comp1.getLabelComponent());
		firstEntryP.add(comp1.getValueComponent());

		comp2 = new IntValue("C2:");
		firstEntryP.add(comp2.getLabelComponent());
		firstEntryP.add(comp2.getValueComponent());

		/*
		 * Chooses the element class for groups of property class 1002
		 */
		emd2Type = new SpecialValue("Scalar Type:", 8, this);
		firstEntryP.add(emd2Type.getLabelComponent());
		firstEntryP.add(emd2Type.getValueComponent());

		scalar = new FloatValue("Scalar Value:");
		firstEntryP.add(scalar.getLabelComponent());
		firstEntryP.add(scalar.getValueComponent());

		firstEntryC.add(firstEntryP, BorderLayout.NORTH);
		orderedGridChoosePanel.add(firstEntryC, BorderLayout.CENTER);
		firstEntryPane.add(orderedGridChoosePanel, BorderLayout.CENTER);
		firstEntryPane.validate();

		// Defaults the scalar type to 0, which finish maps to element class 2.
		emd2Type.setValue(0);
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
		// One node is enough. The second node and C2 are optional.
		return orderedGridChoosePanel.getListSize() > 0;
	}

	/**
	 * Hides the scalar type and value depending on the property class of the given group
	 */
	public void start(int gid)
	{
		// Only classes 8, 9, 10 and 1002 change visibility; any other class leaves the fields as
		// they were.
		switch(Model.getGroupAccessor().getGroup(gid).pclass)
		{
			case 8:
			case 9:
			case 10:
				emd2Type.setVisible(false);
				scalar.setVisible(false);
				break;
			case 1002:
				emd2Type.setVisible(true);
				scalar.setVisible(true);
				break;
		}
	}

	/**
	 * Creates CEMD elements and sets element data; adds to element accessor
	 */
	public void finish(Element element, ElementData elementData, int gid)
	{
		// the element class follows from the group's property class
		int eclass = 0;
		// eclass stays 0 for any other property class, or when the scalar type is outside 0 to 2.
		switch(Model.getGroupAccessor().getGroup(gid).pclass)
		{
			case 8:
				eclass = 19;
				break;
			case 9:
				eclass = 1;
				break;
			case 10:
				eclass = 15;
				break;
			case 1002:
				switch(emd2Type.getValue())
				{
					case 0:
						eclass = 2;
						break;
					case 1:
						eclass = 16;
						break;
					case 2:
						eclass = 20;
						break;
				}
				break;
		}

		ElementAccessor eAccessor = Model.getElementAccessor();
		// The count is read before addItem, so id is the index of the element about to be added.
		int id = eAccessor.getCount();

		element.eclass = eclass;
		element.group = gid;
		eAccessor.addItem(element);

		elementData.ival[0] = orderedGridChoosePanel.getListAt(0);
		elementData.ival[1] = comp1.getValue();

		int count = orderedGridChoosePanel.getListSize();
		// With a single node, the second node slot is -1 and its component is 0.
		if (count > 1)
		{
			elementData.ival[2] = orderedGridChoosePanel.getListAt(1);
			elementData.ival[3] = comp2.getValue();
		}
		else
		{
			elementData.ival[2] = -1;
			elementData.ival[3] = 0;
		}

		// The scalar is written even when its field is hidden, that is, for classes 8 to 10.
		elementData.rval[4] = scalar.getValue();
		elementData.rval[5] = -1e31f;
		elementData.rval[6] = -1e31f;
		eAccessor.setElementData(id, elementData);

		// Clearing the chooser means the next element starts with no nodes.
		orderedGridChoosePanel.clear();
	}

// ActionListener Interface -----------------------------------------------------------

	public void actionPerformed(ActionEvent e)
	{
	}
}
