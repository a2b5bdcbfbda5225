// Stand-in for the outside Lua interpreter library mnj.lua, handing the work on to LuaJ.
package mnj.lua;

/** A Lua table (a LuaJ table). */
public class LuaTable extends org.luaj.vm2.LuaTable
{
}
