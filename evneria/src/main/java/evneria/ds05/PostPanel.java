/*
 * Builds the post-processing module: a realm panel whose card layout swaps between a button menu
 * and tool panels created on first use, with a view style strip docked below that only the static,
 * iso and animation tools reveal. Each menu button calls a RealmPanel method that creates its card
 * once, shows it and calls willShow. Closing a plotting tool goes through selectionDone, which
 * hides the view style strip and calls the inherited main(). cancelAllTrails and
 * stopPostProcessing let callers shut down whichever tool card is showing.
 */
package evneria.ds05;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.FontGlobals;
import evneria.ds04.ModalModulePanel;
import evneria.ds04.ModulePanel;
import evneria.ds04.Selectable;
import evneria.ds04.SelectorOwner;
import evneria.ds20.ViewStylePanel;
import evneria.ds90.AnimationPanel;
import evneria.ds90.ColorResultPanel;
import evneria.ds90.CreateHisPlotPanel;
import evneria.ds90.DeformResultPanel;
import evneria.ds90.ESEPanel;
import evneria.ds90.FRPlotPanel;
import evneria.ds90.IsoResultPanel;
import evneria.ds90.ManageResultPanel;

public class PostPanel extends ModulePanel {
    /**
     * The only child ever made active; every public method of PostPanel forwards to it.
     */
    private final RealmPanel realmPanel;
    /**
     * Shared by the static, iso and animation tools: RealmPanel shows it when one of them opens
     * and hides it again in selectionDone.
     */
    private ViewStylePanel viewStylePanel;

    /**
     * The realm panel fills the center and the view style strip sits south; the strip starts
     * hidden so the menu opens without it.
     */
    public PostPanel(ResourceBundle r) {
        super(new BorderLayout());
        realmPanel = new RealmPanel(r);
        this.add(realmPanel, BorderLayout.CENTER);
        // Set directly on the inherited field because setActiveChild below does nothing.
        activeChild = realmPanel;
        viewStylePanel = new ViewStylePanel(r);
        this.add(viewStylePanel, BorderLayout.SOUTH);
        viewStylePanel.setVisible(false);
    }

    /**
     * Stops any showing plotting tool first, then cancels the trail of whichever other tool card
     * is currently visible.
     */
    public void cancelAllTrails() {
        realmPanel.cancelTrail();
    }

    /**
     * Empty override, so activeChild stays the realm panel assigned in the constructor.
     */
    protected void setActiveChild(Component c) {}

    public void willShow() {
        realmPanel.willShow();
    }

    public void stopPostProcessing() {
        realmPanel.stopPostProcessing();
    }

    /**
     * Holds one card per tool plus the main menu. Each tool field stays null until its button is
     * first used, and each string constant is the card name that tool is registered under, so
     * show() must use the same string. getLayout() must return a CardLayout for the casts below to
     * work.
     */
    public class RealmPanel extends AbstractRealmPanel implements SelectorOwner {
        private ManageResultPanel manageResultPanel = null;
        private final String MANAGERESULT = "manageResult";
        private StaticPlotPanel staticPlotPanel = null;
        private final String STATICPLOT = "staticPlot";
        private CreateHisPlotPanel createHisPlotPanel = null;
        private final String CREATEHISPLOT = "createHisPlot";
        private IsoPlotPanel isoPlotPanel = null;
        private final String ISOPLOT = "isoPlot";
        private AnimationPanel animationTrail = null;
        private final String ANIMATIONTRAIL = "animationTrail";
        private FRPlotPanel frPlotTrail = null;
        private final String FRPLOTTRAIL = "frPlotTrail";
        private ESEPanel esePanel = null;
        private final String ESEPANEL = "esePanel";
        private String manageResultTitle;
        private Icon manageResultIcon;
        private String staticPlotTitle;
        private Icon staticPlotIcon;
        private String createHisPlotTitle;
        private Icon createHisPlotIcon;
        private String isoPlotTitle;
        private Icon isoPlotIcon;
        private String animationTitle;
        private Icon animationIcon;
        private String frPlotTitle;
        private Icon frPlotIcon;
        private String esePanelTitle;
        private Icon esePanelIcon;

        /**
         * Titles and icons are loaded before MainPanel is built because its buttons read these
         * fields. A missing bundle key throws MissingResourceException, and a missing image makes
         * getResource return null.
         */
        public RealmPanel (ResourceBundle r) {
            this.manageResultTitle = r.getString("post.main.manage");
            this.manageResultIcon = new ImageIcon(getClass().getResource("/evneria/images/post_mgr.png"));
            this.staticPlotTitle = r.getString("post.main.staticplot");
            this.staticPlotIcon = new ImageIcon(getClass().getResource("/evneria/images/post_color.png"));
            this.createHisPlotTitle = r.getString("post.main.createhisplot");
            this.createHisPlotIcon = new ImageIcon(getClass().getResource("/evneria/images/post_his.png"));
            this.isoPlotTitle = r.getString("post.main.isoplot");
            this.isoPlotIcon = new ImageIcon(getClass().getResource("/evneria/images/post_iso.png"));
            this.animationTitle = r.getString("post.main.animation");
            this.animationIcon = new ImageIcon(getClass().getResource("/evneria/images/post_anim.png"));
            this.frPlotTitle = r.getString("post.main.frplot");
            this.frPlotIcon = new ImageIcon(getClass().getResource("/evneria/images/post_fr.png"));
            this.esePanelTitle = r.getString("post.main.ese");
            this.esePanelIcon = new ImageIcon(getClass().getResource("/evneria/images/post_ese.png"));

            this.addMainPanel(new MainPanel(r));
        }

        /**
         * Pattern shared by every tool method: the null check creates and registers the card only
         * once, later calls reuse it, then the card is brought to front and the inherited willShow
         * runs after the switch.
         */
        public void manageResult() {
            if (manageResultPanel == null) {
                manageResultPanel = new ManageResultPanel(this, manageResultTitle, manageResultIcon);
                add(manageResultPanel, MANAGERESULT);
            }
            ((CardLayout) getLayout()).show(this, MANAGERESULT);
            willShow();
        }

        /**
         * Like manageResult, but also reveals the view style strip, which stays visible until
         * selectionDone hides it.
         */
        public void staticPlot() {
            if (staticPlotPanel == null) {
                staticPlotPanel = new StaticPlotPanel(this, staticPlotTitle, staticPlotIcon);
                add(staticPlotPanel, STATICPLOT);
            }
            ((CardLayout) getLayout()).show(this, STATICPLOT);
            PostPanel.this.viewStylePanel.setVisible(true);
            willShow();
        }

        /**
         * Follows the manageResult pattern; this tool never touches the view style strip.
         */
        public void createHisPlot() {
            if (createHisPlotPanel == null) {
                createHisPlotPanel = new CreateHisPlotPanel(this, createHisPlotTitle, createHisPlotIcon);
                add(createHisPlotPanel, CREATEHISPLOT);
                }
            ((CardLayout) getLayout()).show(this, CREATEHISPLOT);
            willShow();
        }

        /**
         * Same pattern as staticPlot, including revealing the view style strip.
         */
        public void isoPlot() {
            if (isoPlotPanel == null) {
                isoPlotPanel = new IsoPlotPanel(this, isoPlotTitle, isoPlotIcon);
                add(isoPlotPanel, ISOPLOT);
                }
            ((CardLayout) getLayout()).show(this, ISOPLOT);
            PostPanel.this.viewStylePanel.setVisible(true);
            willShow();
        }

        /**
         * Unlike the other tools, the animation is started before its card is shown, and willShow
         * is not called here.
         */
        public void startAnimationTrail() {
            if (animationTrail == null) {
                animationTrail = new AnimationPanel(this, animationTitle, animationIcon);
                add(animationTrail, ANIMATIONTRAIL);
            }
            PostPanel.this.viewStylePanel.setVisible(true);
            animationTrail.start();
            ((CardLayout) getLayout()).show(this, ANIMATIONTRAIL);
        }

        /**
         * The FR plot and ESE cards follow the manageResult pattern without the view style strip.
         */
        public void startFRPlotTrail() {
            if (frPlotTrail == null) {
                frPlotTrail = new FRPlotPanel(this, frPlotTitle, frPlotIcon);
                add(frPlotTrail, FRPLOTTRAIL);
            }
            ((CardLayout) getLayout()).show(this, FRPLOTTRAIL);
            willShow();
        }

        public void startESEPanel() {
            if (esePanel == null) {
                esePanel = new ESEPanel(this, esePanelTitle, esePanelIcon);
                add(esePanel, ESEPANEL);
            }
            ((CardLayout) getLayout()).show(this, ESEPANEL);
            willShow();
        }

        /**
         * Calls stopPostProcessing first so a showing plot tool is closed, then cancels whichever
         * of the four trail-style cards is visible. CardLayout keeps only the current card
         * visible, so isVisible picks out the one on screen, and the null checks skip cards never
         * created.
         */
        public void cancelTrail() {
            stopPostProcessing();
            if (manageResultPanel != null && manageResultPanel.isVisible()) {
                manageResultPanel.cancelTrail();
            }
            if (createHisPlotPanel != null && createHisPlotPanel.isVisible()) {
                createHisPlotPanel.cancelTrail();
            }
            if (frPlotTrail != null && frPlotTrail.isVisible())
                frPlotTrail.cancelTrail();
            if (esePanel != null && esePanel.isVisible())
                esePanel.cancelTrail();
        }

        /**
         * Callback from the plotting cards when they finish: hides the shared view style strip and
         * calls the inherited main().
         */
        public void selectionDone() {
            PostPanel.this.viewStylePanel.setVisible(false);
            main();
        }

        /**
         * Any selection change repaints every canvas through MainWindow.
         */
        public void selectionMaybeChanged() {
            MainWindow.repaintAllCanvases();
        }

        /**
         * For each plotting card that exists and is showing, clears its results through
         * upButtonPressed and then runs selectionDone. These are the three cards that open the
         * view style strip, so this is where it gets hidden again.
         */
        public void stopPostProcessing() {
            if (staticPlotPanel != null && staticPlotPanel.isVisible()) {
                staticPlotPanel.upButtonPressed();
                selectionDone();
            }
            if (isoPlotPanel != null && isoPlotPanel.isVisible()) {
                isoPlotPanel.upButtonPressed();
                selectionDone();
            }
            if (animationTrail != null && animationTrail.isVisible()) {
                animationTrail.upButtonPressed();
                selectionDone();
            }
        }

        /**
         * The menu card: a grid of two columns with rows added as needed and 5 pixel gaps, placed
         * NORTH so the buttons keep their preferred height instead of stretching to fill the
         * panel.
         */
        public class MainPanel extends ModulePanel {
            public MainPanel(ResourceBundle r) {
                super(new BorderLayout());
                JPanel center = new JPanel(new GridLayout(0, 2, 5, 5));
                this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
                add(center, BorderLayout.NORTH);

                // Each button reuses the title and icon loaded by RealmPanel and, through its
                // listener, calls the matching RealmPanel method.
                JButton button = new JButton();
                button.setText(manageResultTitle);
                button.setFont(FontGlobals.dialog11);
                button.setIcon(manageResultIcon);
                button.setHorizontalAlignment(SwingConstants.LEFT);
                button.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        manageResult();
                    }
                });
                center.add(button);
                // Blank filler takes the second column so the manage button sits alone on the
                // first row; the remaining six buttons fill three rows of two.
                center.add(new JPanel());

                button = new JButton();
                button.setText(staticPlotTitle);
                button.setFont(FontGlobals.dialog11);
                button.setToolTipText(staticPlotTitle);
                button.setIcon(staticPlotIcon);
                button.setHorizontalAlignment(SwingConstants.LEFT);
                button.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        staticPlot();
                    }
                });
                center.add(button);

                button = new JButton();
                button.setText(isoPlotTitle);
                button.setFont(FontGlobals.dialog11);
                button.setToolTipText(isoPlotTitle);
                button.setIcon(isoPlotIcon);
                button.setHorizontalAlignment(SwingConstants.LEFT);
                button.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        isoPlot();
                    }
                });
                center.add(button);

                button = new JButton();
                button.setText(animationTitle);
                button.setFont(FontGlobals.dialog11);
                button.setToolTipText(animationTitle);
                button.setIcon(animationIcon);
                button.setHorizontalAlignment(SwingConstants.LEFT);
                button.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        startAnimationTrail();
                    }
                });
                center.add(button);

                button = new JButton();
                button.setText(createHisPlotTitle);
                button.setFont(FontGlobals.dialog11);
                button.setToolTipText(createHisPlotTitle);
                button.setIcon(createHisPlotIcon);
                button.setHorizontalAlignment(SwingConstants.LEFT);
                button.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        createHisPlot();
                    }
                });
                center.add(button);

                button = new JButton();
                button.setText(frPlotTitle);
                button.setFont(FontGlobals.dialog11);
                // Only this button takes its tooltip from its own bundle key; the others reuse
                // their title, and the manage button sets none.
                button.setToolTipText(r.getString("post.main.frplot.tip"));
                button.setIcon(frPlotIcon);
                button.setHorizontalAlignment(SwingConstants.LEFT);
                button.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        startFRPlotTrail();
                    }
                });
                center.add(button);

                button = new JButton();
                button.setText(esePanelTitle);
                button.setFont(FontGlobals.dialog11);
                button.setToolTipText(esePanelTitle);
                button.setIcon(esePanelIcon);
                button.setHorizontalAlignment(SwingConstants.LEFT);
                button.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        startESEPanel();
                    }
                });
                center.add(button);
            }
        }

        /**
         * Stacks the deform and colour result panels in one column. It acts as the colour panel's
         * SelectorOwner and forwards selection events up to its own owner, the RealmPanel.
         */
        public class StaticPlotPanel extends ModalModulePanel implements SelectorOwner, Selectable {
            private final DeformResultPanel deformResultPanel;
            private final ColorResultPanel colorResultPanel;
            private final SelectorOwner owner;

            public StaticPlotPanel(SelectorOwner owner, String title, Icon icon) {
                // The RealmPanel passed as owner is kept in a field as well, so the selection
                // callbacks below can reach it.
                super(new BorderLayout(), owner, title, icon, "Post");
                this.owner = owner;
                JPanel panel = new JPanel(new GridLayout(0, 1));

                deformResultPanel = new DeformResultPanel();

                panel.add(deformResultPanel);

                colorResultPanel = new ColorResultPanel(this);
                panel.add(colorResultPanel);

                add(panel, BorderLayout.CENTER);
                // Registers the deform panel as a colour mesh listener of the colour panel, so
                // both must exist before this line.
                colorResultPanel.addColorMeshListener(deformResultPanel);
            }

            /**
             * Refreshes both sub-panels, then passes this panel to
             * MainWindow.setEditMenuSelectEnabled with false and true.
             */
            public void willShow() {
                deformResultPanel.willShow();
                colorResultPanel.willShow();
                MainWindow.setEditMenuSelectEnabled(this, false, true);
            }

            /**
             * Select all has no effect on this panel.
             */
            public void selectAll () {}

            /**
             * Clears both result panels without notifying the owner, unlike upButtonPressed.
             */
            public void clearSelection () {
                deformResultPanel.clear();
                colorResultPanel.clear();
            }

            /**
             * Clears the plotted results before notifying the owner, which hides the view style
             * strip and calls main().
             */
            public void selectionDone() {
                upButtonPressed(); //remove deformResultPanel colors
                owner.selectionDone();
            }

            public void selectionMaybeChanged() {
                owner.selectionMaybeChanged();
            }

            /**
             * Clears both result panels and reports a possible selection change; with the
             * RealmPanel as owner that repaints every canvas.
             */
            public void upButtonPressed() {
                deformResultPanel.clear();
                colorResultPanel.clear();
                owner.selectionMaybeChanged();
            }
         } //end StaticPlotPanel

        /**
         * Same layout as StaticPlotPanel with an iso result panel in place of the colour panel. It
         * is not a SelectorOwner itself, so the iso panel is built with no owner.
         */
        public class IsoPlotPanel extends ModalModulePanel implements Selectable {
            private final DeformResultPanel deformResultPanel;
            private final IsoResultPanel isoResultPanel;
            private final SelectorOwner owner;

            public IsoPlotPanel(SelectorOwner owner, String title, Icon icon) {
                super(new BorderLayout(), owner, title, icon, "Post");
                this.owner = owner;
                JPanel panel = new JPanel(new GridLayout(0, 1));

                deformResultPanel = new DeformResultPanel();
                panel.add(deformResultPanel);

                isoResultPanel = new IsoResultPanel();
                panel.add(isoResultPanel);
                add(panel, BorderLayout.CENTER);
            }

            /**
             * Unlike StaticPlotPanel, runs the inherited willShow before refreshing the
             * sub-panels.
             */
            public void willShow() {
                super.willShow();
                deformResultPanel.willShow();
                isoResultPanel.willShow();
                MainWindow.setEditMenuSelectEnabled(this, false, true);
            }

            public void selectAll () {}

            public void clearSelection () {
                deformResultPanel.clear();
                isoResultPanel.clear();
            }

            /**
             * Same clearing and repaint request as StaticPlotPanel.upButtonPressed.
             */
            public void upButtonPressed() {
                deformResultPanel.clear();
                isoResultPanel.clear();
                owner.selectionMaybeChanged();
            }
         }
    }
}
