// Stand-in for the native engine library dsg64: input deck export and
// import, surface export. Plain first version in the stand-in's own text
// format (not a Genesis deck): a first line naming the run mode, then one
// line per active record (table, fields), each followed by its
// annotation, side data, String data and nested records. Import appends
// the records of such a file to the model (parameter tables are replaced).
// Values are written as <type>:<text> with types i int, f float, d double,
// z boolean, s string (\t \n \\ escaped), I/F/D int/float/double arrays,
// n null.
package dsg;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

final class Deck
{
	// model data that is not part of an input deck
	private static final String[]	NOT_DECK = { "Color", "ViewCatalog", "Result", "ColorMesh", "DeformMesh", "Phantom" };
	private static final String[]	PARAMS = { "Param", "Dopt", "ExecC", "ExecI", "SolcI" };

	private Deck() {}

	// DS10ExportDat(path, runMode | restartCycle << 8 | flags)
	static int exportDat(String path, int format)
	{
		try (PrintWriter out = new PrintWriter(new FileWriter(path)))
		{
			out.println("$ Design Studio stand-in deck, run mode " + (format & 0xff));
			for (Store.Table t : Store.cur.tables.values())
			{
				if (contains(NOT_DECK, t.name))
					continue;
				boolean param = contains(PARAMS, t.name);
				for (Store.Rec r : t.recs)
					if (param || r.getInt("state", 0) != 0)
						write(out, "REC", t.name, r);
			}
			return out.checkError() ? 1 : 0;
		}
		catch (IOException e)
		{
			return 1;
		}
	}

	private static void write(PrintWriter out, String tag, String table, Store.Rec r)
	{
		out.println(tag + "\t" + table + fields(r.f));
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
			for (Store.Rec item : r.items.recs)
				if (item.getInt("state", 0) != 0)
					write(out, "ITEM", r.items.name, item);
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
		else
			return null;		// engine-only structures are not written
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
				String[] w = split(text);
				int[] a = new int[w.length];
				for (int i = 0; i < a.length; i++) a[i] = Integer.parseInt(w[i]);
				return a;
			}
			case 'F':
			{
				String[] w = split(text);
				float[] a = new float[w.length];
				for (int i = 0; i < a.length; i++) a[i] = Float.parseFloat(w[i]);
				return a;
			}
			case 'D':
			{
				String[] w = split(text);
				double[] a = new double[w.length];
				for (int i = 0; i < a.length; i++) a[i] = Double.parseDouble(w[i]);
				return a;
			}
			default:
				return null;
		}
	}

	private static String[] split(String text)
	{
		return text.length() == 0 ? new String[0] : text.split(",");
	}

	// DS10ImportDat(path, merge): 0, or 1 when the file can't be read
	static int importDat(String path, boolean geom)
	{
		ArrayList<String[]> lines = new ArrayList<String[]>();
		try (BufferedReader in = new BufferedReader(new FileReader(path)))
		{
			String line = in.readLine();
			if (line == null || !line.startsWith("$ Design Studio stand-in deck"))
				return 1;
			while ((line = in.readLine()) != null)
				if (line.length() > 0)
					lines.add(line.split("\t", -1));
		}
		catch (IOException e)
		{
			return 1;
		}
		try
		{
			HashSet<String> cleared = new HashSet<String>();
			Store.Rec rec = null, cur = null;
			for (String[] w : lines)
			{
				if (w[0].equals("REC") || w[0].equals("ITEM"))
				{
					Store.Rec r = new Store.Rec();
					for (int i = 2; i < w.length; i++)
					{
						int eq = w[i].indexOf('=');
						r.set(w[i].substring(0, eq), decode(w[i].substring(eq + 1)));
					}
					if (w[0].equals("ITEM"))
					{
						if (rec == null)
							return 1;
						rec.items(w[1]).recs.add(r);
					}
					else if (contains(PARAMS, w[1]))
					{
						Store.Table t = Store.cur.table(w[1]);
						if (cleared.add(w[1]))
							t.recs.clear();
						t.recs.add(r);
						rec = r;
					}
					else
					{
						Store.cur.table(w[1]).add(r);
						rec = r;
					}
					cur = r;
				}
				else if (cur == null)
					return 1;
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
			}
			return 0;
		}
		catch (RuntimeException e)
		{
			return 1;
		}
	}

	// DS10ExportSurface(path, FORM_IGES 1001 / FORM_STL 2001, coarse):
	// the active grids and elements, one line each
	static int exportSurface(String path, int format, int flags)
	{
		try (PrintWriter out = new PrintWriter(new FileWriter(path)))
		{
			out.println("$ Design Studio stand-in surface, format " + format);
			for (Store.Rec g : Store.cur.table("Grid").recs)
				if (g.getInt("state", 0) != 0)
					out.println("GRID " + g.getInt("userID", 0) + " " + g.getFloat("x", 0)
						+ " " + g.getFloat("y", 0) + " " + g.getFloat("z", 0));
			for (Store.Rec e : Store.cur.table("Element").recs)
				if (e.getInt("state", 0) != 0)
					out.println("ELEM " + e.getInt("userID", 0) + " " + e.getInt("eclass", -1));
			return out.checkError() ? 1 : 0;
		}
		catch (IOException e)
		{
			return 1;
		}
	}

	private static boolean contains(String[] list, String s)
	{
		for (String x : list)
			if (x.equals(s))
				return true;
		return false;
	}
}
