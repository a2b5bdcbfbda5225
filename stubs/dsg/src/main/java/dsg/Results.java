// Stand-in for the native engine library dsg64: result import and what
// the Post panels read of results. Plain text formats (shared with the
// solver stand-in bin/genesis):
//
//   .pch  header lines "$TITLE = <text>", "$SUBTITLE = <text>",
//         "$LABEL = <text>"; a block kind line "$DISPLACEMENTS",
//         "$ELEMENT STRESSES", "$ELEMENT STRAIN ENERGIES" or
//         "$ELEMENT DENSITIES", then "$SUBCASE ID = <n>"; then one line
//         per grid or element: "<userID> <value> ..." (displacements t1
//         t2 t3 r1 r2 r3; stresses one value per component as the Post
//         panels number them; strain energies energy, percent, density;
//         topology densities one value). One Result per block; other "$"
//         lines are skipped.
//   .HIS  a header line of item names starting with CYCLE, then one row
//         of numbers per design cycle: a history Result whose items are
//         the columns after CYCLE (item -1 is the cycle column).
//   XY    lines of "x y" (other lines skipped): an XY-curve Result with
//         one curve.
//
// Engine-only fields of a Result record: "#ids" (user IDs of the grids
// or elements), "#values" (#width values per ID), "#x"/"#y" (history
// cycles, XY curve), "#current" (the slot of the history of the current
// run: index 0, kept from the first result of a model on, with state 0
// until a run's history fills it, so that filling it moves no other
// result; a swap can't move it). History items are nested records
// "name", "values".
//
// ColorMesh and DeformMesh records range over the values of their result:
// NEW fills the data range (ColorMesh) or the automatic scale
// (DeformMesh); animation meshes keep their frames ("#frames", result
// indices from the control ints) and step through them. The post values
// of grids and elements, the Top/Bottom 10 picks and the group listing
// come from the values of the active colour mesh; the strain energy sums
// from an ESE result.
package dsg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

final class Results
{
	// result classes (evneria.ds90.Result)
	private static final int	RCLASS_DISP = 1;
	private static final int	RCLASS_STRESS = 2;
	private static final int	RCLASS_ESE = 19;
	private static final int	RCLASS_DENS = 1001;
	private static final int	RCLASS_XYCURVE = 901;
	private static final int	RCLASS_HIS = 10001;

	// punch import options (FileMenu.PunchOptionPanel)
	private static final int	ONLY_TYPES = 0x1;
	private static final int	ONLY_LOADCASES = 0x2;
	private static final int	TYPE_DISP = 0x1;
	private static final int	TYPE_STRESS = 0x2;
	private static final int	TYPE_ESE = 0x8;

	// record modes not in Access
	private static final int	MODE_GET_STATE = 0x00000001;
	static final int			MODE_GET_POSTVALUE = 0x00000400;
	private static final int	MODE_FIRSTSTEP = 0x001e0000;
	private static final int	MODE_NEXTSTEP = 0x001f0000;

	// ColorMesh classes drawn on elements (filled elements, also in sequence)
	private static final int	CCLASS_FILL = 1;
	private static final int	CCLASS_FILL_SEQ = 5;

	// deform frames of a ramp or oscillation (DeformMeshAccessor)
	private static final int	DEFORM_STEPS = 8;

	// the largest deflection drawn at this part of the model size
	private static final float	DEFORM_SIZE = 0.1f;

	// a grid or element without value (the program lists values > -1e30)
	static final float			NO_VALUE = -1.0e31f;

	private Results() {}

	////////////////////////////////////////////////////////////////////////
	// import

	// a block of a punch file
	private static final class Block
	{
		int		rclass;
		int		loadcase = 0;
		String	title, subtitle, label;
		final ArrayList<Integer>	ids = new ArrayList<Integer>();
		final ArrayList<float[]>	rows = new ArrayList<float[]>();
	}

	// DS10ImportPunch(path, onlyCodes, types, loadcases, modes): 0, or 1
	// when the file cannot be read as a punch file. Only the blocks of the
	// chosen types and loadcases are added (the mode list picks
	// eigenvectors, which these files do not hold).
	static int importPunch(String path, int onlyCodes, int types, String loadcases, String modes)
	{
		ArrayList<String> lines = lines(path);
		if (lines == null)
			return 1;
		String title = "", subtitle = "", label = "";
		ArrayList<Block> blocks = new ArrayList<Block>();
		Block b = null;
		for (String line : lines)
		{
			if (line.startsWith("$"))
			{
				int eq = line.indexOf('=');
				String key = (eq < 0 ? line.substring(1) : line.substring(1, eq)).trim().toUpperCase();
				String value = eq < 0 ? "" : line.substring(eq + 1).trim();
				int rclass = key.equals("DISPLACEMENTS") ? RCLASS_DISP
					: key.equals("ELEMENT STRESSES") ? RCLASS_STRESS
					: key.equals("ELEMENT STRAIN ENERGIES") ? RCLASS_ESE
					: key.equals("ELEMENT DENSITIES") ? RCLASS_DENS : 0;
				// header lines before the first value belong to the open block
				boolean open = b != null && b.rows.isEmpty();
				if (rclass != 0)
				{
					b = new Block();
					b.rclass = rclass;
					b.title = title;
					b.subtitle = subtitle;
					b.label = label;
					blocks.add(b);
				}
				else if (key.equals("TITLE"))
				{
					title = value;
					if (open) b.title = value;
				}
				else if (key.equals("SUBTITLE"))
				{
					subtitle = value;
					if (open) b.subtitle = value;
				}
				else if (key.equals("LABEL"))
				{
					label = value;
					if (open) b.label = value;
				}
				else if (key.equals("SUBCASE ID") && b != null)
				{
					try
					{
						b.loadcase = Integer.parseInt(value);
					}
					catch (NumberFormatException e)
					{
						return 1;
					}
				}
				continue;
			}
			if (b == null)
				return 1;
			String[] w = line.split("[\\s,]+");
			float[] row = new float[w.length - 1];
			try
			{
				b.ids.add(Integer.valueOf(w[0]));
				for (int k = 1; k < w.length; k++)
					row[k - 1] = Float.parseFloat(w[k]);
			}
			catch (NumberFormatException e)
			{
				return 1;
			}
			b.rows.add(row);
		}
		if (blocks.isEmpty())
			return 1;

		int cycle = cycle(path);
		for (Block k : blocks)
		{
			// densities are none of the types that can be chosen
			int type = k.rclass == RCLASS_DISP ? TYPE_DISP : k.rclass == RCLASS_STRESS ? TYPE_STRESS
				: k.rclass == RCLASS_ESE ? TYPE_ESE : 0;
			if ((onlyCodes & ONLY_TYPES) != 0 && (types & type) == 0)
				continue;
			if ((onlyCodes & ONLY_LOADCASES) != 0 && !inList(k.loadcase, loadcases))
				continue;
			Store.Rec r = result(path, k.rclass);
			String kind = k.rclass == RCLASS_DISP ? "Displacement" : k.rclass == RCLASS_STRESS ? "Element Stress"
				: k.rclass == RCLASS_ESE ? "Element Strain Energy" : "Element Density";
			r.set("name", kind + ", Subcase " + k.loadcase + (cycle >= 0 ? ", Cycle " + cycle : ""));
			r.set("title", k.title);
			r.set("subtitle", k.subtitle);
			r.set("label", k.label);
			r.set("loadcase", Integer.valueOf(k.loadcase));
			r.set("cycle", Integer.valueOf(Math.max(cycle, 0)));
			int width = 0;
			for (float[] row : k.rows)
				width = Math.max(width, row.length);
			int[] ids = new int[k.ids.size()];
			float[] values = new float[ids.length * width];
			for (int i = 0; i < ids.length; i++)
			{
				ids[i] = k.ids.get(i).intValue();
				float[] row = k.rows.get(i);
				System.arraycopy(row, 0, values, i * width, row.length);
			}
			r.set("#ids", ids);
			r.set("#values", values);
			r.set("#width", Integer.valueOf(width));
			if (k.rclass != RCLASS_DISP)
				r.set("pclass", Integer.valueOf(pclass(ids)));
			table().add(r);
		}
		return 0;
	}

	// the result table, its slot 0 kept for the history of the current run
	private static Store.Table table()
	{
		Store.Table t = Store.cur.table("Result");
		if (t.size() == 0)
		{
			Store.Rec slot = result("", RCLASS_HIS);
			slot.set("#current", Boolean.TRUE);
			slot.set("state", Integer.valueOf(0));
			t.recs.add(slot);
		}
		return t;
	}

	// the design cycle in the two digits before the extension, or -1
	private static int cycle(String path)
	{
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		if (dot < 2 || !Character.isDigit(name.charAt(dot - 1)) || !Character.isDigit(name.charAt(dot - 2)))
			return -1;
		return Integer.parseInt(name.substring(dot - 2, dot));
	}

	// true when id is in an ID list such as "1,2,6-10"
	private static boolean inList(int id, String list)
	{
		for (String part : list.split("[\\s,]+"))
		{
			if (part.length() == 0)
				continue;
			int dash = part.indexOf('-', 1);
			try
			{
				int from = Integer.parseInt(dash < 0 ? part : part.substring(0, dash));
				int to = dash < 0 ? from : Integer.parseInt(part.substring(dash + 1));
				if (id >= from && id <= to)
					return true;
			}
			catch (NumberFormatException e)
			{
				// not an ID
			}
		}
		return false;
	}

	// the property class of the group of the first element of the model
	// listed, 1 when none is in the model
	private static int pclass(int[] ids)
	{
		HashMap<Integer, Integer> index = indexByID("Element");
		for (int id : ids)
		{
			Integer e = index.get(Integer.valueOf(id));
			if (e == null)
				continue;
			Store.Rec g = Store.cur.table("Group").get(Store.cur.table("Element").get(e.intValue()).getInt("group", -1));
			return g == null ? 1 : g.getInt("pclass", 1);
		}
		return 1;
	}

	// DS10ImportHis(path, 0 = history / 1 = XY curve, history of the
	// current run): 0, or 1 when the file cannot be read as such
	static int importHis(String path, int kind, boolean history)
	{
		ArrayList<String> lines = lines(path);
		if (lines == null)
			return 1;
		Store.Rec r;
		if (kind == 0)
		{
			if (lines.isEmpty())
				return 1;
			String[] names = lines.get(0).split("[\\s,]+");
			if (!names[0].equalsIgnoreCase("CYCLE"))
				return 1;
			ArrayList<float[]> rows = new ArrayList<float[]>();
			for (int k = 1; k < lines.size(); k++)
			{
				float[] row = numbers(lines.get(k), names.length);
				if (row == null)
					return 1;
				rows.add(row);
			}
			r = result(path, RCLASS_HIS);
			r.set("#x", column(rows, 0));
			Store.Table items = r.items("HisResult");
			for (int c = 1; c < names.length; c++)
			{
				Store.Rec item = new Store.Rec();
				item.set("name", names[c]);
				item.set("values", column(rows, c));
				items.add(item);
			}
		}
		else
		{
			ArrayList<float[]> rows = new ArrayList<float[]>();
			for (String line : lines)
			{
				float[] row = numbers(line, 2);
				if (row != null)
					rows.add(row);
			}
			if (rows.isEmpty())
				return 1;
			r = result(path, RCLASS_XYCURVE);
			r.set("#x", column(rows, 0));
			r.set("#y", column(rows, 1));
		}

		// the history of the current run goes into its slot, first where
		// the quick plot of the run reads it, and is replaced when read
		// again
		Store.Table t = table();
		if (history)
		{
			int uid = t.get(0).getInt("userID", 0);
			r.set("#current", Boolean.TRUE);
			r.set("state", Integer.valueOf(1));
			r.set("userID", Integer.valueOf(uid > 0 ? uid : t.nextUserID()));
			t.recs.set(0, r);
			return 0;
		}
		t.add(r);
		return 0;
	}

	private static Store.Rec result(String path, int rclass)
	{
		String name = new File(path).getName();
		Store.Rec r = new Store.Rec();
		r.set("name", name);
		r.set("title", name);
		r.set("subtitle", "");
		r.set("label", "");
		r.set("source", path);
		r.set("rclass", Integer.valueOf(rclass));
		r.set("pclass", Integer.valueOf(1));
		return r;
	}

	// the non-empty lines of a file, trimmed; null when it cannot be read
	private static ArrayList<String> lines(String path)
	{
		ArrayList<String> lines = new ArrayList<String>();
		try (BufferedReader in = new BufferedReader(new FileReader(path)))
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				line = line.trim();
				if (line.length() > 0)
					lines.add(line);
			}
			return lines;
		}
		catch (IOException e)
		{
			return null;
		}
	}

	// the first n numbers of a line, null when it has fewer
	private static float[] numbers(String line, int n)
	{
		String[] w = line.split("[\\s,]+");
		if (w.length < n)
			return null;
		float[] v = new float[n];
		try
		{
			for (int i = 0; i < n; i++)
				v[i] = Float.parseFloat(w[i]);
		}
		catch (NumberFormatException e)
		{
			return null;
		}
		return v;
	}

	private static float[] column(ArrayList<float[]> rows, int c)
	{
		float[] v = new float[rows.size()];
		for (int i = 0; i < v.length; i++)
			v[i] = rows.get(i)[c];
		return v;
	}

	////////////////////////////////////////////////////////////////////////
	// history and XY curves

	// DS10HisResultAccess(code, result, item, obj); item -1 is the cycle
	// column under the result's name
	static int hisResultAccess(int code, int result, int item, Object obj)
	{
		Store.Rec r = Store.cur.table("Result").get(result);
		if (r == null || r.getInt("rclass", 0) != RCLASS_HIS)
			return code == Access.MODE_GET_COUNT ? 0 : 1;
		if (code == Access.MODE_GET_COUNT)
			return r.items == null ? 0 : r.items.size();
		Store.Rec it = item == -1 ? null : r.items == null ? null : r.items.get(item);
		if (item != -1 && it == null)
			return 1;
		float[] values = (float[]) (item == -1 ? r.f.get("#x") : it.f.get("values"));
		if (code == MODE_GET_STATE)	// the number of values
		{
			Fields.write(obj, "state", Integer.valueOf(values.length));
			return 0;
		}
		Fields.write(obj, "name", item == -1 ? r.getString("name", "") : it.getString("name", ""));
		if (code == Access.MODE_GET_ALL)
			Fields.write(obj, "values", values);
		return 0;
	}

	// DS10FRResultAccess(code, result, item, obj): an XY curve result
	// holds one curve, named as the result
	static int frResultAccess(int code, int result, int item, Object obj)
	{
		Store.Rec r = Store.cur.table("Result").get(result);
		boolean curve = r != null && r.getInt("rclass", 0) == RCLASS_XYCURVE;
		if (code == Access.MODE_GET_COUNT)
			return curve ? 1 : 0;
		if (!curve || item != 0)
			return 1;
		if (code == MODE_GET_STATE)	// the number of points
		{
			Fields.write(obj, "state", Integer.valueOf(((float[]) r.f.get("#x")).length));
			return 0;
		}
		Fields.write(obj, "name", r.getString("name", ""));
		return 0;
	}

	// DS10FRResultDataAccess(DATA_GET, result, item, node, data)
	static int frResultDataAccess(int code, int result, int item, int node, Object data)
	{
		Store.Rec r = Store.cur.table("Result").get(result);
		if (code != Access.DATA_GET || r == null || r.getInt("rclass", 0) != RCLASS_XYCURVE || item != 0)
			return 1;
		Fields.write(data, "xValues", r.f.get("#x"));
		Fields.write(data, "yValues", r.f.get("#y"));
		return 0;
	}

	////////////////////////////////////////////////////////////////////////
	// values of a result

	private static boolean onGrids(Store.Rec r)
	{
		return r.getInt("rclass", 0) == RCLASS_DISP;
	}

	// translations t1-t3 of a grid result by grid model index (NO_VALUE
	// where there is none), null when the result is not on grids
	static float[][] translations(int result)
	{
		Store.Rec r = Store.cur.table("Result").get(result);
		if (r == null || !onGrids(r))
			return null;
		return new float[][] { ownValues(r, 1), ownValues(r, 2), ownValues(r, 3) };
	}

	// model index by user ID of the active records of a table
	private static HashMap<Integer, Integer> indexByID(String table)
	{
		HashMap<Integer, Integer> m = new HashMap<Integer, Integer>();
		Store.Table t = Store.cur.table(table);
		for (int i = 0; i < t.size(); i++)
			if (t.get(i).getInt("state", 0) != 0)
				m.put(Integer.valueOf(t.get(i).getInt("userID", 0)), Integer.valueOf(i));
		return m;
	}

	// the value of one component of a row: displacements -1 = XYZ
	// magnitude, 1-6 = components (-2, normal to the surface, needs the
	// surface the stand-in does not have); element results k = column k,
	// -1 = the larger von Mises stress of the two shell fibres (columns 7
	// and 14)
	private static float component(boolean grid, float[] v, int at, int width, int comp)
	{
		if (grid && comp == -1)
		{
			float x = v[at], y = width > 1 ? v[at + 1] : 0, z = width > 2 ? v[at + 2] : 0;
			return (float) Math.sqrt(x * x + y * y + z * z);
		}
		if (!grid && comp == -1)
			return width >= 14 ? Math.max(v[at + 6], v[at + 13]) : NO_VALUE;
		return comp >= 1 && comp <= width ? v[at + comp - 1] : NO_VALUE;
	}

	// values of result `result`, component `comp`, by model index of its
	// own table (grids or elements); NO_VALUE where there is none
	private static float[] ownValues(Store.Rec r, int comp)
	{
		boolean grid = onGrids(r);
		Store.Table t = Store.cur.table(grid ? "Grid" : "Element");
		float[] out = new float[t.size()];
		java.util.Arrays.fill(out, NO_VALUE);
		int[] ids = (int[]) r.f.get("#ids");
		float[] v = (float[]) r.f.get("#values");
		int width = r.getInt("#width", 0);
		if (ids == null || width == 0)
			return out;
		HashMap<Integer, Integer> index = indexByID(t.name);
		for (int i = 0; i < ids.length; i++)
		{
			Integer at = index.get(Integer.valueOf(ids[i]));
			if (at != null)
				out[at.intValue()] = component(grid, v, i * width, width, comp);
		}
		return out;
	}

	// the number of grids in ElementData ival of an element class
	private static int gridCount(int eclass)
	{
		switch (eclass)
		{
			case 5: case 6: case 7:		return 2;	// ROD, BAR, BEAM
			case 9:						return 3;	// TRIA3
			case 8: case 10: case 11:	return 4;	// SHEAR, QUAD4, TETRA
			case 12: case 36:			return 6;	// PENTA, TRIA6
			case 13: case 37:			return 8;	// HEXA, QUAD8
			default:					return 0;
		}
	}

	// element values: an element result's own, or for a grid result the
	// mean of the element's grids that have one
	private static float[] elementValues(Store.Rec r, int comp)
	{
		if (!onGrids(r))
			return ownValues(r, comp);
		float[] grids = ownValues(r, comp);
		Store.Table t = Store.cur.table("Element");
		float[] out = new float[t.size()];
		for (int e = 0; e < out.length; e++)
		{
			out[e] = NO_VALUE;
			Store.Rec el = t.get(e);
			if (el.getInt("state", 0) == 0 || !el.hasData("ElementData"))
				continue;
			Object ival = el.data.get("ElementData").get(0).get("ival");
			int n = gridCount(el.getInt("eclass", -1));
			float sum = 0;
			int count = 0;
			for (int k = 0; ival instanceof int[] && k < Math.min(n, ((int[]) ival).length); k++)
			{
				int g = ((int[]) ival)[k];
				if (g >= 0 && g < grids.length && grids[g] > NO_VALUE)
				{
					sum += grids[g];
					count++;
				}
			}
			if (count > 0)
				out[e] = sum / count;
		}
		return out;
	}

	// grid values: only grid results have them
	private static float[] gridValues(Store.Rec r, int comp)
	{
		if (onGrids(r))
			return ownValues(r, comp);
		float[] out = new float[Store.cur.table("Grid").size()];
		java.util.Arrays.fill(out, NO_VALUE);
		return out;
	}

	// the active colour mesh, null when none
	private static Store.Rec colorMesh()
	{
		Store.Rec m = Store.cur.table("ColorMesh").get(0);
		return m == null || m.getInt("state", 0) == 0 ? null : m;
	}

	private static Store.Rec resultOf(Store.Rec mesh)
	{
		Store.Rec r = Store.cur.table("Result").get(mesh.getInt("result", -1));
		return r == null || r.getInt("state", 0) == 0 ? null : r;
	}

	// a colour mesh shows filled elements, else values at the grids
	private static boolean onElements(Store.Rec mesh)
	{
		int cclass = mesh.getInt("cclass", 0);
		return cclass == CCLASS_FILL || cclass == CCLASS_FILL_SEQ;
	}

	////////////////////////////////////////////////////////////////////////
	// colour and deform meshes

	// DS10ColorMeshAccess
	static int colorMesh(int code, int which, Object obj)
	{
		if (code == Access.MODE_PICK_QUERY)
			return pickQuery();
		return mesh("ColorMesh", code, which, obj);
	}

	// DS10DeformMeshAccess
	static int deformMesh(int code, int which, Object obj)
	{
		return mesh("DeformMesh", code, which, obj);
	}

	// the colour and deform meshes alike: the data range of a colour mesh
	// and the data scale of a deform mesh are the engine's, the colour
	// bounds the user's once the mesh is made
	private static int mesh(String table, int code, int which, Object obj)
	{
		Store.Table t = Store.cur.table(table);
		boolean color = table.equals("ColorMesh");
		switch (code)
		{
			case Access.MODE_DELETE:
				if (which != -1)
					return Access.rec(t, code, which, obj);
				t.recs.clear();
				return 0;
			case Access.MODE_NEW:
			{
				Access.rec(t, code, which, obj);
				Store.Rec m = t.get(t.size() - 1);
				frames(m);
				if (color)
					range(m, true);
				else
					scale(m);
				return 0;
			}
			case Access.MODE_SET:
			{
				int rc = Access.rec(t, code, which, obj);
				if (rc == 0 && color)
					range(t.get(which), false);
				else if (rc == 0)
					scale(t.get(which));
				return rc;
			}
			case MODE_FIRSTSTEP:
			case MODE_NEXTSTEP:
				step(t.get(0), code == MODE_FIRSTSTEP, color ? 0 : DEFORM_STEPS);
				return 0;
			default:
				return Access.rec(t, code, which, obj);
		}
	}

	// an animation mesh (result -1) takes its frames, the result indices,
	// from the control ints and starts at the first
	private static void frames(Store.Rec m)
	{
		if (m.getInt("result", -1) != -1 || Engine.ctlI == null || Engine.ctlI.length == 0)
			return;
		m.set("#frames", Engine.ctlI.clone());
		m.set("#frame", Integer.valueOf(0));
		m.set("result", Integer.valueOf(Engine.ctlI[0]));
	}

	// FIRSTSTEP / NEXTSTEP: the next of the mesh's frames, or of `steps`
	// steps of a ramp or oscillation
	private static void step(Store.Rec m, boolean first, int steps)
	{
		if (m == null)
			return;
		int[] frames = (int[]) m.f.get("#frames");
		int n = frames != null ? frames.length : steps;
		if (n <= 0)
			return;
		int frame = first ? 0 : (m.getInt("#frame", 0) + 1) % n;
		m.set("#frame", Integer.valueOf(frame));
		if (frames != null)
			m.set("result", Integer.valueOf(frames[frame]));
	}

	// the data range of a colour mesh over its result (over all frames of
	// an animation); a new mesh's colours run from the smallest to the
	// largest value (bounds)
	private static void range(Store.Rec m, boolean bounds)
	{
		int[] frames = (int[]) m.f.get("#frames");
		if (frames == null)
			frames = new int[] { m.getInt("result", -1) };
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (int f : frames)
		{
			Store.Rec r = Store.cur.table("Result").get(f);
			if (r == null || r.getInt("state", 0) == 0)
				continue;
			for (float v : ownValues(r, m.getInt("comp", -1)))
				if (v > NO_VALUE)
				{
					min = Math.min(min, v);
					max = Math.max(max, v);
				}
		}
		if (min > max)
			min = max = 0.0f;
		m.set("dataLower", Float.valueOf(min));
		m.set("dataUpper", Float.valueOf(max));
		m.set("visDataLower", Float.valueOf(min));
		m.set("visDataUpper", Float.valueOf(max));
		if (bounds)
		{
			m.set("lower", Float.valueOf(min));
			m.set("upper", Float.valueOf(max));
		}
	}

	// the automatic deformation scale: the largest displacement (over all
	// frames) drawn at DEFORM_SIZE of the model's size
	private static void scale(Store.Rec m)
	{
		int[] frames = (int[]) m.f.get("#frames");
		if (frames == null)
			frames = new int[] { m.getInt("result", -1) };
		float max = 0.0f;
		for (int f : frames)
		{
			Store.Rec r = Store.cur.table("Result").get(f);
			if (r != null && r.getInt("state", 0) != 0 && onGrids(r))
				for (float v : ownValues(r, -1))
					max = Math.max(max, v);
		}
		// the diagonal of the grids' bounding box
		float[] lo = null, hi = null;
		for (Store.Rec g : Store.cur.table("Grid").recs)
		{
			if (g.getInt("state", 0) == 0)
				continue;
			float[] p = { g.getFloat("x", 0), g.getFloat("y", 0), g.getFloat("z", 0) };
			if (lo == null)
			{
				lo = p.clone();
				hi = p.clone();
			}
			for (int k = 0; k < 3; k++)
			{
				lo[k] = Math.min(lo[k], p[k]);
				hi[k] = Math.max(hi[k], p[k]);
			}
		}
		double size = lo == null ? 0.0 : Math.sqrt((hi[0] - lo[0]) * (hi[0] - lo[0])
			+ (hi[1] - lo[1]) * (hi[1] - lo[1]) + (hi[2] - lo[2]) * (hi[2] - lo[2]));
		float scale = max > 0.0f && size > 0.0 ? (float) (DEFORM_SIZE * size / max) : 1.0f;
		m.set("dataScale", Float.valueOf(scale));
		if (m.f.get("autoScale") instanceof Boolean && ((Boolean) m.f.get("autoScale")).booleanValue())
			m.set("scale", Float.valueOf(scale));
	}

	////////////////////////////////////////////////////////////////////////
	// queries

	// Grid/Element GET_POSTVALUE: the record with the value the colour
	// mesh shows there
	static int postValue(String table, int which, Object obj)
	{
		int rc = Access.get(Store.cur.table(table), which, obj);
		float value = NO_VALUE;
		Store.Rec m = colorMesh();
		Store.Rec r = m == null ? null : resultOf(m);
		if (r != null)
		{
			int comp = m.getInt("comp", -1);
			float[] v = table.equals("Grid") ? gridValues(r, comp) : elementValues(r, comp);
			if (which >= 0 && which < v.length)
				value = v[which];
		}
		Fields.write(obj, "postValue", Float.valueOf(value));
		return rc;
	}

	// ColorMesh PICK_QUERY: control int 0 = 1 / 2 picks the 10 grids or
	// elements of the largest / smallest values shown; 3 lists groups by
	// the max (control int 1 = 0), min (1) or sum (2) of their element
	// values, the 10 largest (control int 2 = 0), 10 smallest (1) or all
	// (2) of the shown groups, into the control ints (group indices, -1
	// ends) and floats
	private static int pickQuery()
	{
		int[] c = Engine.ctlI;
		if (c == null || c.length == 0)
			return 1;
		Store.Rec m = colorMesh();
		Store.Rec r = m == null ? null : resultOf(m);
		boolean groups = c[0] == 3;
		// 0 largest, 1 smallest, 2 all
		int which = groups ? (c.length > 2 ? c[2] : 0) : c[0] == 2 ? 1 : 0;
		final float[] v;
		boolean elements;
		if (groups)
		{
			elements = true;
			v = groupValues(r == null ? null : elementValues(r, m.getInt("comp", -1)), c.length > 1 ? c[1] : 0);
		}
		else
		{
			elements = m != null && onElements(m);
			int comp = m == null ? -1 : m.getInt("comp", -1);
			v = r == null ? new float[0] : elements ? elementValues(r, comp) : gridValues(r, comp);
		}
		ArrayList<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < v.length; i++)
			if (v[i] > NO_VALUE)
				order.add(Integer.valueOf(i));
		final boolean bottom = which == 1;
		Collections.sort(order, new Comparator<Integer>()
		{
			public int compare(Integer a, Integer b)
			{
				return bottom ? Float.compare(v[a.intValue()], v[b.intValue()])
					: Float.compare(v[b.intValue()], v[a.intValue()]);
			}
		});
		int n = which == 2 ? order.size() : Math.min(10, order.size());
		if (groups)
		{
			int size = Math.max(10, Store.cur.table("Group").size());
			Engine.ctlI = new int[size];
			Engine.ctlF = new float[size];
			java.util.Arrays.fill(Engine.ctlI, -1);
			for (int k = 0; k < n; k++)
			{
				Engine.ctlI[k] = order.get(k).intValue();
				Engine.ctlF[k] = v[order.get(k).intValue()];
			}
			return 0;
		}
		Selection.setPicked(elements ? Selection.ENTITY_ELEM : Selection.ENTITY_GRID,
			new ArrayList<Integer>(order.subList(0, n)));
		return 0;
	}

	// the value of each shown group (state 1) from the values of its
	// elements: 0 max, 1 min, 2 sum
	private static float[] groupValues(float[] elements, int method)
	{
		Store.Table groups = Store.cur.table("Group");
		float[] out = new float[groups.size()];
		java.util.Arrays.fill(out, NO_VALUE);
		if (elements == null)
			return out;
		Store.Table t = Store.cur.table("Element");
		for (int e = 0; e < elements.length; e++)
		{
			if (elements[e] <= NO_VALUE)
				continue;
			int g = t.get(e).getInt("group", -1);
			Store.Rec group = groups.get(g);
			if (group == null || group.getInt("state", 0) != 1)
				continue;
			float v = elements[e];
			if (out[g] <= NO_VALUE)
				out[g] = v;
			else
				out[g] = method == 0 ? Math.max(out[g], v) : method == 1 ? Math.min(out[g], v) : out[g] + v;
		}
		return out;
	}

	// Result QUERY_ESE: result.mode = 0x100 | comp sums the elements of the
	// groups, 0x200 | comp of the materials, 0x300 | comp of the element
	// sets whose indices are the control ints; sums into the control floats
	static int queryESE(int result, Object obj)
	{
		int[] ids = Engine.ctlI == null ? new int[0] : Engine.ctlI;
		float[] sums = new float[ids.length];
		Engine.ctlF = sums;
		Store.Rec r = Store.cur.table("Result").get(result);
		if (r == null || r.getInt("rclass", 0) != RCLASS_ESE)
			return 1;
		int mode = Fields.readInt(obj, "mode");
		float[] v = ownValues(r, mode & 0xff);
		Store.Table t = Store.cur.table("Element");
		Store.Table groups = Store.cur.table("Group");
		for (int k = 0; k < ids.length; k++)
		{
			java.util.TreeSet<Integer> set = (mode >> 8) == 3
				? Selection.members(Selection.ENTITY_ELEM, ids[k]) : null;
			for (int e = 0; e < v.length; e++)
			{
				if (v[e] <= NO_VALUE)
					continue;
				int g = t.get(e).getInt("group", -1);
				boolean in;
				switch (mode >> 8)
				{
					case 1:		in = g == ids[k];		break;
					case 2:		in = groups.get(g) != null && groups.get(g).getInt("mat", -1) == ids[k];	break;
					case 3:		in = set.contains(Integer.valueOf(e));	break;
					default:	in = false;		break;
				}
				if (in)
					sums[k] += v[e];
			}
		}
		return 0;
	}
}
