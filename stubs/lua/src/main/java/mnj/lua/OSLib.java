// Stand-in for the outside Lua interpreter library mnj.lua, handing the work on to LuaJ.
package mnj.lua;

/** The os library. */
public class OSLib
{
	public static void open(Lua L)
	{
		L.open(new org.luaj.vm2.lib.jse.JseOsLib());
	}
}
