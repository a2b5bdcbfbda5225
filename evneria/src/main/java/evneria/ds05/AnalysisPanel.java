/*
 * Builds the analysis category page. The constructor registers thirteen realm subpanels, each
 * under a label read from the bundle. The inherited combo box lists them in the order they are
 * added here and shows the matching card when one is picked.
 */
package evneria.ds05;

import java.util.ResourceBundle;

import evneria.ds21.CoordRealmPanel;
import evneria.ds21.ElementRealmPanel;
import evneria.ds21.FindexRealmPanel;
import evneria.ds21.GCSetRealmPanel;
import evneria.ds21.GridRealmPanel;
import evneria.ds21.LoadSetRealmPanel;
import evneria.ds21.LoadcaseRealmPanel;
import evneria.ds21.MaterialRealmPanel;
import evneria.ds21.PropertyRealmPanel;
import evneria.ds21.SetRealmPanel;

public class AnalysisPanel extends CategoryPanel {
  public AnalysisPanel(ResourceBundle bundle) {
    // Each subpanel gets this panel as its owner, so its selectionDone resets the combo box to the
    // blank entry. getString throws MissingResourceException for an absent key, which aborts
    // construction.
    addCategory(new GCSetRealmPanel(this, bundle), bundle.getString("analysis.gcset"));
    // One SetRealmPanel class backs two categories. Only the trailing integer, passed through
    // unchanged, and the label tell the two instances apart.
    addCategory(new SetRealmPanel(this, bundle, 4), bundle.getString("analysis.elemset"));
    addCategory(new SetRealmPanel(this, bundle, 2), bundle.getString("analysis.gridset"));
    // These three LoadSetRealmPanel instances differ only in the negative integer each receives
    // and in their label.
    addCategory(
        new LoadSetRealmPanel(this, bundle, -1), bundle.getString("analysis.static"));
    addCategory(
        new LoadSetRealmPanel(this, bundle, -2), bundle.getString("analysis.modes"));
    addCategory(
        new LoadSetRealmPanel(this, bundle, -3),
        bundle.getString("analysis.freqresp"));
    addCategory(new LoadcaseRealmPanel(this, bundle), bundle.getString("analysis.loadcase"));
    addCategory(new CoordRealmPanel(this, bundle), bundle.getString("analysis.coord"));
    addCategory(new MaterialRealmPanel(this, bundle), bundle.getString("analysis.mat"));
    addCategory(new FindexRealmPanel(this, bundle), bundle.getString("analysis.findex"));
    addCategory(new PropertyRealmPanel(this, bundle), bundle.getString("analysis.prop"));
    addCategory(new ElementRealmPanel(this, bundle), bundle.getString("analysis.elem"));
    addCategory(new GridRealmPanel(this, bundle), bundle.getString("analysis.grid"));
  }
}
