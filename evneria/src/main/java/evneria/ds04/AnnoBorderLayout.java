/*
 * BorderLayout that, after the normal layout, lets the Center component grow toward its preferred
 * height by taking height from the South component. It remembers those two components from the
 * String constraints "South" and "Center" as they are added.
 */
package evneria.ds04;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

public class AnnoBorderLayout extends BorderLayout {

  public AnnoBorderLayout() {
    super();
  }

  public AnnoBorderLayout(int hgap, int vgap) {
    super(hgap, vgap);
  }

  private Component anno = null;
  private Component center = null;

  public void addLayoutComponent(Component comp, Object constraints) {
    super.addLayoutComponent(comp, constraints);
    if (constraints instanceof String)
      if (((String)constraints).equals("South"))
        anno = comp;
      else if (((String)constraints).equals("Center"))
        center = comp;
  }

  public void layoutContainer(Container target) {
    super.layoutContainer(target);
    synchronized (target.getTreeLock()) {
      if (anno == null || center == null)
        return;
      // Example: South 40 high and Center 100 give avail 140. A preferred height of 120 (diff 20)
      // makes Center 120 and moves South down 20 to a height of 20. A preferred height of 150
      // makes Center 140 and leaves South 0 high at its old bottom edge.
      int avail = anno.getHeight() + center.getHeight();
      Dimension d = center.getPreferredSize();
      int diff = d.height - center.getHeight();
      if (diff <= 0)
        return;
      if (d.height < avail) {
        center.setSize(center.getWidth(), d.height);
        anno.setBounds(anno.getX(), anno.getY() + diff, anno.getWidth(),
          avail - d.height);
      }
      else {
        center.setSize(center.getWidth(), avail);
        anno.setBounds(anno.getX(), anno.getY() + anno.getHeight(),
          anno.getWidth(), 0);
      }
    }
  }

}
