/*
 * Provides the color settings page as a realm panel with two cards. The main card edits six global
 * colors and a color style kept in Model. The palette card, created on first request, edits the
 * model's list of colors. Every choice goes through MainWindow's color chooser, is written to
 * Model and is followed by a repaint of all canvases. The main card reloads its swatches from
 * Model.gColors each time it is shown.
 */
package evneria.ds05;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.FontGlobals;
import evneria.ds04.GenericListPanel;
import evneria.ds04.ListPickListener;
import evneria.ds04.ModalModulePanel;
import evneria.ds04.ModulePanel;
import evneria.ds04.SelectorOwner;
import evneria.ds10.ColorAccessor;
import evneria.ds10.Model;
import evneria.ds20.ColorListCellRenderer;

public class ColorsPanel extends ModulePanel {
  private final RealmPanel realmPanel;
  /**
   * A single icon instance is shared by all six color buttons; it paints whichever button it is
   * drawn on, so one object serves every swatch.
   */
  private final ColorBoxIcon colorBoxIcon = new ColorBoxIcon();

  public ColorsPanel(ResourceBundle bundle) {
    super(new BorderLayout());
    realmPanel = new RealmPanel(bundle);
    add(realmPanel, BorderLayout.CENTER);
  }

  public void willShow() {
    realmPanel.willShow();
  }

  /**
   * Copy, paste and delete are passed to the realm panel. RealmPanel does not override them, so
   * the AbstractRealmPanel versions run.
   */
  public void copy() {
    realmPanel.copy();
  }

  public void paste() {
    realmPanel.paste();
  }

  public void delete() {
    realmPanel.delete();
  }

  private class ColorBoxIcon implements Icon {
    public int getIconHeight() {
      return 20;
    }

    public int getIconWidth() {
      return 32;
    }

    /**
     * The component must be a ColorButton, since the cast fails on anything else. The fill matches
     * the 32 by 20 size reported above.
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
      ColorButton but = (ColorButton) c;
      g.setColor(but.getColor());
      g.fillRect(x, y, 32, 20);
    }
  }

  /**
   * Holds the color that the shared icon paints. Left alignment keeps the swatch and label text
   * lined up down the grid column.
   */
  private class ColorButton extends JButton {
    private Color color;

    public ColorButton() {
      setHorizontalAlignment(LEFT);
    }

    public Color getColor() {
      return color;
    }

    public void setColor(Color color) {
      this.color = color;
      // Repaint so the swatch reflects the new color at once.
      repaint();
    }
  }

  /**
   * Card-based realm panel and SelectorOwner for the palette. selectionDone sends it back to the
   * main card, and selectionMaybeChanged repaints every canvas.
   */
  private class RealmPanel extends AbstractRealmPanel implements SelectorOwner {
    private ColorPalette colorPalette;
    private final String COLORPALETTE = "colorPalette";
    private String colorPaletteTitle;
    private Icon colorPaletteIcon;

    public RealmPanel(ResourceBundle bundle) {
      colorPaletteTitle = bundle.getString("view.main.mcolor");
      colorPaletteIcon = new ImageIcon(getClass().getResource("/evneria/images/disp_mgcol.png"));
      addMainPanel(new MainPanel(bundle));
    }

    public void colorPalette() {
      // The palette card is built and added once, then reused on later requests under the same
      // card name.
      if (colorPalette == null) {
        colorPalette = new ColorPalette(this, colorPaletteTitle, colorPaletteIcon);
        add(colorPalette, COLORPALETTE);
      }
      ((CardLayout) getLayout()).show(this, COLORPALETTE);
      // Called after the card switch, so the refresh happens with the palette card already
      // visible.
      RealmPanel.this.willShow();
    }

    public void cancelTrail() {
    }

    public void selectionDone() {
      main();
    }

    /* (non-Javadoc)
     * @see evneria.ds04.SelectorOwner#selectionMaybeChanged()
     */
    public void selectionMaybeChanged() {
      evneria.ds00.MainWindow.repaintAllCanvases();
    }

    /**
     * Six color buttons map in order to Model global color slots 0 to 5 (bg, fg, l1, l2, sl, lb).
     * The same slot numbers are used by the listeners and by willShow.
     */
    private class MainPanel extends ModulePanel {
      private ColorButton lbColorB;
      private ColorButton slColorB;
      private ColorButton l2ColorB;
      private ColorButton l1ColorB;
      private ColorButton fgColorB;
      private ColorButton bgColorB;

      public MainPanel(ResourceBundle bundle) {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Zero rows lets the grid grow as needed with two columns. The eight components added
        // below fill four rows.
        JPanel grid = new JPanel(new GridLayout(0, 2, 5, 5));
        bgColorB = new ColorButton();
        fgColorB = new ColorButton();
        l1ColorB = new ColorButton();
        l2ColorB = new ColorButton();
        slColorB = new ColorButton();
        lbColorB = new ColorButton();
        bgColorB.setIcon(colorBoxIcon);
        bgColorB.setFont(FontGlobals.dialog11);
        bgColorB.setText(bundle.getString("color.global.bg"));
        bgColorB.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            Color color = MainWindow.getColorChooser().show(bgColorB.getColor());
            // A null result from the chooser leaves the model, canvas and button unchanged.
            if (color != null) {
              Model.setGlobalColor(0, color);
              MainWindow.setCanvasBackground(color);
              bgColorB.setColor(color);
              Color fg = fgColorB.getColor();
              // If the new background matches the foreground in red, green and blue (alpha is not
              // compared), the foreground is replaced by its complement so it stays visible. For
              // example, a foreground of (200,100,0) against an equal background becomes
              // (55,155,255).
              if (color.getRed() == fg.getRed() && color.getGreen() == fg.getGreen()
                  && color.getBlue() == fg.getBlue()) {
                fg = new Color(255 - fg.getRed(), 255 - fg.getGreen(), 255 - fg.getBlue());
                Model.setGlobalColor(1, fg);
                fgColorB.setColor(fg);
              }
              // A single repaint covers both the background change and any foreground change made
              // above.
              MainWindow.repaintAllCanvases();
            }
          }
        });
        grid.add(bgColorB);
        fgColorB.setIcon(colorBoxIcon);
        fgColorB.setFont(FontGlobals.dialog11);
        fgColorB.setText(bundle.getString("color.global.fg"));
        fgColorB.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            Color color = MainWindow.getColorChooser().show(fgColorB.getColor());
            if (color != null) {
              Model.setGlobalColor(1, color);
              fgColorB.setColor(color);
              MainWindow.repaintAllCanvases();
            }
          }
        });
        grid.add(fgColorB);
        l1ColorB.setIcon(colorBoxIcon);
        l1ColorB.setFont(FontGlobals.dialog11);
        l1ColorB.setText(bundle.getString("color.global.l1"));
        l1ColorB.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            Color color = MainWindow.getColorChooser().show(l1ColorB.getColor());
            if (color != null) {
              Model.setGlobalColor(2, color);
              l1ColorB.setColor(color);
              MainWindow.repaintAllCanvases();
            }
          }
        });
        grid.add(l1ColorB);
        l2ColorB.setIcon(colorBoxIcon);
        l2ColorB.setFont(FontGlobals.dialog11);
        l2ColorB.setText(bundle.getString("color.global.l2"));
        l2ColorB.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            Color color = MainWindow.getColorChooser().show(l2ColorB.getColor());
            if (color != null) {
              Model.setGlobalColor(3, color);
              l2ColorB.setColor(color);
              MainWindow.repaintAllCanvases();
            }
          }
        });
        grid.add(l2ColorB);
        slColorB.setIcon(colorBoxIcon);
        slColorB.setFont(FontGlobals.dialog11);
        slColorB.setText(bundle.getString("color.global.sl"));
        slColorB.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            Color color = MainWindow.getColorChooser().show(slColorB.getColor());
            if (color != null) {
              Model.setGlobalColor(4, color);
              slColorB.setColor(color);
              MainWindow.repaintAllCanvases();
            }
          }
        });
        grid.add(slColorB);
        lbColorB.setIcon(colorBoxIcon);
        lbColorB.setFont(FontGlobals.dialog11);
        lbColorB.setText(bundle.getString("color.global.lb"));
        lbColorB.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            Color color = MainWindow.getColorChooser().show(lbColorB.getColor());
            if (color != null) {
              Model.setGlobalColor(5, color);
              lbColorB.setColor(color);
              MainWindow.repaintAllCanvases();
            }
          }
        });
        grid.add(lbColorB);
        final JComboBox cs = new JComboBox();
        cs.setFont(FontGlobals.dialog11);
        cs.addItem(bundle.getString("color.style.color1"));
        cs.addItem(bundle.getString("color.style.color2"));
        cs.addItem(bundle.getString("color.style.type"));
        cs.addItem(bundle.getString("color.style.none"));
        cs.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // The item's position is the style number, so the order of the four addItem calls
            // above must match Model's styles. An index of -1 matches no case and only repaints.
            switch (cs.getSelectedIndex()) {
              case 0:
                Model.setColorStyle(0);
                break;
              case 1:
                Model.setColorStyle(1);
                break;
              case 2:
                Model.setColorStyle(2);
                break;
              case 3:
                Model.setColorStyle(3);
                break;
            }
            MainWindow.repaintAllCanvases();
          }
        });
        grid.add(cs);
        JButton mgCol = new JButton();
        mgCol.setText("Manage Color Palette");
        mgCol.setFont(FontGlobals.dialog11);
        // Switches the realm panel to the palette card, creating it the first time.
        mgCol.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            RealmPanel.this.colorPalette();
          }
        });
        grid.add(mgCol);
        add(grid, BorderLayout.NORTH);
      }

      /**
       * The superclass runs first. Then every swatch is reloaded from Model.gColors, so changes
       * made elsewhere appear when the card is shown.
       */
      public void willShow() {
        super.willShow();
        bgColorB.setColor(Model.gColors[0]);
        fgColorB.setColor(Model.gColors[1]);
        l1ColorB.setColor(Model.gColors[2]);
        l2ColorB.setColor(Model.gColors[3]);
        slColorB.setColor(Model.gColors[4]);
        lbColorB.setColor(Model.gColors[5]);
      }
    }
  }

  /**
   * List editor over the model's color accessor. It tracks the selected row in selectedIndex and
   * reports the edit-menu state to MainWindow.
   */
  public static class ColorPalette extends ModalModulePanel
      implements ListPickListener {
    private SelectorOwner owner;
    private GenericListPanel listPanel1;
    private ColorAccessor colorAccessor;

    public ColorPalette(SelectorOwner owner, String title, Icon icon) {
      super(new BorderLayout(), owner, title, icon, "Display");
      this.owner = owner;
      initComponents();
      colorAccessor = Model.getColorAccessor();
      listPanel1 =
          new GenericListPanel(this, colorAccessor, ColorListCellRenderer.getShared(),
              new Color(0, 0, 0));
      add(listPanel1, BorderLayout.CENTER);
    }

    private void initComponents() {
    }

    public String editItemText() {
      return "Color";
    }

    public boolean canCopy() {
      // True only after setButtonsEnabled has recorded a selection.
      return selectedIndex > -1;
    }

    public void copy() {
      if (!canCopy()) {
        return;
      }
      // Copies a reference to the selected row into clipboard slot 1. canPaste and paste read the
      // same slot.
      Model.getClipboard().copyRef(1, selectedIndex);
      setButtonsEnabled();
    }

    public boolean canPaste() {
      return Model.getClipboard().isDataAvail(1);
    }

    public void paste() {
      if (!canPaste()) {
        return;
      }
      int[] refs = Model.getClipboard().getRefs(1);
      // Each copied reference is duplicated through the accessor. The list is refreshed once,
      // after the loop.
      for (int i = 0; i < refs.length; i++) {
        colorAccessor.dupItem(refs[i]);
      }
      listPanel1.listUpdated();
    }

    public void newItem() {
      Color color = MainWindow.getColorChooser().show(new Color(50, 50, 255));
      if (color != null) {
        // The count is read before addItem, and that index is then selected and scrolled into
        // view. For example, with 7 colors it is index 7.
        int ndx = colorAccessor.getCount();
        colorAccessor.addItem(color);
        listPanel1.listUpdated();
        listPanel1.setSelectedIndex(ndx);
        listPanel1.ensureMappedIndexIsVisible(ndx);
      }
    }

    public boolean canEditItem() {
      return selectedIndex > -1;
    }

    public void editItem() {
      // Works on the tracked selectedIndex. On a confirmed change the owner is told, which
      // repaints the canvases.
      Color color = MainWindow.getColorChooser().show(colorAccessor.getColor(selectedIndex));
      if (color != null) {
        colorAccessor.modifyItem(selectedIndex, color);
        listPanel1.listUpdated();
        owner.selectionMaybeChanged();
      }
    }

    public void willShow() {
      super.willShow();
      // Remembers the mapped selection, clears it, reloads the list, then restores the selection
      // if one existed, before recomputing the menu state.
      int index = listPanel1.getSelectedMappedIndex();
      listPanel1.clearSelection();
      listPanel1.listUpdated();
      if (index > -1) listPanel1.setSelectedMappedIndex(index);
      setButtonsEnabled();
    }

    /**
     * The only place where selectedIndex is derived from the list. It then pushes the new, edit,
     * copy and paste flags to the main window's edit menu.
     */
    private void setButtonsEnabled() {
      if (listPanel1.isSelectionEmpty()) {
        selectedIndex = -1;
      } else {
        selectedIndex = listPanel1.getSelectedMappedIndex();
      }
      MainWindow.setEditMenuItemsEnabled(editItemText(), true, canEditItem(), canCopy(), canPaste(), false);
    }

    private int selectedIndex = -1;

    /**
     * Individual pick and unpick events are ignored; state is recomputed once pickSequenceDone
     * arrives.
     */
    public void pickItem(int ndx) {
    }

    public void unpickItem(int ndx) {
    }

    public void pickSequenceDone() {
      setButtonsEnabled();
    }

    /**
     * The double-clicked ndx is not used; editItem acts on the tracked selectedIndex.
     */
    public void doubleClickItem(int ndx) {
      editItem();
    }
  }
}
