// Stand-in for the outside Lua interpreter library mnj.lua, handing the work on to LuaJ.
package mnj.lua;

/** The table library. */
public class TableLib
{
	public static void open(Lua L)
	{
		L.open(new org.luaj.vm2.lib.TableLib());
	}
}
