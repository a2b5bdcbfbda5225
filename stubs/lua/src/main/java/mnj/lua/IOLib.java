// Stand-in for the outside Lua interpreter library mnj.lua, handing the work on to LuaJ.
package mnj.lua;

/** The io library; io.write goes to the stream given to Lua.setOut. */
public class IOLib
{
	public static void open(Lua L)
	{
		L.open(new org.luaj.vm2.lib.jse.JseIoLib());
	}
}
