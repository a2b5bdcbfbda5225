package evneria.lua;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import mnj.lua.Lua;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.ThreeArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.VarArgFunction;

/**
 * The Java bridge for Lua scripts and session files.
 * <p>
 * java.io.File, evneria.ds10.Model, ... resolve to classes. Calling a class constructs
 * an instance; static and instance fields are read and written with ".", and
 * obj.method(args) calls the method of obj (obj is not passed).
 * getjava.array("int", n) or getjava.array(java.io.File, n) makes a Java array,
 * indexed from 0.
 */
public class JavaLib
{
	/** Metatables of packages and of wrapped classes, objects and arrays */
	private static final LuaTable packageMeta = new LuaTable();
	private static final LuaTable classMeta = new LuaTable();
	private static final LuaTable objectMeta = new LuaTable();
	private static final LuaTable arrayMeta = new LuaTable();

	/**
	 * The metatables are filled once, before any wrapper can be made, and are shared by every
	 * wrapped value.
	 */
	static
	{
		packageMeta.set("__call", new NoClass());
		classMeta.set("__index", new MemberIndex(true));
		classMeta.set("__newindex", new MemberNewIndex(true));
		classMeta.set("__call", new NewInstance());
		objectMeta.set("__index", new MemberIndex(false));
		objectMeta.set("__newindex", new MemberNewIndex(false));
		arrayMeta.set("__index", new ArrayIndex());
		arrayMeta.set("__newindex", new ArrayNewIndex());
		arrayMeta.set("__len", new ArrayLength());
	}

	/** Install the java package root and getjava */
	public static void open(Lua L)
	{
		// Package entries are resolved lazily, so opening the bridge loads no classes.
		L.setGlobal("java", new JavaPackage("java"));
		LuaTable getjava = new LuaTable();
		getjava.set("array", new NewArray());
		L.setGlobal("getjava", getjava);
	}

	/** As open(L), with the root package mainclass (e.g. "evneria") as a global too */
	public static void open(Lua L, String mainclass)
	{
		open(L);
		L.setGlobal(mainclass, new JavaPackage(mainclass));
	}

	/** A Java value as a Lua value: numbers, booleans and strings as such, anything else wrapped */
	private static LuaValue toLua(Object o)
	{
		if(o == null)
			return LuaValue.NIL;
		if(o instanceof String || o instanceof Character)
			return LuaValue.valueOf(o.toString());
		if(o instanceof Boolean)
			return LuaValue.valueOf(((Boolean)o).booleanValue());
		// Every number becomes a Lua double, so a long above 2^53 loses its low bits (2^53+1 comes
		// back as 2^53).
		if(o instanceof Number)
			return LuaValue.valueOf(((Number)o).doubleValue());
		// Class objects get classMeta, so a class returned by Java can be called and has its
		// static members read like a global one.
		if(o instanceof Class)
			return new LuaUserdata(o, classMeta);
		if(o.getClass().isArray())
			return new LuaUserdata(o, arrayMeta);
		return new LuaUserdata(o, objectMeta);
	}

	/** A Lua value as a Java value of the given type (fits(v,type) >= 0) */
	private static Object toJava(LuaValue v, Class<?> type)
	{
		// Precondition: fits(v,type) >= 0, so each branch meets only types it can produce.
		switch(v.type())
		{
			case LuaValue.TNIL:
				return null;
			case LuaValue.TNUMBER:
				double d = v.todouble();
				// Narrowing casts truncate toward zero and can wrap: 2.7 gives 2 for an int, and
				// 300 gives 44 for a byte.
				if(type == Integer.TYPE)
					return Integer.valueOf((int)d);
				if(type == Float.TYPE)
					return Float.valueOf((float)d);
				if(type == Long.TYPE)
					return Long.valueOf((long)d);
				if(type == Short.TYPE)
					return Short.valueOf((short)d);
				if(type == Byte.TYPE)
					return Byte.valueOf((byte)d);
				// Double, Number, Object and the other reference types that accept a Double get a
				// boxed Double.
				return Double.valueOf(d);
			case LuaValue.TBOOLEAN:
				return Boolean.valueOf(v.toboolean());
			case LuaValue.TSTRING:
				return v.tojstring();
			case LuaValue.TUSERDATA:
				return v.touserdata();
			default:
				// Tables and functions go through as LuaValue; fits allows them only where the
				// parameter type accepts a LuaValue.
				return v;
		}
	}

	/** Order of preference of the number types, for whole and for fractional numbers */
	private static final Class<?>[] WHOLE = { Integer.TYPE, Long.TYPE, Double.TYPE, Float.TYPE, Short.TYPE, Byte.TYPE };
	private static final Class<?>[] FRACTION = { Double.TYPE, Float.TYPE, Integer.TYPE, Long.TYPE, Short.TYPE, Byte.TYPE };

	/** How well a Lua value fits a Java type: 0 best, higher worse, -1 not at all */
	private static int fits(LuaValue v, Class<?> type)
	{
		switch(v.type())
		{
			case LuaValue.TNIL:
				// Nil fits any reference parameter as well as an exact match does, and no
				// primitive one.
				return type.isPrimitive() ? -1 : 0;
			case LuaValue.TNUMBER:
				double d = v.todouble();
				// Only int is range-checked: a whole number beyond int range scores -1 for int, so
				// 3e9 picks a long or double overload.
				if(type == Integer.TYPE && (d < Integer.MIN_VALUE || d > Integer.MAX_VALUE))
					return -1;
				// The index in the order is the score. For 3: int 0, long 1, double 2. For 3.5:
				// double 0, float 1, int 2, and toJava then truncates it to 3.
				Class<?>[] order = d == Math.rint(d) ? WHOLE : FRACTION;
				for(int i=0; i<order.length; i++)
					if(type == order[i])
						return i;
				// Reference parameters score 6, worse than any primitive. A boxed Integer or Long
				// parameter never takes a Lua number.
				return type.isAssignableFrom(Double.class) ? order.length : -1;
			case LuaValue.TBOOLEAN:
				return type == Boolean.TYPE ? 0 : type.isAssignableFrom(Boolean.class) ? 1 : -1;
			case LuaValue.TSTRING:
				return type == String.class ? 0 : type.isAssignableFrom(String.class) ? 1 : -1;
			case LuaValue.TUSERDATA:
				Object o = v.touserdata();
				// The exact runtime class scores 0, and a superclass or interface scores 1.
				return o.getClass() == type ? 0 : type.isInstance(o) ? 1 : -1;
			default:
				return type.isInstance(v) ? 1 : -1;
		}
	}

	/** How well the arguments fit the parameter types: the sum of fits, -1 if any does not */
	private static int fits(Varargs args, Class<?>[] types)
	{
		// The arity must match exactly. A Java varargs method needs its trailing array passed
		// explicitly, for example one made by getjava.array.
		if(args.narg() != types.length)
			return -1;
		int score = 0;
		for(int i=0; i<types.length; i++)
		{
			// Lua arguments are numbered from 1, parameters from 0.
			int s = fits(args.arg(i+1), types[i]);
			if(s < 0)
				return -1;
			score += s;
		}
		return score;
	}

	private static Object[] toJava(Varargs args, Class<?>[] types)
	{
		Object[] a = new Object[types.length];
		for(int i=0; i<types.length; i++)
			a[i] = toJava(args.arg(i+1), types[i]);
		return a;
	}

	/** A public field, static only if asked; null if none */
	private static Field getField(Class<?> c, String name, boolean statics)
	{
		try
		{
			// getField also finds inherited public fields and interface constants. With statics
			// set, an instance field reads as absent.
			Field f = c.getField(name);
			if(!statics || Modifier.isStatic(f.getModifiers()))
				return f;
		}
		catch(NoSuchFieldException e)
		{
		}
		return null;
	}

	private static boolean hasMethod(Class<?> c, String name, boolean statics)
	{
		Method[] methods = c.getMethods();
		for(int i=0; i<methods.length; i++)
			if(methods[i].getName().equals(name) && (!statics || Modifier.isStatic(methods[i].getModifiers())))
				return true;
		return false;
	}

	/** The method as a public class or interface of c declares it; null if none does */
	private static Method publicMethod(Class<?> c, Method m)
	{
		// Walks c and its superclasses, searching each one's interfaces recursively, until some
		// public type declares the same signature.
		for(Class<?> k = c; k != null; k = k.getSuperclass())
		{
			if(Modifier.isPublic(k.getModifiers()))
			{
				try
				{
					return k.getMethod(m.getName(), m.getParameterTypes());
				}
				catch(NoSuchMethodException e)
				{
				}
			}
			Class<?>[] interfaces = k.getInterfaces();
			for(int i=0; i<interfaces.length; i++)
			{
				Method declared = publicMethod(interfaces[i], m);
				if(declared != null)
					return declared;
			}
		}
		return null;
	}

	/** Turn an exception of a Java call into a Lua error naming the member */
	private static LuaError javaError(String member, Exception e)
	{
		// The wrapper is unwrapped so that the message names the exception the Java code threw.
		Throwable t = e instanceof InvocationTargetException ? ((InvocationTargetException)e).getCause() : e;
		return new LuaError(member + ": " + t);
	}

	/** A package path (java.io, evneria.ds10): its entries are resolved when first used */
	private static class JavaPackage extends LuaTable
	{
		private final String path;

		JavaPackage(String path)
		{
			this.path = path;
			setmetatable(packageMeta);
		}

		public LuaValue get(LuaValue key)
		{
			// Each name is resolved once and cached with rawset. A name that is not a class is
			// cached as a subpackage, so a misspelt class only fails when it is called.
			LuaValue v = rawget(key);
			if(v.isnil() && key.isstring())
			{
				String name = path + "." + key.tojstring();
				try
				{
					// Class.forName initialises the class, so its static initialisers run on first
					// access.
					v = toLua(Class.forName(name));
				}
				catch(ClassNotFoundException e)
				{
					v = new JavaPackage(name);
				}
				catch(LinkageError e)
				{
					// A class that fails to link is not cached, so the next access tries again.
					throw new LuaError(name + ": " + e);
				}
				rawset(key, v);
			}
			return v;
		}
	}

	/** __call of a package: the class looked for is missing */
	private static class NoClass extends VarArgFunction
	{
		public Varargs invoke(Varargs args)
		{
			// The first argument of __call is the package table itself, whose path names the class
			// that was not found.
			throw new LuaError("no class " + ((JavaPackage)args.arg1()).path);
		}
	}

	/** A Java method by name; bound to its object, or static (object null) */
	private static class JavaMethod extends VarArgFunction
	{
		private final Class<?> c;
		private final Object object;
		private final String name;

		JavaMethod(Class<?> c, Object object, String name)
		{
			this.c = c;
			this.object = object;
			this.name = name;
		}

		public Varargs invoke(Varargs args)
		{
			// Overloads are chosen on every call from the actual arguments. Only the name was
			// checked when the method was looked up.
			Method[] methods = c.getMethods();
			Method best = null;
			int bestScore = -1;
			for(int i=0; i<methods.length; i++)
			{
				// A method reached through a class gets no receiver, so only static methods
				// qualify. Through an object, static methods qualify too.
				if(!methods[i].getName().equals(name) || (object == null && !Modifier.isStatic(methods[i].getModifiers())))
					continue;
				int s = fits(args, methods[i].getParameterTypes());
				// A tie keeps the first method found. getMethods returns methods in no fixed
				// order, so equal scores can resolve either way.
				if(s >= 0 && (best == null || s < bestScore))
				{
					best = methods[i];
					bestScore = s;
				}
			}
			String member = c.getName() + "." + name;
			if(best == null)
				throw new LuaError("no method " + member + " taking these " + args.narg() + " arguments");
			// a public method of a hidden class (an iterator, say) is called as its public type declares it
			if(!Modifier.isPublic(best.getDeclaringClass().getModifiers()))
			{
				Method declared = publicMethod(c, best);
				if(declared != null)
					best = declared;
			}
			try
			{
				Object r = best.invoke(object, toJava(args, best.getParameterTypes()));
				// A void method returns nothing to Lua, and a null result becomes nil.
				return best.getReturnType() == Void.TYPE ? NONE : toLua(r);
			}
			catch(InvocationTargetException e)
			{
				throw javaError(member, e);
			}
			catch(IllegalAccessException e)
			{
				throw javaError(member, e);
			}
		}
	}

	/** __call of a class: construct an instance, the arguments choosing the constructor */
	private static class NewInstance extends VarArgFunction
	{
		public Varargs invoke(Varargs args)
		{
			// The class userdata arrives as the first argument. It is dropped so that the
			// constructor arguments start at 1.
			Class<?> c = (Class<?>)args.arg1().touserdata();
			args = args.subargs(2);
			Constructor<?>[] constructors = c.getConstructors();
			Constructor<?> best = null;
			int bestScore = -1;
			for(int i=0; i<constructors.length; i++)
			{
				int s = fits(args, constructors[i].getParameterTypes());
				if(s >= 0 && (best == null || s < bestScore))
				{
					best = constructors[i];
					bestScore = s;
				}
			}
			if(best == null)
				throw new LuaError("no constructor " + c.getName() + " taking these " + args.narg() + " arguments");
			try
			{
				return toLua(best.newInstance(toJava(args, best.getParameterTypes())));
			}
			catch(InvocationTargetException e)
			{
				throw javaError(c.getName(), e);
			}
			catch(InstantiationException e)
			{
				throw javaError(c.getName(), e);
			}
			catch(IllegalAccessException e)
			{
				throw javaError(c.getName(), e);
			}
		}
	}

	/** __index of a class (static members) or an object: a field value or a method */
	private static class MemberIndex extends TwoArgFunction
	{
		private final boolean statics;

		MemberIndex(boolean statics)
		{
			this.statics = statics;
		}

		public LuaValue call(LuaValue self, LuaValue key)
		{
			// An object exposes the public members of its runtime class, not of the type it was
			// returned as.
			Object object = statics ? null : self.touserdata();
			Class<?> c = statics ? (Class<?>)self.touserdata() : object.getClass();
			String name = key.tojstring();
			Field f = getField(c, name, statics);
			try
			{
				// A field wins over a method of the same name.
				if(f != null)
					return toLua(f.get(object));
			}
			catch(IllegalAccessException e)
			{
				throw javaError(c.getName() + "." + name, e);
			}
			// The method is bound to the object, so obj.method(a) passes no self. Using
			// obj:method(a) adds obj as a first argument, and the arity no longer matches.
			if(hasMethod(c, name, statics))
				return new JavaMethod(c, object, name);
			throw new LuaError("no " + (statics ? "static " : "") + "field or method " + c.getName() + "." + name);
		}
	}

	/** __newindex of a class (static fields) or an object: set a field */
	private static class MemberNewIndex extends ThreeArgFunction
	{
		private final boolean statics;

		MemberNewIndex(boolean statics)
		{
			this.statics = statics;
		}

		public LuaValue call(LuaValue self, LuaValue key, LuaValue value)
		{
			Object object = statics ? null : self.touserdata();
			Class<?> c = statics ? (Class<?>)self.touserdata() : object.getClass();
			String member = c.getName() + "." + key.tojstring();
			Field f = getField(c, key.tojstring(), statics);
			if(f == null)
				throw new LuaError("no " + (statics ? "static " : "") + "field " + member);
			// Checking first turns a type mismatch into a Lua error, instead of the unchecked
			// exception Field.set would throw.
			if(fits(value, f.getType()) < 0)
				throw new LuaError("cannot set " + member + " to a " + value.typename());
			try
			{
				// A final field makes set fail, and the failure is reported as a Lua error naming
				// the field.
				f.set(object, toJava(value, f.getType()));
			}
			catch(IllegalAccessException e)
			{
				throw javaError(member, e);
			}
			return NONE;
		}
	}

	/** getjava.array(type, n): type "int", "float" or a class */
	private static class NewArray extends TwoArgFunction
	{
		public LuaValue call(LuaValue type, LuaValue length)
		{
			Class<?> c;
			if(type.isuserdata(Class.class))
				c = (Class<?>)type.touserdata();
			else
			{
				String name = type.checkjstring();
				// Of the primitive types, only int and float can be named. Any other element type
				// must be given as a class.
				if(name.equals("int"))
					c = Integer.TYPE;
				else if(name.equals("float"))
					c = Float.TYPE;
				else
					throw new LuaError("getjava.array: no type " + name);
			}
			return toLua(Array.newInstance(c, length.checkint()));
		}
	}

	/** __index of an array: the element, from 0 */
	private static class ArrayIndex extends TwoArgFunction
	{
		public LuaValue call(LuaValue self, LuaValue key)
		{
			Object array = self.touserdata();
			int i = key.checkint();
			// Indices run from 0 to #a-1, unlike Lua tables.
			if(i < 0 || i >= Array.getLength(array))
				throw new LuaError("array index " + i + " out of bounds (length " + Array.getLength(array) + ")");
			return toLua(Array.get(array, i));
		}
	}

	/** __newindex of an array: set the element, from 0 */
	private static class ArrayNewIndex extends ThreeArgFunction
	{
		public LuaValue call(LuaValue self, LuaValue key, LuaValue value)
		{
			Object array = self.touserdata();
			Class<?> type = array.getClass().getComponentType();
			int i = key.checkint();
			if(i < 0 || i >= Array.getLength(array))
				throw new LuaError("array index " + i + " out of bounds (length " + Array.getLength(array) + ")");
			// Nil cannot be stored in a primitive array. A fractional number stored in an int
			// array is truncated.
			if(fits(value, type) < 0)
				throw new LuaError("cannot store a " + value.typename() + " in a " + type.getName() + " array");
			Array.set(array, i, toJava(value, type));
			return NONE;
		}
	}

	/** __len of an array (#a) */
	private static class ArrayLength extends OneArgFunction
	{
		public LuaValue call(LuaValue self)
		{
			return valueOf(Array.getLength(self.touserdata()));
		}
	}
}
