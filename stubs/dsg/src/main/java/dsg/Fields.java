// Stand-in for the native engine library dsg64: copies the public fields
// of the program's data objects to and from field maps by reflection, so
// that the stand-in needs no compile-time knowledge of the program.
package dsg;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Fields
{
	private static final HashMap<Class<?>, Field[]>		fieldCache = new HashMap<Class<?>, Field[]>();
	private static final HashMap<Class<?>, Map<String, Object>>	defaultCache = new HashMap<Class<?>, Map<String, Object>>();

	private Fields() {}

	// public non-static fields of a class, inherited ones included
	static Field[] of(Class<?> c)
	{
		Field[] fields = fieldCache.get(c);
		if (fields == null)
		{
			ArrayList<Field> list = new ArrayList<Field>();
			for (Field f : c.getFields())
			{
				if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()))
					continue;
				f.setAccessible(true);
				list.add(f);
			}
			fields = list.toArray(new Field[list.size()]);
			fieldCache.put(c, fields);
		}
		return fields;
	}

	static boolean has(Object o, String name)
	{
		return find(o.getClass(), name) != null;
	}

	private static Field find(Class<?> c, String name)
	{
		for (Field f : of(c))
			if (f.getName().equals(name))
				return f;
		return null;
	}

	// field values of a fresh instance, used where no data is stored
	static Map<String, Object> defaults(Class<?> c)
	{
		Map<String, Object> m = defaultCache.get(c);
		if (m == null)
		{
			m = new LinkedHashMap<String, Object>();
			try
			{
				Constructor<?> ctor = c.getDeclaredConstructor();
				ctor.setAccessible(true);
				put(ctor.newInstance(), m, false);
			}
			catch (ReflectiveOperationException e)
			{
				// no plain constructor: missing fields are left as they are
			}
			defaultCache.put(c, m);
		}
		return m;
	}

	// copies every field of o into m (arrays cloned); the chunk cursor
	// fields prev and next are left out when cursor is false
	static void put(Object o, Map<String, Object> m, boolean cursor)
	{
		for (Field f : of(o.getClass()))
		{
			String name = f.getName();
			if (!cursor && (name.equals("prev") || name.equals("next")))
				continue;
			try
			{
				m.put(name, copy(f.get(o)));
			}
			catch (IllegalAccessException e)
			{
				throw new IllegalStateException(e);
			}
		}
	}

	// writes the fields of o from m, from the class defaults where m has none
	static void get(Map<String, Object> m, Object o)
	{
		Map<String, Object> d = null;
		for (Field f : of(o.getClass()))
		{
			String name = f.getName();
			Object v;
			if (m != null && m.containsKey(name))
				v = m.get(name);
			else
			{
				if (d == null)
					d = defaults(o.getClass());
				if (!d.containsKey(name))
					continue;
				v = d.get(name);
			}
			set(f, o, v);
		}
	}

	static Object read(Object o, String name)
	{
		Field f = find(o.getClass(), name);
		try
		{
			return f == null ? null : f.get(o);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	static int readInt(Object o, String name)
	{
		Object v = read(o, name);
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	static boolean readBoolean(Object o, String name)
	{
		Object v = read(o, name);
		return v instanceof Boolean && ((Boolean) v).booleanValue();
	}

	// writes one field if the class has it
	static void write(Object o, String name, Object v)
	{
		Field f = find(o.getClass(), name);
		if (f != null)
			set(f, o, v);
	}

	private static void set(Field f, Object o, Object v)
	{
		try
		{
			Class<?> t = f.getType();
			if (v != null && t.isArray() && v.getClass() == t)
			{
				Object old = f.get(o);
				if (old != null && Array.getLength(old) == Array.getLength(v))
				{
					System.arraycopy(v, 0, old, 0, Array.getLength(v));
					return;
				}
				f.set(o, copy(v));
			}
			else if (t.isPrimitive())
			{
				if (v == null)
					return;
				if (t == boolean.class)
					f.setBoolean(o, v instanceof Boolean ? ((Boolean) v).booleanValue()
						: ((Number) v).intValue() != 0);
				else
				{
					Number n = v instanceof Boolean ? Integer.valueOf(((Boolean) v) ? 1 : 0) : (Number) v;
					if (t == int.class) f.setInt(o, n.intValue());
					else if (t == float.class) f.setFloat(o, n.floatValue());
					else if (t == double.class) f.setDouble(o, n.doubleValue());
					else if (t == long.class) f.setLong(o, n.longValue());
					else if (t == short.class) f.setShort(o, n.shortValue());
					else if (t == byte.class) f.setByte(o, n.byteValue());
				}
			}
			else if (v == null || t.isInstance(v))
				f.set(o, copy(v));
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	// deep copy of a stored value: arrays, maps and lists are copied,
	// immutable values are shared
	@SuppressWarnings("unchecked")
	static Object copy(Object v)
	{
		if (v == null)
			return null;
		if (v.getClass().isArray())
		{
			int n = Array.getLength(v);
			Object c = Array.newInstance(v.getClass().getComponentType(), n);
			if (v.getClass().getComponentType().isPrimitive())
				System.arraycopy(v, 0, c, 0, n);
			else
				for (int i = 0; i < n; i++)
					Array.set(c, i, copy(Array.get(v, i)));
			return c;
		}
		if (v instanceof Store.Rec)
			return ((Store.Rec) v).copy();
		if (v instanceof TreeMap)
		{
			TreeMap<Object, Object> c = new TreeMap<Object, Object>();
			for (Map.Entry<Object, Object> e : ((TreeMap<Object, Object>) v).entrySet())
				c.put(e.getKey(), copy(e.getValue()));
			return c;
		}
		if (v instanceof Map)
		{
			LinkedHashMap<Object, Object> c = new LinkedHashMap<Object, Object>();
			for (Map.Entry<Object, Object> e : ((Map<Object, Object>) v).entrySet())
				c.put(e.getKey(), copy(e.getValue()));
			return c;
		}
		if (v instanceof List)
		{
			ArrayList<Object> c = new ArrayList<Object>(((List<Object>) v).size());
			for (Iterator<Object> it = ((List<Object>) v).iterator(); it.hasNext(); )
				c.add(copy(it.next()));
			return c;
		}
		return v;
	}
}
