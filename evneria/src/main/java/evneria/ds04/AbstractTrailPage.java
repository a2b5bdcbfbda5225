/*
 * Trail page: leaving gets 1 on Next, -1 on Back, 0 on Finish; setTrail runs when the page is
 * added.
 */
package evneria.ds04;

import java.awt.LayoutManager;

public abstract class AbstractTrailPage extends ModulePanel {

  public AbstractTrailPage() {
  }

  public AbstractTrailPage(LayoutManager layout) {
    super(layout);
  }

  public abstract void leaving(int direction);

  public void setTrail(AbstractTrail trail) {}
}
