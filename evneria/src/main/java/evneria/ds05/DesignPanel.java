/*
 * Builds the design category page from ten realm subpanels. Each is labelled from the bundle and
 * given this panel as owner. The inherited combo box lists them in the order they are added and
 * shows the matching card on selection.
 */
package evneria.ds05;

import java.util.ResourceBundle;

import evneria.ds50.DconsRealmPanel;
import evneria.ds50.DesignVariableRealmPanel;
import evneria.ds50.DobjRealmPanel;
import evneria.ds50.DomainRealmPanel;
import evneria.ds50.DsplitRealmPanel;
import evneria.ds50.DtgridRealmPanel;
import evneria.ds50.DvPropRealmPanel;
import evneria.ds50.QuickDesignRealmPanel;
import evneria.ds50.ShapeSetRealmPanel;
import evneria.ds50.SynthRespRealmPanel;

public class DesignPanel extends CategoryPanel {
  /**
   * Order matters: the categories appear in the combo box exactly as added here. A missing bundle
   * key throws MissingResourceException and stops construction.
   */
  public DesignPanel(ResourceBundle bundle) {
    addCategory(new QuickDesignRealmPanel(this, bundle), bundle.getString("design.quick"));
    addCategory(new SynthRespRealmPanel(this, bundle), bundle.getString("design.synthresp"));
    addCategory(new DobjRealmPanel(this, bundle), bundle.getString("design.objective"));
    addCategory(new DconsRealmPanel(this, bundle), bundle.getString("design.constraint"));
    addCategory(new DesignVariableRealmPanel(this, bundle), bundle.getString("design.variables"));
    addCategory(new DvPropRealmPanel(this, bundle), bundle.getString("design.sizing"));
    addCategory(new DsplitRealmPanel(this, bundle), bundle.getString("design.topometry"));
    addCategory(new DtgridRealmPanel(this, bundle), bundle.getString("design.topography"));
    addCategory(new DomainRealmPanel(this, bundle), bundle.getString("design.domain"));
    addCategory(new ShapeSetRealmPanel(this, bundle), bundle.getString("design.shape"));
  }
}
