// Stand-in for the native engine library dsg64: input deck export and
// import, surface export. The deck is in the stand-in's own text format
// (not a Genesis deck), one tab-separated line per card:
//
//   $ Design Studio stand-in deck, run mode <m>, restart cycle <c>, flags 0x<f>
//   PROJ  <project annotation>
//   REC   <table> <index> <field>=<value> ...    one per active record
//   ITEM  <table> <index> <field>=<value> ...    nested record of the last REC
//   ANNO  <annotation>                           of the last REC or ITEM
//   DATA  <kind> <field>=<value> ...             one side data chunk
//   STR   <kind> <value> ...                     String side data
//
// Tables are written in name order; run mode 0x11 (export visible only)
// leaves out hidden groups and elements, and the elements of hidden
// groups. <index> is the record's slot in its table: import puts each
// record at the table's size before
// the import plus <index> (the slots between are kept as deleted
// records), so the indices the records hold of each other (Element.group,
// grid indices in ElementData, ...) stay right when the model was empty
// before. Of
// the parameter tables (fixed slots) the set ones (control != 0) are
// written, and import sets them in their slots.
// Values are <type>:<text> with types i int, f float, d double,
// z boolean, s string (\t \n \\ escaped), I/F/D int/float/double arrays,
// M engine member map (key=v,v,..;...), n null.
package dsg;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

final class Deck
{
	static final String			HEADER = "$ Design Studio stand-in deck";

	// model data that is not part of an input deck
	private static final String[]	NOT_DECK = { "Color", "ViewCatalog", "Result", "ColorMesh", "DeformMesh", "Phantom" };
	private static final String[]	PARAMS = { "Param", "Dopt", "ExecC", "ExecI", "SolcI" };

	private static final int	VISIBLE_ONLY = 0x1;
	private static final int	FORM_IGES = 1001;
	private static final int	FORM_STL = 2001;

	private Deck() {}

	// DS10ExportDat(path, runMode | restartCycle << 8 | flags)
	static int exportDat(String path, int format)
	{
		int runMode = format & 0xff;
		try (PrintWriter out = new PrintWriter(new FileWriter(path)))
		{
			out.println(HEADER + ", run mode " + runMode + ", restart cycle " + ((format >> 8) & 0xff)
				+ ", flags 0x" + Integer.toHexString(format & 0xffff0000));
			if (Store.cur.projectAnnotation != null && Store.cur.projectAnnotation.length() > 0)
				out.println("PROJ\t" + encode(Store.cur.projectAnnotation));
			Store.Table groups = Store.cur.table("Group");
			// tables by name, so that a model gives the same deck however it was made
			for (Store.Table t : new TreeMap<String, Store.Table>(Store.cur.tables).values())
			{
				if (contains(NOT_DECK, t.name))
					continue;
				boolean param = contains(PARAMS, t.name);
				for (int i = 0; i < t.size(); i++)
				{
					Store.Rec r = t.get(i);
					if (param ? r.getInt("control", 0) == 0 : r.getInt("state", 0) == 0)
						continue;
					if (t.name.equals("GroupSet") && i < Engine.BUILT_IN_GROUPSETS
						|| t.name.equals("Findex") && i < Engine.BUILT_IN_FINDEXES)
						continue;		// permanent: every model has them
					if ((runMode & 0x10) != 0 && (runMode & VISIBLE_ONLY) != 0)
					{
						Store.Rec g = t.name.equals("Element") ? groups.get(r.getInt("group", -1))
							: t.name.equals("Group") ? r : null;
						if (g != null && g.getInt("state", 0) == 2
							|| t.name.equals("Element") && r.getInt("state", 0) == 2)
							continue;
					}
					write(out, "REC", t.name, i, r);
				}
			}
			return out.checkError() ? 1 : 0;
		}
		catch (IOException e)
		{
			return 1;
		}
	}

	private static void write(PrintWriter out, String tag, String table, int index, Store.Rec r)
	{
		out.println(tag + "\t" + table + "\t" + index + fields(r.f));
		if (r.annotation != null && r.annotation.length() > 0)
			out.println("ANNO\t" + encode(r.annotation));
		if (r.data != null)
			for (Map.Entry<String, ArrayList<LinkedHashMap<String, Object>>> e : r.data.entrySet())
				for (LinkedHashMap<String, Object> chunk : e.getValue())
					out.println("DATA\t" + e.getKey() + fields(chunk));
		if (r.strings != null)
			for (Map.Entry<String, String[]> e : r.strings.entrySet())
			{
				StringBuffer sb = new StringBuffer("STR\t" + e.getKey());
				for (String s : e.getValue())
					sb.append('\t').append(encode(s));
				out.println(sb);
			}
		if (r.items != null && tag.equals("REC"))
			for (int i = 0; i < r.items.size(); i++)
				if (r.items.get(i).getInt("state", 0) != 0)
					write(out, "ITEM", r.items.name, i, r.items.get(i));
	}

	private static String fields(Map<String, Object> m)
	{
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, Object> e : m.entrySet())
		{
			String v = encode(e.getValue());
			if (v != null)
				sb.append('\t').append(e.getKey()).append('=').append(v);
		}
		return sb.toString();
	}

	private static String encode(Object v)
	{
		if (v == null) return "n:";
		if (v instanceof Integer) return "i:" + v;
		if (v instanceof Float) return "f:" + v;
		if (v instanceof Double) return "d:" + v;
		if (v instanceof Boolean) return "z:" + v;
		if (v instanceof String)
			return "s:" + ((String) v).replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n");
		StringBuffer sb = new StringBuffer();
		if (v instanceof int[])
		{
			sb.append("I:");
			for (int x : (int[]) v) sb.append(x).append(',');
		}
		else if (v instanceof float[])
		{
			sb.append("F:");
			for (float x : (float[]) v) sb.append(x).append(',');
		}
		else if (v instanceof double[])
		{
			sb.append("D:");
			for (double x : (double[]) v) sb.append(x).append(',');
		}
		else if (v instanceof TreeMap)
		{
			// "#members": TreeMap<String, float[]>
			sb.append("M:");
			for (Map.Entry<?, ?> e : ((TreeMap<?, ?>) v).entrySet())
			{
				if (!(e.getValue() instanceof float[]))
					return null;
				sb.append(e.getKey()).append('=');
				for (float x : (float[]) e.getValue()) sb.append(x).append(',');
				sb.append(';');
			}
		}
		else
			return null;		// other engine-only structures are not written
		return sb.toString();
	}

	private static Object decode(String s)
	{
		String text = s.substring(2);
		switch (s.charAt(0))
		{
			case 'i': return Integer.valueOf(text);
			case 'f': return Float.valueOf(text);
			case 'd': return Double.valueOf(text);
			case 'z': return Boolean.valueOf(text);
			case 'n': return null;
			case 's':
			{
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < text.length(); i++)
				{
					char c = text.charAt(i);
					if (c == '\\' && i + 1 < text.length())
					{
						c = text.charAt(++i);
						sb.append(c == 't' ? '\t' : c == 'n' ? '\n' : c);
					}
					else
						sb.append(c);
				}
				return sb.toString();
			}
			case 'I':
			{
				String[] w = split(text, ",");
				int[] a = new int[w.length];
				for (int i = 0; i < a.length; i++) a[i] = Integer.parseInt(w[i]);
				return a;
			}
			case 'F':
				return floats(text);
			case 'D':
			{
				String[] w = split(text, ",");
				double[] a = new double[w.length];
				for (int i = 0; i < a.length; i++) a[i] = Double.parseDouble(w[i]);
				return a;
			}
			case 'M':
			{
				TreeMap<String, float[]> m = new TreeMap<String, float[]>();
				for (String entry : split(text, ";"))
				{
					int eq = entry.indexOf('=');
					m.put(entry.substring(0, eq), floats(entry.substring(eq + 1)));
				}
				return m;
			}
			default:
				throw new IllegalArgumentException(s);
		}
	}

	private static float[] floats(String text)
	{
		String[] w = split(text, ",");
		float[] a = new float[w.length];
		for (int i = 0; i < a.length; i++) a[i] = Float.parseFloat(w[i]);
		return a;
	}

	private static String[] split(String text, String sep)
	{
		return text.length() == 0 ? new String[0] : text.split(sep);
	}

	private static Store.Rec record(String[] w)
	{
		Store.Rec r = new Store.Rec();
		for (int i = 3; i < w.length; i++)
		{
			int eq = w[i].indexOf('=');
			r.set(w[i].substring(0, eq), decode(w[i].substring(eq + 1)));
		}
		return r;
	}

	// puts r at slot base + index of t, the slots before it kept as
	// deleted records
	private static void place(Store.Table t, int base, int index, Store.Rec r)
	{
		while (t.size() < base + index)
		{
			Store.Rec empty = new Store.Rec();
			empty.set("state", Integer.valueOf(0));
			t.recs.add(empty);
		}
		if (t.size() != base + index)
			throw new IllegalArgumentException("slot " + index + " of " + t.name);
		t.recs.add(r);
	}

	// DS10ImportDat(path, merge): appends the records of a deck written by
	// exportDat; 0, or 1 when the file can't be read or is not such a deck
	// (the model is left as it was then)
	static int importDat(String path, boolean geom)
	{
		ArrayList<String[]> lines = new ArrayList<String[]>();
		try (BufferedReader in = new BufferedReader(new FileReader(path)))
		{
			String line = in.readLine();
			if (line == null || !line.startsWith(HEADER))
				return 1;
			while ((line = in.readLine()) != null)
				if (line.length() > 0)
					lines.add(line.split("\t", -1));
		}
		catch (IOException e)
		{
			return 1;
		}
		Store before = Store.cur.copy();
		Counts.changed();
		try
		{
			HashMap<String, Integer> bases = new HashMap<String, Integer>();
			Store.Rec rec = null, cur = null;
			for (String[] w : lines)
			{
				if (w[0].equals("REC") || w[0].equals("ITEM"))
				{
					Store.Rec r = record(w);
					int index = Integer.parseInt(w[2]);
					if (w[0].equals("ITEM"))
					{
						if (rec == null)
							return fail(before);
						Store.Table items = rec.items(w[1]);
						place(items, 0, index, r);
					}
					else
					{
						Store.Table t = Store.cur.table(w[1]);
						if (!bases.containsKey(w[1]))
							bases.put(w[1], Integer.valueOf(contains(PARAMS, w[1]) ? 0
								: w[1].equals("GroupSet") ? t.size() - Engine.BUILT_IN_GROUPSETS
								: w[1].equals("Findex") ? t.size() - Engine.BUILT_IN_FINDEXES : t.size()));
						if (contains(PARAMS, w[1]) && index < t.size())
							t.recs.set(index, r);
						else
							place(t, bases.get(w[1]).intValue(), index, r);
						rec = r;
					}
					cur = r;
				}
				else if (w[0].equals("PROJ"))
				{
					if (Store.cur.projectAnnotation == null || Store.cur.projectAnnotation.length() == 0)
						Store.cur.projectAnnotation = (String) decode(w[1]);
				}
				else if (cur == null)
					return fail(before);
				else if (w[0].equals("ANNO"))
					cur.annotation = (String) decode(w[1]);
				else if (w[0].equals("DATA"))
				{
					LinkedHashMap<String, Object> chunk = new LinkedHashMap<String, Object>();
					for (int i = 2; i < w.length; i++)
					{
						int eq = w[i].indexOf('=');
						chunk.put(w[i].substring(0, eq), decode(w[i].substring(eq + 1)));
					}
					cur.chunks(w[1]).add(chunk);
				}
				else if (w[0].equals("STR"))
				{
					String[] s = new String[w.length - 2];
					for (int i = 0; i < s.length; i++)
						s[i] = (String) decode(w[i + 2]);
					cur.setStrings(w[1], s);
				}
				else
					return fail(before);
			}
			return 0;
		}
		catch (RuntimeException e)
		{
			return fail(before);
		}
	}

	private static int fail(Store before)
	{
		Store.cur = before;
		return 1;
	}

	// DS10ExportSurface(path, 0 bulk data / FORM_IGES / FORM_STL, mesh
	// fineness): the active grids and the 2-D elements (corner grids) in
	// the plainest text of the format; the fineness is not used
	static int exportSurface(String path, int format, int flags)
	{
		Store.Table grids = Store.cur.table("Grid");
		Store.Table groups = Store.cur.table("Group");
		try (PrintWriter out = new PrintWriter(new FileWriter(path)))
		{
			int seq = 0;
			if (format == FORM_STL)
				out.println("solid dsg");
			else if (format == FORM_IGES)
			{
				out.println(iges("Design Studio stand-in surface", 'S', 1));
				out.println(iges("1H,,1H;;", 'G', 1));
			}
			else
				out.println("$ Design Studio stand-in surface");
			for (Store.Rec g : grids.recs)
			{
				if (g.getInt("state", 0) == 0)
					continue;
				if (format == FORM_IGES)
					out.println(iges("116," + g.getFloat("x", 0) + "," + g.getFloat("y", 0) + ","
						+ g.getFloat("z", 0) + ";", 'P', ++seq));
				else if (format != FORM_STL)
					out.println("GRID," + g.getInt("userID", 0) + ",," + g.getFloat("x", 0) + ","
						+ g.getFloat("y", 0) + "," + g.getFloat("z", 0));
			}
			for (Store.Rec e : Store.cur.table("Element").recs)
			{
				int n = corners(e.getInt("eclass", -1));
				if (e.getInt("state", 0) == 0 || n == 0 || !e.hasData("ElementData"))
					continue;
				int[] ival = (int[]) e.chunks("ElementData").get(0).get("ival");
				Store.Rec[] c = new Store.Rec[n];
				for (int k = 0; k < n; k++)
					if (ival == null || k >= ival.length || (c[k] = grids.get(ival[k])) == null)
						return 1;
				if (format == FORM_STL)
				{
					facet(out, c[0], c[1], c[2]);
					if (n == 4)
						facet(out, c[0], c[2], c[3]);
				}
				else if (format == FORM_IGES)
				{
					StringBuffer sb = new StringBuffer("106,2," + (n + 1));
					for (int k = 0; k <= n; k++)
						sb.append(',').append(c[k % n].getFloat("x", 0)).append(',')
							.append(c[k % n].getFloat("y", 0)).append(',').append(c[k % n].getFloat("z", 0));
					out.println(iges(sb.append(';').toString(), 'P', ++seq));
				}
				else
				{
					Store.Rec g = groups.get(e.getInt("group", -1));
					StringBuffer sb = new StringBuffer(n == 3 ? "CTRIA3," : "CQUAD4,");
					sb.append(e.getInt("userID", 0)).append(',').append(g == null ? 0 : g.getInt("userID", 0));
					for (int k = 0; k < n; k++)
						sb.append(',').append(c[k].getInt("userID", 0));
					out.println(sb);
				}
			}
			if (format == FORM_STL)
				out.println("endsolid dsg");
			else if (format == FORM_IGES)
				out.println(iges("S0000001G0000001D0000000P" + String.format("%07d", seq), 'T', 1));
			else
				out.println("ENDDATA");
			return out.checkError() ? 1 : 0;
		}
		catch (IOException e)
		{
			return 1;
		}
	}

	// corner grids of the 2-D element classes (SHEAR, TRIA3, QUAD4, TRIA6, QUAD8)
	private static int corners(int eclass)
	{
		switch (eclass)
		{
			case 9: case 36:			return 3;
			case 8: case 10: case 37:	return 4;
			default:					return 0;
		}
	}

	private static String iges(String text, char section, int seq)
	{
		return String.format("%-72s%c%07d", text, Character.valueOf(section), Integer.valueOf(seq));
	}

	private static void facet(PrintWriter out, Store.Rec a, Store.Rec b, Store.Rec c)
	{
		float[] p = xyz(a), q = xyz(b), r = xyz(c);
		float ux = q[0] - p[0], uy = q[1] - p[1], uz = q[2] - p[2];
		float vx = r[0] - p[0], vy = r[1] - p[1], vz = r[2] - p[2];
		float nx = uy * vz - uz * vy, ny = uz * vx - ux * vz, nz = ux * vy - uy * vx;
		float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
		if (len > 0)
		{
			nx /= len;
			ny /= len;
			nz /= len;
		}
		out.println("  facet normal " + nx + " " + ny + " " + nz);
		out.println("    outer loop");
		for (float[] v : new float[][] { p, q, r })
			out.println("      vertex " + v[0] + " " + v[1] + " " + v[2]);
		out.println("    endloop");
		out.println("  endfacet");
	}

	private static float[] xyz(Store.Rec g)
	{
		return new float[] { g.getFloat("x", 0), g.getFloat("y", 0), g.getFloat("z", 0) };
	}

	private static boolean contains(String[] list, String s)
	{
		for (String x : list)
			if (x.equals(s))
				return true;
		return false;
	}
}
