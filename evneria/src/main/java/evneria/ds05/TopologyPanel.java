/*
 * Builds the topology module as a set of categories, one realm panel each, labelled from the
 * resource bundle.
 */
package evneria.ds05;

import java.util.ResourceBundle;

import evneria.ds40.QuickTopologyRealmPanel;
import evneria.ds40.TSynthRespRealmPanel;
import evneria.ds40.TconsRealmPanel;
import evneria.ds40.TobjRealmPanel;
import evneria.ds40.TopologyVarRealmPanel;
import evneria.ds40.TpropRealmPanel;

public class TopologyPanel extends CategoryPanel {
	public TopologyPanel(ResourceBundle r) {
		// Each realm panel receives this panel and the bundle; categories are added in the order
		// written here.
		addCategory(new QuickTopologyRealmPanel(this, r), r.getString("topology.quick"));
		addCategory(new TpropRealmPanel(this, r), r.getString("topology.regions"));
		addCategory(new TobjRealmPanel(this, r), r.getString("topology.objective"));
		addCategory(new TconsRealmPanel(this, r), r.getString("topology.constraint"));
		addCategory(new TopologyVarRealmPanel(this, r), r.getString("topology.variables"));
		addCategory(new TSynthRespRealmPanel(this, r), r.getString("topology.synthresp"));
	}
}
