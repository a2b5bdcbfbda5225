// Stand-in for the native engine library dsg64: the record protocol of the
// DS10<X>Access natives (DBAccessor.MODE_* codes) and the side-data
// protocol of the DS10<X>DataAccess natives (DBAccessor.DATA_* codes),
// over the tables of Store.
package dsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

final class Access
{
	static final int	MODE_GET_COUNT = 0x00000000;
	static final int	MODE_GET_ACOUNT = 0xffff0000;
	static final int	MODE_GET_ALL = 0x0000ffff;
	static final int	MODE_GET_ANNOTATION = 0xfffe0000;
	static final int	MODE_GET_EMPTY = 0xfffd0000;
	static final int	MODE_SET = 0x00010000;
	static final int	MODE_DELETE = 0x00020000;
	static final int	MODE_NEW = 0x00030000;
	static final int	MODE_FIND = 0x00040000;
	static final int	MODE_HIDE = 0x00050000;
	static final int	MODE_SHOW = 0x00060000;
	static final int	MODE_SWAP_UP = 0x00070000;
	static final int	MODE_SWAP_DOWN = 0x00080000;
	static final int	MODE_DEEP_COPY = 0x00090000;
	static final int	MODE_BEGINEDIT = 0x00100000;
	static final int	MODE_EDIT = 0x00110000;
	static final int	MODE_SHOWEDIT = 0x00120000;
	static final int	MODE_ENDEDIT = 0x00130000;
	static final int	MODE_CANCELEDIT = 0x00140000;
	static final int	MODE_CONFIRM_NEW = 0x00150000;
	static final int	MODE_REJECT_NEW = 0x00160000;
	static final int	MODE_SIZING_REMOVE = 0x001a0000;
	static final int	MODE_TOPOMETRY_REMOVE = 0x001b0000;
	static final int	MODE_PICK_QUERY = 0x00200000;
	static final int	MODE_DEC_REFCOUNT = 0x00210000;
	static final int	MODE_INC_REFCOUNT = 0x00220000;
	static final int	MODE_SET_ANNOTATION = 0x00250000;
	static final int	MODE_SET_NEXT = 0x00260000;
	static final int	MODE_UNSET_LAST = 0x00270000;
	static final int	MODE_DELTASEL = 0x00280000;
	static final int	MODE_QUERY_ESE = 0x00300000;
	static final int	MODE_SET_PLINK = 0x00320000;
	static final int	MODE_SET_DELTA = 0x00350000;
	static final int	MODE_SET_USERID = 0x00360000;

	static final int	DATA_GET = 1;
	static final int	DATA_GET_MORE = 2;
	static final int	DATA_SET = 4;
	static final int	DATA_SET_MORE = 8;

	// records saved by BEGINEDIT, by table name and index
	private static final HashMap<String, Object>	editBackup = new HashMap<String, Object>();
	// the grid read last: the one whose point the program picks next
	private static int	lastGrid = -1;

	private Access() {}

	static void clearEdits()
	{
		editBackup.clear();
	}

	// the record as BEGINEDIT kept it, or null when no edit is open
	static Store.Rec beforeEdit(String table, int index)
	{
		return (Store.Rec) editBackup.get(table + ":" + index);
	}

	// the records of a table that open edits keep
	static ArrayList<Store.Rec> kept(String table)
	{
		ArrayList<Store.Rec> recs = new ArrayList<Store.Rec>();
		for (Map.Entry<String, Object> e : editBackup.entrySet())
			if (e.getKey().startsWith(table + ":"))
				recs.add((Store.Rec) e.getValue());
		return recs;
	}

	private static boolean isGet(int code)
	{
		return (code > 0 && code <= MODE_GET_ALL) || code == MODE_GET_EMPTY;
	}

	////////////////////////////////////////////////////////////////////////
	// records
	static int rec(String name, int code, int index, Object obj)
	{
		Engine.changing(name, code, index);
		if (code >= MODE_SET && code != MODE_FIND)
			Counts.changed();
		if (code == MODE_NEW || code == MODE_SET || code == MODE_DELETE || code == MODE_DEEP_COPY)
			Counts.referencesChanged(name);
		return rec(Store.cur.table(name), code, index, obj);
	}

	static int rec(Store.Table t, int code, int index, Object obj)
	{
		if (code == MODE_GET_COUNT)
			return t.size();
		if (isGet(code))
			return get(t, index, obj);

		Store.Rec r = t.get(index);
		switch (code)
		{
			case MODE_GET_ACOUNT:
			{
				int n = 0;
				for (Store.Rec q : t.recs)
					if (q.getInt("state", 0) != 0 && q.getInt("srClass", 0) != 1001)
						n++;
				return n;
			}

			case MODE_GET_ANNOTATION:
				Engine.ctlS = r == null ? "" : r.annotation;
				return 0;

			case MODE_SET:
				if (r == null)
					return 1;
				// a deleted slot that is set again comes back
				int state = Math.max(r.getInt("state", 1), 1);
				Object uid = r.f.get("userID");
				Fields.put(obj, r.f, false);
				if (r.getInt("state", 0) == 0)
					r.set("state", Integer.valueOf(state));
				// the item keeps its ID: IDs change by SET_USERID, and the
				// program leaves other values in userID
				if (uid != null && !idIsData(t, r))
					r.set("userID", uid);
				annotate(r, obj);
				// the caller's item reads the live state, as on NEW
				Fields.write(obj, "state", r.f.get("state"));
				return 0;

			case MODE_NEW:
			{
				Store.Rec n = new Store.Rec();
				Fields.put(obj, n.f, false);
				annotate(n, obj);
				// an ID taken in the table gives way to the next free one
				if (!idIsData(t, n) && find(t, n) >= 0)
					n.set("userID", Integer.valueOf(0));
				t.lastNew = t.add(n);
				// the caller's item is now live
				Fields.write(obj, "state", Integer.valueOf(1));
				return 0;
			}

			case MODE_DELETE:
				if (r == null)
					return 1;
				r.set("state", Integer.valueOf(0));
				Selection.removeIndex(t.name, index);
				return 0;

			case MODE_DEEP_COPY:
			{
				if (r == null)
					return 1;
				Store.Rec n = r.copy();
				n.set("userID", Integer.valueOf(0));
				n.f.remove("#held");
				t.lastNew = t.add(n);
				// a synthetic response gets copies of its argument responses
				// (data {type, index}, type 6; chunk 0 holds the count)
				ArrayList<LinkedHashMap<String, Object>> args = n.data == null || !t.name.endsWith("SynthResp")
					? null : n.data.get(t.name + "Data");
				for (int k = 1; args != null && k < args.size(); k++)
				{
					int[] ival = (int[]) args.get(k).get("ival");
					if (ival != null && ival.length > 1 && ival[0] == 6 && t.get(ival[1]) != null)
					{
						Store.Rec arg = t.get(ival[1]).copy();
						arg.set("userID", Integer.valueOf(0));
						ival[1] = t.add(arg);
					}
				}
				return 0;
			}

			case MODE_SWAP_UP:
			case MODE_SWAP_DOWN:
			{
				int step = code == MODE_SWAP_UP ? -1 : 1;
				int other = index + step;
				// the neighbour in the list: deleted records keep their slot
				while (t.get(other) != null && t.get(other).getInt("state", 0) == 0)
					other += step;
				// the history of the current run keeps its slot (Results)
				if (r == null || t.get(other) == null
					|| r.f.get("#current") != null || t.get(other).f.get("#current") != null)
					return 1;
				t.recs.set(index, t.recs.get(other));
				t.recs.set(other, r);
				return 0;
			}

			case MODE_FIND:
				return find(t, obj);

			case MODE_CONFIRM_NEW:
				if (t.lastNew >= 0)
					Engine.confirmNew(t.name, t.lastNew);
				t.lastNew = -1;
				return 0;

			case MODE_REJECT_NEW:
				if (t.lastNew >= 0 && t.lastNew == t.size() - 1)
				{
					t.recs.remove(t.lastNew);
					Selection.removeIndex(t.name, t.lastNew);
				}
				t.lastNew = -1;
				return 0;

			case MODE_BEGINEDIT:
				if (r != null)
					editBackup.put(t.name + ":" + index, r.copy());
				return 0;

			case MODE_CANCELEDIT:
			{
				Object old = editBackup.remove(t.name + ":" + index);
				if (old != null && r != null)
					t.recs.set(index, (Store.Rec) old);
				return 0;
			}

			case MODE_ENDEDIT:
				editBackup.remove(t.name + ":" + index);
				return 0;

			case MODE_EDIT:
				if (r != null)
					edit(t.name, r);
				return 0;

			case MODE_SHOWEDIT:
				showEdit(t.name, r);
				return 0;

			case MODE_INC_REFCOUNT:
			case MODE_DEC_REFCOUNT:
				if (r == null)
					return 1;
				Counts.hold(r, code == MODE_INC_REFCOUNT ? 1 : -1);
				return 0;

			default:
				// geometry, meshing and display operations of the
				// real engine
				return Mesh.rec(t.name, code, index);
		}
	}

	static int get(Store.Table t, int index, Object obj)
	{
		Store.Rec r = t.get(index);
		if (r == null)
		{
			Fields.get(null, obj);
			Fields.write(obj, "state", Integer.valueOf(0));
			return 1;
		}
		Fields.get(r.f, obj);
		Fields.write(obj, "index", Integer.valueOf(index));
		if (t.name.equals("Grid"))
			lastGrid = index;
		Counts.answer(t, index, r, obj);
		// argument responses (srClass 1001) belong to the synthetic response
		// that lists them: they are kept out of the lists and counts
		if (r.getInt("srClass", 0) == 1001 && r.getInt("state", 0) == 1)
			Fields.write(obj, "state", Integer.valueOf(2));
		if (t.name.equals("Group"))
		{
			boolean topology = topology(r), sizing = r.hasData("DvPropData");
			boolean topography = r.hasData("DtgridData"), topometry = r.hasData("DsplitData");
			Fields.write(obj, "topology", Boolean.valueOf(topology));
			Fields.write(obj, "topography", Boolean.valueOf(topography));
			Fields.write(obj, "topometry", Boolean.valueOf(topometry));
			// a group linked to a topometry group (SET_PLINK): -1 - that group
			int plink = r.getInt("#plink", -1);
			Fields.write(obj, "sizingFlag", Integer.valueOf(plink >= 0 ? -1 - plink : sizing ? 1 : 0));
			Fields.write(obj, "filter", Boolean.valueOf(Selection.isFiltered(index,
				topology, sizing, topography, topometry)));
			// the group's description: its card and ID
			if (r.getString("name", "").length() == 0)
				Fields.write(obj, "name", card(r.getInt("pclass", 0)) + " " + r.getInt("userID", 0));
		}
		if (Fields.has(obj, "hilite"))
			Fields.write(obj, "hilite", Boolean.valueOf(Selection.isSelected(t.name, index)));
		return 0;
	}

	private static final String[]	CARDS = { "", "PAXIS", "PBAR", "PBARL", "PBEAM", "PBUSH",
		"PCOMP", "PCONM3", "PDAMP", "PELAS", "PMASS", "PROD", "PSHEAR", "PSHELL", "PSOLID",
		"PVECTOR", "PVISC", "PHBDY", "PELASH", "PBEAML", "PK2UU", "PM2UU", "PGAP", "PWELD" };
	private static final String[]	CARDS1000 = { "", "CONM2", "CEMD", "PLOTEL", "CRBE", "DOMAIN" };

	// the card name of a group's pclass (Group.PCLASS_*)
	static String card(int pclass)
	{
		if (pclass > 0 && pclass < CARDS.length)
			return CARDS[pclass];
		if (pclass > 1000 && pclass - 1000 < CARDS1000.length)
			return CARDS1000[pclass - 1000];
		return "GROUP";
	}

	// a group is topology-designed when it has TPROP data with a rule
	static boolean topology(Store.Rec group)
	{
		if (!group.hasData("TpropData"))
			return false;
		Object rule = group.data.get("TpropData").get(0).get("rule");
		return rule instanceof Integer && ((Integer) rule).intValue() != 0;
	}

	// annotation from the control string when the object says it has one
	private static void annotate(Store.Rec r, Object obj)
	{
		if (Fields.has(obj, "annotated"))
			r.annotation = Fields.readBoolean(obj, "annotated") && Engine.ctlS != null ? Engine.ctlS : "";
	}

	// FIND by userID (and class for GCSet and LoadSet); the index goes to
	// obj.index, or to obj.userID for classes without index (Grid, Element)
	private static int find(Store.Table t, Object obj)
	{
		Store.Rec q = new Store.Rec();
		Fields.put(obj, q.f, false);
		int i = find(t, q);
		if (i < 0)
			return 1;
		Fields.write(obj, Fields.has(obj, "index") ? "index" : "userID", Integer.valueOf(i));
		return 0;
	}

	// userID that is not an ID: the member count of the private ordered
	// grid and FPOINT sets (Set.dump), the number the ESL and DLL lists
	// give their entries
	private static boolean idIsData(Store.Table t, Store.Rec r)
	{
		int sclass = r.getInt("sclass", 0);
		return t.name.equals("Esl") || t.name.equals("Dll") || t.name.equals("Set") && (sclass == 10 || sclass == 12);
	}

	// the active record with the ID (and class) of q, or -1
	private static int find(Store.Table t, Store.Rec q)
	{
		String cls = t.name.equals("GCSet") ? "gcclass" : t.name.equals("LoadSet") ? "lclass" : null;
		for (int i = 0; i < t.size(); i++)
		{
			Store.Rec r = t.get(i);
			if (r.getInt("state", 0) == 0 || r.getInt("userID", 0) != q.getInt("userID", 0))
				continue;
			if (cls != null && r.getInt(cls, 0) != q.getInt(cls, 0))
				continue;
			return i;
		}
		return -1;
	}

	// Grid/Element DELETE -1: delete the selected items
	static void deleteSelected(String name)
	{
		Store.Table t = Store.cur.table(name);
		for (Integer i : Selection.active(Selection.entityOf(name)))
			t.get(i.intValue()).set("state", Integer.valueOf(0));
		Selection.of(Selection.entityOf(name)).clear();
		Counts.changed();
	}

	// SET_USERID with the control data: Grid/Element renumber the selection
	// from control int 0; Loadcase/DesignVariable/TopologyVar renumber the
	// items at the indices in the control ints from `index` on
	static void setUserIDs(String name, int index)
	{
		Store.Table t = Store.cur.table(name);
		int[] ids = Engine.ctlI;
		if (ids == null)
			return;
		if (index == -1 && ids.length > 0)
		{
			int id = ids[0];
			for (Integer i : Selection.active(Selection.entityOf(name)))
				t.get(i.intValue()).set("userID", Integer.valueOf(id++));
		}
		else
		{
			for (int k = 0; k < ids.length; k++)
				if (t.get(ids[k]) != null)
					t.get(ids[k]).set("userID", Integer.valueOf(index + k));
		}
	}

	// Grid SET -1: control ints {command, iv1, iv2}, float {rv}, applied to
	// the selected grids: 1 location (iv1 masks x/y/z), 2 translate by
	// item.x/y/z times rv, 3 coordinate system item.ocid, 4 item.ps
	static void modifySelectedGrids(Object item)
	{
		int[] c = Engine.ctlI;
		float rv = Engine.ctlF != null && Engine.ctlF.length > 0 ? Engine.ctlF[0] : 0.0f;
		if (c == null || c.length < 2)
			return;
		float x = ((Number) Fields.read(item, "x")).floatValue();
		float y = ((Number) Fields.read(item, "y")).floatValue();
		float z = ((Number) Fields.read(item, "z")).floatValue();
		Store.Table t = Store.cur.table("Grid");
		for (Integer i : Selection.active(Selection.ENTITY_GRID))
		{
			Store.Rec g = t.get(i.intValue());
			switch (c[0])
			{
				case 1:
					if ((c[1] & 1) != 0) g.set("x", Float.valueOf(x));
					if ((c[1] & 2) != 0) g.set("y", Float.valueOf(y));
					if ((c[1] & 4) != 0) g.set("z", Float.valueOf(z));
					break;
				case 2:
					g.set("x", Float.valueOf(g.getFloat("x", 0) + x * rv));
					g.set("y", Float.valueOf(g.getFloat("y", 0) + y * rv));
					g.set("z", Float.valueOf(g.getFloat("z", 0) + z * rv));
					break;
				case 3:
					g.set("ocid", Integer.valueOf(Fields.readInt(item, "ocid")));
					break;
				case 4:
					g.set("ps", Integer.valueOf(Fields.readInt(item, "ps")));
					break;
				default:
					break;
			}
		}
	}

	////////////////////////////////////////////////////////////////////////
	// interactive membership edits of GCSet, LoadSet and ShapeSet, from the
	// control data of the EDIT call; SHOWEDIT reports counts
	@SuppressWarnings("unchecked")
	static TreeMap<String, float[]> members(Store.Rec r)
	{
		Object m = r.f.get("#members");
		if (!(m instanceof TreeMap))
		{
			m = new TreeMap<String, float[]>();
			r.set("#members", m);
		}
		return (TreeMap<String, float[]>) m;
	}

	private static void edit(String name, Store.Rec r)
	{
		int[] c = Engine.ctlI;
		float[] v = Engine.ctlF == null ? new float[0] : Engine.ctlF;
		if (c == null || c.length < 3)
			return;
		TreeMap<String, float[]> m = members(r);
		String prefix;
		int entity = Selection.ENTITY_GRID;
		float[] values;
		boolean set;
		if (name.equals("GCSet"))
		{
			// {grid, components, set}
			prefix = "g:";
			values = new float[] { c[1] };
			set = c[2] != 0;
		}
		else if (name.equals("LoadSet"))
		{
			// {grid or element, kind, set} + 6 floats
			prefix = c[1] + ":";
			if (c[1] == 6 || c[1] == 12)
				entity = Selection.ENTITY_ELEM;
			values = new float[6];
			System.arraycopy(v, 0, values, 0, Math.min(6, v.length));
			set = c[2] != 0;
		}
		else if (name.equals("ShapeSet") && c[1] == 65537)
		{
			// {result, 65537, set} + scale: each selected grid is perturbed
			// by its translation in the deform result times the scale
			float[][] t = Results.translations(c[0]);
			if (t == null || v.length < 1)
				return;
			for (Integer g : Selection.active(Selection.ENTITY_GRID))
			{
				int i = g.intValue();
				if (i < t[0].length && t[0][i] != Results.NO_VALUE)
					m.put("s:" + g, new float[] { t[0][i] * v[0], t[1][i] * v[0], t[2][i] * v[0] });
			}
			return;
		}
		else if (name.equals("ShapeSet"))
		{
			// {grid, sclass, to first grid} + 3 floats
			prefix = "s:";
			values = new float[3];
			System.arraycopy(v, 0, values, 0, Math.min(3, v.length));
			set = values[0] != 0 || values[1] != 0 || values[2] != 0;
		}
		else
			return;
		ArrayList<Integer> targets = new ArrayList<Integer>();
		if (c[0] == -1)
			targets.addAll(Selection.active(entity));
		else
			targets.add(Integer.valueOf(c[0]));
		for (Integer target : targets)
		{
			if (set)
				m.put(prefix + target, values.clone());
			else
				m.remove(prefix + target);
			// unsetting a force clears the grid's loads: its force,
			// moment and SPCD (the one way the program removes them)
			if (!set && name.equals("LoadSet") && c[1] == 1)
			{
				m.remove("3:" + target);
				m.remove("10:" + target);
			}
		}
	}

	private static void showEdit(String name, Store.Rec r)
	{
		TreeMap<String, float[]> m = r == null ? new TreeMap<String, float[]>() : members(r);
		if (name.equals("LoadSet"))
		{
			// counts: 0 forces, 1 moments, 2 SPCDs, 3 grids with TEMP,
			// 4-6 grids of 0-2, 7 pressures, 8 DEFORM elements,
			// 9 elements with pressure; float 0 = default temperature
			int[] kinds = { 1, 3, 10, 15, -1, -1, -1, 6, 12, -1 };
			Engine.ctlI = new int[10];
			Engine.ctlF = new float[1];
			for (Map.Entry<String, float[]> e : m.entrySet())
			{
				String[] key = e.getKey().split(":");
				int kind = Integer.parseInt(key[0]);
				if (kind == 15 && key[1].equals("-2"))
				{
					Engine.ctlF[0] = e.getValue()[0];
					continue;
				}
				for (int k = 0; k < kinds.length; k++)
					if (kinds[k] == kind)
						Engine.ctlI[k]++;
			}
			Engine.ctlI[4] = Engine.ctlI[0];
			Engine.ctlI[5] = Engine.ctlI[1];
			Engine.ctlI[6] = Engine.ctlI[2];
			Engine.ctlI[9] = Engine.ctlI[7];
		}
		else if (name.equals("GCSet"))
		{
			// {total dof, grids}, the dof being the digits of each
			// grid's components
			int dof = 0;
			for (float[] comp : m.values())
				for (int c = (int) comp[0]; c > 0; c /= 10)
					if (c % 10 != 0)
						dof++;
			Engine.ctlI = new int[] { dof, m.size() };
			Engine.ctlF = new float[1];
		}
		else
		{
			// ShapeSet: {perturbations, grids perturbed}, one per grid here
			Engine.ctlI = new int[] { m.size(), m.size() };
			Engine.ctlF = new float[1];
		}
	}

	////////////////////////////////////////////////////////////////////////
	// side data of a record: chunked when the data class has `next`
	static int data(String name, String kind, int code, int owner, Object d)
	{
		return data(Store.cur.table(name).get(owner), kind, code, d);
	}

	static int data(Store.Rec owner, String kind, int code, Object d)
	{
		boolean chunked = Fields.has(d, "next");
		switch (code)
		{
			case DATA_GET:
			case DATA_GET_MORE:
			{
				ArrayList<LinkedHashMap<String, Object>> list =
					(owner == null || owner.data == null) ? null : owner.data.get(kind);
				int k = code == DATA_GET ? 0 : Fields.readInt(d, "next");
				if (list == null || k < 0 || k >= list.size())
				{
					Fields.get(null, d);
					if (chunked)
					{
						Fields.write(d, "prev", Integer.valueOf(-1));
						Fields.write(d, "next", Integer.valueOf(-1));
					}
					return 1;
				}
				Fields.get(list.get(k), d);
				if (chunked)
				{
					Fields.write(d, "prev", Integer.valueOf(k - 1));
					Fields.write(d, "next", Integer.valueOf(k + 1 < list.size() ? k + 1 : -1));
				}
				return 0;
			}
			case DATA_SET:
			case DATA_SET_MORE:
			{
				if (owner == null)
					return 1;
				ArrayList<LinkedHashMap<String, Object>> list = owner.chunks(kind);
				if (code == DATA_SET || !chunked)
					list.clear();
				LinkedHashMap<String, Object> chunk = new LinkedHashMap<String, Object>();
				Fields.put(d, chunk, false);
				list.add(chunk);
				Counts.changed();
				return 0;
			}
			default:
				return 0;
		}
	}

	// String[] side data
	static int strings(String name, String kind, int code, int owner, String[] s)
	{
		Store.Rec r = Store.cur.table(name).get(owner);
		if (s == null)
			return 1;
		if (code == DATA_SET || code == DATA_SET_MORE)
		{
			if (r == null)
				return 1;
			r.setStrings(kind, s);
			return 0;
		}
		String[] v = r == null ? null : r.strings(kind);
		for (int i = 0; i < s.length; i++)
			s[i] = (v != null && i < v.length && v[i] != null) ? v[i] : "";
		return v == null ? 1 : 0;
	}

	////////////////////////////////////////////////////////////////////////
	// records nested in a container record (GCEntry in GCSet, Load in
	// LoadSet); NEW appends an empty entry (its data comes after), an
	// entry without name is described by its kind and number
	static int item(String container, String name, int code, int owner, int index, Object obj)
	{
		Store.Rec c = Store.cur.table(container).get(owner);
		if (c == null)
		{
			if (code == MODE_GET_COUNT || code == MODE_GET_ACOUNT)
				return 0;
			if (isGet(code))
			{
				Fields.get(null, obj);
				Fields.write(obj, "state", Integer.valueOf(0));
			}
			return 1;
		}
		Store.Table t = c.items(name);
		if (code == MODE_NEW)
		{
			t.lastNew = t.add(new Store.Rec());
			return 0;
		}
		int rc = rec(t, code, index, obj);
		if (isGet(code) && rc == 0 && "".equals(t.get(index).getString("name", "")))
			Fields.write(obj, "name", name + " " + (index + 1));
		return rc;
	}

	static int itemData(String container, String name, String kind, int code, int owner, int index, Object d)
	{
		Store.Rec c = Store.cur.table(container).get(owner);
		Store.Rec r = c == null ? null : c.items(name).get(index);
		return data(r, kind, code, d);
	}

	////////////////////////////////////////////////////////////////////////
	// parameter slots (Param, Dopt, ExecC, ExecI, SolcI): `fixed` known
	// slots, extras appended by NEW and dropped by DELETE
	static int param(String name, int fixed, int code, int index, Object p)
	{
		Store.Table t = Store.cur.table(name);
		while (t.size() < fixed)
			t.recs.add(paramSlot(0, 0, 0.0f, "", ""));
		Store.Rec r = t.get(index);
		if (code == MODE_GET_COUNT)
			return t.size();
		if (isGet(code))
		{
			if (r == null)
			{
				Fields.get(null, p);
				return 1;
			}
			Fields.get(r.f, p);
			return 0;
		}
		switch (code)
		{
			case MODE_SET:
				// the program reuses one object for all slots: the name
				// of a slot is kept
				if (r == null)
					return 1;
				r.set("control", Fields.read(p, "control"));
				r.set("ival", Fields.read(p, "ival"));
				r.set("rval", Fields.read(p, "rval"));
				r.set("cval", Fields.read(p, "cval"));
				return 0;
			case MODE_DELETE:
				while (t.size() > fixed)
					t.recs.remove(t.size() - 1);
				return 0;
			case MODE_NEW:
			{
				int control = Fields.readInt(p, "control");
				int ival = Fields.readInt(p, "ival");
				float rval = ((Number) Fields.read(p, "rval")).floatValue();
				String pname = (String) Fields.read(p, "name");
				String cval = (String) Fields.read(p, "cval");
				if (name.equals("ExecI"))
					// extra integer: control = type, ival = value
					t.recs.add(paramSlot(control, ival, rval, "", ""));
				else
				{
					t.recs.add(paramSlot(1, ival, rval, pname, cval));
					// a PARAM extra takes two slots: name, then value
					if (name.equals("Param"))
						t.recs.add(paramSlot(1, ival, rval, "", cval));
				}
				return 0;
			}
			default:
				return 0;
		}
	}

	private static Store.Rec paramSlot(int control, int ival, float rval, String name, String cval)
	{
		Store.Rec r = new Store.Rec();
		r.set("control", Integer.valueOf(control));
		r.set("ival", Integer.valueOf(ival));
		r.set("rval", Float.valueOf(rval));
		r.set("name", name);
		r.set("cval", cval);
		return r;
	}

	////////////////////////////////////////////////////////////////////////
	// phantoms: NEW starts a phantom whose corners are then picked one by
	// one (SET_NEXT, or SET_DELTA for the drag-out option); `phase` is the
	// number of picks still needed. SET_NEXT keeps the grid the program
	// read last in "#g<slot>" (a picked grid's point, see Mesh.region)
	private static final int	SHRINK = 0x100000;

	private static int corners(int drawClass)
	{
		switch (drawClass & 0xff)
		{
			case 3:		return 1;
			case 4:		return 2;
			case 5:		return 3;
			case 6:		return 4;
			case 7:		return 4;
			case 8:		return 6;
			case 9:		return 8;
			default:	return 2;
		}
	}

	static int phantom(int code, int index, Object p)
	{
		Store.Table t = Store.cur.table("Phantom");
		Store.Rec r = t.get(index);
		float[] point = (float[]) Fields.read(p, "point");
		switch (code)
		{
			case MODE_NEW:
			{
				int drawClass = Fields.readInt(p, "drawClass");
				int n = corners(drawClass);
				Store.Rec q = new Store.Rec();
				Fields.put(p, q.f, false);
				q.set("drawClass", Integer.valueOf(drawClass & ~SHRINK));
				// undivided: the scratch object carries another phantom's divisions
				q.set("divisions", new int[] { 1, 1, 1 });
				q.set("bias", new float[] { 1.0f, 1.0f, 1.0f });
				q.set("phase", Integer.valueOf((drawClass & SHRINK) != 0 ? 3 : n));
				q.set("#slot", Integer.valueOf(n));
				q.set("userID", Integer.valueOf(0));
				t.lastNew = t.add(q);
				Fields.write(p, "phase", q.f.get("phase"));
				return 0;
			}
			case MODE_SET:
				// only the divisions and their bias belong to this phantom
				if (r == null)
					return 1;
				r.set("divisions", Fields.copy(Fields.read(p, "divisions")));
				r.set("bias", Fields.copy(Fields.read(p, "bias")));
				return 0;
			case MODE_SET_NEXT:
			case MODE_SET_DELTA:
			case MODE_UNSET_LAST:
			{
				if (r == null)
					return 1;
				int slot = r.getInt("#slot", 0);
				int phase = r.getInt("phase", 0);
				int n = corners(r.getInt("drawClass", 0));
				LinkedHashMap<String, Object> pd = phantomData(r);
				if (code == MODE_SET_NEXT && slot > 0 && phase > 0)
				{
					pd.put("p" + slot, point.clone());
					r.set("#g" + slot, Integer.valueOf(lastGrid));
					slot--;
					phase--;
				}
				else if (code == MODE_SET_DELTA && slot < n)
				{
					float[] base = (float[]) pd.get("p" + (slot + 1));
					for (; slot > 0; slot--)
						pd.put("p" + slot, new float[] { base[0] + point[0],
							base[1] + point[1], base[2] + point[2] });
					phase = 0;
				}
				else if (code == MODE_UNSET_LAST && slot < n)
				{
					slot++;
					phase++;
					pd.put("p" + slot, new float[3]);
				}
				r.set("#slot", Integer.valueOf(slot));
				r.set("phase", Integer.valueOf(phase));
				Fields.write(p, "phase", Integer.valueOf(phase));
				return 0;
			}
			case MODE_DELETE:
				if (index == -1)
				{
					t.recs.clear();
					Selection.of(Selection.ENTITY_PHANTOM).clear();
					return 0;
				}
				return rec(t, code, index, p);
			case MODE_DEEP_COPY:
			{
				// the copy is moved by the distance in point[0]
				if (r == null)
					return 1;
				rec(t, code, index, p);
				move(phantomData(t.get(t.size() - 1)), point[0], point[0], point[0]);
				return 0;
			}
			case MODE_DELTASEL:
			{
				// moves (phase -1: copies) the selected phantoms by point
				boolean copy = Fields.readInt(p, "phase") == -1;
				for (Integer i : Selection.active(Selection.ENTITY_PHANTOM))
				{
					Store.Rec q = t.get(i.intValue());
					if (copy)
					{
						q = q.copy();
						t.add(q);
					}
					move(phantomData(q), point[0], point[1], point[2]);
				}
				return 0;
			}
			case MODE_BEGINEDIT:
				// savePoints / restorePoints: the whole table
				editBackup.put("Phantom", t.copy());
				return 0;
			case MODE_CANCELEDIT:
			{
				Object old = editBackup.remove("Phantom");
				if (old != null)
				{
					t.recs.clear();
					t.recs.addAll(((Store.Table) old).recs);
				}
				return 0;
			}
			default:
				return rec(t, code, index, p);
		}
	}

	private static LinkedHashMap<String, Object> phantomData(Store.Rec r)
	{
		ArrayList<LinkedHashMap<String, Object>> list = r.chunks("PhantomData");
		if (list.isEmpty())
		{
			LinkedHashMap<String, Object> pd = new LinkedHashMap<String, Object>();
			for (int i = 1; i <= 8; i++)
				pd.put("p" + i, new float[3]);
			list.add(pd);
		}
		return list.get(0);
	}

	private static void move(LinkedHashMap<String, Object> pd, float dx, float dy, float dz)
	{
		for (Object v : pd.values())
			if (v instanceof float[] && ((float[]) v).length >= 3)
			{
				float[] q = (float[]) v;
				q[0] += dx;
				q[1] += dy;
				q[2] += dz;
			}
	}
}
