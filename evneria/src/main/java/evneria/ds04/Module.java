/*
 * Describes a module by name, version and info, and builds its panel.
 */
package evneria.ds04;

public abstract class Module {
  public abstract String getName();
  public abstract int getVersion();
  public abstract String getInfo();
  public abstract ModulePanel getModulePanel(SelectorOwner owner);
}
