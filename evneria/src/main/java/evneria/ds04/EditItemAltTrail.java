/*
 * A two-page trail: page 0 offers the operation choice, of which "Reset ID Numbers" is the only
 * one, and page 1 collects a starting ID through an IntValue. starting() jumps straight to page 1.
 * Page0 and Page1 steer navigation through gotoPage in their leaving methods. editType is set by
 * the radio button's listener, read when Page0 is left going forward, and passed to
 * realm.editItemAltFinished on finish. getBaseID exposes the entered starting ID.
 */
package evneria.ds04;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class EditItemAltTrail extends AbstractTrail implements ActionListener {
   /**
    * Constant indicating to <code>editItemAltFinished()</code> the user is
    * resetting the ID numbers.
    */
   public static final int EDIT_USERID = 1001;
   /**
    * The single page where the user enters the new ID numbers.
    */
   private static final int EDIT_USERID_PAGE = 1;

   private JPanel page0Panel;
   private JRadioButton jRadioButton1;
   private JPanel page1Panel;
   private IntValue baseID;

   /**
    * Page0 is added first and Page1 second, matching the 0 and EDIT_USERID_PAGE (1) values passed
    * to gotoPage.
    */
   public EditItemAltTrail(final AbstractRealmPanel realm) {
      super(realm);
      page0Panel = new JPanel(new GridLayout(0,1));
         jRadioButton1 = new JRadioButton();
         jRadioButton1.setFont(FontGlobals.dialog11);
         jRadioButton1.setText("Reset ID Numbers");
         jRadioButton1.setSelected(true);
      // In a group, a radio button cannot be cleared by clicking it again, so this single button
      // stays selected.
      ButtonGroup buttonGroup1 = new ButtonGroup();
         buttonGroup1.add(jRadioButton1);
      jRadioButton1.addActionListener(this);
      page0Panel.add(jRadioButton1);


      page1Panel = new JPanel(new GridLayout(0,2));
         baseID = new IntValue("Starting ID");
         page1Panel.add(baseID.getLabelComponent());
         page1Panel.add(baseID.getValueComponent());

      trailLabel.setText("Edit");
      addTrailPage(new Page0(), "Choose Operation");
      addTrailPage(new Page1(), "Reset ID Numbers");
   }

   /**
    * editType already defaults to EDIT_USERID, so this handler only sets it to that same value
    * again.
    */
   public void actionPerformed(final ActionEvent e) {
      if (e.getSource() == jRadioButton1) {
         editType = EDIT_USERID;
      }
   }

   public int getBaseID() {
      return baseID.getValue();
   }

   /**
    * Cancelling resets nothing, so editType and the entered ID keep their values.
    */
   protected void canceled() {
   }

   protected void finished() {
      realm.editItemAltFinished(editType);
   }

   /**
    * Opening on page 1 skips the operation choice on Page0.
    */
   protected void starting() {
        gotoPage(EDIT_USERID_PAGE);
   }

   /**
    * Saves the type of edit that is requested by the user, i.e.
    * <code>EDIT_USERID</code>.
    */
   private int editType = EDIT_USERID;



   /** Choose Operation
    */
   private class Page0 extends AbstractTrailPage {
      public Page0() {
         super(new BorderLayout());
         setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
         add(page0Panel, BorderLayout.NORTH);
      }

      public void willShow() {
         super.willShow();
         setBackEnabled(false);
         setNextEnabled(true);
         setFinishEnabled(false);
      }
      /**
       * A positive direction means moving forward, which jumps to the page for the chosen edit.
       */
      public void leaving(int direction) {
         if (direction > 0) {
            // Going forward: jump to the page for the chosen edit
            if (editType == EDIT_USERID) {
               gotoPage(EDIT_USERID_PAGE);
            }
         }
      }
   }

   private class Page1 extends AbstractTrailPage {
      public Page1() {
         super(new BorderLayout());
         setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
         add(page1Panel, BorderLayout.NORTH);
      }

      /**
       * Page1 enables only Finish, so the user can only complete the trail from here.
       */
      public void willShow() {
         super.willShow();
         setBackEnabled(false);
         setNextEnabled(false);
         setFinishEnabled(true);
      }
      public void leaving(int direction) {
         // A negative direction returns to Page0.
         if (direction < 0) {
            gotoPage(0);
         }
      }
   }
}
