/*
 * A titled panel of four radio buttons in one row picks one dynamic component: Magnitude, Phase,
 * Real or Imaginary. The codes 0 to 3 map to the buttons in that order. setDynComp and getDynComp
 * convert between a code and the selected button, and getDynCompNickname uses the same code to
 * index a short name.
 */
package evneria.ds04;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class DynCompValue extends JPanel {
   private JRadioButton jRadioButtonDynC1 = new JRadioButton();
   private JRadioButton jRadioButtonDynC2;
   private JRadioButton jRadioButtonDynC3;
   private JRadioButton jRadioButtonDynC4;

   public DynCompValue() {
      // A GridLayout with one row and zero columns puts all four buttons side by side, one column
      // each.
      super(new GridLayout(1, 0));
      jRadioButtonDynC1.setFont(FontGlobals.dialog11);
      jRadioButtonDynC1.setText("Magnitude");
      // Magnitude starts selected, so a fresh panel reports code 0.
      jRadioButtonDynC1.setSelected(true);
      jRadioButtonDynC2 = new JRadioButton();
      jRadioButtonDynC2.setFont(FontGlobals.dialog11);
      jRadioButtonDynC2.setText("Phase");
      jRadioButtonDynC3 = new JRadioButton();
      jRadioButtonDynC3.setFont(FontGlobals.dialog11);
      jRadioButtonDynC3.setText("Real");
      jRadioButtonDynC4 = new JRadioButton();
      jRadioButtonDynC4.setFont(FontGlobals.dialog11);
      jRadioButtonDynC4.setText("Imaginary");
      // The group lets only one of the four buttons be selected at a time.
      ButtonGroup buttonGroup1 = new ButtonGroup();

      buttonGroup1.add(jRadioButtonDynC1);
      buttonGroup1.add(jRadioButtonDynC2);
      buttonGroup1.add(jRadioButtonDynC3);
      buttonGroup1.add(jRadioButtonDynC4);
      this.setBorder(BorderFactory.createTitledBorder(null, "Select Dynamic Component", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, FontGlobals.dialog10));
      this.add(jRadioButtonDynC1);
      this.add(jRadioButtonDynC2);
      this.add(jRadioButtonDynC3);
      this.add(jRadioButtonDynC4);
   }

   /**
    * A code outside 0 to 3 leaves the current selection unchanged.
    */
   public void setDynComp(int d_comp) {
      if (d_comp == 0) {
         jRadioButtonDynC1.setSelected(true);
      } else if (d_comp == 1) {
         jRadioButtonDynC2.setSelected(true);
      } else if (d_comp == 2) {
         jRadioButtonDynC3.setSelected(true);
      } else if (d_comp == 3) {
         jRadioButtonDynC4.setSelected(true);
      }
   }

   public int getDynComp() {
      // Stays 0 if no button is selected, so the result is always in the range 0 to 3.
      int d_comp = 0;
      if (jRadioButtonDynC1.isSelected()) d_comp = 0;
      else if (jRadioButtonDynC2.isSelected()) d_comp = 1;
      else if (jRadioButtonDynC3.isSelected()) d_comp = 2;
      else if (jRadioButtonDynC4.isSelected()) d_comp = 3;

      return d_comp;
   }

   /**
    * Entries follow the button order, so the code from getDynComp is their index.
    */
   private static final String nicknames[] = {"Mag", "Phase", "Real", "Imag"};

   public String getDynCompNickname() {
      return nicknames[getDynComp()];
   }

}
