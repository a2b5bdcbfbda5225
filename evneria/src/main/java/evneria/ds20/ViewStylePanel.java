/*
 * Shows a single row of eight icon buttons, one per view style, with the panel itself as the
 * listener for all of them. A click maps the source button to a style code from 0 to 7, passes it
 * to ViewPanel.setViewStyle with -1 as the first argument, and then repaints every canvas so the
 * new style appears at once. The buttons are added in a display order that differs from their code
 * order. Each button's icon index equals the code that actionPerformed sends for it.
 */
package evneria.ds20;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;

import evneria.ds00.MainWindow;
import evneria.ds04.IconCache;
import evneria.ds04.RowLayout;
import evneria.ds05.ViewPanel;

//========================================================================== ViewStylePanel
public class ViewStylePanel extends JPanel implements ActionListener {
  /**
   * Each button field is compared by identity in actionPerformed, so any added button needs both a
   * field and a branch there.
   */
  private JButton   jButtonWire;
  private JButton   jButtonHiddenWire;
  private JButton   jButtonFill;
  private JButton   jButtonShaded;
  private JButton   jButtonFlatShaded;
  private JButton   jButtonFeature;
  private JButton   jButtonHiddenFeature;
  private JButton   jButtonShadedFeature;

  //===================================================================== ViewStylePanel
  public ViewStylePanel(ResourceBundle bundle)  {

    super(new RowLayout(1, 2, 1));
    // One zero Insets object is shared by all eight buttons so the icons sit flush against the
    // button border.
    Insets zerois = new Insets(0, 0, 0, 0);

    // Buttons are added left to right with codes 7, 3, 4, 2, 6, 1, 5, 0; reordering these blocks
    // changes only the layout, not the codes sent.
    jButtonShadedFeature = new JButton(IconCache.getViewStyleIcon(7));
    jButtonShadedFeature.setToolTipText(bundle.getString("view.style.shadefeature"));
    jButtonShadedFeature.setMargin(zerois);
    jButtonShadedFeature.addActionListener(this);
    add(jButtonShadedFeature);
    jButtonFlatShaded  = new JButton(IconCache.getViewStyleIcon(3));
    jButtonFlatShaded.setToolTipText(bundle.getString("view.style.flat"));
    jButtonFlatShaded.setMargin(zerois);
    jButtonFlatShaded.addActionListener(this);
    add(jButtonFlatShaded);
    jButtonShaded  = new JButton(IconCache.getViewStyleIcon(4));
    jButtonShaded.setToolTipText(bundle.getString("view.style.shade"));
    jButtonShaded.setMargin(zerois);
    jButtonShaded.addActionListener(this);
    add(jButtonShaded);
    jButtonFill  = new JButton(IconCache.getViewStyleIcon(2));
    jButtonFill.setToolTipText(bundle.getString("view.style.hiddenfill"));
    jButtonFill.setMargin(zerois);
    jButtonFill.addActionListener(this);
    add(jButtonFill);
    jButtonHiddenFeature = new JButton(IconCache.getViewStyleIcon(6));
    jButtonHiddenFeature.setToolTipText(bundle.getString("view.style.hiddenfeature"));
    jButtonHiddenFeature.setMargin(zerois);
    jButtonHiddenFeature.addActionListener(this);
    add(jButtonHiddenFeature);
    jButtonHiddenWire  = new JButton(IconCache.getViewStyleIcon(1));
    jButtonHiddenWire.setToolTipText(bundle.getString("view.style.hiddenwire"));
    jButtonHiddenWire.setMargin(zerois);
    jButtonHiddenWire.addActionListener(this);
    add(jButtonHiddenWire);
    jButtonFeature  = new JButton(IconCache.getViewStyleIcon(5));
    jButtonFeature.setToolTipText(bundle.getString("view.style.feature"));
    jButtonFeature.setMargin(zerois);
    jButtonFeature.addActionListener(this);
    add(jButtonFeature);
    jButtonWire  = new JButton(IconCache.getViewStyleIcon(0));
    jButtonWire.setToolTipText(bundle.getString("view.style.wire"));
    jButtonWire.setMargin(zerois);
    jButtonWire.addActionListener(this);
    add(jButtonWire);
  }

  //============================================================== ViewStylePanel.actionPerformed
  public void actionPerformed(ActionEvent ev)  {
    // Starts at 0, so an event from any source not matched below applies the wire style.
    int wh = 0;
    if ( ev.getSource() == jButtonWire )        wh = 0;
    else if ( ev.getSource() == jButtonHiddenWire ) wh = 1;
    else if ( ev.getSource() == jButtonFill )       wh = 2;
    else if ( ev.getSource() == jButtonShaded )     wh = 4;
    else if ( ev.getSource() == jButtonFlatShaded ) wh = 3;
    else if ( ev.getSource() == jButtonFeature ) wh = 5;
    else if ( ev.getSource() == jButtonHiddenFeature ) wh = 6;
    else if ( ev.getSource() == jButtonShadedFeature ) wh = 7;
    // The same first argument, -1, is passed for every button; only the second argument varies
    // with the click.
    ViewPanel.setViewStyle(-1, wh);
    // Every canvas is repainted, not only the one clicked from, because the style call is not tied
    // to a single canvas here.
    MainWindow.repaintAllCanvases();
  }
}
