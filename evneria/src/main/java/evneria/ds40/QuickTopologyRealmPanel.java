/*
 * Provides a realm panel with two cards: a summary card that counts the topology items in the
 * model and offers two actions, and a quick setup trail card that is created on first use. Each
 * time the summary card is shown, it recounts objectives, constraints, topology regions, extra
 * variables and synthetic responses from the model accessors, and uses those counts to enable or
 * disable its buttons. The setup button switches the card layout to the trail, which is handed
 * working objects owned by the outer panel. The delete button clears topology data inside one undo
 * step and then refreshes the counts.
 */
package evneria.ds40;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.FontGlobals;
import evneria.ds04.ModulePanel;
import evneria.ds04.SelectorOwner;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds10.TSynthRespAccessor;
import evneria.ds10.TconsAccessor;
import evneria.ds10.TobjAccessor;
import evneria.ds10.TopologyVarAccessor;

public class QuickTopologyRealmPanel extends AbstractRealmPanel
{
	/**
	 * Card name used both when the trail is added and when it is shown; the two must match for
	 * CardLayout to find the card.
	 */
	private final String QUICKTRAIL = "TopologyQuickTrail";
	private SelectorOwner owner;
	private TopologyQuickTrail topologyQuickTrail = null;
	
	/**
	 * Working objects created once in the constructor and passed to the trail, so every run of the
	 * trail shares these same three instances.
	 */
	private TpropData tprop;
	private Tobj tobjq;
	private Tcons tconsq;

	public QuickTopologyRealmPanel(SelectorOwner owner, ResourceBundle bundle)
	{
		this.owner = owner;
		tprop = new TpropData();
		tobjq = new Tobj();
		tconsq = new Tcons();
		addMainPanel(new MainPanel(bundle));
	}

	public void startQuickTrail()
	{
		// The trail is built and added on the first call only; later calls reuse it, while start()
		// runs on every call.
		if (topologyQuickTrail == null)
		{
			topologyQuickTrail = new TopologyQuickTrail(this, tprop, tobjq, tconsq);
			add(topologyQuickTrail, QUICKTRAIL);
		}
		// Assumes the panel's layout is a CardLayout; the cast throws ClassCastException
		// otherwise.
		CardLayout cl = (CardLayout) (getLayout());
		cl.show(this, QUICKTRAIL);
		topologyQuickTrail.start();
	}

	public void cancelTrail()
	{
		// Has no effect before the trail has been created or while it is hidden, such as when the
		// summary card is showing.
		if (topologyQuickTrail != null && topologyQuickTrail.isVisible())
		{
			topologyQuickTrail.pushCancel();
		}
	}

	// MainPanel

	private class MainPanel extends ModulePanel implements ActionListener
	{
		private JLabel tpropLabel;
		private JLabel tconsLabel;
		private JLabel tobjLabel;
		private JLabel tvarLabel;
		private JLabel tSynthRespLabel;

		private JButton setupButton;
		private JButton deleteAllButton;

		public MainPanel(ResourceBundle bundle)
		{
			super(new BorderLayout());
			initComponents();
		}

		public void willShow()
		{
			super.willShow();

			TobjAccessor toba = Model.getTobjAccessor();
			TconsAccessor tconsa = Model.getTconsAccessor();
			GroupAccessor ga = Model.getGroupAccessor();

			// At this point sum collects only the objective, constraint and region counts, because
			// only those three decide whether setup is allowed.
			int sum = 0;
			int count = toba.getAcount();
			sum += count;
			if (count == 1)
				tobjLabel.setText("1 Objective Defined");
			else
				tobjLabel.setText(count + " Objectives Defined");
			count = tconsa.getAcount();
			sum += count;
			if (count == 1)
				tconsLabel.setText("1 Constraint Defined");
			else
				tconsLabel.setText(count + " Constraints Defined");
			// Topology regions are counted by scanning every group and counting those whose
			// topology flag is set, rather than by an accessor count.
			count = 0;
			int num = ga.getCount();
			for (int i = 0; i < num; i++)
				if (ga.getTopology(i))
					count++;
			sum += count;
			if (count == 1)
				tpropLabel.setText("1 Topology Region Defined");
			else
				tpropLabel.setText(count + " Topology Regions Defined");
			// Setup is offered only when all three counts are zero; a single objective, constraint
			// or region disables it.
			if (sum == 0)
				setupButton.setEnabled(true);
			else
				setupButton.setEnabled(false);
			// Extra variables and synthetic responses are added to sum after the setup check, so
			// they never block setup but do enable Delete All: with 0 objectives, constraints and
			// regions plus 2 extra variables, both buttons end up enabled.
			count = Model.getTopologyVarAccessor().getAcount();
			sum += count;
			if (count == 1)
				tvarLabel.setText("1 Extra Variable Defined");
			else
				tvarLabel.setText(count + " Extra Variables Defined");
			count = Model.getTSynthRespAccessor().getAcount();
			sum += count;
			if (count == 1)
				tSynthRespLabel.setText("1 Synthetic Response Defined");
			else
				tSynthRespLabel.setText(count + " Synthetic Responses Defined");
			// Delete All is enabled when any of the five counts is nonzero.
			deleteAllButton.setEnabled(sum != 0);
		}

		private void initComponents()
		{
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			JPanel panel1 = new JPanel(new GridLayout(0, 2, 5, 5));
			deleteAllButton = new JButton();
			deleteAllButton.setText("Delete All Topology Data");
			deleteAllButton.setFont(FontGlobals.dialog11);
			deleteAllButton.addActionListener(this);
			panel1.add(deleteAllButton);
			setupButton = new JButton();
			setupButton.setText("Quick Topology Setup");
			setupButton.setFont(FontGlobals.dialog11);
			setupButton.addActionListener(this);
			panel1.add(setupButton);
			add(panel1, BorderLayout.NORTH);

			JPanel panel2 = new JPanel(new BorderLayout());
			JPanel panel3 = new JPanel(new GridLayout(0, 1, 5, 5));
			tpropLabel = new JLabel();
			tpropLabel.setFont(FontGlobals.dialog11);
			tpropLabel.setHorizontalAlignment(SwingConstants.CENTER);
			panel3.add(tpropLabel);

			tobjLabel = new JLabel();
			tobjLabel.setFont(FontGlobals.dialog11);
			tobjLabel.setHorizontalAlignment(SwingConstants.CENTER);
			panel3.add(tobjLabel);

			tconsLabel = new JLabel();
			tconsLabel.setFont(FontGlobals.dialog11);
			tconsLabel.setHorizontalAlignment(SwingConstants.CENTER);
			panel3.add(tconsLabel);

			tvarLabel = new JLabel();
			tvarLabel.setFont(FontGlobals.dialog11);
			tvarLabel.setHorizontalAlignment(SwingConstants.CENTER);
			panel3.add(tvarLabel);

			tSynthRespLabel = new JLabel();
			tSynthRespLabel.setFont(FontGlobals.dialog11);
			tSynthRespLabel.setHorizontalAlignment(SwingConstants.CENTER);
			panel3.add(tSynthRespLabel);

			panel2.add(panel3, BorderLayout.SOUTH);

			add(panel2, BorderLayout.CENTER);
		}

		public void actionPerformed(ActionEvent event)
		{
			Object who = event.getSource();
			// Both buttons share this listener, so the action is chosen by the identity of the
			// event source.
			if (who == setupButton)
			{
				QuickTopologyRealmPanel.this.startQuickTrail();
			}
			else if (who == deleteAllButton)
			{
				deleteAllTopology();
			}
		}

		public void deleteAllTopology()
		{
			// Opens an undo group so every change below undoes as one step; it is closed before
			// the labels are refreshed.
			Model.undoOpen("Delete Topology Data");
			GroupAccessor ga = Model.getGroupAccessor();
			int i;
			int count = ga.getCount();
			// Topology regions are cleared by writing a fresh TpropData with rule 0 into each
			// topology group instead of deleting the group; the same instance is passed for every
			// such group.
			TpropData td = new TpropData();
			td.rule = 0;
			for (i = 0; i < count; i++)
			{
				if (ga.getTopology(i))
					ga.setTpropData(i, td);
			}
			TobjAccessor toba = Model.getTobjAccessor();
			// For each of the four item tables, only entries whose state is 1 are deleted.
			count = toba.getCount();
			for (i = 0; i < count; i++)
				if (toba.getState(i) == 1)
					toba.deleteItem(i);
			TconsAccessor tconsa = Model.getTconsAccessor();
			count = tconsa.getCount();
			for (i = 0; i < count; i++)
				if (tconsa.getState(i) == 1)
					tconsa.deleteItem(i);
			TSynthRespAccessor syntha = Model.getTSynthRespAccessor();
			count = syntha.getCount();
			for (i = 0; i < count; i++)
				if (syntha.getState(i) == 1)
					syntha.deleteItem(i);
			TopologyVarAccessor topoVarAccess = Model.getTopologyVarAccessor();
			count = topoVarAccess.getCount();
			for (i = 0; i < count; i++)
				if (topoVarAccess.getState(i) == 1)
					topoVarAccess.deleteItem(i);
			Model.undoClose();
			// Refreshes the labels and button states so they reflect the emptied model.
			willShow();
		}
	}
}
