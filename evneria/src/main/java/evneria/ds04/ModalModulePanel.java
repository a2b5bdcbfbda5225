/*
 * Builds a module panel with a title bar on top and a content Responder in the centre. The title
 * bar holds the module title with an optional icon, an Up button on the right and a separator
 * below. Every add overload and setBorder redirect to the content panel, so subclasses fill it
 * using the layout manager passed to the constructor. Pressing Up runs the upButtonPressed hook
 * and then calls selectionDone on the owner.
 */
package evneria.ds04;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.Border;

public abstract class ModalModulePanel extends ModulePanel {

  private final Responder contentPanel;
  private final SelectorOwner owner;
  private final JButton upButton;
  private final String moduleTitle;
  private final Icon icon;
  
  /**
   * Loaded once for the class from a classpath resource and shared by every instance's Up button.
   */
  private static Icon upArrow = 
    new ImageIcon(ModalModulePanel.class.getResource("/evneria/images/uparrow.png"));

  public ModalModulePanel(LayoutManager layout,
    SelectorOwner owner, String moduleTitle, Icon icon, String selectorOwnerTitle)
  {
    // The outer panel is fixed to BorderLayout for title and content; the caller's layout goes to
    // contentPanel instead.
    super(new BorderLayout());
    this.owner = owner;
    contentPanel = new Responder(layout);
    JPanel titlePanel = new JPanel(new BorderLayout());
    JLabel title = new JLabel();
    title.setText(moduleTitle);
    this.moduleTitle = moduleTitle;
    title.setFont(FontGlobals.dialog11);
    if (icon != null) title.setIcon(icon);
    this.icon = icon;
    titlePanel.add(title,BorderLayout.CENTER);
    upButton = new JButton();
    upButton.setIcon(upArrow);
    upButton.setText("Up");
    upButton.setFont(FontGlobals.dialog11);
    upButton.setToolTipText("Back to "+selectorOwnerTitle+" main page");
    upButton.setMargin(new Insets(0,0,0,0));
    upButton.addActionListener(new ActionAdapter());
    titlePanel.add(new JSeparator(),BorderLayout.SOUTH);
    titlePanel.add(upButton,BorderLayout.EAST);
    // super.add is needed because this class's add overloads would put the title bar inside
    // contentPanel.
    super.add(titlePanel,BorderLayout.NORTH);
    super.add(contentPanel, BorderLayout.CENTER);
    this.activeChild = contentPanel;
  }

  public final Component add(Component comp)
  {
    contentPanel.add(comp);
    return comp;
  }

  public final Component add(String name, Component comp1)
  {
    contentPanel.add(name,comp1);
    return comp1;
  }

  public final Component add(Component comp, int index1)
  {
    contentPanel.add(comp,index1);
    return comp;
  }

  public final void add(Component comp2, Object constraints)
  {
    contentPanel.add(comp2,constraints);
  }

  public final void add(Component comp3, Object constraints2, int index2)
  {
    contentPanel.add(comp3,constraints2,index2);
  }

  public final void setBorder(Border border)
  {
    // contentPanel is still null while the superclass constructor runs, so a border set then goes
    // on the outer panel.
    if (contentPanel != null)
      contentPanel.setBorder(border);
    else 
      super.setBorder(border);
  }

  private class ActionAdapter implements ActionListener {
    public void actionPerformed(ActionEvent e)
    {
      // The subclass hook runs before the owner is told the selection is done.
      upButtonPressed();
      owner.selectionDone();
    }
  }

  protected void setActiveChild(Component child) {}

  protected void upButtonPressed() {}
}
