// Stand-in for the native engine library dsg64: result import and the
// history (HisResult) and XY-curve (FRResult) data of results. Plain first
// version: a punch file becomes one Result holding the numbers it has; a
// history file (a header line of item names, then one row of numbers per
// design cycle) becomes a history Result with one item per column; an XY
// file (x y pairs) becomes an XY-curve Result with one item.
// Items are nested records of the Result (Rec.items): HisResult items hold
// "name" and "values" (float[]), FRResult items "name", "#x" and "#y".
package dsg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

final class Results
{
	private static final int	RCLASS_DISP = 1;
	private static final int	RCLASS_XYCURVE = 901;
	private static final int	RCLASS_HIS = 10001;

	private Results() {}

	// DS10ImportPunch(path, onlyCodes, types, loadcases, modes)
	static int importPunch(String path, int flags, int numcard, String format, String keyword)
	{
		ArrayList<String[]> rows = read(path);
		if (rows == null)
			return 1;
		ArrayList<Float> numbers = new ArrayList<Float>();
		for (String[] row : rows)
			for (String w : row)
			{
				try
				{
					numbers.add(Float.valueOf(w));
				}
				catch (NumberFormatException e)
				{
					// words of the file are not values
				}
			}
		Store.Rec r = result(path, RCLASS_DISP);
		r.set("#values", toArray(numbers));
		Store.cur.table("Result").add(r);
		return 0;
	}

	// DS10ImportHis(path, 0 = history / 1 = XY curve, current run)
	static int importHis(String path, int kind, boolean history)
	{
		ArrayList<String[]> rows = read(path);
		if (rows == null || rows.isEmpty())
			return 1;
		Store.Rec r;
		if (kind == 0)
		{
			r = result(path, RCLASS_HIS);
			String[] names = rows.get(0);
			Store.Table items = r.items("HisResult");
			for (int c = 0; c < names.length; c++)
			{
				ArrayList<Float> column = new ArrayList<Float>();
				for (int k = 1; k < rows.size(); k++)
				{
					Float v = number(rows.get(k), c);
					if (v != null)
						column.add(v);
				}
				Store.Rec item = new Store.Rec();
				item.set("name", names[c]);
				item.set("values", toArray(column));
				items.add(item);
			}
		}
		else
		{
			r = result(path, RCLASS_XYCURVE);
			ArrayList<Float> x = new ArrayList<Float>(), y = new ArrayList<Float>();
			for (String[] row : rows)
			{
				Float a = number(row, 0), b = number(row, 1);
				if (a != null && b != null)
				{
					x.add(a);
					y.add(b);
				}
			}
			if (x.isEmpty())
				return 1;
			Store.Rec item = new Store.Rec();
			item.set("name", r.getString("name", ""));
			item.set("#x", toArray(x));
			item.set("#y", toArray(y));
			r.items("FRResult").add(item);
		}

		// the history of the current run replaces the one read before
		Store.Table t = Store.cur.table("Result");
		if (history)
			for (int i = 0; i < t.size(); i++)
				if (t.get(i).getInt("state", 0) != 0 && path.equals(t.get(i).getString("source", null)))
				{
					r.set("userID", t.get(i).f.get("userID"));
					r.set("state", Integer.valueOf(1));
					t.recs.set(i, r);
					return 0;
				}
		t.add(r);
		return 0;
	}

	// DS10HisResultAccess(code, result, item, obj)
	static int hisResultAccess(int code, int result, int item, Object obj)
	{
		Store.Rec r = Store.cur.table("Result").get(result);
		Store.Table items = r == null ? null : r.items;
		if (code == Access.MODE_GET_COUNT)
			return items == null ? 0 : items.size();
		Store.Rec it = items == null ? null : items.get(item);
		if (it == null)
			return 1;
		float[] values = (float[]) it.f.get("values");
		if (code == 1)		// GET_STATE: the number of values
		{
			Fields.write(obj, "state", Integer.valueOf(values.length));
			return 0;
		}
		Fields.write(obj, "name", it.getString("name", ""));
		if (code == Access.MODE_GET_ALL)
			Fields.write(obj, "values", values);
		return 0;
	}

	// DS10FRResultAccess(code, result, item, obj)
	static int frResultAccess(int code, int result, int item, Object obj)
	{
		Store.Rec r = Store.cur.table("Result").get(result);
		Store.Table items = r == null ? null : r.items;
		if (code == Access.MODE_GET_COUNT)
			return items == null ? 0 : items.size();
		Store.Rec it = items == null ? null : items.get(item);
		if (it == null)
			return 1;
		if (code == 1)		// GET_STATE: the number of points
		{
			Fields.write(obj, "state", Integer.valueOf(((float[]) it.f.get("#x")).length));
			return 0;
		}
		Fields.write(obj, "name", it.getString("name", ""));
		return 0;
	}

	// DS10FRResultDataAccess(DATA_GET, result, item, node, data)
	static int frResultDataAccess(int code, int result, int item, int node, Object data)
	{
		Store.Rec r = Store.cur.table("Result").get(result);
		Store.Rec it = (r == null || r.items == null) ? null : r.items.get(item);
		if (it == null || code != Access.DATA_GET)
			return 1;
		Fields.write(data, "xValues", it.f.get("#x"));
		Fields.write(data, "yValues", it.f.get("#y"));
		return 0;
	}

	private static Store.Rec result(String path, int rclass)
	{
		String title = new File(path).getName();
		Store.Rec r = new Store.Rec();
		r.set("name", title);
		r.set("title", title);
		r.set("subtitle", "");
		r.set("label", "");
		r.set("source", path);
		r.set("rclass", Integer.valueOf(rclass));
		r.set("pclass", Integer.valueOf(1));
		return r;
	}

	// the words of each non-empty line, split at blanks and commas
	private static ArrayList<String[]> read(String path)
	{
		ArrayList<String[]> rows = new ArrayList<String[]>();
		try (BufferedReader in = new BufferedReader(new FileReader(path)))
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				line = line.trim();
				if (line.length() > 0 && !line.startsWith("$"))
					rows.add(line.split("[\\s,]+"));
			}
			return rows;
		}
		catch (IOException e)
		{
			return null;
		}
	}

	private static Float number(String[] row, int i)
	{
		try
		{
			return i < row.length ? Float.valueOf(row[i]) : null;
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	private static float[] toArray(ArrayList<Float> list)
	{
		float[] a = new float[list.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = list.get(i).floatValue();
		return a;
	}
}
