// Stand-in for the outside Lua interpreter library mnj.lua, handing the work on to LuaJ.
package mnj.lua;

/** A Lua chunk that failed, with the error message; the status Lua returned is not kept. */
public class LuaErrorException extends RuntimeException
{
	public LuaErrorException(int status, String message)
	{
		super(message);
	}
}
