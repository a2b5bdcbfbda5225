// Stand-in for the outside Lua interpreter library mnj.lua, handing the work on to LuaJ.
package mnj.lua;

/** A Lua chunk that failed: the status returned by Lua and the error message. */
public class LuaErrorException extends RuntimeException
{
	private final int status;

	public LuaErrorException(int status, String message)
	{
		super(message);
		this.status = status;
	}
}
