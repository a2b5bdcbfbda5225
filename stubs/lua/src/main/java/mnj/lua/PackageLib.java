// Stand-in for the outside Lua interpreter library mnj.lua, handing the work on to LuaJ.
package mnj.lua;

/** The package library (package, require). */
public class PackageLib
{
	public static void open(Lua L)
	{
		L.open(new org.luaj.vm2.lib.PackageLib());
	}
}
