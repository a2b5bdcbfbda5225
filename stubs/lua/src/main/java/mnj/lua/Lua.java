// Stand-in for the outside Lua interpreter library mnj.lua: only the members
// evneria.lua.LuaEngine calls, handing the work on to LuaJ (org.luaj.vm2).
package mnj.lua;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaThread;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.DebugLib;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

/**
 * A Lua state: the global table, a small value stack for load/pcall and
 * the halt flag checked before every instruction.
 */
public class Lua
{
	/** Status of a failed run (Lua's LUA_ERRRUN). */
	private static final int ERRRUN = 2;
	/** Status of a chunk that does not compile (Lua's LUA_ERRSYNTAX). */
	private static final int ERRSYNTAX = 3;

	private final Globals globals = new Globals();
	private final ArrayList<LuaValue> stack = new ArrayList<LuaValue>();
	private volatile boolean halt = false;

	public Lua()
	{
		LoadState.install(globals);
		LuaC.install(globals);
		// LuaJ checks for a halt only through a debug library's instruction hook;
		// the hook is installed, its "debug" table is not offered to scripts.
		open(new HaltHook());
		globals.set("debug", LuaValue.NIL);
		globals.get("package").get("loaded").set("debug", LuaValue.NIL);
	}

	/** Send print and io.write output to the stream. */
	public void setOut(PrintStream out)
	{
		globals.STDOUT = out;
	}

	/** Stop the running chunk (may be called from another thread). */
	public void setHalt()
	{
		halt = true;
	}

	/** Compile and run a string; 0, or an error status with the message on the stack top. */
	public int doString(String program)
	{
		int status = load(program, "string");
		if(status == 0)
			status = pcall(0, -1, null);
		return status;
	}

	/** Push the compiled chunk, or the error message (status non-zero). */
	public int load(InputStream in, String chunkname)
	{
		try
		{
			push(globals.load(in, chunkname, "bt", globals));
			return 0;
		}
		catch(LuaError e)
		{
			push(e.getMessageObject());
			return ERRSYNTAX;
		}
	}

	private int load(String program, String chunkname)
	{
		try
		{
			push(globals.load(program, chunkname));
			return 0;
		}
		catch(LuaError e)
		{
			push(e.getMessageObject());
			return ERRSYNTAX;
		}
	}

	/**
	 * Call the function below the nargs arguments on the stack top, replacing them
	 * by nresults results (-1: all of them), or by the error message (status non-zero).
	 */
	public int pcall(int nargs, int nresults, Object errfunc)
	{
		int base = stack.size() - nargs - 1;
		LuaValue f = stack.get(base);
		LuaValue[] args = stack.subList(base + 1, stack.size()).toArray(new LuaValue[nargs]);
		stack.subList(base, stack.size()).clear();
		// LuaJ gives an error message to the running thread's error handler; without
		// one it would add a traceback (a debug library is installed for the halt check).
		LuaThread thread = globals.running;
		LuaValue handler = thread.errorfunc;
		thread.errorfunc = errfunc == null ? MESSAGE : toLua(errfunc);
		try
		{
			Varargs r = f.invoke(args);
			int n = nresults < 0 ? r.narg() : nresults;
			for(int i=1; i<=n; i++)
				push(r.arg(i));
			return 0;
		}
		catch(LuaError e)
		{
			push(e.getMessageObject());
		}
		catch(RuntimeException e)
		{
			push(thread.errorfunc.call(e.toString()));
		}
		finally
		{
			thread.errorfunc = handler;
		}
		return ERRRUN;
	}

	/** The default error handler: the message as it is. */
	private static final LuaValue MESSAGE = new OneArgFunction()
	{
		public LuaValue call(LuaValue message)
		{
			return message;
		}
	};

	/**
	 * The value at a stack index (negative: from the top), strings, numbers and
	 * booleans as Java values, anything else as the Lua value.
	 */
	public Object value(int idx)
	{
		int i = idx < 0 ? stack.size() + idx : idx - 1;
		if(i < 0 || i >= stack.size())
			return LuaValue.NONE;
		LuaValue v = stack.get(i);
		switch(v.type())
		{
			case LuaValue.TSTRING:  return v.tojstring();
			case LuaValue.TNUMBER:  return Double.valueOf(v.todouble());
			case LuaValue.TBOOLEAN: return Boolean.valueOf(v.toboolean());
			default:                return v;
		}
	}

	public LuaTable newTable()
	{
		return new LuaTable();
	}

	public void setGlobal(String name, Object value)
	{
		globals.set(name, toLua(value));
	}

	public void setTable(Object t, Object k, Object v)
	{
		toLua(t).set(toLua(k), toLua(v));
	}

	/** Install a LuaJ library (used by the XxxLib.open). */
	void open(LuaValue lib)
	{
		// LuaJ's libraries enter themselves in package.loaded, so its package library comes first.
		if(globals.package_ == null)
			globals.load(new org.luaj.vm2.lib.PackageLib());
		if(!(lib instanceof org.luaj.vm2.lib.PackageLib))
			globals.load(lib);
	}

	private void push(LuaValue v)
	{
		stack.add(v);
	}

	/** Java values (Double, String, Boolean, LuaJ values, null) as Lua values. */
	private static LuaValue toLua(Object o)
	{
		return CoerceJavaToLua.coerce(o);
	}

	/** Raises a Lua error before the next instruction once setHalt was called. */
	private class HaltHook extends DebugLib
	{
		public void onInstruction(int pc, Varargs v, int top)
		{
			if(halt)
				throw new LuaError("script halted");
			super.onInstruction(pc, v, top);
		}
	}
}
