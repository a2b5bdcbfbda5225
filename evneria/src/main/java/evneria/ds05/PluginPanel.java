/*
 * Builds a category page from modules, each under its own name; a module that throws is skipped
 * after printing its stack trace.
 */
package evneria.ds05;

import evneria.ds04.Module;

public class PluginPanel extends CategoryPanel {
  public PluginPanel(evneria.ds04.Module[] modules) {
    super("Choose Module...");
    for (int i = 0; i < modules.length; i++) {
      try {
        String name = modules[i].getName();
        addCategory(modules[i].getModulePanel(this), name);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
