package evneria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.EventQueue;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import evneria.ds00.MainWindow;
import evneria.ds10.Model;
import evneria.ds10.ScalarAccessor;

/** Color menu: viewport colours, group colour style, background style. */
public class ColorMenuTest {

  @BeforeAll
  static void start() throws Exception {
    BehindLicence.start();
  }

  /** Opens the Color menu and starts the item, as a user does. */
  static void color(String text) throws Exception {
    // The Color menu is found by its position in the bar, so reordering the menus breaks this
    // lookup.
    JMenu menu = Gui.onEdt(() -> MainWindow.getMainWindow().getJMenuBar().getMenu(2));
    JMenuItem mi = TabGui.menuItem("Color", text);
    assertTrue(mi != null, text);
    Gui.onEdt(() -> {
      // Clicking the menu opens its popup as a user would, and clearing the selection closes it
      // again before the item fires.
      menu.doClick();
      MenuSelectionManager.defaultManager().clearSelectedPath();
    });
    // invokeLater lets this thread go on while the item opens its dialog; choose() answers that
    // dialog.
    EventQueue.invokeLater(() -> mi.doClick());
    Gui.settle();
  }

  /** Picks the colour in the Color Chooser and answers with the button. */
  static void choose(Color c, String button) throws Exception {
    JDialog d = Gui.dialog("Color Chooser");
    Gui.onEdt(() -> {
      // A null colour answers the chooser without changing its colour.
      if (c != null) {
        Gui.all(d, JColorChooser.class).get(0).setColor(c);
      }
      Gui.click(d, button);
    });
    Gui.settle();
  }

  @Test
  void viewportColoursComeFromTheChooser() throws Exception {
    Color red = new Color(200, 30, 30);
    color("Background...");
    choose(red, "OK");
    // gColors index 0 is the background, 1 the foreground, 4 the selection and 5 the labels.
    assertEquals(red, Model.gColors[0]);

    Color green = new Color(20, 160, 40);
    color("Selection...");
    choose(green, "OK");
    assertEquals(green, Model.gColors[4]);

    // Cancel keeps the colour
    color("Labels...");
    Color label = Model.gColors[5];
    choose(Color.MAGENTA, "Cancel");
    assertEquals(label, Model.gColors[5]);

    // a background equal to the foreground inverts the foreground
    Color fg = Model.gColors[1];
    color("Background...");
    choose(fg, "OK");
    assertEquals(fg, Model.gColors[0]);
    // The foreground is replaced by its inverse; a black foreground (0,0,0) becomes (255,255,255).
    assertEquals(new Color(255 - fg.getRed(), 255 - fg.getGreen(), 255 - fg.getBlue()),
        Model.gColors[1]);
  }

  @Test
  void groupColourAndBackgroundStyles() throws Exception {
    // Colour style values: Element Type is 2 and None is 3. Background style values: Solid is 0,
    // Gradient 1 and Reverse Gradient 2.
    color("Element Type");
    assertEquals(2, (int) Gui.onEdt(() -> Model.getScalarAccessor().getIntScalar(ScalarAccessor.DSS_COLORSTYLE)));
    color("None");
    assertEquals(3, (int) Gui.onEdt(() -> Model.getScalarAccessor().getIntScalar(ScalarAccessor.DSS_COLORSTYLE)));

    color("Solid");
    assertEquals(0, (int) Gui.onEdt(() -> Model.getScalarAccessor().getIntScalar(ScalarAccessor.DSS_BGSTYLE)));

    color("Gradient");
    assertEquals(1, (int) Gui.onEdt(() -> Model.getScalarAccessor().getIntScalar(ScalarAccessor.DSS_BGSTYLE)));

    color("Reverse Gradient");
    assertEquals(2, (int) Gui.onEdt(() -> Model.getScalarAccessor().getIntScalar(ScalarAccessor.DSS_BGSTYLE)));
  }
}
