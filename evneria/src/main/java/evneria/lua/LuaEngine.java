/*
 * Wraps one Lua interpreter state, loaded with the base, io, math, os, package, string and table
 * libraries plus JavaLib. It runs Lua source given as a string or a stream. A nonzero status
 * becomes a LuaErrorException carrying that status and the value left on the stack top. main runs
 * the script file named by the first argument.
 */
package evneria.lua;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;

import mnj.lua.BaseLib;
import mnj.lua.IOLib;
import mnj.lua.Lua;
import mnj.lua.LuaErrorException;
import mnj.lua.LuaTable;
import mnj.lua.MathLib;
import mnj.lua.OSLib;
import mnj.lua.PackageLib;
import mnj.lua.StringLib;
import mnj.lua.TableLib;

public class LuaEngine
{
	private final Lua L;


	public LuaEngine()
	{
		this(System.out);
	}
	
	public LuaEngine(PrintStream out)
	{
		L = new Lua();
		init(out);
		JavaLib.open(L);
	}
	
	public LuaEngine(PrintStream out, String mainclass)
	{
		L = new Lua();
		init(out);
		JavaLib.open(L, mainclass);
	}

	/**
	 * Output is set before any library opens. Both constructors call this before JavaLib.open.
	 */
	private void init(PrintStream out)
	{
		L.setOut(out);
		BaseLib.open(L);
		IOLib.open(L);
		MathLib.open(L);
		OSLib.open(L);
		PackageLib.open(L);
		StringLib.open(L);
		TableLib.open(L);
	}
	
	public void setOut(PrintStream out)
	{
		L.setOut(out);
	}
	
	public void halt()
	{
		L.setHalt();
	}
	
	public void exec(String program)
	{
		int status = L.doString(program);
		if(status != 0)
			throw new LuaErrorException(status, L.value(-1).toString());
	}

	public void exec(InputStream program)
	{
		int status;
		synchronized(L)
		{
			status = L.load(program, InputStream.class.getName());
			// The -1 asks pcall to keep every result the chunk returns.
			if(status == 0)
				status = L.pcall(0, -1, null);
			if(status != 0)
				throw new LuaErrorException(status, L.value(-1).toString());
		}
	}

	public void setArgs(String[] args)
	{
		LuaTable t = L.newTable();
		L.setGlobal("arg", t);
		// Keys start at 0, so in main arg[0] is the script path and user arguments begin at
		// arg[1]. The keys are Doubles because Lua numbers are doubles.
		for(int i=0; i<args.length; i++)
			L.setTable(t, new Double(i), args[i]);
	}

	public static void main(String[] args)
	{
		try
		{
			if(args.length > 0)
			{
				// Open file, set up args, run file.
				BufferedInputStream input = new BufferedInputStream(new FileInputStream(args[0]));
				LuaEngine luaEngine = new LuaEngine();
				luaEngine.setArgs(args);
				luaEngine.exec(input);
			}
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
	}
}
