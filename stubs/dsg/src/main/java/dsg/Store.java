// Stand-in for the native engine library dsg64: the model database, a
// set of tables of records, saved whole in .dsg files and copied whole
// for undo.
//
// Store API (for code that reads or builds a model, e.g. Deck, Results):
//
//   Store.cur                 the current model. It is replaced by open,
//                             restart, undo and redo: fetch it on each use,
//                             never keep it. Use it only inside
//                             synchronized (Engine.LOCK).
//   Store.cur.table(name)     the table of that name, created empty when
//                             missing. Names are the native's without "DS10"
//                             and "Access": "Grid", "Element", "Group",
//                             "Material", "Coord", "Loadcase", "GCSet",
//                             "LoadSet", "Set", "GroupSet", "Result",
//                             "ColorMesh", "DeformMesh", "Tobj", "Dobj", ...
//                             and "Param", "Dopt", "ExecC", "ExecI", "SolcI"
//                             (parameter slots, fields control/ival/rval/
//                             name/cval). Scalars are kept in Engine.
//   Store.cur.tables          all tables by name, in creation order
//   Store.cur.projectAnnotation, Store.cur.view (current view, double[26])
//
//   Table.recs                ArrayList<Rec>; the record index used by the
//                             program is the list position. Deleted records
//                             keep their slot with state 0; skip them.
//   Table.get(i)              the record, or null when i is out of range
//   Table.add(rec)            appends; state := 1, userID := next free one
//                             when <= 0; returns the new index
//   Table.size(), Table.nextUserID()
//
//   Rec.f                     field name -> value, the public fields of the
//                             program's class ("userID", "name", "state",
//                             "x", "eclass", "group", ...). Values are
//                             Integer, Float, Double, Boolean, String or
//                             primitive arrays; a missing field reads as
//                             the class default. Keys starting with '#' are
//                             engine-only: "#members" (TreeMap<String,
//                             float[]> of interactive edits: GCSet "g:<grid>"
//                             -> {components}; LoadSet "<kind>:<target>" ->
//                             6 values, kinds 1 force, 3 moment, 10 SPCD,
//                             15 temperature (target -2 = default) on grids,
//                             6 pressure, 12 deform on elements; ShapeSet
//                             "s:<grid>" -> {dx,dy,dz}), "#list" (int[]
//                             members written by SELECT_TOSET: group indices
//                             of a GroupSet, domain indices of a ShapeSet;
//                             grid/element Sets keep theirs in "SetData"),
//                             "#view" (ViewCatalog: double[26]),
//                             "#plink" (Group: index of the topometry
//                             group it is linked to), "#held" ((T)Synth-
//                             Resp: references held back by INC/DEC_
//                             REFCOUNT, see Counts).
//   Rec.getInt/getFloat/getString(name, default), Rec.set(name, value)
//   Rec.annotation            annotation text ("" when none)
//   Rec.chunks(kind)          side data of a kind, created empty: a list of
//                             chunks, each a field map of the data class
//                             (prev/next left out). Kinds are the data
//                             native's name without "DS10"/"Access":
//                             "ElementData" (ival = grid indices ...),
//                             "PropertyData", "MaterialData", "SetData",
//                             "CoordData", "LoadcaseData", "GCEntryData",
//                             "LoadData", "PhantomData", ... Single-chunk
//                             kinds (no next field) hold one chunk.
//   Rec.data                  all side data by kind (null when none)
//   Rec.strings(kind)         String[] side data: "FindexData", "EslData",
//                             "SynthRespEqn", "TSynthRespEqn",
//                             "DVarEqnData", "DllData"
//   Rec.items(name)           nested table (created when missing): the
//                             "GCEntry" records of a GCSet, the "Load"
//                             records of a LoadSet, the items of a Result
//                             (see Results); Rec.items is null when none
//   Rec.copy()                deep copy
package dsg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Store
	implements Serializable
{
	private static final long	serialVersionUID = 1L;

	public static Store		cur = new Store();

	public final LinkedHashMap<String, Table>	tables = new LinkedHashMap<String, Table>();

	public String			projectAnnotation = "";

	public double[]			view = new double[26];

	public Table table(String name)
	{
		Table t = tables.get(name);
		if (t == null)
		{
			t = new Table(name);
			tables.put(name, t);
		}
		return t;
	}

	// deep copy, for undo
	public Store copy()
	{
		Store s = new Store();
		for (Map.Entry<String, Table> e : tables.entrySet())
			s.tables.put(e.getKey(), e.getValue().copy());
		s.projectAnnotation = projectAnnotation;
		s.view = view.clone();
		return s;
	}

	////////////////////////////////////////////////////////////////////////
	public static final class Table
		implements Serializable
	{
		private static final long	serialVersionUID = 1L;

		public final String			name;
		public final ArrayList<Rec>	recs = new ArrayList<Rec>();

		// index added by the last NEW, for CONFIRM_NEW/REJECT_NEW
		int							lastNew = -1;

		public Table(String name)
		{
			this.name = name;
		}

		public int size()
		{
			return recs.size();
		}

		public Rec get(int i)
		{
			return (i >= 0 && i < recs.size()) ? recs.get(i) : null;
		}

		public int nextUserID()
		{
			int max = 0;
			for (Rec r : recs)
				max = Math.max(max, r.getInt("userID", 0));
			return max + 1;
		}

		public int add(Rec r)
		{
			r.set("state", Integer.valueOf(1));
			if (r.getInt("userID", 0) <= 0)
				r.set("userID", Integer.valueOf(nextUserID()));
			recs.add(r);
			return recs.size() - 1;
		}

		Table copy()
		{
			Table t = new Table(name);
			for (Rec r : recs)
				t.recs.add(r.copy());
			t.lastNew = lastNew;
			return t;
		}
	}

	////////////////////////////////////////////////////////////////////////
	public static final class Rec
		implements Serializable
	{
		private static final long	serialVersionUID = 1L;

		public LinkedHashMap<String, Object>	f = new LinkedHashMap<String, Object>();

		public String			annotation = "";

		public LinkedHashMap<String, ArrayList<LinkedHashMap<String, Object>>>	data = null;

		public LinkedHashMap<String, String[]>	strings = null;

		public Table			items = null;

		public int getInt(String name, int def)
		{
			Object v = f.get(name);
			return v instanceof Number ? ((Number) v).intValue() : def;
		}

		public float getFloat(String name, float def)
		{
			Object v = f.get(name);
			return v instanceof Number ? ((Number) v).floatValue() : def;
		}

		public String getString(String name, String def)
		{
			Object v = f.get(name);
			return v instanceof String ? (String) v : def;
		}

		public void set(String name, Object v)
		{
			f.put(name, v);
		}

		public ArrayList<LinkedHashMap<String, Object>> chunks(String kind)
		{
			if (data == null)
				data = new LinkedHashMap<String, ArrayList<LinkedHashMap<String, Object>>>();
			ArrayList<LinkedHashMap<String, Object>> list = data.get(kind);
			if (list == null)
			{
				list = new ArrayList<LinkedHashMap<String, Object>>();
				data.put(kind, list);
			}
			return list;
		}

		public boolean hasData(String kind)
		{
			return data != null && data.containsKey(kind) && !data.get(kind).isEmpty();
		}

		public String[] strings(String kind)
		{
			return strings == null ? null : strings.get(kind);
		}

		public void setStrings(String kind, String[] s)
		{
			if (strings == null)
				strings = new LinkedHashMap<String, String[]>();
			strings.put(kind, s.clone());
		}

		public Table items(String name)
		{
			if (items == null)
				items = new Table(name);
			return items;
		}

		@SuppressWarnings("unchecked")
		public Rec copy()
		{
			Rec r = new Rec();
			r.f = (LinkedHashMap<String, Object>) Fields.copy(f);
			r.annotation = annotation;
			if (data != null)
				r.data = (LinkedHashMap<String, ArrayList<LinkedHashMap<String, Object>>>) Fields.copy(data);
			if (strings != null)
				r.strings = (LinkedHashMap<String, String[]>) Fields.copy(strings);
			if (items != null)
				r.items = items.copy();
			return r;
		}
	}
}
