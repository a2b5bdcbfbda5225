/*
 * Builds a titled panel of seven exclusive radio buttons, numbered 1 to 7: three translations,
 * three rotations and a translation magnitude. setComp and getComp map between those numbers and
 * the selected button, and the nickname table turns a number into a short code. The seventh button
 * can be left out at build time or hidden later, and hiding moves the selection to button 1 so a
 * hidden button is never left selected.
 */
package evneria.ds04;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * CompValue builds a titled panel of radio buttons for choosing a component
 *
 */

public class CompValue extends JPanel {

  // build choices vbox
  private JRadioButton jRadioButtonC1 = new JRadioButton();
  private JRadioButton jRadioButtonC2;
  private JRadioButton jRadioButtonC3;
  private JRadioButton jRadioButtonC4;
  private JRadioButton jRadioButtonC5;
  private JRadioButton jRadioButtonC6;
  private JRadioButton jRadioButtonC7;

  public CompValue() {
    this(1, true);
  }

  public CompValue(int layoutColCount, boolean totalVisible) {

    // A GridLayout with zero rows grows as many rows as needed to fill the given number of
    // columns.
    super(new GridLayout(0,layoutColCount));

    jRadioButtonC1.setFont(FontGlobals.dialog11);
    jRadioButtonC1.setText("Translation 1");
    // Button 1 starts selected, so getComp returns 1 before any user choice.
    jRadioButtonC1.setSelected(true);

    jRadioButtonC2 = new JRadioButton();
    jRadioButtonC2.setFont(FontGlobals.dialog11);
    jRadioButtonC2.setText("Translation 2");

    jRadioButtonC3 = new JRadioButton();
    jRadioButtonC3.setFont(FontGlobals.dialog11);
    jRadioButtonC3.setText("Translation 3");

    jRadioButtonC4 = new JRadioButton();
    jRadioButtonC4.setFont(FontGlobals.dialog11);
    jRadioButtonC4.setText("Rotation 1");

    jRadioButtonC5 = new JRadioButton();
    jRadioButtonC5.setFont(FontGlobals.dialog11);
    jRadioButtonC5.setText("Rotation 2");

    jRadioButtonC6 = new JRadioButton();
    jRadioButtonC6.setFont(FontGlobals.dialog11);
    jRadioButtonC6.setText("Rotation 3");

    jRadioButtonC7 = new JRadioButton();
    jRadioButtonC7.setFont(FontGlobals.dialog11);
    jRadioButtonC7.setText("Translation Magnitude");

    ButtonGroup group = new ButtonGroup();
    group.add(jRadioButtonC1);
    group.add(jRadioButtonC2);
    group.add(jRadioButtonC3);
    group.add(jRadioButtonC4);
    group.add(jRadioButtonC5);
    group.add(jRadioButtonC6);
    group.add(jRadioButtonC7);

    setBorder(BorderFactory.createTitledBorder(null,"Select Component",
      TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION,
      FontGlobals.dialog10));

    // Grids fill row by row, so two columns pair each translation with its rotation: T1 R1, T2 R2,
    // T3 R3.
    if (layoutColCount == 2) {
      add(jRadioButtonC1); add(jRadioButtonC4);
      add(jRadioButtonC2); add(jRadioButtonC5);
      add(jRadioButtonC3); add(jRadioButtonC6);
    }
    else {
      // Any other column count adds buttons in number order; with three columns that gives T1 T2
      // T3 above R1 R2 R3.
      add(jRadioButtonC1);
      add(jRadioButtonC2);
      add(jRadioButtonC3);
      add(jRadioButtonC4);
      add(jRadioButtonC5);
      add(jRadioButtonC6);
    }
    // When totalVisible is false, button 7 is never added to the panel, though it is still in the
    // group.
    if (totalVisible)
      add(jRadioButtonC7);
  }

  // set visibility of the Component 7 item
  public void setComp7Visible(boolean visible) {
    // The selection is moved first so getComp does not return 7 for an invisible button.
    if (!visible && jRadioButtonC7.isSelected())
      jRadioButtonC1.setSelected(true);
    jRadioButtonC7.setVisible(visible);
  }

  public void setComp(int comp) {
    // Numbers outside 1 to 7 leave the selection unchanged.
    if (comp == 1)
      jRadioButtonC1.setSelected(true);
    else if (comp == 2)
      jRadioButtonC2.setSelected(true);
    else if (comp == 3)
      jRadioButtonC3.setSelected(true);
    else if (comp == 4)
      jRadioButtonC4.setSelected(true);
    else if (comp == 5)
      jRadioButtonC5.setSelected(true);
    else if (comp == 6)
      jRadioButtonC6.setSelected(true);
    else if (comp == 7)
      jRadioButtonC7.setSelected(true);
  }

  public int getComp() {
    // Returns 0 only if no button is selected.
    int comp = 0;
    if (jRadioButtonC1.isSelected())
      comp = 1;
    else if (jRadioButtonC2.isSelected())
      comp = 2;
    else if (jRadioButtonC3.isSelected())
      comp = 3;
    else if (jRadioButtonC4.isSelected())
      comp = 4;
    else if (jRadioButtonC5.isSelected())
      comp = 5;
    else if (jRadioButtonC6.isSelected())
      comp = 6;
    else if (jRadioButtonC7.isSelected())
      comp = 7;
    return comp;
  }

  /**
   * Indexed by component number minus one, in the same order as the buttons.
   */
  private static final String[] nicknames =
  { "T1", "T2", "T3", "R1", "R2", "R3", "Total" };

  public String getCompNickname() {
    // Looks up the current selection, e.g. Rotation 2 gives 5 and so nicknames[4], "R2".
    return nicknames[getComp()-1];
  }

  public static String getCompNickname(int comp) {
    // Out-of-range numbers give an empty string instead of an array index error.
    if (comp < 1 || comp > 7)
      return "";
    return nicknames[comp-1];
  }

}
