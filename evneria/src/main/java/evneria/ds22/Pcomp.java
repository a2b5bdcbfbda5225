/*
 * Edits a layered composite property for the selected groups. The constructor builds a two-column
 * grid of scalar fields above a scrolling, editable list of layers. start loads the first selected
 * group whose pclass is 6 into the fields and the list, and finish writes the fields and layers
 * back into every selected group of that class. start must run before finish, because start sets
 * carryDV, which finish reads to decide whether design-variable records are written. A running
 * totalThick is adjusted on every add, remove and edit of a layer and shown in the main window
 * status text.
 */
package evneria.ds22;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ScrollPaneConstants;

import evneria.ds00.MainWindow;
import evneria.ds04.DefaultEditListModel;
import evneria.ds04.EditList;
import evneria.ds04.EditListCell;
import evneria.ds04.EditListCellEditor;
import evneria.ds04.EditListCellRenderer;
import evneria.ds04.FloatField;
import evneria.ds04.FloatValue;
import evneria.ds04.FontGlobals;
import evneria.ds04.IconCache;
import evneria.ds04.Responder;
import evneria.ds04.ScrollPaneResponder;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.PropertyData;
import evneria.ds50.DvPropData;

public class Pcomp 
{
	private FloatValue z0 = null;
	private FloatValue nsm;
	private FloatValue tref;
	private FloatValue ge;
	private FindexValue ft;
	private SpecialValue lam;
	private SpecialValue mem;
	private JCheckBox multipleCB;
	/**
	 * Sum of thick over the layers in the list. It is adjusted step by step rather than
	 * recomputed, so every path that adds, removes or changes a layer must update it.
	 */
	private double totalThick = 0;
	/**
	 * Set by start only when a single selection is edited and the found group reports sizing.
	 * finish then writes design-variable records alongside the plies.
	 */
	private boolean carryDV = false;

	private EditList editList;
	private DefaultEditListModel editListModel;

	/**
	 * Scratch layer that is refilled for each ply in start. addLayer(Layer) copies its fields into
	 * a new Layer, so list entries never share this object.
	 */
	private Layer ply;

	/**
	 * One ply row. so is the selected index of the output combo (0 No, 1 Yes, 2 If Max), and
	 * thickDV/thetaDV hold -1 when no design variable is linked.
	 */
	private class Layer
	{
		public int mat;
		public float thick;
		public float theta;
		public int so;
		public int thickDV;
		public int thetaDV;
	}
	
	/** Builds the composite property panel. */
	public Pcomp(JPanel panel)
	{
		JPanel grid =
			new Responder(new GridLayout(0, 2, 0, 2));
			
		z0 = new FloatValue("Z0:");
		grid.add(z0.getLabelComponent());
		grid.add(z0.getValueComponent());
		
		nsm = new FloatValue("Nonstructural Mass:");
		grid.add(nsm.getLabelComponent());
		grid.add(nsm.getValueComponent());

		tref = new FloatValue("Tref:");
		grid.add(tref.getLabelComponent());
		grid.add(tref.getValueComponent());

		ge = new FloatValue("GE:");
		grid.add(ge.getLabelComponent());
		grid.add(ge.getValueComponent());
		
		ft = new FindexValue("Failure Theory:");
		grid.add(ft.getLabelComponent());
		grid.add(ft.getValueComponent());

		lam = new SpecialValue("Laminate:", 1);
		grid.add(lam.getLabelComponent());
		grid.add(lam.getValueComponent());
				
		mem = new SpecialValue("Type:", 2);
		grid.add(mem.getLabelComponent());
		grid.add(mem.getValueComponent());
		
		multipleCB = new JCheckBox();
		multipleCB.setText("Replace Layup");
		multipleCB.setFont(FontGlobals.dialog11);
		grid.add(multipleCB);
		// Blank filler for the second column, so the checkbox row keeps the two-column grid
		// aligned.
		grid.add(new JPanel());
		
		ply = new Layer();
		editListModel = new DefaultEditListModel();
		editList = new EditList(editListModel, new LayerPanel(), ply, new LayerPanel());
		
		JScrollPane scrollPane = new ScrollPaneResponder();
		scrollPane.setViewportView(editList);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setColumnHeaderView(new LayerHeader());
	
		panel.add(grid, BorderLayout.NORTH);
		panel.add(scrollPane, BorderLayout.CENTER);
		panel.validate();

		// Set default values:
		ft.setValue(0);
		lam.setValue(0);
		mem.setValue(0);
		// The default layer has no material (-1), thickness 1 and output Yes. This makes the list
		// start with one row and totalThick start at 1.
		ply.mat = -1;
		ply.thick = 1f;
		ply.theta = 0f;
		ply.so = 1;			// Yes
		ply.thickDV = -1;
		ply.thetaDV = -1;
		addLayer(ply);
		editList.cancelEditing();
		editList.contentsChanged(true);

		// Hidden until start enables multiple mode through setMultiple.
		multipleCB.setVisible(false);
	}
	
	/** Display element data and prepare for editing. */
	public void start(
		PropertyData prop, 
		DvPropData dvProp,
		boolean multiple)
	{
		GroupAccessor ga = Model.getGroupAccessor();
		
		// The list and sum are cleared so that the plies added below rebuild totalThick from zero.
		editListModel.clear();
		totalThick = 0d;
		carryDV = false;
		
		int gcount = Model.getGroupSelectCount();
		int[] groups = Model.getSelectedGroups();
		int pcompgrp = -1;
		// Only the first selected group of pclass 6 is displayed; later matching groups are
		// changed only in finish.
		for (int i = 0; i < gcount; i += 1)
		{
			if (ga.getGroup(groups[i]).pclass == 6)
			{
				pcompgrp = groups[i];
				carryDV = (!multiple && ga.getSizing(groups[i]));
				break;
			}
		}
		
		boolean moreDV = carryDV;
		if (pcompgrp > -1)
		{
			// The first record carries the scalar values, and each further record is one ply. The
			// returned flag says whether another record follows.
			boolean morePly = ga.getPropertyData(pcompgrp, prop);
			
			if (moreDV)
			{
				// Design-variable records are read in step with the plies. Once they run out,
				// moreDV stays false and any remaining plies get -1 links.
				moreDV = ga.getDvPropData(pcompgrp, dvProp);
			}
						
			z0.setValue(prop.rval[0]);
			nsm.setValue(prop.rval[1]);
			ft.setValue(prop.ival[2]);
			tref.setValue(prop.rval[3]);
			ge.setValue(prop.rval[4]);
			lam.setValue(prop.ival[5]);
			mem.setValue(prop.ival[6]);

			while (morePly)
			{
				// Each pass consumes one ply record. The flag from this fetch decides whether
				// another pass follows.
				morePly = ga.getMorePropertyData(pcompgrp, prop);
				ply.mat = prop.ival[0];
				ply.thick = prop.rval[1];
				ply.theta = prop.rval[2];
				ply.so = prop.ival[3];
				
				if (moreDV)
				{
					moreDV = ga.getMoreDvPropData(pcompgrp, dvProp);
					ply.thickDV = dvProp.ival[1];
					ply.thetaDV = dvProp.ival[2];
				}
				else
				{
					ply.thickDV = -1;
					ply.thetaDV = -1;
				}
				
				// addLayer copies ply, so refilling ply on the next pass leaves earlier rows
				// unchanged.
				addLayer(ply);
			}
		}
		
		editList.cancelEditing();
		editList.contentsChanged(true);
		setStatsText();
		setMultiple(multiple);
	}

	/** Update element data with changes from editing. */
	public void finish(
		PropertyData prop, 
		PropertyData newprop, 
		DvPropData newdvprop,
		int gcount, 
		int[] groups)
	{
		GroupAccessor ga = Model.getGroupAccessor();

		// Ends any cell edit in progress before the list model is read below.
		editList.stopEditing();
		
		int pcompgrp;
		// Unlike start, every selected group of pclass 6 is rewritten with the same edited values.
		for (int i = 0; i < gcount; i += 1)
		{
			pcompgrp = groups[i];
			if (ga.getGroup(pcompgrp).pclass == 6)
			{
				// morePly is only used in the keep-layup branch, to copy the group's existing
				// plies through.
				boolean morePly = ga.getPropertyData(pcompgrp, prop);
				if (carryDV)
				{
					// The group's first design-variable record is read and written back unchanged,
					// ahead of the per-ply records appended below.
					ga.getDvPropData(pcompgrp, newdvprop);
					ga.setDvPropData(pcompgrp, newdvprop);
				}
				// Starting from the stored values keeps any field the user did not select.
				prop.copyTo(newprop);
				
				if (z0.isSelected())
				{
					// An empty field is stored as -1.0E31f, the same value start would display
					// back. z0, tref and ge take this path, but nsm does not.
					if (z0.isEmpty()) newprop.rval[0] = -1.0E31f;
					else newprop.rval[0] = z0.getValue();
				}
				if (nsm.isSelected()) newprop.rval[1] = nsm.getValue();
				if (ft.isSelected()) newprop.ival[2] = ft.getValue();
				if (tref.isSelected())
				{
					if (tref.isEmpty()) newprop.rval[3] = -1.0E31f;
					else newprop.rval[3] = tref.getValue();
				}
				if (ge.isSelected())
				{
					if (ge.isEmpty()) newprop.rval[4] = -1.0E31f;
					else newprop.rval[4] = ge.getValue();
				}
				if (lam.isSelected()) newprop.ival[5] = lam.getValue();
				if (mem.isSelected()) newprop.ival[6] = mem.getValue();
				
				// A hidden checkbox means a single edit, so the list always replaces the layup. In
				// multiple mode it does so only when ticked; otherwise ival[7] keeps the count
				// copied from the stored record.
				if (!multipleCB.isVisible() || multipleCB.isSelected())
				{
					newprop.ival[7] = editListModel.size();
				}												
				// The header record is written before the ply records that setMorePropertyData
				// appends after it.
				ga.setPropertyData(pcompgrp, newprop);
				
				if (!multipleCB.isVisible() || multipleCB.isSelected())
				{
					int i2 = 0;
					int pcount = editListModel.size();
					Layer ply = null;
					while (i2 < pcount)
					{
						ply = (Layer)editListModel.get(i2++);
						
						newprop.ival[0] = ply.mat;
						newprop.rval[1] = ply.thick;
						newprop.rval[2] = ply.theta;
						newprop.ival[3] = ply.so;
						// ival[4] is set to -1 for every ply written from the list.
						newprop.ival[4] = -1;
						
						ga.setMorePropertyData(pcompgrp, newprop);
	
						if (carryDV)
						{
							// Each design-variable record gets ival[0] = 1 plus the layer's
							// thickness and angle links, written right after its ply.
							newdvprop.ival[0] = 1;
							newdvprop.ival[1] = ply.thickDV;
							newdvprop.ival[2] = ply.thetaDV;
							ga.setMoreDvPropData(pcompgrp, newdvprop);
						}
					}
				}
				else
				{
					// Keep-layup path: each existing ply record is read and written back unchanged
					// after the new header.
					while (morePly)
					{
						morePly = ga.getMorePropertyData(pcompgrp, prop);
						prop.copyTo(newprop);
						ga.setMorePropertyData(pcompgrp, newprop);
					}
				}
			}
		}
		setMultiple(false);
	}
	
	private void setMultiple(boolean multiple)
	{
		z0.setMultiple(multiple);
		nsm.setMultiple(multiple);
		tref.setMultiple(multiple);
		ge.setMultiple(multiple);
		ft.setMultiple(multiple);
		lam.setMultiple(multiple);
		mem.setMultiple(multiple);
		multipleCB.setVisible(multiple);
		// The box is unticked on every call, so replacing the layup must be chosen again each
		// time.
		multipleCB.setSelected(false);
	}
	
	private class LayerHeader extends JPanel
	{
		public LayerHeader()
		{
			super(new BorderLayout());
			
			JLabel label = new JLabel("Material : Thickness : Angle : Output");
			label.setFont(FontGlobals.dialog10);
			label.setHorizontalAlignment(JLabel.CENTER);
			add(label, BorderLayout.CENTER);
			add(new JSeparator(), BorderLayout.SOUTH);
		}
	}


	/**
	 * A row view that both draws a layer and edits it. Its add and remove buttons act on the row
	 * currently held by the list's editor.
	 */
	private class LayerPanel 
		extends Responder
		implements ActionListener, EditListCell, EditListCellRenderer
	{
		private MaterialValue mat;
		private FloatValue thick;
		private FloatValue theta;
		private JComboBox so;
		private JLabel label;
		private JButton addButton;
		private JButton removeButton;
		/**
		 * These links are not shown in the row. They are held so that getCell writes back the same
		 * values setCell loaded.
		 */
		private int thickDV;
		private int thetaDV;
		
		public LayerPanel()
		{
			super(new BorderLayout());
			
			Responder middle = new Responder(new BorderLayout());
			middle.setOpaque(false);
			
			Responder inner = new Responder(new GridLayout(0, 2));
			inner.setOpaque(false);

			mat = new MaterialValue("Material:", 1, true);			
			thick = new FloatValue("Thickness:");
			theta = new FloatValue("Angle:");
			
			JLabel outLabel = new JLabel("Layer Output:");
			outLabel.setFont(FontGlobals.dialog11);
			so = new JComboBox();
			so.setFont(FontGlobals.dialog10);
			so.addItem("No");
			so.addItem("Yes");
			so.addItem("If Max");
			
			inner.add(mat.getValueComponent());
			Responder thktheta = new Responder(new GridLayout(0, 2));
			thktheta.setOpaque(false);
			thktheta.add(thick.getValueComponent());
			thktheta.add(theta.getValueComponent());
			inner.add(thktheta);
			middle.add(inner, BorderLayout.CENTER);
			middle.add(so, BorderLayout.EAST);
			
			label = new JLabel();
			label.setFont(FontGlobals.dialog10);
			label.setHorizontalAlignment(JLabel.CENTER);
			middle.add(label, BorderLayout.NORTH);
			
			add(middle, BorderLayout.CENTER);
			
			Dimension d = new Dimension(20, 20);
			JPanel buttons = new JPanel(new GridLayout(0, 2));
			buttons.setOpaque(false);
			
			JPanel aPanel = new JPanel();
			aPanel.setOpaque(false);
			aPanel.setLayout(new BoxLayout(aPanel, BoxLayout.Y_AXIS));
			addButton = new JButton();
			addButton.setIcon(IconCache.getPlusIcon());
			addButton.setToolTipText("Insert layer after");
			addButton.setPreferredSize(d);
			addButton.setMaximumSize(d);
			addButton.addActionListener(this);
			aPanel.add(Box.createGlue());
			aPanel.add(addButton);
			buttons.add(aPanel);
			
			JPanel rPanel = new JPanel();
			rPanel.setOpaque(false);
			rPanel.setLayout(new BoxLayout(rPanel, BoxLayout.Y_AXIS));
			removeButton = new JButton();
			removeButton.setIcon(IconCache.getMinusIcon());
			removeButton.setToolTipText("Remove layer");
			removeButton.setPreferredSize(d);
			removeButton.setMaximumSize(d);
			removeButton.addActionListener(this);
			rPanel.add(Box.createGlue());
			rPanel.add(removeButton);
			buttons.add(rPanel);

			add(buttons, BorderLayout.EAST);
		}
		
		public void actionPerformed(ActionEvent ae)
		{
			// Any source other than the remove button is treated as the add button.
			if (ae.getSource() == removeButton)
			{
				removeLayer();
			}
			else
			{
				addLayer();
			}
		}

		private void setCell(Object value, int row)
		{
			if (value instanceof Layer)
			{
				mat.setValue(((Layer)value).mat);
				thick.setValue(((Layer)value).thick);
				theta.setValue(((Layer)value).theta);
				so.setSelectedIndex(((Layer)value).so);
				thickDV = ((Layer)value).thickDV;
				thetaDV = ((Layer)value).thetaDV;
			}
			// prepareCell passes row + 1, so the first row reads "Layer 1".
			label.setText("Layer " + row);
		}
		
		public void getCell(Object value)
		{
			if (value instanceof Layer)
			{
				((Layer)value).mat = mat.getValue();
				((Layer)value).thick = thick.getValue();
				((Layer)value).theta = theta.getValue();
				((Layer)value).so = so.getSelectedIndex();
				((Layer)value).thickDV = thickDV;
				((Layer)value).thetaDV = thetaDV;
			}
		}
		
		public void editCell(EditListCellEditor editor)
		{
			editLayer(editor);
		}
		
		public void listUpdated()
		{
			mat.listUpdated();
			// The outer failure-theory field is refreshed here as well, not only this row's
			// material field.
			ft.listUpdated();
		}
		
		public void prepareCell(EditList list, Object value, int row, boolean selected)
		{
			setCell(value, row + 1);
			// Remove is disabled when one layer remains, so the list can never be emptied from a
			// row.
			removeButton.setEnabled(editListModel.size() > 1);
			if (selected) setBackground(list.getSelectionBackground());
			else setBackground(list.getBackground());
		}

		public Component getCellComponent() { return this; }
		
		public Component getRendererComponent(EditList list, Object value, int row, boolean selected)
		{
			prepareCell(list, value, row, selected);
			return getCellComponent();
		}
	} // class LayerPanel
	
	/** Send list updated message to sub-panels. */
	public void listUpdated()
	{
		// The renderer and editor are both LayerPanel instances, each with its own material field
		// to refresh.
		editList.getRenderer().listUpdated();
		editList.getEditor().listUpdated();
		setStatsText();
	}
	
	/**
	 * Removes the row under the editor and subtracts its stored thickness. The editor's unsaved
	 * values are not applied first, so they play no part in the sum.
	 */
	private void removeLayer()
	{
		Layer ply = (Layer)editListModel.remove(
			editList.getEditor().getCellEditorIndex());
		totalThick -= ply.thick;
		editList.cancelEditing();
		editList.contentsChanged(false);
		setStatsText();
	}
	
	/**
	 * Commits the editor's values to its row, then inserts a copy at the editor's index, which
	 * shifts the edited row down one place. Example: with 0.5 in the editor, editLayer fixes that
	 * row's contribution, and the copy adds another 0.5 to totalThick.
	 */
	private void addLayer()
	{
		editLayer(editList.getEditor());
		Layer temp = (Layer)(editList.getEditor().getCellEditorValue());
		totalThick += temp.thick;
		Layer ply = new Layer();
		ply.mat = temp.mat;
		ply.so = temp.so;
		ply.theta = temp.theta;
		ply.thick = temp.thick;
		ply.thetaDV = temp.thetaDV;
		ply.thickDV = temp.thickDV;
		editListModel.add(editList.getEditor().getCellEditorIndex(), ply);
		editList.contentsChanged(false);
		setStatsText();
	}
	
	/**
	 * Appends a copy without refreshing the view or the status text. Callers follow with
	 * contentsChanged.
	 */
	private void addLayer(Layer temp)
	{
		totalThick += temp.thick;
		Layer ply = new Layer();
		ply.mat = temp.mat;
		ply.so = temp.so;
		ply.theta = temp.theta;
		ply.thick = temp.thick;
		ply.thetaDV = temp.thetaDV;
		ply.thickDV = temp.thickDV;
		editListModel.add(ply);
	}
	
	/**
	 * Overwrites the stored row with the editor's values and adjusts the sum by the difference.
	 * Example: a row of 1.0 edited to 0.25 changes a total of 3.0 to 2.25.
	 */
	private void editLayer(EditListCellEditor editor)
	{	
		Layer newply = (Layer)editor.getCellEditorValue();
		Layer ply = (Layer)editListModel.get(editor.getCellEditorIndex());
		totalThick -= ply.thick;
		totalThick += newply.thick;
		ply.mat = newply.mat;
		ply.so = newply.so;
		ply.theta = newply.theta;
		ply.thick = newply.thick;
		ply.thetaDV = newply.thetaDV;
		ply.thickDV = newply.thickDV;
		setStatsText();
	}
	
	private void setStatsText()
	{
		MainWindow.setStatusText("Total thickness = " + FloatField.round(totalThick, 6));
	}
}
