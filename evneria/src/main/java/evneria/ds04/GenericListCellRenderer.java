/*
 * Renders list entries as a panel with a description label on the left and a right-aligned name
 * label filling the rest. The same panel is returned for every cell, so each call resets colours,
 * enabled state and text. EmptyListItem entries appear disabled and are never highlighted.
 * getShared hands out one lazily created instance.
 */
package evneria.ds04;

public class GenericListCellRenderer extends javax.swing.JPanel implements javax.swing.ListCellRenderer {

  private javax.swing.JLabel jLabel1;
  private javax.swing.JLabel jLabel2;


  public GenericListCellRenderer() {
    super(new java.awt.BorderLayout());

    initComponents();
  }

  private void initComponents() {
    jLabel1 = new javax.swing.JLabel();
    jLabel2 = new javax.swing.JLabel();

    setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 4, 0, 4));
    jLabel2.setFont(FontGlobals.fixed12);
    jLabel2.setText("M");
    jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    add(jLabel2, java.awt.BorderLayout.CENTER);

    jLabel1.setFont(FontGlobals.fixed12);
    jLabel1.setText("Q");
    add(jLabel1, java.awt.BorderLayout.WEST);

    // Opaque is required for the selection background set per cell to be painted.
    setOpaque(true);
  }


  // Implementation of ListCellRenderer interface

  public java.awt.Component getListCellRendererComponent(javax.swing.JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    // An EmptyListItem keeps normal colours even when selected.
    if (isSelected && !(value instanceof EmptyListItem)) {
      jLabel1.setForeground(list.getSelectionForeground());
      jLabel2.setForeground(list.getSelectionForeground());
      setBackground(list.getSelectionBackground());
    } else {
      jLabel1.setForeground(list.getForeground());
      jLabel2.setForeground(list.getForeground());
      setBackground(list.getBackground());
    }
    setEnabled(list.isEnabled());

    // Display the description and the name of the datum
    if (value instanceof GenericDatum) {
      jLabel1.setEnabled(true);
      jLabel2.setEnabled(true);
      // A description is shown only if the datum also implements Describer; otherwise the left
      // label is blanked.
      if (value instanceof Describer) jLabel1.setText(((Describer) value).getDescription());
      else jLabel1.setText("");
      jLabel2.setText(((GenericDatum) value).getName());
    } else if (value instanceof EmptyListItem) {
      jLabel1.setEnabled(false);
      jLabel2.setEnabled(false);
      // The item's toString text goes on the left and the name label is cleared.
      jLabel1.setText(value.toString());
      jLabel2.setText("");
    }

    return this;
  }

  private static GenericListCellRenderer renderer = null;

  public static GenericListCellRenderer getShared() {
    // Created on first call and reused by every later caller.
    if (renderer == null) renderer = new GenericListCellRenderer();
    return renderer;
  }
}
