// Stand-in for the native engine library dsg64: what a record read
// answers from the rest of the store rather than from its own fields:
// the reference counts of design and topology variables and synthetic
// responses, the loadcase ID of a response on a loadcase, the number of
// elements on a grid.
package dsg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.TreeSet;

final class Counts
{
	// the slots of DvPropData ival that hold design variable indices, by
	// property class; one group of digits per chunk, "*" marks a chunk
	// that repeats (the plies of a PCOMP). The other slots hold flags and
	// section data (PBUSH, PCOMP, PBARL)
	private static final String[]	DV_SLOTS = new String[22];
	static
	{
		DV_SLOTS[1] = "1";							// PAXIS
		DV_SLOTS[2] = "12345 01234567 012";			// PBAR
		DV_SLOTS[3] = "6 012345";					// PBARL
		DV_SLOTS[5] = "123456 123456 13456";		// PBUSH
		DV_SLOTS[6] = "014 *12";					// PCOMP
		DV_SLOTS[7] = "1234 012345";				// PCONM3
		DV_SLOTS[8] = "0";							// PDAMP
		DV_SLOTS[9] = "012";						// PELAS
		DV_SLOTS[10] = "0";							// PMASS
		DV_SLOTS[11] = "14";						// PROD
		DV_SLOTS[12] = "1234";						// PSHEAR
		DV_SLOTS[13] = "1356 01";					// PSHELL
		DV_SLOTS[15] = "0123456 01234567 0123456";	// PVECTOR
		DV_SLOTS[16] = "01";						// PVISC
		DV_SLOTS[17] = "1345";						// PHBDY
		DV_SLOTS[18] = "0";							// PELASH
		DV_SLOTS[20] = "0";							// PK2UU
		DV_SLOTS[21] = "0";							// PM2UU
	}

	// the slots of ElementData ival that hold grid indices, by element
	// class, one group of digits per chunk, as the program reads them
	// (LabelElementPanel); RBE2 is read by its count. RBE1, RBE3, RSPLINE
	// and CWELD (lists of grids with other data between) are not followed
	private static final String[]	GRID_SLOTS = new String[38];
	static
	{
		for (int c : new int[] { 1, 2, 15, 16, 19, 20 })
			GRID_SLOTS[c] = "02";					// scalar springs, masses, dampers
		for (int c : new int[] { 3, 4, 5, 6, 7, 21, 22, 23, 28, 30 })
			GRID_SLOTS[c] = "01";					// two-grid elements
		GRID_SLOTS[8] = "0123";						// SHEAR
		GRID_SLOTS[9] = "012";						// TRIA3
		GRID_SLOTS[10] = "0123";					// QUAD4
		GRID_SLOTS[11] = "0123 012345";				// TETRA
		GRID_SLOTS[12] = "012345";					// PENTA
		GRID_SLOTS[13] = "01234567 012345 0123456";	// HEXA
		GRID_SLOTS[14] = "012456";					// TRIAX6
		GRID_SLOTS[17] = "0";						// CONM2
		GRID_SLOTS[18] = "0";						// CONM3
		GRID_SLOTS[36] = "012 012";					// TRIA6
		GRID_SLOTS[37] = "0123 0123";				// QUAD8
	}

	// the response that references a synthetic response: rType RTYPE_SYNTH
	private static final int	DRESP_SYNTH = 42;
	private static final int	TRESP_SYNTH = 20;
	// argument kinds of SynthRespData / TSynthRespData / DesVarData
	private static final int	ARG_VAR = 1;

	// the element counts of the grids of model countedIn (elementCounts)
	private static int[]		counts = null;
	private static Store		countedIn = null;

	private Counts() {}

	// fills the answered fields of obj, read from record `index` of t
	static void answer(Store.Table t, int index, Store.Rec r, Object obj)
	{
		if (Fields.has(obj, "refCount"))
			Fields.write(obj, "refCount", Integer.valueOf(references(t.name, index) + r.getInt("#held", 0)));
		if (Fields.has(obj, "loadcaseID") && r.getInt("loadcase", -1) >= 0)
		{
			Store.Rec lc = Store.cur.table("Loadcase").get(r.getInt("loadcase", -1));
			if (lc != null)
				Fields.write(obj, "loadcaseID", Integer.valueOf(lc.getInt("userID", 0)));
		}
		if (Fields.has(obj, "adjCount"))
			Fields.write(obj, "adjCount", Integer.valueOf(elementCounts()[index]));
	}

	// INC/DEC_REFCOUNT: the program holds back the reference of a response
	// while the objective or constraint that has it is edited; the hold
	// ends when a response that references is stored
	static void hold(Store.Rec r, int by)
	{
		r.set("#held", Integer.valueOf(r.getInt("#held", 0) + by));
	}

	static void referencesChanged(String table)
	{
		String held = table.equals("Dobj") || table.equals("Dcons") ? "SynthResp"
			: table.equals("Tobj") || table.equals("Tcons") ? "TSynthResp" : null;
		if (held != null)
			for (Store.Rec r : Store.cur.table(held).recs)
				r.f.remove("#held");
	}

	// the references to item `index` of the table from the active records
	static int references(String table, int index)
	{
		int n = 0;
		if (table.equals("SynthResp") || table.equals("TSynthResp"))
		{
			// objectives, constraints and the argument responses (srClass 1001)
			boolean d = table.equals("SynthResp");
			for (String by : d ? new String[] { "Dobj", "Dcons", table } : new String[] { "Tobj", "Tcons", table })
				for (Store.Rec r : Store.cur.table(by).recs)
					if (r.getInt("state", 0) != 0 && r.getInt("rType", -1) == (d ? DRESP_SYNTH : TRESP_SYNTH)
						&& r.getInt("trListData", -1) == index && (!by.equals(table) || r.getInt("srClass", 0) == 1001))
						n++;
		}
		else if (table.equals("TopologyVar"))
			n = arguments("TSynthResp", "TSynthRespData", index);
		else if (table.equals("DesignVariable"))
		{
			n = arguments("SynthResp", "SynthRespData", index);
			for (Store.Rec r : Store.cur.table("DesignVariable").recs)
			{
				int c = r.getInt("dvarClass", 0);
				if (r.getInt("state", 0) == 0 || c < 2 || c > 6)
					continue;
				// DLINK and DVP1: {count, -, dvar, coef, dvar, ...} in pairs,
				// the other relations: a list of arguments
				ArrayList<LinkedHashMap<String, Object>> list = chunks(r, "DesVarData");
				for (int k = 0; k < list.size(); k++)
				{
					int[] ival = ival(list.get(k));
					if (c <= 3)
						for (int s = k == 0 ? 2 : 0; s < ival.length; s += 2)
							n += ival[s] == index ? 1 : 0;
					else if (k > 0 && ival[0] == ARG_VAR && ival[1] == index)
						n++;
				}
			}
			for (Store.Rec g : Store.cur.table("Group").recs)
			{
				String slots = g.getInt("state", 0) == 0 || g.getInt("pclass", 0) >= DV_SLOTS.length ? null
					: DV_SLOTS[g.getInt("pclass", 0)];
				if (slots != null)
					n += inSlots(chunks(g, "DvPropData"), slots, index);
			}
			for (Store.Rec s : Store.cur.table("ShapeSet").recs)
				if (s.getInt("state", 0) != 0 && s.getInt("dvar", -1) == index)
					n++;
		}
		return n;
	}

	// the arguments of kind ARG_VAR naming `index` in the synthetic responses
	private static int arguments(String table, String kind, int index)
	{
		int n = 0;
		for (Store.Rec r : Store.cur.table(table).recs)
		{
			if (r.getInt("state", 0) == 0)
				continue;
			ArrayList<LinkedHashMap<String, Object>> list = chunks(r, kind);
			for (int k = 1; k < list.size(); k++)
			{
				int[] ival = ival(list.get(k));
				if (ival[0] == ARG_VAR && ival[1] == index)
					n++;
			}
		}
		return n;
	}

	// how often `value` stands in the slots of the chunks
	private static int inSlots(ArrayList<LinkedHashMap<String, Object>> list, String slots, int value)
	{
		String[] chunk = slots.split(" ");
		int n = 0;
		for (int k = 0; k < list.size(); k++)
		{
			String s = k < chunk.length ? chunk[k] : chunk[chunk.length - 1].startsWith("*") ? chunk[chunk.length - 1] : "";
			int[] ival = ival(list.get(k));
			for (char c : s.toCharArray())
				if (c != '*' && c - '0' < ival.length && ival[c - '0'] == value)
					n++;
		}
		return n;
	}

	// the number of active elements on each grid, kept until the model
	// changes (changed) or another model is made current
	static int[] elementCounts()
	{
		if (counts != null && countedIn == Store.cur)
			return counts;
		int[] n = new int[Store.cur.table("Grid").size()];
		for (Store.Rec e : Store.cur.table("Element").recs)
			for (Integer g : grids(e))
				if (g.intValue() >= 0 && g.intValue() < n.length)
					n[g.intValue()]++;
		countedIn = Store.cur;
		return counts = n;
	}

	// the model changed: records, their side data, an imported deck
	static void changed()
	{
		counts = null;
	}

	// the grids of an active element
	private static TreeSet<Integer> grids(Store.Rec e)
	{
		TreeSet<Integer> grids = new TreeSet<Integer>();
		if (e.getInt("state", 0) == 0)
			return grids;
		ArrayList<LinkedHashMap<String, Object>> list = chunks(e, "ElementData");
		for (int pos : gridSlots(e, false))
			grids.add(Integer.valueOf(ival(list.get(pos / 8))[pos % 8]));
		grids.remove(Integer.valueOf(-1));
		return grids;
	}

	// the slots of an element's grid indices, 8 a chunk (chunk k, slot s:
	// 8k + s); with g0 also the orientation grid G0 of bars, beams, bushes
	// and gaps (slot 2), which is not a connection
	static int[] gridSlots(Store.Rec e, boolean g0)
	{
		int c = e.getInt("eclass", -1);
		ArrayList<LinkedHashMap<String, Object>> list = chunks(e, "ElementData");
		if (c < 0 || c >= GRID_SLOTS.length || list.isEmpty())
			return new int[0];
		if (c == 25)
		{
			// RBE2: {count, GN, CM, GM...}, more GM in the next chunks
			int n = Math.max(Math.min(ival(list.get(0))[0], 8 * list.size() - 3), 0);
			int[] s = new int[1 + n];
			s[0] = 1;
			for (int k = 0; k < n; k++)
				s[k + 1] = 3 + k;
			return s;
		}
		String slots = GRID_SLOTS[c] == null ? "" : GRID_SLOTS[c];
		if (g0 && (c == 3 || c == 4 || c == 6 || c == 7 || c == 30))
			slots = "012";
		String[] chunk = slots.split(" ");
		int[] s = new int[slots.replace(" ", "").length()];
		int n = 0;
		for (int k = 0; k < list.size() && k < chunk.length; k++)
			for (char d : chunk[k].toCharArray())
				s[n++] = 8 * k + d - '0';
		return Arrays.copyOf(s, n);
	}

	private static ArrayList<LinkedHashMap<String, Object>> chunks(Store.Rec r, String kind)
	{
		ArrayList<LinkedHashMap<String, Object>> list = r.data == null ? null : r.data.get(kind);
		return list == null ? new ArrayList<LinkedHashMap<String, Object>>() : list;
	}

	// the chunk's ival, at least 8 long (unset: -1)
	private static int[] ival(LinkedHashMap<String, Object> chunk)
	{
		int[] v = chunk.get("ival") instanceof int[] ? (int[]) chunk.get("ival") : new int[0];
		int[] a = new int[Math.max(8, v.length)];
		Arrays.fill(a, -1);
		System.arraycopy(v, 0, a, 0, v.length);
		return a;
	}
}
