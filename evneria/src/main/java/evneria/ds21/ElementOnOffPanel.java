/*
 * Shows or hides model elements. An embedded ElementSelectPanel picks elements, and the buttons
 * below it hide the selected ones, hide all others, or show everything. The panel acts as
 * SelectorOwner for that inner panel and forwards its selectionDone and selectionMaybeChanged
 * calls to its own owner. The two hide buttons are enabled only while at least one element is
 * selected.
 */
package evneria.ds21;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import evneria.ds04.FontGlobals;
import evneria.ds04.ModalModulePanel;
import evneria.ds04.RowLayout;
import evneria.ds04.SelectorOwner;
import evneria.ds10.ElementAccessor;
import evneria.ds10.Model;

public class ElementOnOffPanel
    extends ModalModulePanel
        implements SelectorOwner
{
    private final ElementAccessor elementAccessor;
    private ElementSelectPanel elementSelectPanel;
    private SelectorOwner owner;
    private JPanel jPanel2;
    private JPanel jPanel1;
    private JButton doneButton;
    private JButton allonButton;
    private JButton hideSelectedButton;
    private JLabel jLabel1;
    private JButton hideOtherButton;
    public ElementOnOffPanel(SelectorOwner owner, String text, Icon icon)
    {
        super(new BorderLayout(), owner, text, icon, "Display");

        this.owner = owner;
        // The accessor is fetched once here and reused for every hide and show action.
        this.elementAccessor = Model.getElementAccessor();

        initComponents();

        // Passing this makes the panel receive the select panel's selection callbacks; the select
        // panel fills the CENTER region between the NORTH label and the SOUTH button row.
        elementSelectPanel = new ElementSelectPanel(this);
        add(elementSelectPanel, BorderLayout.CENTER);
    }

    private void initComponents() 
    {
        jPanel1 = new JPanel(new RowLayout());
        allonButton = new JButton();
        hideOtherButton = new JButton();
        hideSelectedButton = new JButton();
        doneButton = new JButton();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();

        // A single-column grid that holds the one row of buttons.
        JPanel southPanel = new JPanel(new GridLayout(0,1));

        allonButton.setFont(FontGlobals.dialog11);
        allonButton.setText("All On");
        allonButton.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent evt) 
                {
                    allonButtonActionPerformed(evt);
                }
            });

        jPanel1.add(allonButton);

        hideOtherButton.setFont(FontGlobals.dialog11);
        hideOtherButton.setText("View Only Selected");
        hideOtherButton.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent evt) 
                {
                    hideOtherButtonActionPerformed(evt);
                }
            });

        jPanel1.add(hideOtherButton);

        hideSelectedButton.setFont(FontGlobals.dialog11);
        hideSelectedButton.setText("Hide Selected");
        hideSelectedButton.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent evt) 
                {
                    hideSelectedButtonActionPerformed(evt);
                }
            });

        jPanel1.add(hideSelectedButton);

        southPanel.add(jPanel1);

        add(southPanel, BorderLayout.SOUTH);

        jLabel1.setFont(FontGlobals.dialog11);
        jLabel1.setText("Select Elements to Keep or Hide");
        jPanel2.add(jLabel1);

        add(jPanel2, BorderLayout.NORTH);
    }

    private void doneButtonActionPerformed(ActionEvent evt) 
    {
        owner.selectionDone();
    }

    /**
     * After hiding, willShow refreshes the select panel and recomputes the button states.
     */
    private void hideSelectedButtonActionPerformed(ActionEvent evt) 
    {
        elementAccessor.hideSelected();
        willShow();
    }

    private void hideOtherButtonActionPerformed(ActionEvent evt) 
    {
        elementAccessor.hideUnselected();
        willShow();
    }

    /**
     * Unlike the hide actions, this does not refresh the select panel; it only re-evaluates the
     * buttons and notifies the owner.
     */
    private void allonButtonActionPerformed(ActionEvent evt) 
    {
        elementAccessor.showAll();
        selectionMaybeChanged();
    }

    /**
     * Runs when the panel is shown and after each hide action; the select panel is refreshed
     * before the button states are recomputed.
     */
    public void willShow() 
    {
        elementSelectPanel.willShow();
        selectionMaybeChanged();
    }

    public void selectionDone()
    {
        owner.selectionDone();
    }

    /**
     * Example: with zero elements selected both hide buttons turn off, and with one or more both
     * turn on; the owner is notified in either case.
     */
    public void selectionMaybeChanged()
    {
        if (Model.getElemSelectCount() > 0)
        {
            hideOtherButton  .setEnabled(true);
            hideSelectedButton.setEnabled(true);
        }
        else
        {
            hideOtherButton  .setEnabled(false);
            hideSelectedButton.setEnabled(false);
        }
        owner.selectionMaybeChanged();
    }
}
