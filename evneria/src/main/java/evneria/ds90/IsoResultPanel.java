/*
 * Lists filtered results, and picking one replaces the model's color meshes with a single
 * isosurface mesh for that result, then repaints. An Options dialog edits that mesh at index 0.
 * When the user accepts the dialog, its outline and masking settings are kept as preferences for
 * later meshes. Clear deselects the list and unmasks the elements.
 */
package evneria.ds90;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import evneria.ds00.MainWindow;
import evneria.ds04.FontGlobals;
import evneria.ds04.GenericListPanel;
import evneria.ds04.ListPickListener;
import evneria.ds04.ModelessDialogListener;
import evneria.ds10.Model;
import evneria.ds10.ResultAccessor;

public class IsoResultPanel extends JPanel implements ModelessDialogListener {

    /**
     * One instance that newIsoMesh reconfigures and adds again for each picked result.
     */
    private final ColorMesh colorMesh;
    private GenericListPanel resultListPanel1;
    /**
     * Mapped index of the picked result, or -1 when none; unpickItem resets it only when the
     * unpicked item is the current one.
     */
    private int currentResult = -1;
    private JButton clearButton;
    private JButton optionsButton;
    private JButton saveIsoButton;


    public IsoResultPanel() {
        super(new BorderLayout());
        colorMesh = new ColorMesh();
        initComponents();

        ResultAccessor resultAccessor = Model.getResultAccessor();
        resultListPanel1 = new GenericListPanel(new ListListener(), resultAccessor);
        ResultFilter resultFilter = new ResultFilter(true);
        resultFilter.setRClassFilter(1001, false);
        resultListPanel1.setListFilter(resultFilter);
        add(resultListPanel1, "Center");
    }


    private void initComponents() {
        clearButton = new JButton();
        optionsButton = new JButton();
        setBorder(BorderFactory.createTitledBorder(null, "Isosurface Mesh", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, FontGlobals.dialog11));
        JPanel southPanel = new JPanel(new BorderLayout());
        JPanel eastPanel = new JPanel();
        clearButton.setFont(FontGlobals.dialog11);
        clearButton.setText("Clear");
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                clearButtonActionPerformed(event);
            }
        });
        eastPanel.add(clearButton);
        southPanel.add(eastPanel, "East");
        JPanel westPanel = new JPanel();
        optionsButton.setFont(FontGlobals.dialog11);
        optionsButton.setText("Options...");
        // Stays disabled until pickSequenceDone sees a picked result.
        optionsButton.setEnabled(false);
        optionsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                optionsButtonActionPerformed(event);
            }
        });
        westPanel.add(optionsButton);
        southPanel.add(westPanel, "West");
        add(southPanel, "South");
    }

    private void optionsButtonActionPerformed(ActionEvent event) {
        editIsoMesh();
    }

    private void clearButtonActionPerformed(ActionEvent event) {
        clear();
    }


    /**
     * Saves and restores the selected mapped index around the list refresh so the pick survives
     * it.
     */
    public void willShow() {
        int index = resultListPanel1.getSelectedMappedIndex();
        resultListPanel1.clearSelection();
        resultListPanel1.listUpdated(false);

        if (index > -1) {
            resultListPanel1.setSelectedMappedIndex(index);
        }
    }

    /**
     * Defaults used until the options dialog is first accepted; dialogClosed overwrites all three.
     */
    private boolean preferredMaskEmpty = false;
    private int preferredDrawOutline = 0;
    private float preferredMaskBelow = 0.3f;

    /**
     * Opens the options dialog on the mesh at index 0 with autoBound switched on; the outcome
     * comes back through dialogClosed on this panel.
     */
    private void editIsoMesh() {
        ColorMesh colorMesh = Model.getColorMeshAccessor().getColorMesh(0);
        colorMesh.autoBound = true;
        MainWindow.getIsoOptions().show(colorMesh, IsoResultPanel.this);
    }


    /**
     * Acts only on the default outcome carrying a ColorMesh. It saves three settings as
     * preferences, writes the mesh back to index 0 and repaints every canvas.
     */
    public void dialogClosed(JDialog dialog, Object payload, boolean isDefault) {
        if (isDefault && payload instanceof ColorMesh) {
            ColorMesh colorMesh = (ColorMesh) payload;
            preferredDrawOutline = colorMesh.drawOutline;
            preferredMaskBelow = colorMesh.maskBelow;
            preferredMaskEmpty = colorMesh.maskEmpty;
            Model.getColorMeshAccessor().modifyItem(0, colorMesh);
            MainWindow.repaintAllCanvases();
        }
    }

    /**
     * Deleting all meshes first leaves the new one as the only mesh, so it sits at index 0, where
     * editIsoMesh and dialogClosed look for it.
     */
    private void newIsoMesh(int elementType) {
        Model.getColorMeshAccessor().deleteAll();
        colorMesh.cclass = 4;
        colorMesh.result = currentResult;
        colorMesh.comp = elementType;
        colorMesh.drawOutline = preferredDrawOutline;
        colorMesh.maskEmpty = preferredMaskEmpty;
        colorMesh.maskAbove = 1.0f;
        colorMesh.maskBelow = preferredMaskBelow;
        Model.getColorMeshAccessor().addItem(colorMesh);
    }


    private class ListListener implements ListPickListener {

        /**
         * Every pick builds a new mesh at once, using component 1.
         */
        public void pickItem(int index) {
            currentResult = index;
            newIsoMesh(1);
        }

        public void unpickItem(int index) {
            if (currentResult == index) {
                currentResult = -1;
            }
        }

        /**
         * When a result remains picked, Options is enabled; otherwise the meshes are removed. The
         * canvases are repainted in both cases.
         */
        public void pickSequenceDone() {
            if (currentResult > -1) {
                optionsButton.setEnabled(true);
            } else {
                optionsButton.setEnabled(false);
                Model.getColorMeshAccessor().deleteAll();
            }

            MainWindow.repaintAllCanvases();
        }

        public void doubleClickItem(int index) {
            editIsoMesh();
        }
    }


    /**
     * Clearing the selection does not delete the mesh here; the element accessor is then told to
     * unmask all elements.
     */
    public void clear() {
        resultListPanel1.clearSelection();
        Model.getElementAccessor().unmask();
    }
}
