package evneria.ds04;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * A panel, which is used as ListCellRenderer, to render frame
 * titles in a list. The placeholder shown for an empty list is
 * displayed in grey.
 */
public class JFrameListCellRenderer
    extends JPanel
    implements ListCellRenderer {

    public JFrameListCellRenderer() {
        super(new BorderLayout());
        initComponents();
    }

    /** This method is called from within the constructor to
    * initialize the form.
    */
    private void initComponents() {
        jLabel1 = new JLabel();

        setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        jLabel1.setFont(FontGlobals.fixed12);
        // Initial text only; it is replaced for each rendered frame or placeholder.
        jLabel1.setText("Q");
        add(jLabel1, BorderLayout.WEST);

        // Opaque so the selection background set per cell is painted.
        setOpaque(true);
    }

    /**
     * Sets the renderer contents to match selected item. A frame is shown
     * by its title; the empty list placeholder is shown in disabled form
     * and never as selected.
     */
    public Component getListCellRendererComponent(
        JList list,
        Object value,
        int index,
        boolean isSelected,
        boolean cellHasFocus) {

        // The placeholder keeps the normal colours even when selected.
        if (isSelected && !(value instanceof EmptyListItem)) {
            jLabel1.setForeground(list.getSelectionForeground());
            setBackground(list.getSelectionBackground());
        }
        else {
            jLabel1.setForeground(list.getForeground());
            setBackground(list.getBackground());
        }

        setEnabled(list.isEnabled());
        // Other values keep the text of the cell rendered before, since one instance is reused.
        if (value instanceof JFrame) {
            jLabel1.setEnabled(true);
            jLabel1.setText(((JFrame) value).getTitle());
        }
        else if (value instanceof EmptyListItem) {
            jLabel1.setEnabled(false);
            jLabel1.setText(value.toString());
        }

        return this;
    }

    /** The single-instance renderer. */
    private static JFrameListCellRenderer renderer = null;

    /**
     * Returns single-instance of this class.
     */
    public static JFrameListCellRenderer getShared() {
        // One instance renders every cell, so each call overwrites the state the previous call
        // set.
        if (renderer == null) {
            renderer = new JFrameListCellRenderer();
        }
        return renderer;
    }

    private javax.swing.JLabel jLabel1;
}
