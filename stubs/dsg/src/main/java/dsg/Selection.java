// Stand-in for the native engine library dsg64: the selection sets of
// coords, elements, grids, groups, domains and phantoms, the picked lists
// (what the last viewport pick hit; picks hit nothing here), and the group
// filter set by GroupSet activation.
package dsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TreeSet;

final class Selection
{
	static final int	ENTITY_COORD = 1;
	static final int	ENTITY_ELEM = 2;
	static final int	ENTITY_GRID = 3;
	static final int	ENTITY_GROUP = 4;
	static final int	ENTITY_DOMAIN = 5;
	static final int	ENTITY_PHANTOM = 6;
	static final int	ENTITY_ADHOC = 901;
	static final int	ENTITY_ELEM_BY_PCLASS = 1002;
	static final int	ENTITY_GROUP_BY_PCLASS = 1004;

	private static final HashMap<Integer, TreeSet<Integer>>		selected = new HashMap<Integer, TreeSet<Integer>>();
	private static final HashMap<Integer, ArrayList<Integer>>	picked = new HashMap<Integer, ArrayList<Integer>>();

	// group set activated by GroupSet SHOW: index, or ACTIVATE_* (< 0)
	private static int		groupFilter = -1;

	private Selection() {}

	static String tableOf(int entity)
	{
		switch (entity)
		{
			case ENTITY_COORD:		return "Coord";
			case ENTITY_ELEM:		return "Element";
			case ENTITY_GRID:		return "Grid";
			case ENTITY_GROUP:		return "Group";
			case ENTITY_DOMAIN:		return "Domain";
			case ENTITY_PHANTOM:	return "Phantom";
			default:				return null;
		}
	}

	static int entityOf(String table)
	{
		for (int e = ENTITY_COORD; e <= ENTITY_PHANTOM; e++)
			if (tableOf(e).equals(table))
				return e;
		return 0;
	}

	static TreeSet<Integer> of(int entity)
	{
		TreeSet<Integer> s = selected.get(Integer.valueOf(entity));
		if (s == null)
		{
			s = new TreeSet<Integer>();
			selected.put(Integer.valueOf(entity), s);
		}
		return s;
	}

	private static ArrayList<Integer> pickedOf(int entity)
	{
		ArrayList<Integer> p = picked.get(Integer.valueOf(entity));
		if (p == null)
		{
			p = new ArrayList<Integer>();
			picked.put(Integer.valueOf(entity), p);
		}
		return p;
	}

	static boolean isSelected(String table, int index)
	{
		int entity = entityOf(table);
		return entity != 0 && of(entity).contains(Integer.valueOf(index));
	}

	// the selected items that exist and are not deleted
	static TreeSet<Integer> active(int entity)
	{
		TreeSet<Integer> s = new TreeSet<Integer>();
		String name = tableOf(entity);
		Store.Table t = name == null ? null : Store.cur.table(name);
		for (Integer i : of(entity))
		{
			if (t == null)
				s.add(i);
			else
			{
				Store.Rec r = t.get(i.intValue());
				if (r != null && r.getInt("state", 0) != 0)
					s.add(i);
			}
		}
		return s;
	}

	static void clear()
	{
		selected.clear();
		picked.clear();
		groupFilter = -1;
	}

	static void removeIndex(String table, int index)
	{
		int entity = entityOf(table);
		if (entity != 0)
			of(entity).remove(Integer.valueOf(index));
	}

	// a rectangle or polygon pick of the given kind (same numbers as the
	// entities) hit nothing
	static void pickedNothing(int kind)
	{
		pickedOf(kind).clear();
	}

	// a query picked these items (e.g. the top 10 post values)
	static void setPicked(int entity, ArrayList<Integer> items)
	{
		pickedOf(entity).clear();
		pickedOf(entity).addAll(items);
	}

	static int pickedCount(int entity)
	{
		return pickedOf(entity).size();
	}

	static int picked(int entity, int which)
	{
		ArrayList<Integer> p = pickedOf(entity);
		return (which >= 0 && which < p.size()) ? p.get(which).intValue() : -1;
	}

	static int modify(int entity, int command, int which, int flags)
	{
		TreeSet<Integer> s = of(entity);
		String name = tableOf(entity);
		Store.Table t = name == null ? null : Store.cur.table(name);
		switch (command)
		{
			case 0:		// SELECT_NONE
				s.clear();
				break;
			case 1:		// SELECT_ALL
			case 2:		// SELECT_INVERT
				if (t == null)
					break;
				TreeSet<Integer> old = new TreeSet<Integer>(s);
				s.clear();
				for (int i = 0; i < t.size(); i++)
					if (t.get(i).getInt("state", 0) != 0
						&& (command == 1 || !old.contains(Integer.valueOf(i))))
						s.add(Integer.valueOf(i));
				break;
			case 3:		// SELECT_ADDONE
				s.add(Integer.valueOf(which));
				break;
			case 4:		// SELECT_SUBONE
				s.remove(Integer.valueOf(which));
				break;
			case 5:		// SELECT_ADDPL
				s.addAll(pickedOf(entity));
				break;
			case 6:		// SELECT_SUBPL
				s.removeAll(pickedOf(entity));
				break;
			case 7:		// SELECT_FROMSET
				s.clear();
				s.addAll(members(entity, which));
				break;
			case 8:		// SELECT_TOSET
				toSet(entity, which, flags);
				break;
			case 9:		// SELECT_TOGROUP
				if (entity == ENTITY_ELEM)
					for (Integer i : active(entity))
						t.get(i.intValue()).set("group", Integer.valueOf(which));
				break;
			case 13:	// SELECT_CMPSET
				return active(entity).equals(members(entity, which)) ? 0 : 1;
			case 14:	// SELECT_ADDGROUP
			case 15:	// SELECT_SUBGROUP
				if (entity != ENTITY_ELEM)
					break;
				for (int i = 0; i < t.size(); i++)
				{
					Store.Rec r = t.get(i);
					if (r.getInt("state", 0) == 0 || r.getInt("group", -1) != which)
						continue;
					if (command == 14)
						s.add(Integer.valueOf(i));
					else
						s.remove(Integer.valueOf(i));
				}
				break;
			case 16:	// SELECT_TOPL
				pickedOf(entity).clear();
				pickedOf(entity).addAll(active(entity));
				break;
			default:	// selections connected to the picked list: it is empty
				break;
		}
		return 0;
	}

	// DS10GetSelectCount: the count, or counts per property class
	static int count(int lClass, int[] data)
	{
		if (lClass == ENTITY_GROUP_BY_PCLASS || lClass == ENTITY_ELEM_BY_PCLASS)
		{
			int entity = lClass - 1000;
			Store.Table groups = Store.cur.table("Group");
			Store.Table elems = Store.cur.table("Element");
			int n = 0;
			if (data != null)
				java.util.Arrays.fill(data, 0);
			for (Integer i : active(entity))
			{
				int group = entity == ENTITY_GROUP ? i.intValue()
					: elems.get(i.intValue()).getInt("group", -1);
				Store.Rec g = groups.get(group);
				int pclass = g == null ? 0 : g.getInt("pclass", 1);
				if (data != null && pclass >= 0 && pclass < data.length)
					data[pclass]++;
				n++;
			}
			return n;
		}
		return active(lClass).size();
	}

	// the members of set `which`: grid and element Sets keep theirs in
	// SetData, GroupSets (groups) and ShapeSets (domains) in "#list"
	static TreeSet<Integer> members(int entity, int which)
	{
		TreeSet<Integer> m = new TreeSet<Integer>();
		if (entity == ENTITY_GRID || entity == ENTITY_ELEM)
		{
			Store.Rec set = Store.cur.table("Set").get(which);
			if (set != null && set.data != null && set.data.get("SetData") != null)
				for (LinkedHashMap<String, Object> chunk : set.data.get("SetData"))
				{
					Object ival = chunk.get("ival");
					if (ival instanceof int[])
						for (int v : (int[]) ival)
							if (v >= 0)
								m.add(Integer.valueOf(v));
				}
		}
		else
		{
			Store.Rec set = Store.cur.table(entity == ENTITY_GROUP ? "GroupSet" : "ShapeSet").get(which);
			Object list = set == null ? null : set.f.get("#list");
			if (list instanceof int[])
				for (int v : (int[]) list)
					m.add(Integer.valueOf(v));
		}
		return m;
	}

	// writes the selection (only items of property class `pclass` when
	// it is >= 0) into set `which`
	private static void toSet(int entity, int which, int pclass)
	{
		Store.Table groups = Store.cur.table("Group");
		Store.Table elems = Store.cur.table("Element");
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (Integer i : active(entity))
		{
			if (pclass >= 0 && (entity == ENTITY_GROUP || entity == ENTITY_ELEM))
			{
				int group = entity == ENTITY_GROUP ? i.intValue()
					: elems.get(i.intValue()).getInt("group", -1);
				Store.Rec g = groups.get(group);
				if (g == null || g.getInt("pclass", 1) != pclass)
					continue;
			}
			list.add(i);
		}
		if (entity == ENTITY_GRID || entity == ENTITY_ELEM)
		{
			Store.Rec set = Store.cur.table("Set").get(which);
			if (set == null)
				return;
			// set members are stored in chunks of 31, -1 = unused
			ArrayList<LinkedHashMap<String, Object>> chunks = set.chunks("SetData");
			chunks.clear();
			for (int k = 0; k < list.size(); k += 31)
			{
				int[] ival = new int[31];
				for (int j = 0; j < 31; j++)
					ival[j] = k + j < list.size() ? list.get(k + j).intValue() : -1;
				LinkedHashMap<String, Object> chunk = new LinkedHashMap<String, Object>();
				chunk.put("ival", ival);
				chunks.add(chunk);
			}
		}
		else if (entity == ENTITY_GROUP || entity == ENTITY_DOMAIN)
		{
			Store.Rec set = Store.cur.table(entity == ENTITY_GROUP ? "GroupSet" : "ShapeSet").get(which);
			if (set == null)
				return;
			int[] ival = new int[list.size()];
			for (int j = 0; j < ival.length; j++)
				ival[j] = list.get(j).intValue();
			set.set("#list", ival);
		}
	}

	// GroupSet SHOW: activates a group set as the group filter
	static void setGroupFilter(int which)
	{
		groupFilter = which;
	}

	// true when group `index` is outside the active group set
	static boolean isFiltered(int index, boolean topology, boolean sizing,
		boolean topography, boolean topometry)
	{
		return filtered(groupFilter, index, topology, sizing, topography, topometry);
	}

	private static boolean filtered(int filter, int index, boolean topology, boolean sizing,
		boolean topography, boolean topometry)
	{
		Store.Rec g = Store.cur.table("Group").get(index);
		String pclass = " " + (g == null ? 0 : g.getInt("pclass", 1)) + " ";
		switch (filter)
		{
			case -1:	return false;	// ACTIVATE_ALL
			case -2:	return !" 6 13 14 ".contains(pclass);		// ACTIVATE_TOPOLOGY: PCOMP, PSHELL, PSOLID
			case -18:	return !" 2 3 5 9 11 13 ".contains(pclass);	// ACTIVATE_QUICKSIZING: the quick sizing pages
			case -19:	return !" 1005 ".contains(pclass);			// ACTIVATE_DOMAIN: domain groups
			case -8:	return !topology;	// ACTIVATE_TOPOLOGYD
			case -9:	return !sizing;		// ACTIVATE_SIZED
			case -10:	return !topography;	// ACTIVATE_TOPOGRAPHYD
			case -14:	return !topometry;	// ACTIVATE_TOPOMETRYD
			default:
				if (filter < 0)
					return false;
				return !isMember(filter, index, 0);
		}
	}

	// whether group `group` belongs to group set `which`: a fixed assembly
	// (gsclass 1) by its "#list", a smart one (2 all, 3 any condition) by
	// its GroupSetData conditions; a set without either holds every group
	private static boolean isMember(int which, int group, int depth)
	{
		Store.Rec set = Store.cur.table("GroupSet").get(which);
		if (set == null || depth > 8)
			return true;
		if (which < Engine.BUILT_IN_GROUPSETS)
		{
			// the permanent sets hold the groups of ACTIVATE_ALL (-1) ... -13
			Store.Rec g = Store.cur.table("Group").get(group);
			return g == null || !filtered(-1 - which, group, Access.topology(g), g.hasData("DvPropData"),
				g.hasData("DtgridData"), g.hasData("DsplitData"));
		}
		int gsclass = set.getInt("gsclass", 1);
		ArrayList<LinkedHashMap<String, Object>> conds = set.data == null ? null : set.data.get("GroupSetData");
		if ((gsclass == 2 || gsclass == 3) && conds != null && !conds.isEmpty())
		{
			for (LinkedHashMap<String, Object> c : conds)
			{
				boolean meets = meets(c, group, depth);
				if (gsclass == 3 && meets)
					return true;
				if (gsclass == 2 && !meets)
					return false;
			}
			return gsclass == 2;
		}
		if (!(set.f.get("#list") instanceof int[]))
			return true;
		return members(ENTITY_GROUP, which).contains(Integer.valueOf(group));
	}

	// one GroupSetData condition: noun 1 group set, 2 state (data 1
	// visible, 2 hidden, 3 empty), 4 property class, 5 property ID, 6 group
	// name, 7 material class, 8 material ID, 9 material name; condition
	// 1 is, 2 is not, 3 greater, 4 less, 5 between, 6 contains, 7 starts
	// with, 8 ends with
	private static boolean meets(LinkedHashMap<String, Object> c, int group, int depth)
	{
		int noun = number(c.get("noun")), cond = number(c.get("condition"));
		int data = number(c.get("data")), data2 = number(c.get("data2"));
		String text = c.get("sdata") == null ? "" : c.get("sdata").toString();
		Store.Rec g = Store.cur.table("Group").get(group);
		if (g == null)
			return false;
		Store.Rec mat = Store.cur.table("Material").get(g.getInt("mat", -1));
		boolean is;
		switch (noun)
		{
			case 1:		is = isMember(data, group, depth + 1);				break;
			case 2:		is = data == 3 ? isEmpty(group) : g.getInt("state", 0) == data;	break;
			case 4:		is = g.getInt("pclass", 1) == data;				break;
			case 5:		return compare(g.getInt("userID", 0), cond, data, data2);
			case 6:		return compare(g.getString("name2", ""), cond, text);
			case 7:		is = mat != null && mat.getInt("mclass", 1) == data;		break;
			case 8:		return mat != null && compare(mat.getInt("userID", 0), cond, data, data2);
			case 9:		return mat != null && compare(mat.getString("name", ""), cond, text);
			default:	return false;
		}
		return cond == 2 ? !is : is;
	}

	private static int number(Object v)
	{
		return v instanceof Number ? ((Number) v).intValue() : -1;
	}

	private static boolean compare(int v, int cond, int data, int data2)
	{
		switch (cond)
		{
			case 1:		return v == data;
			case 2:		return v != data;
			case 3:		return v > data;
			case 4:		return v < data;
			case 5:		return v >= Math.min(data, data2) && v <= Math.max(data, data2);
			default:	return false;
		}
	}

	private static boolean compare(String v, int cond, String text)
	{
		switch (cond)
		{
			case 1:		return v.equals(text);
			case 2:		return !v.equals(text);
			case 6:		return v.contains(text);
			case 7:		return v.startsWith(text);
			case 8:		return v.endsWith(text);
			default:	return false;
		}
	}

	// a group without active elements
	private static boolean isEmpty(int group)
	{
		for (Store.Rec e : Store.cur.table("Element").recs)
			if (e.getInt("state", 0) != 0 && e.getInt("group", -1) == group)
				return false;
		return true;
	}
}
