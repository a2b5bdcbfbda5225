/*
 * A Swing menu lets the user pick seven display colors, a coloring style and a background style.
 * Each choice is pushed into Model's global state, and then every canvas is repainted. All color
 * items share one icon that paints whatever color the item holds at paint time. Each time the
 * popup opens, those colors are reloaded from Model.gColors, so the swatches follow changes made
 * elsewhere. The chosen styles are also kept in static fields so that getPreferenceState can
 * report them, and setPreferenceState replays them through doClick so the same actionPerformed
 * branches run.
 */
package evneria.ds00;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import evneria.ds02.FileGlobals;
import evneria.ds04.FontGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds10.Model;

/**
 * The menu is its own listener, both for the actions of every item it builds and for the showing
 * and hiding of its popup.
 */
public class ColorMenu
extends JMenu
implements ActionListener, PopupMenuListener
{
    // インスタンスメソッド

    public ColorMenu(ResourceBundle res) {
        setFont(FontGlobals.dialog11);
        setText(res.getString("menu.color"));
        // Items are created with no color; popupMenuWillBecomeVisible fills them in from Model
        // each time the menu opens.
        bgColor = new ColorMenuItem(res.getString("menu.color.background"), cbi);
        bgColor.addActionListener(this);
        this.add(bgColor);
        bg2Color = new ColorMenuItem(res.getString("menu.color.backgradient"), cbi);
        bg2Color.addActionListener(this);
        this.add(bg2Color);
        fgColor = new ColorMenuItem(res.getString("menu.color.foreground"), cbi);
        fgColor.addActionListener(this);
        this.add(fgColor);
        l1Color = new ColorMenuItem(res.getString("menu.color.hiddenline"), cbi);
        l1Color.addActionListener(this);
        this.add(l1Color);
        l2Color = new ColorMenuItem(res.getString("menu.color.flatline"), cbi);
        l2Color.addActionListener(this);
        this.add(l2Color);
        lbColor = new ColorMenuItem(res.getString("menu.color.label"), cbi);
        lbColor.addActionListener(this);
        this.add(lbColor);
        slColor = new ColorMenuItem(res.getString("menu.color.selection"), cbi);
        slColor.addActionListener(this);
        this.add(slColor);
        this.addSeparator();
        JMenu menu = new JMenu();
        menu.setText(res.getString("menu.color.group"));
        menu.setFont(FontGlobals.dialog11);
        this.add(menu);
        // Only style1 starts selected, which matches the initial lateStyle of 0.
        style1 = new JRadioButtonMenuItem(res.getString("menu.color.group.1"), true);
        style1.setFont(FontGlobals.dialog11);
        style1.addActionListener(this);
        menu.add(style1);
        style2 = new JRadioButtonMenuItem(res.getString("menu.color.group.2"));
        style2.setFont(FontGlobals.dialog11);
        style2.addActionListener(this);
        menu.add(style2);
        style3 = new JRadioButtonMenuItem(res.getString("menu.color.group.type"));
        style3.setFont(FontGlobals.dialog11);
        style3.addActionListener(this);
        menu.add(style3);
        style4 = new JRadioButtonMenuItem(res.getString("menu.color.group.none"));
        style4.setFont(FontGlobals.dialog11);
        style4.addActionListener(this);
        menu.add(style4);
        // The group makes the four style choices mutually exclusive, so at most one shows as
        // selected.
        ButtonGroup mbg = new ButtonGroup();
        mbg.add(style1);
        mbg.add(style2);
        mbg.add(style3);
        mbg.add(style4);
        this.addSeparator();
        JMenu bgmenu = new JMenu();
        bgmenu.setText(res.getString("menu.color.bgstyle"));
        bgmenu.setFont(FontGlobals.dialog11);
        this.add(bgmenu);
        bgStyle1 = new JRadioButtonMenuItem(res.getString("menu.color.bgstyle.solid"));
        bgStyle1.setFont(FontGlobals.dialog11);
        bgStyle1.addActionListener(this);
        bgmenu.add(bgStyle1);
        bgStyle2 = new JRadioButtonMenuItem(res.getString("menu.color.bgstyle.gradient"));
        bgStyle2.setFont(FontGlobals.dialog11);
        bgStyle2.addActionListener(this);
        bgmenu.add(bgStyle2);
        bgStyle3 = new JRadioButtonMenuItem(res.getString("menu.color.bgstyle.gradient2"));
        bgStyle3.setFont(FontGlobals.dialog11);
        bgStyle3.addActionListener(this);
        bgmenu.add(bgStyle3);
        ButtonGroup bgmbg = new ButtonGroup();
        bgmbg.add(bgStyle1);
        bgmbg.add(bgStyle2);
        bgmbg.add(bgStyle3);
        // Without this listener the swatches would keep whatever color they last held, even after
        // Model's colors are changed outside this menu.
        getPopupMenu().addPopupMenuListener(this);
    }

    /**
     * The icon is static and holds no color of its own, so one instance serves every item in every
     * ColorMenu.
     */
    private static final ColorBoxIcon cbi = new ColorBoxIcon();
    private ColorMenuItem bgColor;
    private ColorMenuItem bg2Color;
    private ColorMenuItem fgColor;
    private ColorMenuItem l1Color;
    private ColorMenuItem l2Color;
    private ColorMenuItem slColor;
    private ColorMenuItem lbColor;
    private JRadioButtonMenuItem style1;
    private JRadioButtonMenuItem style2;
    private JRadioButtonMenuItem style3;
    private JRadioButtonMenuItem style4;
    private JRadioButtonMenuItem bgStyle1;
    private JRadioButtonMenuItem bgStyle2;
    private JRadioButtonMenuItem bgStyle3;

    /**
     * These values are static, so they are shared by all ColorMenu instances. Their starting
     * values 0 and 1 are the same defaults that getPreferenceState(false) returns.
     */
    private static int lateStyle = 0;
    private static int lateBGStyle = 1;
    /**
     * Returns the last background style chosen, or 1 if none has been chosen yet.
     */
    public static int getBGStyle() {
        return lateBGStyle;
    }

    /**
     * The source is matched by identity against each item. Each color branch seeds the chooser
     * with the item's current color, and a null result leaves Model, the swatch and the canvases
     * untouched.
     */
    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() == bgColor) {
            Color ret = MainWindow.getColorChooser().show(bgColor.getColor());
            if (ret != null) {
                setGlobalColor(0, ret);
                MainWindow.setCanvasBackground(ret);
                bgColor.setColor(ret);
                // 背景色と前景色が同じだと見えないので前景色を反転する
                Color fg = fgColor.getColor();
                // Only RGB is compared. For example, if both colors are (200,200,200), the
                // foreground becomes (55,55,55), the only thing done is to invert it to keep it
                // visible, and it is recorded through setGlobalColor like any other change.
                if (ret.getRed() == fg.getRed()
                    && ret.getGreen() == fg.getGreen()
                    && ret.getBlue() == fg.getBlue()) {
                    Color fgc = new Color(255 - fg.getRed(),
                                          255 - fg.getGreen(),
                                          255 - fg.getBlue());
                    setGlobalColor(1, fgc);
                    fgColor.setColor(fgc);
                }
                // A single repaint covers both the background change and any foreground inversion.
                MainWindow.repaintAllCanvases();
            }
        }
        else if (ae.getSource() == bg2Color) {
            Color ret = MainWindow.getColorChooser().show(bg2Color.getColor());
            if (ret != null) {
                // Slot 6 is the second background color, the one under menu.color.backgradient.
                setGlobalColor(6, ret);
                bg2Color.setColor(ret);
                MainWindow.repaintAllCanvases();
            }
        }
        else if (ae.getSource() == fgColor) {
            Color ret = MainWindow.getColorChooser().show(fgColor.getColor());
            if (ret != null) {
                setGlobalColor(1, ret);
                fgColor.setColor(ret);
                MainWindow.repaintAllCanvases();
            }
        }
        else if (ae.getSource() == l1Color) {
            Color ret = MainWindow.getColorChooser().show(l1Color.getColor());
            if (ret != null) {
                setGlobalColor(2, ret);
                l1Color.setColor(ret);
                MainWindow.repaintAllCanvases();
            }
        }
        else if (ae.getSource() == l2Color) {
            Color ret = MainWindow.getColorChooser().show(l2Color.getColor());
            if (ret != null) {
                setGlobalColor(3, ret);
                l2Color.setColor(ret);
                MainWindow.repaintAllCanvases();
            }
        }
        else if (ae.getSource() == slColor) {
            Color ret = MainWindow.getColorChooser().show(slColor.getColor());
            if (ret != null) {
                setGlobalColor(4, ret);
                slColor.setColor(ret);
                MainWindow.repaintAllCanvases();
            }
        }
        else if (ae.getSource() == lbColor) {
            Color ret = MainWindow.getColorChooser().show(lbColor.getColor());
            if (ret != null) {
                setGlobalColor(5, ret);
                lbColor.setColor(ret);
                MainWindow.repaintAllCanvases();
            }
        }
        else if (ae.getSource() == style1) {
            // Style values 0 to 3 follow the radio order. The value is stored in the static field
            // as well as in Model so that getPreferenceState(true) can read it back.
            lateStyle = 0;
            Model.setColorStyle(lateStyle);
            MainWindow.repaintAllCanvases();
        }
        else if (ae.getSource() == style2) {
            lateStyle = 1;
            Model.setColorStyle(lateStyle);
            MainWindow.repaintAllCanvases();
        }
        else if (ae.getSource() == style3) {
            lateStyle = 2;
            Model.setColorStyle(lateStyle);
            MainWindow.repaintAllCanvases();
        }
        else if (ae.getSource() == style4) {
            lateStyle = 3;
            Model.setColorStyle(lateStyle);
            MainWindow.repaintAllCanvases();
        }
        else if (ae.getSource() == bgStyle1) {
            // Background style values 0 to 2 follow the order of bgStyle1 to bgStyle3.
            lateBGStyle = 0;
            Model.setBGStyle(lateBGStyle);
            MainWindow.repaintAllCanvases();
        }
        else if (ae.getSource() == bgStyle2) {
            lateBGStyle = 1;
            Model.setBGStyle(lateBGStyle);
            MainWindow.repaintAllCanvases();
        }
        else if (ae.getSource() == bgStyle3) {
            lateBGStyle = 2;
            Model.setBGStyle(lateBGStyle);
            MainWindow.repaintAllCanvases();
        }
    }

    /**
     * When a session is open, the change is written to the session output before it is applied to
     * Model, as a line naming the slot, a line rebuilding the color and a line naming the Model
     * call.
     */
    private static void setGlobalColor(int which, Color color) {
        if (FileGlobals.haveSession()) {
            SessionUtils.println("--set color");
            SessionUtils.println("  which = "+which);
            // For (90,130,180), this prints "  color =
            // evneria.ds00.ColorMenu.getColor(90,130,180)". The plus before each int is unary, so
            // the commas join as text.
            SessionUtils.println("  color = evneria.ds00.ColorMenu.getColor("
                                 +color.getRed()+","+
                                 +color.getGreen()+","+
                                 +color.getBlue()+")");
            SessionUtils.println("evneria.ds10.Model.setGlobalColor(which,color)");
        }
        Model.setGlobalColor(which, color);
    }

    /**
     * A public static factory whose name matches the call written into the session text by
     * setGlobalColor.
     */
    public static Color getColor(int r, int g, int b) {
        return new Color(r, g, b);
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // 表示時に現在の色を各項目へ反映する
        bgColor.setColor(Model.gColors[0]);
        bg2Color.setColor(Model.gColors[6]);
        fgColor.setColor(Model.gColors[1]);
        l1Color.setColor(Model.gColors[2]);
        l2Color.setColor(Model.gColors[3]);
        slColor.setColor(Model.gColors[4]);
        lbColor.setColor(Model.gColors[5]);
    }
    /**
     * This does nothing; it exists only because PopupMenuListener requires it.
     */
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }
    public void popupMenuCanceled(PopupMenuEvent e) {
    }

    // 色としては7色
    // style は 4 種
    // bgStyle は 3 種
    public static class PreferenceState {
        /**
         * Indexed like Model.gColors and holding seven entries.
         */
        public Color[] colors;
        public int style;
        public int bgStyle;
    }

    /**
     * With current set, the seven Model.gColors entries and the static styles are copied.
     * Otherwise a fresh set of built-in defaults is returned, and Model is not read.
     */
    public PreferenceState getPreferenceState(boolean current) {
        // current なら現在の状態、そうでなければ既定値でプレフを作成
        PreferenceState state = new PreferenceState();
        int ncolors = 7;
        state.colors = new Color[ncolors];
        if (current) {
            for (int i = 0; i < ncolors; i++) {
                state.colors[i] = Model.gColors[i];
            }
            state.style = lateStyle;
            state.bgStyle = lateBGStyle;
        }
        else {
            // 既定値
            state.colors[0] = new Color(90, 130, 180);
            state.colors[1] = new Color(0, 0, 0);
            state.colors[2] = new Color(50, 50, 50);
            state.colors[3] = new Color(25, 25, 25);
            state.colors[4] = new Color(133, 133, 166);
            state.colors[5] = new Color(166, 133, 99);
            state.colors[6] = new Color(255, 255, 255);
            // These defaults equal the starting values of lateStyle and lateBGStyle.
            state.style = 0;
            state.bgStyle = 1;
        }
        return state;
    }
    /**
     * Colors go straight to Model, which skips session logging and leaves the swatches as they are
     * until the popup next opens. Styles are applied through doClick so that the radio selection,
     * the static fields, Model and the repaint all follow the one actionPerformed path.
     * state.colors needs at least seven entries.
     */
    public void setPreferenceState(PreferenceState state) {
        for(int i = 0; i < 7; i++) {
            Model.setGlobalColor(i, state.colors[i]);
        }
        switch(state.style) {
        // doClick fires this item's action event to actionPerformed. Any value outside the known
        // range falls to the first choice.
        case 1: style2.doClick(); break;
        case 2: style3.doClick(); break;
        case 3: style4.doClick(); break;
        case 0: default: style1.doClick(); break;
        }
        switch(state.bgStyle) {
        case 1: bgStyle2.doClick(); break;
        case 2: bgStyle3.doClick(); break;
        case 0: default: bgStyle1.doClick(); break;
        }
    }

    /**************
     * 以後ほさい *
     **************/

    private static class ColorMenuItem
    extends JMenuItem
    {
        /**
         * This is null until setColor is called, and it is read by ColorBoxIcon when painting.
         */
        private Color c;
        public ColorMenuItem(String s, Icon i) {
            super(s, i);
            setFont(FontGlobals.dialog11);
        }
        public Color getColor() {
            return c;
        }
        public void setColor(Color c) {
            this.c = c;
        }
    }

    /**
     * The icon paints a 32 by 20 box in the owning item's color. The cast assumes the icon is only
     * ever installed on a ColorMenuItem.
     */
    private static class ColorBoxIcon
    implements Icon
    {
        public int getIconHeight() { return 20; }
        public int getIconWidth() { return 32; }
        public void paintIcon(Component c, Graphics g, int x, int y) {
            Color previous = g.getColor();
            g.setColor(((ColorMenuItem)c).getColor());
            g.fillRect(x, y, getIconWidth(), getIconHeight());
            // The previous color is restored so that whatever the item draws after the icon is not
            // drawn in the swatch color.
            g.setColor(previous);
        }
    }
}
