/*
 * Renders each Group in a Swing list as one row, with a left strip of icons and a colour swatch
 * and a centre panel holding two fixed-font name labels. A single instance serves every cell. Each
 * call to getListCellRendererComponent resets the colours, texts, enabled states and label
 * visibility, then returns the renderer itself. The constructor loads the shared static icons
 * before building the components. markstyle picks which group flag drives the mark icons, and an
 * EmptyListItem value is drawn as a greyed row with text only.
 */
package evneria.ds21;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

import evneria.ds04.EmptyListItem;
import evneria.ds04.FontGlobals;
import evneria.ds10.Model;

public class GroupListCellRenderer extends JPanel implements ListCellRenderer {
  private boolean onoff;	// when set, selected cells are not highlighted
  /**
   * Chooses which group flag the mark icons show; it is compared with the GroupListModel LISTSTYLE
   * constants and with 3 and 4.
   */
  private int markstyle;
  /**
   * The icons are static and loaded by the first constructor call that finds them null, so every
   * renderer instance shares one copy.
   */
  private static ImageIcon emptyIcon = null;
  private static ImageIcon treeIcon = null;
  private static ImageIcon hammerIcon = null;
  private static ImageIcon mHammerIcon = null;
  private static ImageIcon linkHammerIcon = null;
  private javax.swing.JPanel jPanel2;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JLabel jLabel7;
  private javax.swing.JLabel jLabel6;
  private javax.swing.JLabel jLabel5;
  private javax.swing.JLabel jLabel4;
  private javax.swing.JLabel jLabel3;
  private javax.swing.JLabel jLabel2;
  private javax.swing.JLabel jLabel1;
  /** Creates new form GroupListCellRenderer */
  public GroupListCellRenderer(boolean onoff, int markstyle) {
    super(new BorderLayout());
    this.onoff = onoff;
    this.markstyle = markstyle;
    if( emptyIcon == null )
      emptyIcon = new ImageIcon(this.getClass().getResource("/evneria/images/not.png"));
    if( treeIcon == null )
      treeIcon = new ImageIcon(this.getClass().getResource("/evneria/images/treelist.png"));
    if( hammerIcon == null )
      hammerIcon = new ImageIcon(this.getClass().getResource("/evneria/images/hammer.png"));
    if( mHammerIcon == null )
      mHammerIcon = new ImageIcon(this.getClass().getResource("/evneria/images/m_hammer.png"));
    if( linkHammerIcon == null )
      linkHammerIcon = new ImageIcon(this.getClass().getResource("/evneria/images/link_hammer.png"));
    // Must run after the icons are loaded, because it assigns emptyIcon and hammerIcon to labels;
    // called earlier on a first instance, those labels would get null icons.
    initComponents();
  }

  private void initComponents() {//GEN-BEGIN:initComponents
    jPanel1 = new JPanel(new BorderLayout());
    jLabel1 = new JLabel();
    jLabel2 = new JLabel();
    // Icon strip: centred flow with 2 px horizontal and 5 px vertical gaps, so hidden labels take
    // no space.
    jPanel2 = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 5));
    jLabel4 = new JLabel();
    jLabel5 = new JLabel();
    jLabel3 = new JLabel();
    jLabel6 = new JLabel();
    jLabel7 = new JLabel();

    jPanel1.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 4));
    jPanel1.setOpaque(false);
    jLabel1.setFont(FontGlobals.fixed12);
    jLabel1.setText("M");
    // The "M" texts are overwritten on every render by the group names or the empty item's text.
    jPanel1.add(jLabel1, BorderLayout.WEST);

    jLabel2.setFont(FontGlobals.fixed12);
    jLabel2.setText("M");
    jPanel1.add(jLabel2, BorderLayout.EAST);

    add(jPanel1, BorderLayout.CENTER);

    jPanel2.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 2));
    jPanel2.setOpaque(false);
    // Eye icon marking state 1; unlike the other icons it is loaded again for each instance.
    jLabel4.setIcon(new ImageIcon(this.getClass().getResource("/evneria/images/eye.png")));
    jPanel2.add(jLabel4);

    // Empty icon that takes the eye's place for groups not in state 1.
    jLabel5.setIcon(emptyIcon);
    jPanel2.add(jLabel5);

    // 10x10 opaque colour swatch; the red is replaced by the group's colour on every render of a
    // Group.
    jLabel3.setBackground(new Color(255, 51, 51));
    jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel3.setPreferredSize(new Dimension(10, 10));
    jLabel3.setOpaque(true);
    jPanel2.add(jLabel3);

    jLabel6.setIcon(hammerIcon);
    jPanel2.add(jLabel6);

    jLabel7.setIcon(emptyIcon);
    jPanel2.add(jLabel7);

    add(jPanel2, BorderLayout.WEST);

    // Opaque so the background chosen per cell actually fills the row.
    setOpaque(true);
  }//GEN-END:initComponents

  /**
   * The last parameter (focus) is ignored; i is unused because all data comes from val.
   */
  public Component getListCellRendererComponent(JList list, Object val, int i, boolean isSel, boolean unknown) {
    // The selection colours are skipped when onoff is set or the row is an empty placeholder, so
    // such rows look the same selected or not.
    if( onoff || !isSel
    || val instanceof EmptyListItem ) {
      jLabel1.setForeground(list.getForeground());
      jLabel2.setForeground(list.getForeground());
      setBackground(list.getBackground());
    } else {
      jLabel1.setForeground(list.getSelectionForeground());
      jLabel2.setForeground(list.getSelectionForeground());
      setBackground(list.getSelectionBackground());
    }
    setEnabled(list.isEnabled());
    if( val instanceof Group ) {
      Group g = (Group)val;
      // c is a colour index resolved through the model's colour accessor.
      int ci = g.c;
      jLabel3.setBackground(Model.getColorAccessor().getColor(ci));
      jLabel3.setVisible(true);
      jLabel1.setText(g.name);
      jLabel2.setText(g.name2);
      // State 3 greys both names and shows the empty icon, for example the model's "Create New
      // Domain Group" entry; state 1 shows the eye; every other state shows the empty icon with
      // names enabled.
      if( g.state == 3 ) {
        jLabel1.setEnabled(false);
        jLabel2.setEnabled(false);
        jLabel4.setVisible(false);
        jLabel5.setVisible(true);
      } else if( g.state == 1 ) {
        jLabel1.setEnabled(true);
        jLabel2.setEnabled(true);
        jLabel4.setVisible(true);
        jLabel5.setVisible(false);
      } else {
        jLabel1.setEnabled(true);
        jLabel2.setEnabled(true);
        jLabel4.setVisible(false);
        jLabel5.setVisible(true);
      }
      // Each style shows at most one of the hammer (jLabel6) or empty (jLabel7) marks, except the
      // linked case of style 4, which shows both.
      if( markstyle == GroupListModel.LISTSTYLE_DEFAULT ) {
        jLabel6.setVisible(false);
        jLabel7.setVisible(false);
      } else if( markstyle == GroupListModel.LISTSTYLE_TOPOMETRY_TREE ) {
        if( g.topology ) {
          jLabel6.setIcon(hammerIcon);
          jLabel6.setVisible(true);
          jLabel7.setVisible(false);
        } else {
          jLabel6.setVisible(false);
          jLabel7.setIcon(emptyIcon);
          jLabel7.setVisible(true);
        }
      } else if( markstyle == GroupListModel.LISTSTYLE_CREATE_NEW_DOMAIN ) {
        if( g.topography ) {
          jLabel6.setIcon(hammerIcon);
          jLabel6.setVisible(true);
          jLabel7.setVisible(false);
        } else {
          jLabel6.setVisible(false);
          jLabel7.setIcon(emptyIcon);
          jLabel7.setVisible(true);
        }
      } else if( markstyle == 3 ) {
        if( g.sizingFlag < 0 ) {
          jLabel6.setIcon(linkHammerIcon);
          jLabel6.setVisible(true);
          jLabel7.setVisible(false);
        } else if( g.sizingFlag == 1 ) {
          jLabel6.setIcon(hammerIcon);
          jLabel6.setVisible(true);
          jLabel7.setVisible(false);
        } else if( g.sizingFlag == 2 ) {
          jLabel6.setIcon(mHammerIcon);
          jLabel6.setVisible(true);
          jLabel7.setVisible(false);
        } else {
          jLabel6.setVisible(false);
          jLabel7.setIcon(emptyIcon);
          jLabel7.setVisible(true);
        }
      } else if( markstyle == 4 ) {
        if( g.sizingFlag < 0 ) {
          jLabel6.setIcon(linkHammerIcon);
          jLabel6.setVisible(true);
          jLabel7.setIcon(treeIcon);
          jLabel7.setVisible(true);
        } else if( g.topometry ) {
          if( g.sizingFlag == 1 ) {
            jLabel6.setIcon(hammerIcon);
          } else if( g.sizingFlag == 2 ) {
            jLabel6.setIcon(mHammerIcon);
          }
          jLabel6.setVisible(true);
          jLabel7.setVisible(false);
        } else {
          jLabel6.setVisible(false);
          jLabel7.setIcon(emptyIcon);
          jLabel7.setVisible(true);
        }
      }
    } else if( val instanceof EmptyListItem ) {
      jLabel1.setEnabled(false);
      jLabel2.setEnabled(false);
      jLabel1.setText(val.toString());
      jLabel2.setText("");
      jLabel3.setVisible(false);
      jLabel4.setVisible(false);
      jLabel5.setVisible(false);
      jLabel6.setVisible(false);
      jLabel7.setVisible(false);
    }
    // The same component is returned for every cell, so nothing set above may be left to a
    // previous call's values unless intended.
    return this;
  }
}
