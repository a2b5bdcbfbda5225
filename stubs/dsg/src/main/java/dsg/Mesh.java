// Stand-in for the native engine library dsg64: the meshing of phantom
// regions and the element and grid edits of the record protocol, done on
// the store. Access.rec hands on the codes it has no case for:
//
//   Group MESH_ELEM      each complete phantom region gives grids at its
//                        corners (PhantomData p1.., which the picks fill
//                        from the last one on, see Access.phantom) and
//                        divisions by straight interpolation
//                        (the bias is not used), a corner at the grid
//                        picked for it (Access.phantom), else the nearest
//                        grid within the tolerance (control float 0)
//                        taken instead of a new one, and elements in
//                        group `index` of the class its property class
//                        makes of the region's shape (none, grids only,
//                        where it makes none); the regions are used up
//   Group DUPSEL_ELEM    control int 0 = 1 (same grids): the selected
//                        elements copied into group `index`
//   Group DUPSEL_GROUP   the elements of group `index` copied into the
//                        last group (its DEEP_COPY made just before)
//   Element, index -1 (the selected elements):
//         ORIENT_FLIP    2-D elements' corners in reverse turn
//         THETA_SET      2-D elements' material coordinate system
//                        (control int 0) in ival[7]
//         SET_BARORIENT  bars' and beams' orientation vector (control
//                        floats 0-2) in rval[3..5], its coordinate
//                        system (control int 0) in ival[6], no G0 (ival[2])
//         SET_BUSHORIENT bushes' and gaps' coordinate system in ival[6]
//   Grid, index -1 (the selected grids), tolerance = control float 0
//   (empty, -1e31: 0, as for MESH_ELEM):
//         PICK_COINCIDENT  only the grids within the tolerance of another
//                          selected one stay selected
//         MERGE            of such grids the first is kept, the others are
//                          deleted and the elements, boundary conditions,
//                          loads and grid sets point at the kept one
//         DEFORM_GRID      adds scale (control float 0) times the
//                          translations of result control int 0
//
// ElementData holds the grid indices at the ival slots the program reads
// (LabelElementPanel), counted on over the chunks (8 a chunk); coordinate
// systems are indices, -1 the basic one. The elements made here have -1
// in their other ival slots.
package dsg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TreeMap;
import java.util.TreeSet;

final class Mesh
{
	private static final int	MODE_ORIENT_FLIP = 0x000b0000;
	private static final int	MODE_DUPSEL_ELEM = 0x000d0000;
	private static final int	MODE_DUPSEL_GROUP = 0x000e0000;
	private static final int	MODE_MERGE = 0x000f0000;
	private static final int	MODE_THETA_SET = 0x00170000;
	private static final int	MODE_PICK_COINCIDENT = 0x00240000;
	private static final int	MODE_MESH_ELEM = 0x002c0000;
	private static final int	MODE_DEFORM_GRID = 0x002f0000;
	private static final int	MODE_SET_BARORIENT = 0x00370000;
	private static final int	MODE_SET_BUSHORIENT = 0x00380000;

	// element classes
	private static final int	BUSH = 4, BAR = 6, BEAM = 7, GAP = 30;

	private Mesh() {}

	// the other display, geometry and meshing operations of the real
	// engine: nothing to do here
	static int rec(String table, int code, int index)
	{
		float tol = Engine.ctlF == null ? 0.0f : Math.max(Engine.ctlF[0], 0.0f);
		if (table.equals("Group") && code == MODE_MESH_ELEM)
			return meshElems(index, tol);
		if (table.equals("Group") && code == MODE_DUPSEL_ELEM && Engine.ctlI[0] == 1)
			duplicate(Selection.active(Selection.ENTITY_ELEM), -1, index);
		else if (table.equals("Group") && code == MODE_DUPSEL_GROUP)
			duplicate(null, index, Store.cur.table("Group").size() - 1);
		else if (table.equals("Element") && index == -1 && (code == MODE_ORIENT_FLIP
			|| code == MODE_THETA_SET || code == MODE_SET_BARORIENT || code == MODE_SET_BUSHORIENT))
			editElements(code);
		else if (table.equals("Grid") && index == -1 && (code == MODE_PICK_COINCIDENT || code == MODE_MERGE))
			coincident(code == MODE_MERGE, tol);
		else if (table.equals("Grid") && index == -1 && code == MODE_DEFORM_GRID)
			return deform(Engine.ctlI[0], Engine.ctlF[0]);
		return 0;
	}

	////////////////////////////////////////////////////////////////////////
	// regions into elements

	private static int meshElems(int group, float tol)
	{
		Store.Rec g = Store.cur.table("Group").get(group);
		if (g == null)
			return 1;
		Store.Table phantoms = Store.cur.table("Phantom");
		for (Store.Rec r : phantoms.recs)
			if (r.getInt("state", 0) != 0 && r.getInt("phase", 0) == 0)
				region(r, eclass(g.getInt("pclass", 1), r.getInt("drawClass", 0)), group, tol);
		phantoms.recs.clear();
		Selection.of(Selection.ENTITY_PHANTOM).clear();
		return 0;
	}

	// the element class a group of the property class makes of a region
	// of the draw class; 0 none
	private static int eclass(int pclass, int drawClass)
	{
		boolean shell = pclass == 6 || pclass == 13;
		switch (drawClass)
		{
			case 3:		return pclass == 7 ? 18 : 0;						// CONM3
			case 4:		return pclass == 2 || pclass == 3 ? BAR : pclass == 4 || pclass == 19 ? BEAM
							: pclass == 11 ? 5 : pclass == 16 ? 21 : pclass == 1003 ? 28 : 0;
			case 5:		return shell ? 9 : 0;								// CTRIA3
			case 6:		return shell ? 10 : pclass == 12 ? 8 : 0;			// CQUAD4, CSHEAR
			default:	return pclass == 14 ? drawClass + 4 : 0;			// CTETRA, CPENTA, CHEXA
		}
	}

	// The grids and elements of a region: the points of a lattice of n0 x
	// n1 x n2 steps over its parameters (of a triangle, those with i + j <=
	// n0), joined into cells of its shape, the cells of a penta or hexa
	// stacked in n2 layers.
	private static void region(Store.Rec r, int eclass, int group, float tol)
	{
		int dc = r.getInt("drawClass", 0);
		ArrayList<LinkedHashMap<String, Object>> data = r.chunks("PhantomData");
		float[][] p = new float[8][];
		for (int k = 0; k < 8; k++)
		{
			Object v = data.isEmpty() ? null : data.get(0).get("p" + (k + 1));
			p[k] = v instanceof float[] ? (float[]) v : new float[3];
		}
		int[] div = r.f.get("divisions") instanceof int[] ? (int[]) r.f.get("divisions") : new int[0];
		int[] d = new int[3];
		for (int k = 0; k < 3; k++)
			d[k] = k < div.length && div[k] > 1 ? div[k] : 1;
		boolean tria = dc == 5 || dc == 8;
		int n0 = dc == 3 ? 0 : dc == 7 ? 1 : d[0];
		int n1 = dc <= 4 ? 0 : tria || dc == 7 ? n0 : d[1];
		int n2 = dc == 7 ? 1 : dc == 8 ? d[1] : dc == 9 ? d[2] : 0;
		int w = n0 + 1, layer = w * (n1 + 1);

		// the cells of the first layer, by lattice point i + w * j
		ArrayList<int[]> cells = new ArrayList<int[]>();
		if (dc == 3)
			cells.add(new int[] { 0 });
		else if (dc == 4)
			for (int i = 0; i < n0; i++)
				cells.add(new int[] { i, i + 1 });
		else if (dc == 7)
			cells.add(new int[] { 0, 1, w, layer });
		else
			for (int j = 0; j < n1; j++)
				for (int i = 0; i < (tria ? n0 - j : n0); i++)
				{
					int a = i + w * j;
					if (!tria)
						cells.add(new int[] { a, a + 1, a + w + 1, a + w });
					else
					{
						cells.add(new int[] { a, a + 1, a + w });
						if (i < n0 - j - 1)
							cells.add(new int[] { a + 1, a + w + 1, a + w });
					}
				}
		if (dc == 8 || dc == 9)
		{
			ArrayList<int[]> base = cells;
			cells = new ArrayList<int[]>();
			for (int k = 0; k < n2; k++)
				for (int[] c : base)
				{
					int[] s = new int[2 * c.length];
					for (int m = 0; m < c.length; m++)
					{
						s[m] = c[m] + k * layer;
						s[m + c.length] = c[m] + (k + 1) * layer;
					}
					cells.add(s);
				}
		}

		// the corners (lattice points, p1.. in turn) at the grids picked for them
		HashMap<Integer, Integer> made = new HashMap<Integer, Integer>();
		int top = n2 * layer;
		int[] corner = dc == 7 ? new int[] { 0, 1, w, layer }
			: tria ? new int[] { 0, n0, w * n1, top, top + n0, top + w * n1 }
			: new int[] { 0, n0, w * n1 + n0, w * n1, top, top + n0, top + w * n1 + n0, top + w * n1 };
		for (int m = 0; m < corner.length; m++)
		{
			int picked = r.getInt("#g" + (m + 1), -1);
			Store.Rec g = Store.cur.table("Grid").get(picked);
			if (g != null && g.getInt("state", 0) != 0 && distance(g, p[m]) == 0)
				made.put(Integer.valueOf(corner[m]), Integer.valueOf(picked));
		}
		for (int[] c : cells)
		{
			int[] grids = new int[c.length];
			for (int m = 0; m < c.length; m++)
			{
				Integer at = made.get(Integer.valueOf(c[m]));
				if (at == null)
				{
					int i = c[m] % layer % w, j = c[m] % layer / w, k = c[m] / layer;
					at = Integer.valueOf(grid(point(p, dc, n0 > 0 ? (float) i / n0 : 0,
						n1 > 0 ? (float) j / n1 : 0, n2 > 0 ? (float) k / n2 : 0), tol));
					made.put(Integer.valueOf(c[m]), at);
				}
				grids[m] = at.intValue();
			}
			if (eclass > 0)
				element(eclass, group, grids);
		}
	}

	// the point at parameters u, v (along p1-p2, p1-p3 of a triangle or
	// line, p1-p2, p1-p4 of a quad) and t (to p4 of a tetra, to the top
	// face p4.. of a penta or p5.. of a hexa)
	private static float[] point(float[][] p, int dc, float u, float v, float t)
	{
		float[] q = new float[3];
		for (int x = 0; x < 3; x++)
		{
			boolean quad = dc == 6 || dc == 9;
			q[x] = quad ? quad(p, 0, x, u, v) : p[0][x] + u * (p[1][x] - p[0][x]) + v * (p[2][x] - p[0][x]);
			if (dc == 7)
				q[x] += t * (p[3][x] - p[0][x]);
			else if (dc == 8)
				q[x] += t * (p[3][x] + u * (p[4][x] - p[3][x]) + v * (p[5][x] - p[3][x]) - q[x]);
			else if (dc == 9)
				q[x] += t * (quad(p, 4, x, u, v) - q[x]);
		}
		return q;
	}

	private static float quad(float[][] p, int o, int x, float u, float v)
	{
		return (1 - u) * (1 - v) * p[o][x] + u * (1 - v) * p[o + 1][x] + u * v * p[o + 2][x] + (1 - u) * v * p[o + 3][x];
	}

	// the nearest active grid within tol of q, else a new grid there
	private static int grid(float[] q, float tol)
	{
		Store.Table grids = Store.cur.table("Grid");
		int best = -1;
		double near = tol;
		for (int i = 0; i < grids.size(); i++)
		{
			Store.Rec g = grids.get(i);
			if (g.getInt("state", 0) != 0 && distance(g, q) <= near)
			{
				best = i;
				near = distance(g, q);
			}
		}
		if (best >= 0)
			return best;
		Store.Rec g = new Store.Rec();
		g.set("name", "");
		g.set("ocid", Integer.valueOf(-1));
		g.set("ps", Integer.valueOf(0));
		g.set("x", Float.valueOf(q[0]));
		g.set("y", Float.valueOf(q[1]));
		g.set("z", Float.valueOf(q[2]));
		return grids.add(g);
	}

	private static double distance(Store.Rec g, float[] q)
	{
		double dx = g.getFloat("x", 0) - q[0], dy = g.getFloat("y", 0) - q[1], dz = g.getFloat("z", 0) - q[2];
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	private static void element(int eclass, int group, int[] grids)
	{
		Store.Rec e = new Store.Rec();
		e.set("name", "");
		e.set("eclass", Integer.valueOf(eclass));
		e.set("group", Integer.valueOf(group));
		int[] ival = new int[8];
		Arrays.fill(ival, -1);
		System.arraycopy(grids, 0, ival, 0, grids.length);
		LinkedHashMap<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("rval", new float[8]);
		d.put("ival", ival);
		d.put("phase", Integer.valueOf(0));
		e.chunks("ElementData").add(d);
		Store.cur.table("Element").add(e);
	}

	////////////////////////////////////////////////////////////////////////
	// element edits

	// copies of the elements (the given ones, else those of group `from`)
	// with the same grids into group `to`
	private static void duplicate(TreeSet<Integer> elems, int from, int to)
	{
		Store.Table t = Store.cur.table("Element");
		int n = t.size();
		for (int i = 0; i < n; i++)
		{
			Store.Rec e = t.get(i);
			if (e.getInt("state", 0) == 0 || (elems == null ? e.getInt("group", -1) != from
				: !elems.contains(Integer.valueOf(i))))
				continue;
			Store.Rec c = e.copy();
			c.set("userID", Integer.valueOf(0));
			c.set("group", Integer.valueOf(to));
			t.add(c);
		}
	}

	// slot pairs that reverse the turn of a 2-D element (TRIA6 and QUAD8
	// midside grids in the second chunk); none for other classes
	private static int[] flips(int eclass)
	{
		switch (eclass)
		{
			case 8: case 10:	return new int[] { 1, 3 };
			case 9:				return new int[] { 1, 2 };
			case 36:			return new int[] { 1, 2, 8, 10 };
			case 37:			return new int[] { 1, 3, 8, 11, 9, 10 };
			default:			return new int[0];
		}
	}

	private static void editElements(int code)
	{
		Store.Table t = Store.cur.table("Element");
		for (Integer i : Selection.active(Selection.ENTITY_ELEM))
		{
			Store.Rec e = t.get(i.intValue());
			int eclass = e.getInt("eclass", -1);
			if (!e.hasData("ElementData"))
				continue;
			int[] ival = ival(e, 0);
			int[] f = flips(eclass);
			if (code == MODE_ORIENT_FLIP)
				for (int k = 0; k + 1 < f.length; k += 2)
				{
					int[] a = ival(e, f[k]), b = ival(e, f[k + 1]);
					if (a == null || b == null)
						continue;
					int v = a[f[k] % 8];
					a[f[k] % 8] = b[f[k + 1] % 8];
					b[f[k + 1] % 8] = v;
				}
			else if (code == MODE_THETA_SET && f.length > 0)
				ival[7] = Engine.ctlI[0];
			else if (code == MODE_SET_BARORIENT && (eclass == BAR || eclass == BEAM))
			{
				float[] rval = (float[]) e.chunks("ElementData").get(0).get("rval");
				ival[2] = -1;
				ival[6] = Engine.ctlI[0];
				System.arraycopy(Engine.ctlF, 0, rval, 3, 3);
			}
			else if (code == MODE_SET_BUSHORIENT && (eclass == BUSH || eclass == GAP))
				ival[6] = Engine.ctlI[0];
		}
	}

	// the ival of the chunk that holds slot `pos`; null when none
	private static int[] ival(Store.Rec e, int pos)
	{
		ArrayList<LinkedHashMap<String, Object>> c = e.chunks("ElementData");
		return pos / 8 < c.size() ? (int[]) c.get(pos / 8).get("ival") : null;
	}

	////////////////////////////////////////////////////////////////////////
	// grid edits

	private static void coincident(boolean merge, float tol)
	{
		Store.Table grids = Store.cur.table("Grid");
		Integer[] sel = Selection.active(Selection.ENTITY_GRID).toArray(new Integer[0]);
		TreeSet<Integer> near = new TreeSet<Integer>();
		HashMap<Integer, Integer> to = new HashMap<Integer, Integer>();
		for (int a = 0; a < sel.length; a++)
			for (int b = a + 1; b < sel.length; b++)
			{
				Store.Rec g = grids.get(sel[b].intValue());
				if (to.containsKey(sel[a]) || to.containsKey(sel[b]) || distance(grids.get(sel[a].intValue()),
					new float[] { g.getFloat("x", 0), g.getFloat("y", 0), g.getFloat("z", 0) }) > tol)
					continue;
				near.add(sel[a]);
				near.add(sel[b]);
				if (merge)
				{
					to.put(sel[b], sel[a]);
					g.set("state", Integer.valueOf(0));
					Selection.removeIndex("Grid", sel[b].intValue());
				}
			}
		if (!merge)
			Selection.of(Selection.ENTITY_GRID).retainAll(near);
		for (Store.Rec e : withKept("Element"))
		{
			if (to.isEmpty() || e.getInt("state", 0) == 0 || !e.hasData("ElementData"))
				continue;
			for (int pos : Counts.gridSlots(e, true))
			{
				int[] ival = ival(e, pos);
				Integer k = to.get(Integer.valueOf(ival[pos % 8]));
				if (k != null)
					ival[pos % 8] = k.intValue();
			}
		}
		// the grids of MPC terms (ival 1 and 4 of each chunk) and of loads
		// on a grid (ival 0: FORCE, MOMENT, SPCD, RFORCE, DAREA, DELAY,
		// DPHASE, RLOAD3, and the items of a centrifugal set, which have no
		// class; ival 1 of the chunks after the first: EIGRL's POINT grids);
		// the grids' boundary conditions, loads (not pressures, 6, and
		// deforms, 12, which are on elements) and perturbations: where both
		// grids had one, the kept grid takes the components of both and the
		// sum of forces and moments, else keeps its own
		for (String name : new String[] { "GCSet", "LoadSet", "ShapeSet" })
			for (Store.Rec r : withKept(name))
			{
				for (int i = 0; r.items != null && i < r.items.size(); i++)
				{
					Store.Rec it = r.items.get(i);
					int c = it.getInt("lclass", 0);
					int[] at = r.getInt("gcclass", 0) == 3 ? new int[] { 1, 4 } : c == 17 ? new int[] { 1 }
						: r.getInt("lclass", 0) == 5 || c == 1 || c == 3 || c == 10 || c == 14
						|| c >= 19 && c <= 21 || c == 27 ? new int[] { 0 } : new int[0];
					String kind = name.equals("GCSet") ? "GCEntryData" : "LoadData";
					if (at.length == 0 || !it.hasData(kind))
						continue;
					ArrayList<LinkedHashMap<String, Object>> chunks = it.chunks(kind);
					for (int n = c == 17 ? 1 : 0; n < chunks.size(); n++)
					{
						int[] ival = (int[]) chunks.get(n).get("ival");
						for (int k : at)
						{
							Integer g = to.get(Integer.valueOf(ival[k]));
							if (g != null)
								ival[k] = g.intValue();
						}
					}
				}
				if (!(r.f.get("#members") instanceof TreeMap))
					continue;
				TreeMap<String, float[]> m = Access.members(r);
				for (String key : m.keySet().toArray(new String[0]))
				{
					String[] w = key.split(":");
					Integer k = to.get(Integer.valueOf(w[1]));
					if (k == null || w[0].equals("6") || w[0].equals("12"))
						continue;
					float[] v = m.remove(key), u = m.get(w[0] + ":" + k);
					if (u == null)
						m.put(w[0] + ":" + k, v);
					else if (w[0].equals("1") || w[0].equals("3"))
						for (int j = 0; j < 6; j++)
							u[j] += v[j];
					else if (w[0].equals("g"))
					{
						String both = "" + (int) u[0] + (int) v[0];
						u[0] = 0;
						for (char d = '1'; d <= '6'; d++)
							if (both.indexOf(d) >= 0)
								u[0] = u[0] * 10 + d - '0';
					}
				}
			}
		// the grid sets, each member once (an ordered set, sclass 10, keeps
		// its places)
		for (Store.Rec s : withKept("Set"))
		{
			int sclass = s.getInt("sclass", 0);
			if (sclass != 2 && sclass != 6 && sclass != 10 || !s.hasData("SetData"))
				continue;
			TreeSet<Integer> seen = new TreeSet<Integer>();
			for (LinkedHashMap<String, Object> chunk : s.chunks("SetData"))
			{
				int[] ival = (int[]) chunk.get("ival");
				for (int k = 0; k < ival.length; k++)
				{
					Integer g = to.get(Integer.valueOf(ival[k]));
					if (g != null)
						ival[k] = g.intValue();
					if (sclass != 10 && ival[k] >= 0 && !seen.add(Integer.valueOf(ival[k])))
						ival[k] = -1;
				}
			}
		}
	}

	// the records of a table, and those kept by an open Edit to go back to
	private static ArrayList<Store.Rec> withKept(String table)
	{
		ArrayList<Store.Rec> recs = new ArrayList<Store.Rec>(Store.cur.table(table).recs);
		recs.addAll(Access.kept(table));
		return recs;
	}

	private static int deform(int result, float scale)
	{
		float[][] t = Results.translations(result);
		if (t == null)
			return 1;
		Store.Table grids = Store.cur.table("Grid");
		String[] xyz = { "x", "y", "z" };
		for (Integer g : Selection.active(Selection.ENTITY_GRID))
		{
			int i = g.intValue();
			if (i >= t[0].length || t[0][i] == Results.NO_VALUE)
				continue;
			for (int k = 0; k < 3; k++)
				grids.get(i).set(xyz[k], Float.valueOf(grids.get(i).getFloat(xyz[k], 0) + scale * t[k][i]));
		}
		return 0;
	}
}
