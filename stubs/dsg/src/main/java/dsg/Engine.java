// Stand-in for the native engine library dsg64: one entry point per native
// method of evneria.ds10.Model, Canvas and Siapp, called by the C
// forwarder libdsg64.so under the same name (Canvas and Siapp natives get
// the calling object as `self`). Holds the engine state outside the model
// store: control data, global colours, scalars, labels, vectors, undo,
// licence answers. Every entry point runs under LOCK.
package dsg;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class Engine
{
	public static final Object	LOCK = new Object();

	// permanent group sets at the start of the GroupSet table
	static final int	BUILT_IN_GROUPSETS = 13;
	// the built-in failure theories take the first Findex slots
	static final int	BUILT_IN_FINDEXES = 4;

	// start-up answer: no licence data found
	private static final int	NO_LICENCE = 10004;
	// plug-in answer: no licence available
	private static final int	LICENCE_REFUSED = 10006;

	// control data channel (DS10SetControlData / DS10GetControlData)
	static int[]		ctlI = null;
	static float[]		ctlF = null;
	static String		ctlS = "";

	// the 7 global colours, r g b in 0..1
	private static final float[]	globalColors = {
		0.0f, 0.0f, 0.35f,		// background
		1.0f, 1.0f, 1.0f,		// text
		0.0f, 0.0f, 0.0f,		// hidden-fill lines
		0.0f, 0.0f, 0.0f,		// flat-shaded lines
		1.0f, 0.0f, 0.0f,		// selection
		1.0f, 1.0f, 0.0f,		// labels
		0.55f, 0.55f, 0.75f		// background gradient
	};

	// scalars (view preferences) by index: {ival, rval}
	private static TreeMap<Integer, Number[]>	scalars = new TreeMap<Integer, Number[]>();

	private static final ArrayList<Object[]>	labels = new ArrayList<Object[]>();
	private static final ArrayList<Object[]>	vectors = new ArrayList<Object[]>();
	private static final HashMap<String, Integer>	viewSettings = new HashMap<String, Integer>();
	private static boolean		renderEnabled = true;

	// undo and redo: {operation name, model before it}
	private static final int	UNDO_DEPTH = 20;
	private static final ArrayDeque<Object[]>	undo = new ArrayDeque<Object[]>();
	// between the OPEN and CLOSE of an undo block
	private static boolean	undoBlock = false;
	// the event that closed the last block, while it lasts (see changing)
	private static AWTEvent	closedBy = null;
	// the record made by the last step of a change without a block
	private static String	stepRecord = null;
	// NEW of these tables waits for CONFIRM_NEW or REJECT_NEW
	private static final String	PENDING_NEW = " GCSet LoadSet ShapeSet ";
	// tables that undo leaves alone: colours, views, results
	private static final String	NOT_UNDONE = " Color ViewCatalog Result ";
	private static final ArrayDeque<Object[]>	redo = new ArrayDeque<Object[]>();

	private static String		licenceMessage = "No Design Studio license data found.";

	// .dsg files of this stand-in
	private static final String	DSG_MAGIC = "EVNERIA-DSG-STANDIN";
	private static final int	DSG_VERSION = 1;

	private Engine() {}

	////////////////////////////////////////////////////////////////////////
	// start-up, licence

	public static int DS10Startup(int javaSerialCheck, String whereFrom, boolean doInclude)
	{
		synchronized (LOCK)
		{
			scalars = new TreeMap<Integer, Number[]>();
			scalars.put(Integer.valueOf(39), new Number[] { Integer.valueOf(0), Float.valueOf(3.0f) });
			scalars.put(Integer.valueOf(40), new Number[] { Integer.valueOf(0), Float.valueOf(100.0f) });
			// view coordinate system: -1 basic
			scalars.put(Integer.valueOf(35), new Number[] { Integer.valueOf(-1), Float.valueOf(0.0f) });
			newModel();
			// no licence data: the licence check of the program stays in force
			return NO_LICENCE;
		}
	}

	public static int DS10Restart()
	{
		synchronized (LOCK)
		{
			newModel();
			return 0;
		}
	}

	// an empty model with the seeded tables; global colours and scalars stay
	private static void newModel()
	{
		Store.cur = new Store();
		String[] names = { "Black", "White", "Red", "Green", "Blue", "Yellow", "Cyan", "Magenta",
			"Orange", "Gray", "Dark Red", "Dark Green", "Dark Blue", "Olive", "Purple", "Light Gray" };
		float[][] rgb = { {0,0,0}, {1,1,1}, {1,0,0}, {0,1,0}, {0,0,1}, {1,1,0}, {0,1,1}, {1,0,1},
			{1,0.5f,0}, {0.5f,0.5f,0.5f}, {0.5f,0,0}, {0,0.5f,0}, {0,0,0.5f}, {0.5f,0.5f,0},
			{0.5f,0,0.5f}, {0.75f,0.75f,0.75f} };
		Store.Table colors = Store.cur.table("Color");
		for (int i = 0; i < names.length; i++)
		{
			Store.Rec r = new Store.Rec();
			r.set("name", names[i]);
			r.set("red", Float.valueOf(rgb[i][0]));
			r.set("green", Float.valueOf(rgb[i][1]));
			r.set("blue", Float.valueOf(rgb[i][2]));
			colors.add(r);
		}
		// the engine's permanent group sets (GroupSetAccessor.
		// NUM_PERMANENT_GROUPSETS) take the first slots: the "Built-in"
		// assemblies of ACTIVATE_ALL (-1) ... ACTIVATE_TOPOMETRY (-13)
		String[] builtIn = { "All", "Topology", "Sizing", "Topography", "Stress", "Strain", "Force",
			"Topology Design", "Sizing Design", "Topography Design", "Real", "Quad/Tria", "Topometry" };
		Store.Table groupSets = Store.cur.table("GroupSet");
		for (int i = 0; i < BUILT_IN_GROUPSETS; i++)
		{
			Store.Rec r = new Store.Rec();
			r.set("name", builtIn[i]);
			r.set("gsclass", Integer.valueOf(2));
			groupSets.add(r);
		}
		// the built-in failure theories (Findex.FCLASS_BUILTIN), without
		// IDs: FindexRealmPanel numbers new ones from getCount() - 4 and
		// a new PCOMP takes index 0
		String[] theories = { "HILL", "HOFF", "TSAI", "STRN" };
		Store.Table findexes = Store.cur.table("Findex");
		for (int i = 0; i < BUILT_IN_FINDEXES; i++)
		{
			Store.Rec r = new Store.Rec();
			r.set("name", theories[i]);
			r.set("fclass", Integer.valueOf(1));
			findexes.add(r);
			r.set("userID", Integer.valueOf(0));
		}
		Access.param("Param", 50, Access.MODE_GET_COUNT, 0, null);
		Access.param("Dopt", 77, Access.MODE_GET_COUNT, 0, null);
		Access.param("ExecC", 16, Access.MODE_GET_COUNT, 0, null);
		Access.param("ExecI", 32, Access.MODE_GET_COUNT, 0, null);
		Access.param("SolcI", 25, Access.MODE_GET_COUNT, 0, null);
		modelReplaced();
		undo.clear();
		redo.clear();
	}

	// after the model was replaced (new, open, undo, redo)
	private static void modelReplaced()
	{
		Selection.clear();
		Access.clearEdits();
		Screen.resetViews();
		closedBy = null;
		stepRecord = null;
		labels.clear();
		vectors.clear();
	}

	public static int DS10DisplayAccess(int index, int access, Object display)
	{
		synchronized (LOCK)
		{
			switch (access)
			{
				case 1:		// licence host id
					Fields.write(display, "name", hostId());
					return 0;
				case 2:		// expiry date: none
					Fields.write(display, "name", "00000000");
					return 0;
				case 4:		// licensee: none
					Fields.write(display, "name", "");
					return 0;
				case 5:		// last licence or plug-in message
					Fields.write(display, "name", licenceMessage);
					return 0;
				case 6:		// wait for a free licence: there is no licence data
					Fields.write(display, "state", Integer.valueOf(NO_LICENCE));
					return 0;
				case 9:		// run a licensed plug-in: no licence, refused
					licenceMessage = "No license data found for this plug-in.";
					Fields.write(display, "state", Integer.valueOf(LICENCE_REFUSED));
					return 0;
				default:	// 7 heartbeat, 8 check-in: nothing checked out
					return 0;
			}
		}
	}

	// the host id shown for licence requests: the first network hardware
	// address of this machine, else its host name
	private static String hostId()
	{
		try
		{
			ArrayList<NetworkInterface> list = Collections.list(NetworkInterface.getNetworkInterfaces());
			NetworkInterface best = null;
			for (NetworkInterface ni : list)
			{
				byte[] mac = ni.getHardwareAddress();
				if (!ni.isLoopback() && mac != null && mac.length == 6
					&& (best == null || ni.getIndex() < best.getIndex()))
					best = ni;
			}
			if (best != null)
			{
				StringBuffer sb = new StringBuffer();
				for (byte b : best.getHardwareAddress())
					sb.append(String.format("%02X", Integer.valueOf(b & 0xff)));
				return sb.toString();
			}
		}
		catch (IOException e)
		{
			// fall back to the host name
		}
		try
		{
			return InetAddress.getLocalHost().getHostName();
		}
		catch (IOException e)
		{
			return "localhost";
		}
	}

	////////////////////////////////////////////////////////////////////////
	// global colours, colour table

	public static int DS10GetGlobalColors(float[] global)
	{
		synchronized (LOCK)
		{
			System.arraycopy(globalColors, 0, global, 0, Math.min(global.length, globalColors.length));
			return 0;
		}
	}

	public static int DS10SetGlobalColor(int which, float rr, float gg, float bb)
	{
		synchronized (LOCK)
		{
			if (which < 0 || which >= 7)
				return 1;
			globalColors[3 * which] = rr;
			globalColors[3 * which + 1] = gg;
			globalColors[3 * which + 2] = bb;
			return 0;
		}
	}

	private static Color globalColor(int which)
	{
		return new Color(clamp(globalColors[3 * which]), clamp(globalColors[3 * which + 1]),
			clamp(globalColors[3 * which + 2]));
	}

	private static float clamp(float v)
	{
		return Math.max(0.0f, Math.min(1.0f, v));
	}

	public static int DS10ColorAccess(int access, int iColor, Object gColor)
	{
		synchronized (LOCK) { return Access.rec("Color", access, iColor, gColor); }
	}

	////////////////////////////////////////////////////////////////////////
	// undo / redo by copies of the model

	public static int DS10Undoable(int mode, Object gDatum)
	{
		synchronized (LOCK)
		{
			switch (mode)
			{
				case 1:		// OPEN: keep the model as it is before the operation
					undoBlock = true;
					pushUndo(Fields.read(gDatum, "name"));
					return 0;
				case 3:		// CANUNDO
				case 5:		// CANREDO
				{
					ArrayDeque<Object[]> stack = mode == 3 ? undo : redo;
					if (stack.isEmpty())
						return 0;
					Fields.write(gDatum, "name", stack.peek()[0]);
					return -1;
				}
				case 4:		// UNDO
				case 6:		// REDO
				{
					ArrayDeque<Object[]> from = mode == 4 ? undo : redo;
					ArrayDeque<Object[]> to = mode == 4 ? redo : undo;
					if (from.isEmpty())
						return 1;
					Object[] step = from.pop();
					Store was = Store.cur;
					to.push(new Object[] { step[0], was });
					Store.cur = (Store) step[1];
					// what undo leaves alone comes along as it is now
					for (String name : NOT_UNDONE.trim().split(" "))
						Store.cur.tables.put(name, was.table(name));
					Store.cur.projectAnnotation = was.projectAnnotation;
					Store.cur.view = was.view;
					Access.clearEdits();
					closedBy = null;
					stepRecord = null;
					return 0;
				}
				default:	// CLOSE
					undoBlock = false;
					// the handler closing the block on the event thread
					// completes its operation while that event lasts
					closedBy = EventQueue.isDispatchThread() ? EventQueue.getCurrentEvent() : null;
					return 0;
			}
		}
	}

	// a step to undo: the model as it is before the operation
	private static void pushUndo(Object name)
	{
		Store was = Store.cur.copy();
		// an MPC's hidden working copy is not part of the model
		Store.Table t = was.table("GCSet");
		if (t.size() > 0 && t.get(t.size() - 1).f.containsKey("#editOf"))
			t.recs.remove(t.size() - 1);
		undo.push(new Object[] { name, was });
		stepRecord = null;
		while (undo.size() > UNDO_DEPTH)
			undo.removeLast();
		redo.clear();
	}

	// a change of a record that arrives with no undo block open (a session
	// replayed by Lua, whose recorder writes Model.undo() but no blocks):
	// NEW, DELETE, paste and SET become steps of their own; side data, and
	// a SET of the record the step made, belong to the step before. After a
	// block of the program closed, such changes of the event thread complete
	// its operation (the panels store data, arguments and edits after the
	// block) until the event that closed it ends
	static void changing(String table, int code, int index)
	{
		if (undoBlock || (closedBy != null && EventQueue.isDispatchThread()
				&& EventQueue.getCurrentEvent() == closedBy)
				|| NOT_UNDONE.contains(" " + table + " "))
			return;
		Store.Table t = Store.cur.table(table);
		int made = -1;
		String what;
		switch (code)
		{
			case Access.MODE_NEW:
				if (PENDING_NEW.contains(" " + table + " "))
					return;
				made = t.size();
				what = "New ";
				break;
			case Access.MODE_CONFIRM_NEW:
				if (t.lastNew < 0)
					return;
				made = t.lastNew;
				what = "New ";
				break;
			case Access.MODE_DELETE:		what = "Delete ";	break;
			case Access.MODE_DEEP_COPY:		what = "Paste ";	break;
			case Access.MODE_SET:
				if ((table + ":" + index).equals(stepRecord))
					return;
				what = "Edit ";
				break;
			default:
				return;
		}
		pushUndo(what + table);
		// an Edit's trail changed the record live: the step holds it as
		// BEGINEDIT kept it
		Store.Rec kept = code == Access.MODE_SET ? Access.beforeEdit(table, index) : null;
		if (kept != null)
			((Store) undo.peek()[1]).table(table).recs.set(index, kept.copy());
		stepRecord = made >= 0 ? table + ":" + made : null;
		if (code == Access.MODE_CONFIRM_NEW)
			trimNew(table, made);
	}

	// CONFIRM_NEW of a record in an undo block: the record made by the
	// NEW before was not part of the model before the operation
	static void confirmNew(String table, int index)
	{
		if (undoBlock)
			trimNew(table, index);
	}

	private static void trimNew(String table, int index)
	{
		if (undo.isEmpty())
			return;
		Store.Table t = ((Store) undo.peek()[1]).tables.get(table);
		if (t == null || t.get(index) == null)
			return;
		while (t.size() > index)
			t.recs.remove(t.size() - 1);
		t.lastNew = -1;
	}

	////////////////////////////////////////////////////////////////////////
	// selection, picks, labels, vectors

	public static int DS10ModifySelection(int lClass, int command, int which, int flags)
	{
		synchronized (LOCK) { return Selection.modify(lClass, command, which, flags); }
	}

	public static int DS10GetSelectCount(int lClass, int[] dData)
	{
		synchronized (LOCK) { return Selection.count(lClass, dData); }
	}

	public static int DS10GetPickedCount(int lClass)
	{
		synchronized (LOCK) { return Selection.pickedCount(lClass); }
	}

	public static int DS10GetPicked(int lClass, int which)
	{
		synchronized (LOCK) { return Selection.picked(lClass, which); }
	}

	public static int DS10ModifyLabel(int lClass, int which, String text)
	{
		synchronized (LOCK)
		{
			if (lClass == 0)				// LABEL_NONE
				labels.clear();
			else if (lClass == 10000)		// LABEL_REMOVE: the last one
			{
				if (!labels.isEmpty())
					labels.remove(labels.size() - 1);
			}
			else
				labels.add(new Object[] { Integer.valueOf(lClass), Integer.valueOf(which), text });
			return 0;
		}
	}

	public static int DS10GetLabelCount()
	{
		synchronized (LOCK) { return labels.size(); }
	}

	public static int DS10ModifyVector(int lClass, int from, float fx, float fy, float fz, int to,
		float tx, float ty, float tz, int toWhich, int green, int blue)
	{
		synchronized (LOCK)
		{
			if (lClass == 0)				// VECTOR_NONE
				vectors.clear();
			else
				vectors.add(new Object[] { Integer.valueOf(lClass), Integer.valueOf(from),
					new float[] { fx, fy, fz }, Integer.valueOf(to), new float[] { tx, ty, tz },
					new int[] { toWhich, green, blue } });
			return 0;
		}
	}

	public static int DS10GetVectorCount()
	{
		synchronized (LOCK) { return vectors.size(); }
	}

	////////////////////////////////////////////////////////////////////////
	// control data, statistics, display settings

	public static int DS10GetControlData(int[] ival, float[] rval, String[] anno)
	{
		synchronized (LOCK)
		{
			if (ival != null && ctlI != null)
				System.arraycopy(ctlI, 0, ival, 0, Math.min(ival.length, ctlI.length));
			if (rval != null && ctlF != null)
				System.arraycopy(ctlF, 0, rval, 0, Math.min(rval.length, ctlF.length));
			if (anno != null && anno.length > 0)
				anno[0] = ctlS == null ? "" : ctlS;
			return 0;
		}
	}

	public static int DS10SetControlData(int[] ival, float[] rval, String anno)
	{
		synchronized (LOCK)
		{
			if (ival != null)
				ctlI = ival.clone();
			if (rval != null)
				ctlF = rval.clone();
			if (anno != null)
				ctlS = anno;
			return 0;
		}
	}

	// counts of the model (see the Statistics dialog); rval = bounding box
	public static int DS10GetStatistics(int[] ival, float[] rval)
	{
		synchronized (LOCK)
		{
			java.util.Arrays.fill(ival, 0);
			java.util.Arrays.fill(rval, 0.0f);
			Store s = Store.cur;
			ival[2] = active("Coord");
			ival[3] = active("Group");
			ival[4] = active("GroupSet") - BUILT_IN_GROUPSETS;
			ival[5] = active("Set");
			ival[6] = active("Material");
			ival[7] = active("Loadcase");
			ival[8] = active("GCSet");
			ival[9] = active("LoadSet");
			ival[12] = active("Tobj");
			ival[13] = active("Tcons");
			ival[18] = active("Dobj");
			ival[19] = active("Dcons");
			ival[23] = active("Domain");
			ival[24] = active("ShapeSet");
			ival[26] = active("SynthResp");
			ival[27] = active("TopologyVar");
			ival[29] = active("TSynthResp");
			Store.Table topologyVars = s.table("TopologyVar"), designVars = s.table("DesignVariable");
			for (int i = 0; i < topologyVars.size(); i++)
				if (topologyVars.get(i).getInt("state", 0) != 0 && Counts.references("TopologyVar", i) == 0)
					ival[28]++;
			for (int i = 0; i < designVars.size(); i++)
			{
				Store.Rec r = designVars.get(i);
				if (r.getInt("state", 0) == 0)
					continue;
				int c = r.getInt("dvarClass", 0);
				if (c == 0 || c == 1)
					ival[16]++;
				else if (c >= 2 && c <= 6)
					ival[17]++;
				if (Counts.references("DesignVariable", i) == 0)
					ival[25]++;
			}

			// designed groups and their elements
			Store.Table groups = s.table("Group");
			boolean[][] design = new boolean[groups.size()][];
			for (int i = 0; i < groups.size(); i++)
			{
				Store.Rec g = groups.get(i);
				if (g.getInt("state", 0) == 0)
					continue;
				design[i] = new boolean[] { Access.topology(g), g.hasData("DtgridData"),
					g.hasData("DsplitData"), g.hasData("DvPropData") };
				if (design[i][0]) ival[10]++;
				if (design[i][1]) ival[14]++;
				if (design[i][2]) ival[21]++;
				if (design[i][3]) ival[20]++;
			}
			for (Store.Rec e : s.table("Element").recs)
			{
				if (e.getInt("state", 0) == 0)
					continue;
				int eclass = e.getInt("eclass", -1);
				if (eclass >= 1 && 29 + eclass < ival.length)
					ival[29 + eclass]++;
				int g = e.getInt("group", -1);
				if (g >= 0 && g < design.length && design[g] != null)
				{
					if (design[g][0]) ival[11]++;
					if (design[g][1]) ival[15]++;
					if (design[g][2]) ival[22]++;
				}
			}

			// grids (those of no element unconnected) and their bounding box
			boolean first = true;
			int[] elements = Counts.elementCounts();
			Store.Table grids = s.table("Grid");
			for (int i = 0; i < grids.size(); i++)
			{
				Store.Rec g = grids.get(i);
				if (g.getInt("state", 0) == 0)
					continue;
				ival[0]++;
				if (elements[i] == 0)
					ival[1]++;
				float[] p = { g.getFloat("x", 0), g.getFloat("y", 0), g.getFloat("z", 0) };
				for (int k = 0; k < 3 && rval.length >= 6; k++)
				{
					rval[k] = first ? p[k] : Math.min(rval[k], p[k]);
					rval[3 + k] = first ? p[k] : Math.max(rval[3 + k], p[k]);
				}
				first = false;
			}
			return 0;
		}
	}

	private static int active(String table)
	{
		return Access.rec(table, Access.MODE_GET_ACOUNT, 0, null);
	}

	public static int DS10GetWorkArea(int[] workArea)
	{
		synchronized (LOCK)
		{
			if (GraphicsEnvironment.isHeadless() || workArea == null || workArea.length < 4)
				return 1;
			Rectangle r = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
			workArea[0] = r.x;
			workArea[1] = r.y;
			workArea[2] = r.width;
			workArea[3] = r.height;
			return 0;
		}
	}

	public static int DS10EnableRender(boolean doEnable)
	{
		synchronized (LOCK)
		{
			renderEnabled = doEnable;
			return 0;
		}
	}

	public static int DS10SetViewStyle(int access, int arg2, int arg3)
	{
		synchronized (LOCK)
		{
			viewSettings.put("style:" + access + ":" + arg2, Integer.valueOf(arg3));
			return 0;
		}
	}

	public static int DS10SetViewFlags(int which, int state)
	{
		synchronized (LOCK)
		{
			viewSettings.put("flags:" + which, Integer.valueOf(state));
			return 0;
		}
	}

	////////////////////////////////////////////////////////////////////////
	// files

	// .dsg database: open 1 reads, 0 writes. Returns 0, 1 on error, 30101
	// for a file of a newer version
	public static int DS10BinaryFile(String targetFile, int open)
	{
		synchronized (LOCK)
		{
			if (open == 0)
			{
				try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(
					new BufferedOutputStream(new FileOutputStream(targetFile)))))
				{
					out.writeUTF(DSG_MAGIC);
					out.writeInt(DSG_VERSION);
					out.writeObject(Store.cur);
					out.writeObject(scalars);
					return 0;
				}
				catch (IOException e)
				{
					return 1;
				}
			}
			try (ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(
				new BufferedInputStream(new FileInputStream(targetFile)))))
			{
				if (!DSG_MAGIC.equals(in.readUTF()))
					return 1;
				if (in.readInt() > DSG_VERSION)
					return 30101;
				Store store = (Store) in.readObject();
				@SuppressWarnings("unchecked")
				TreeMap<Integer, Number[]> sc = (TreeMap<Integer, Number[]>) in.readObject();
				Store.cur = store;
				scalars = sc;
				modelReplaced();
				undo.clear();
				redo.clear();
				return 0;
			}
			catch (IOException | ClassNotFoundException | ClassCastException e)
			{
				return 1;
			}
		}
	}

	public static int DS10ImportDat(String textIn, boolean geom)
	{
		synchronized (LOCK) { return Deck.importDat(textIn, geom); }
	}

	public static int DS10ExportDat(String targetFile, int format)
	{
		synchronized (LOCK) { return Deck.exportDat(targetFile, format); }
	}

	public static int DS10ExportSurface(String targetFile, int format, int flags)
	{
		synchronized (LOCK) { return Deck.exportSurface(targetFile, format, flags); }
	}

	public static int DS10ImportPunch(String text1, int flags, int numcard, String format, String keyword)
	{
		synchronized (LOCK) { return Results.importPunch(text1, flags, numcard, format, keyword); }
	}

	public static int DS10ImportHis(String text, int kind, boolean history)
	{
		synchronized (LOCK) { return Results.importHis(text, kind, history); }
	}

	////////////////////////////////////////////////////////////////////////
	// scalars and parameters

	public static int DS10ScalarAccess(int access, int which, Object gParam)
	{
		synchronized (LOCK)
		{
			switch (access)
			{
				case Access.MODE_SET:
					scalars.put(Integer.valueOf(which), new Number[] {
						(Number) Fields.read(gParam, "ival"), (Number) Fields.read(gParam, "rval") });
					return 0;
				case Access.MODE_SET_ANNOTATION:
					Store.cur.projectAnnotation = ctlS == null ? "" : ctlS;
					return 0;
				case Access.MODE_GET_ANNOTATION:
					ctlS = Store.cur.projectAnnotation;
					return 0;
				default:
					Number[] v = scalars.get(Integer.valueOf(which));
					Fields.write(gParam, "ival", v == null ? Integer.valueOf(0) : v[0]);
					Fields.write(gParam, "rval", v == null ? Float.valueOf(0.0f) : v[1]);
					return v == null ? 1 : 0;
			}
		}
	}

	private static int scalarInt(int which)
	{
		Number[] v = scalars.get(Integer.valueOf(which));
		return v == null ? 0 : v[0].intValue();
	}

	public static int DS10ParamAccess(int access, int which, Object gParam)
	{
		synchronized (LOCK) { return Access.param("Param", 50, access, which, gParam); }
	}

	public static int DS10DoptAccess(int access, int which, Object gParam)
	{
		synchronized (LOCK) { return Access.param("Dopt", 77, access, which, gParam); }
	}

	public static int DS10ExecCAccess(int access, int which, Object gParam)
	{
		synchronized (LOCK) { return Access.param("ExecC", 16, access, which, gParam); }
	}

	public static int DS10ExecIAccess(int access, int which, Object gParam)
	{
		synchronized (LOCK) { return Access.param("ExecI", 32, access, which, gParam); }
	}

	public static int DS10SolcIAccess(int access, int which, Object gParam)
	{
		synchronized (LOCK) { return Access.param("SolcI", 25, access, which, gParam); }
	}

	////////////////////////////////////////////////////////////////////////
	// groups and their side data

	public static int DS10GroupAccess(int access, int index, Object groupPtr)
	{
		synchronized (LOCK)
		{
			Store.Rec r = Store.cur.table("Group").get(index);
			switch (access)
			{
				case Access.MODE_HIDE:
				case Access.MODE_SHOW:
					// state 2 = hidden, 1 = shown
					if (r == null)
						return 1;
					if (r.getInt("state", 0) != 0)
						r.set("state", Integer.valueOf(access == Access.MODE_HIDE ? 2 : 1));
					return 0;
				case Access.MODE_SIZING_REMOVE:
					if (r != null && r.data != null)
						r.data.remove("DvPropData");
					return 0;
				case Access.MODE_TOPOMETRY_REMOVE:
					if (r != null && r.data != null)
						r.data.remove("DsplitData");
					plink(index, false);
					return 0;
				case Access.MODE_SET_PLINK:
					plink(index, true);
					return 0;
				case Access.MODE_SET_USERID:
					// renumber the selected groups from `index` on
					Engine.ctlI = new int[] { index };
					Access.setUserIDs("Group", -1);
					return 0;
				default:
					return Access.rec("Group", access, index, groupPtr);
			}
		}
	}

	// links the selected groups (but `master`) to topometry group `master`,
	// or none; the groups linked to it before let go
	private static void plink(int master, boolean selected)
	{
		Store.Table t = Store.cur.table("Group");
		TreeSet<Integer> s = Selection.active(Selection.ENTITY_GROUP);
		for (int i = 0; i < t.size(); i++)
			if (selected && i != master && s.contains(Integer.valueOf(i)))
				t.get(i).set("#plink", Integer.valueOf(master));
			else if (t.get(i).getInt("#plink", -1) == master)
				t.get(i).f.remove("#plink");
	}

	public static int DS10PropertyDataAccess(int access, int which, Object propertyData)
	{
		synchronized (LOCK) { return Access.data("Group", "PropertyData", access, which, propertyData); }
	}

	public static int DS10TpropDataAccess(int access, int which, Object tpropData)
	{
		synchronized (LOCK) { return Access.data("Group", "TpropData", access, which, tpropData); }
	}

	public static int DS10DtgridDataAccess(int access, int which, Object dtgridData)
	{
		synchronized (LOCK)
		{
			// stype -1 deletes the topography design of the group
			Store.Rec r = Store.cur.table("Group").get(which);
			if (access == Access.DATA_SET && r != null && Fields.readInt(dtgridData, "stype") == -1)
			{
				if (r.data != null)
					r.data.remove("DtgridData");
				return 0;
			}
			return Access.data("Group", "DtgridData", access, which, dtgridData);
		}
	}

	public static int DS10DvPropDataAccess(int access, int which, Object dvPropData)
	{
		synchronized (LOCK) { return Access.data("Group", "DvPropData", access, which, dvPropData); }
	}

	public static int DS10DsplitDataAccess(int access, int which, Object dsplitData)
	{
		synchronized (LOCK) { return Access.data("Group", "DsplitData", access, which, dsplitData); }
	}

	public static int DS10GroupSetAccess(int access, int which, Object groupSetPtr)
	{
		synchronized (LOCK)
		{
			if (access == Access.MODE_SHOW)
			{
				// activate a group set (or ACTIVATE_*) as the group filter
				Selection.setGroupFilter(which);
				return 0;
			}
			return Access.rec("GroupSet", access, which, groupSetPtr);
		}
	}

	public static int DS10GroupSetDataAccess(int access, int which, Object groupSetData)
	{
		synchronized (LOCK) { return Access.data("GroupSet", "GroupSetData", access, which, groupSetData); }
	}

	////////////////////////////////////////////////////////////////////////
	// geometry

	public static int DS10CoordAccess(int access, int which, Object coordPtr)
	{
		synchronized (LOCK) { return Access.rec("Coord", access, which, coordPtr); }
	}

	public static int DS10CoordDataAccess(int index, int style, Object coordData)
	{
		synchronized (LOCK) { return Access.data("Coord", "CoordData", index, style, coordData); }
	}

	public static int DS10GridAccess(int access, int which, Object gridPtr)
	{
		synchronized (LOCK)
		{
			if (which == -1)
			{
				switch (access)
				{
					case Access.MODE_GET_ALL:
						// the first selected grid
						TreeSet<Integer> s = Selection.active(Selection.ENTITY_GRID);
						return Access.get(Store.cur.table("Grid"), s.isEmpty() ? -1 : s.first().intValue(), gridPtr);
					case Access.MODE_SET:
						Access.modifySelectedGrids(gridPtr);
						return 0;
					case Access.MODE_DELETE:
						Access.deleteSelected("Grid");
						return 0;
					default:
						break;
				}
			}
			if (access == Access.MODE_SET_USERID)
			{
				Access.setUserIDs("Grid", which);
				return 0;
			}
			if (access == Results.MODE_GET_POSTVALUE)
				return Results.postValue("Grid", which, gridPtr);
			return Access.rec("Grid", access, which, gridPtr);
		}
	}

	public static int DS10ElementAccess(int access, int which, Object elementPtr)
	{
		synchronized (LOCK)
		{
			if (access == Access.MODE_DELETE && which == -1)
			{
				Access.deleteSelected("Element");
				return 0;
			}
			if (access == Access.MODE_SET_USERID)
			{
				Access.setUserIDs("Element", which);
				return 0;
			}
			if (access == Access.MODE_HIDE || access == Access.MODE_SHOW)
			{
				// state 2 = hidden, as groups: HIDE -1 hides the selected
				// elements (control int 1: the others), SHOW shows all
				boolean others = access == Access.MODE_HIDE && ctlI != null && ctlI.length > 0 && ctlI[0] == 1;
				TreeSet<Integer> s = Selection.active(Selection.ENTITY_ELEM);
				Store.Table t = Store.cur.table("Element");
				for (int i = 0; i < t.size(); i++)
					if (t.get(i).getInt("state", 0) != 0 && (access == Access.MODE_SHOW
						|| s.contains(Integer.valueOf(i)) != others))
						t.get(i).set("state", Integer.valueOf(access == Access.MODE_HIDE ? 2 : 1));
				return 0;
			}
			if (access == Results.MODE_GET_POSTVALUE)
				return Results.postValue("Element", which, elementPtr);
			return Access.rec("Element", access, which, elementPtr);
		}
	}

	public static int DS10ElementDataAccess(int index, int style, Object elementData)
	{
		synchronized (LOCK) { return Access.data("Element", "ElementData", index, style, elementData); }
	}

	////////////////////////////////////////////////////////////////////////
	// results

	public static int DS10ResultAccess(int access, int which, Object resultPtr)
	{
		synchronized (LOCK)
		{
			if (access == Access.MODE_QUERY_ESE)
				return Results.queryESE(which, resultPtr);
			return Access.rec("Result", access, which, resultPtr);
		}
	}

	public static int DS10ColorMeshAccess(int access, int which, Object colorMeshPtr)
	{
		synchronized (LOCK) { return Results.colorMesh(access, which, colorMeshPtr); }
	}

	public static int DS10DeformMeshAccess(int access, int which, Object deformMeshPtr)
	{
		synchronized (LOCK) { return Results.deformMesh(access, which, deformMeshPtr); }
	}

	public static int DS10HisResultAccess(int which, int access, int which2, Object hisResult)
	{
		synchronized (LOCK) { return Results.hisResultAccess(which, access, which2, hisResult); }
	}

	public static int DS10FRResultAccess(int which, int access, int which2, Object frResult)
	{
		synchronized (LOCK) { return Results.frResultAccess(which, access, which2, frResult); }
	}

	public static int DS10FRResultDataAccess(int which, int rClass, int flags, int index, Object frResultData)
	{
		synchronized (LOCK) { return Results.frResultDataAccess(which, rClass, flags, index, frResultData); }
	}

	////////////////////////////////////////////////////////////////////////
	// analysis model

	public static int DS10ViewCatalogAccess(int access, int which, Object viewCatalogPtr)
	{
		synchronized (LOCK) { return Access.rec("ViewCatalog", access, which, viewCatalogPtr); }
	}

	public static int DS10LoadcaseAccess(int access, int which, Object loadcasePtr)
	{
		synchronized (LOCK)
		{
			if (access == Access.MODE_SET_USERID)
			{
				Access.setUserIDs("Loadcase", which);
				return 0;
			}
			return Access.rec("Loadcase", access, which, loadcasePtr);
		}
	}

	public static int DS10LoadcaseDataAccess(int index, int style, Object loadcaseData)
	{
		synchronized (LOCK) { return Access.data("Loadcase", "LoadcaseData", index, style, loadcaseData); }
	}

	public static int DS10GCSetAccess(int access, int which, Object gcsetPtr)
	{
		synchronized (LOCK)
		{
			// an MPC set is edited in a hidden working copy appended
			// after the last set, whose entries the program edits
			Store.Table t = Store.cur.table("GCSet");
			Store.Rec r = t.get(which);
			int last = t.size() - 1;
			Store.Rec work = last > which && t.get(last).f.containsKey("#editOf") ? t.get(last) : null;
			switch (access)
			{
				case Access.MODE_BEGINEDIT:
					if (r != null && work == null && r.getInt("gcclass", 0) == 3)
					{
						work = r.copy();
						work.set("state", Integer.valueOf(0));
						work.set("#editOf", Integer.valueOf(which));
						t.recs.add(work);
					}
					break;
				case Access.MODE_ENDEDIT:
				case Access.MODE_CANCELEDIT:
					if (work != null && work.getInt("#editOf", -1) == which)
					{
						t.recs.remove(last);
						if (access == Access.MODE_ENDEDIT)
							r.items = work.items;
					}
					break;
			}
			return Access.rec("GCSet", access, which, gcsetPtr);
		}
	}

	public static int DS10GCEntryAccess(int access, int gcset, int which, Object gcentryPtr)
	{
		synchronized (LOCK) { return Access.item("GCSet", "GCEntry", access, gcset, which, gcentryPtr); }
	}

	public static int DS10GCEntryDataAccess(int access, int gcset, int which, Object gcentryData)
	{
		synchronized (LOCK) { return Access.itemData("GCSet", "GCEntry", "GCEntryData", access, gcset, which, gcentryData); }
	}

	public static int DS10LoadSetAccess(int access, int which, Object loadsetPtr)
	{
		synchronized (LOCK) { return Access.rec("LoadSet", access, which, loadsetPtr); }
	}

	public static int DS10LoadAccess(int access, int loadSet, int which, Object loadPtr)
	{
		synchronized (LOCK) { return Access.item("LoadSet", "Load", access, loadSet, which, loadPtr); }
	}

	public static int DS10LoadDataAccess(int access, int loadSet, int which, Object loadData)
	{
		synchronized (LOCK) { return Access.itemData("LoadSet", "Load", "LoadData", access, loadSet, which, loadData); }
	}

	public static int DS10SetAccess(int access, int which, Object setPtr)
	{
		synchronized (LOCK) { return Access.rec("Set", access, which, setPtr); }
	}

	public static int DS10SetDataAccess(int access, int which, Object setData)
	{
		synchronized (LOCK) { return Access.data("Set", "SetData", access, which, setData); }
	}

	public static int DS10MaterialAccess(int access, int which, Object materialPtr)
	{
		synchronized (LOCK) { return Access.rec("Material", access, which, materialPtr); }
	}

	public static int DS10MaterialDataAccess(int index, int style, Object materialData)
	{
		synchronized (LOCK) { return Access.data("Material", "MaterialData", index, style, materialData); }
	}

	public static int DS10FindexAccess(int access, int param1, Object findexPtr)
	{
		synchronized (LOCK) { return Access.rec("Findex", access, param1, findexPtr); }
	}

	public static int DS10FindexDataAccess(int index, int style, String[] findexData)
	{
		synchronized (LOCK) { return Access.strings("Findex", "FindexData", index, style, findexData); }
	}

	public static int DS10EslAccess(int access, int param1, Object eslPtr)
	{
		synchronized (LOCK) { return Access.rec("Esl", access, param1, eslPtr); }
	}

	public static int DS10EslDataAccess(int index, int style, String[] fileNames)
	{
		synchronized (LOCK) { return Access.strings("Esl", "EslData", index, style, fileNames); }
	}

	public static int DS10DllAccess(int access, int which, Object dllPtr)
	{
		synchronized (LOCK) { return Access.rec("Dll", access, which, dllPtr); }
	}

	public static int DS10DllDataAccess(int index, int style, String[] libNames)
	{
		synchronized (LOCK) { return Access.strings("Dll", "DllData", index, style, libNames); }
	}

	////////////////////////////////////////////////////////////////////////
	// topology optimisation

	public static int DS10TobjAccess(int access, int which, Object tobjPtr)
	{
		synchronized (LOCK) { return Access.rec("Tobj", access, which, tobjPtr); }
	}

	public static int DS10TconsAccess(int access, int which, Object tconsPtr)
	{
		synchronized (LOCK) { return Access.rec("Tcons", access, which, tconsPtr); }
	}

	public static int DS10TSynthRespAccess(int access, int which, Object gPtr)
	{
		synchronized (LOCK) { return Access.rec("TSynthResp", access, which, gPtr); }
	}

	public static int DS10TSynthRespDataAccess(int index, int style, Object tSynthRespData)
	{
		synchronized (LOCK) { return Access.data("TSynthResp", "TSynthRespData", index, style, tSynthRespData); }
	}

	public static int DS10TSynthRespEqnAccess(int index, int style, String[] eqnData)
	{
		synchronized (LOCK) { return Access.strings("TSynthResp", "TSynthRespEqn", index, style, eqnData); }
	}

	public static int DS10TopologyVarAccess(int access, int which, Object topologyVarPtr)
	{
		synchronized (LOCK)
		{
			if (access == Access.MODE_SET_USERID)
			{
				Access.setUserIDs("TopologyVar", which);
				return 0;
			}
			return Access.rec("TopologyVar", access, which, topologyVarPtr);
		}
	}

	////////////////////////////////////////////////////////////////////////
	// sizing and shape optimisation

	public static int DS10DobjAccess(int access, int param1, Object dobjPtr)
	{
		synchronized (LOCK) { return Access.rec("Dobj", access, param1, dobjPtr); }
	}

	public static int DS10DconsAccess(int access, int param1, Object dconsPtr)
	{
		synchronized (LOCK) { return Access.rec("Dcons", access, param1, dconsPtr); }
	}

	public static int DS10SynthRespAccess(int access, int which, Object synthRespPtr)
	{
		synchronized (LOCK) { return Access.rec("SynthResp", access, which, synthRespPtr); }
	}

	public static int DS10SynthRespDataAccess(int index, int style, Object synthRespData)
	{
		synchronized (LOCK) { return Access.data("SynthResp", "SynthRespData", index, style, synthRespData); }
	}

	public static int DS10SynthRespEqnAccess(int index, int style, String[] eqnData)
	{
		synchronized (LOCK) { return Access.strings("SynthResp", "SynthRespEqn", index, style, eqnData); }
	}

	public static int DS10DesignVariableAccess(int access, int which, Object designVariablePtr)
	{
		synchronized (LOCK)
		{
			if (access == Access.MODE_SET_USERID)
			{
				Access.setUserIDs("DesignVariable", which);
				return 0;
			}
			return Access.rec("DesignVariable", access, which, designVariablePtr);
		}
	}

	public static int DS10DesVarDataAccess(int index, int style, Object desVarData)
	{
		synchronized (LOCK) { return Access.data("DesignVariable", "DesVarData", index, style, desVarData); }
	}

	public static int DS10DVarEqnDataAccess(int index, int style, String[] eqnData)
	{
		synchronized (LOCK) { return Access.strings("DesignVariable", "DVarEqnData", index, style, eqnData); }
	}

	public static int DS10DomainAccess(int access, int arg1, Object domainPtr)
	{
		synchronized (LOCK) { return Access.rec("Domain", access, arg1, domainPtr); }
	}

	public static int DS10ShapeSetAccess(int access, int which, Object shapeSetPtr)
	{
		synchronized (LOCK) { return Access.rec("ShapeSet", access, which, shapeSetPtr); }
	}

	public static int DS10ShapeSetDataAccess(int index, int style, Object shapeSetData)
	{
		synchronized (LOCK) { return Access.data("ShapeSet", "ShapeSetData", index, style, shapeSetData); }
	}

	public static int DS10DtableAccess(int access, int which, Object dtablePtr)
	{
		synchronized (LOCK) { return Access.rec("Dtable", access, which, dtablePtr); }
	}

	public static int DS10PhantomAccess(int access, int which, Object phantomPtr)
	{
		synchronized (LOCK) { return Access.phantom(access, which, phantomPtr); }
	}

	public static int DS10PhantomDataAccess(int index, int style, Object phantomData)
	{
		synchronized (LOCK) { return Access.data("Phantom", "PhantomData", index, style, phantomData); }
	}

	////////////////////////////////////////////////////////////////////////
	// Canvas (self = the evneria.ds10.Canvas); painting happens outside LOCK

	public static int DS10Render(Object self, int id, int lod)
	{
		int style;
		Color grad;
		synchronized (LOCK)
		{
			if (!renderEnabled)
				return 0;
			style = scalarInt(87);
			grad = globalColor(6);
		}
		return Screen.render(self, style, grad);
	}

	public static int DS10RenderBuffer(Object self, int id, boolean phantoms, int type, int width, int lod,
		int[] ival, byte[] bval)
	{
		int style;
		Color bg, grad;
		synchronized (LOCK)
		{
			style = scalarInt(87);
			bg = globalColor(0);
			grad = globalColor(6);
		}
		return Screen.buffer(bg, type, width, ival, bval, style, grad);
	}

	public static int DS10RenderAVIFrame(Object self, int id, int encoderRef, int flags)
	{
		// no AVI encoder in this stand-in
		return 1;
	}

	// frames show the engine's background colour (global colour 0)
	public static int DS10RenderAnimatedGIFFrame(Object self, int id, int encoderRef, int flags)
	{
		synchronized (LOCK)
		{
			return Screen.gif(self, encoderRef, flags, ctlS, globalColor(0), scalarInt(87), globalColor(6));
		}
	}

	public static int DS10DrawFeedback(Object self, int id, int x1, int y1, int x2, int y2, int iGeom)
	{
		return Screen.feedback(self, x1, y1, x2, y2, iGeom);
	}

	public static int DS10DrawPhantom(Object self, int id, int iLod, boolean workPoints,
		int x1, int y1, int x2, int y2, float[] xyz)
	{
		if (xyz != null)
			java.util.Arrays.fill(xyz, 0.0f);
		return DS10Render(self, id, iLod);
	}

	public static int DS10TrackMouse(Object self, int id, int x, int y, float[] xyz)
	{
		if (xyz != null)
			java.util.Arrays.fill(xyz, 0.0f);
		return 0;
	}

	public static int DS10CheckViewStack(Object self, int id)
	{
		synchronized (LOCK) { return Screen.checkStack(); }
	}

	public static int DS10PrevView(Object self, int id)
	{
		synchronized (LOCK) { return Screen.step(-1); }
	}

	public static int DS10NextView(Object self, int id)
	{
		synchronized (LOCK) { return Screen.step(1); }
	}

	public static int DS10SaveView(Object self, int id, String name)
	{
		synchronized (LOCK) { return Screen.saveView(name); }
	}

	public static int DS10RestoreView(Object self, int id, int viewId)
	{
		synchronized (LOCK) { return Screen.restoreView(viewId); }
	}

	public static int DS10ViewDataAccess(Object self, int id, int iOper, Object vd)
	{
		synchronized (LOCK) { return Screen.viewData(iOper, vd); }
	}

	// camera moves: the stand-in draws no model, the view data stays
	// (standard views only record their code in it)
	public static int DS10Fill(Object self, int id)
	{
		return 0;
	}

	public static int DS10ZoomRect(Object self, int id, int x1, int y1, int x2, int y2)
	{
		return 0;
	}

	public static int DS10SetView(Object self, int id, int eView)
	{
		synchronized (LOCK) { return Screen.standardView(eView); }
	}

	public static int DS10Rotate(Object self, int id, int eAxis, double degrees, int dragPhase)
	{
		return 0;
	}

	public static int DS10Drag(Object self, int id, int x, int y, int dragPhase)
	{
		return 0;
	}

	public static int DS10Motion(Object self, int id, int tx, int ty, int tz, int rx, int ry, int rz, int iPhase)
	{
		return 0;
	}

	// picks hit nothing: the picked list is emptied, -1 = no handle hit
	public static int DS10RectPick(Object self, int id, int pickKind, int pickOpt, int x1, int y1, int x2, int y2)
	{
		synchronized (LOCK)
		{
			Selection.pickedNothing(pickKind);
			return -1;
		}
	}

	public static int DS10PolyPick(Object self, int id, int pickKind, int pickOpt, int nVert, int[] xy)
	{
		synchronized (LOCK)
		{
			Selection.pickedNothing(pickKind);
			return -1;
		}
	}

	////////////////////////////////////////////////////////////////////////
	// Siapp: no 3D mouse device

	public static int DS10SiappInit(Object self)
	{
		return 1;
	}

	public static int DS10SiappGetEvent(Object self, Object event)
	{
		return 1;
	}

	public static int DS10SiappQuit(Object self)
	{
		return 0;
	}
}
