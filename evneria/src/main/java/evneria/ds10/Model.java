/*
 * Collects the Java side of a native engine library in one static class. The static initializer
 * loads the library, and small public wrappers around its native entry points cover selection,
 * labels, ad hoc vectors, undo and redo, global colors, view settings, import and export. Each
 * model object kind has an accessor that is created on first request and kept in a static field,
 * so all callers share one instance; the GCEntry and Load accessors are also re-pointed at a set
 * on each fetch. startup() must run before getClipboard or gColors hold anything, and plugin
 * requests pass between threads through shared static fields guarded by two locks.
 */
package evneria.ds10;

import java.awt.Color;

import evneria.ds01.Display;
import evneria.ds02.FileGlobals;
import evneria.ds04.EnvGlobals;
import evneria.ds04.GenericDatum;
import evneria.ds04.SessionUtils;
import evneria.ds04.Statistics;
import evneria.ds20.Phantom;
import evneria.ds20.PhantomData;
import evneria.ds20.ViewCatalog;
import evneria.ds21.Coord;
import evneria.ds21.CoordData;
import evneria.ds21.Element;
import evneria.ds21.ElementData;
import evneria.ds21.Esl;
import evneria.ds21.Findex;
import evneria.ds21.GCEntry;
import evneria.ds21.GCEntryData;
import evneria.ds21.GCSet;
import evneria.ds21.Grid;
import evneria.ds21.Group;
import evneria.ds21.GroupSet;
import evneria.ds21.GroupSetData;
import evneria.ds21.Load;
import evneria.ds21.LoadData;
import evneria.ds21.LoadSet;
import evneria.ds21.Loadcase;
import evneria.ds21.LoadcaseData;
import evneria.ds21.Material;
import evneria.ds21.MaterialData;
import evneria.ds21.Parameter;
import evneria.ds21.PropertyData;
import evneria.ds21.Set;
import evneria.ds21.SetData;
import evneria.ds40.TSynthResp;
import evneria.ds40.TSynthRespData;
import evneria.ds40.Tcons;
import evneria.ds40.Tobj;
import evneria.ds40.TopologyVar;
import evneria.ds40.TpropData;
import evneria.ds50.Dcons;
import evneria.ds50.DesVarData;
import evneria.ds50.DesignVariable;
import evneria.ds50.Dll;
import evneria.ds50.Dobj;
import evneria.ds50.Domain;
import evneria.ds50.DsplitData;
import evneria.ds50.Dtable;
import evneria.ds50.DtgridData;
import evneria.ds50.DvPropData;
import evneria.ds50.ShapeSet;
import evneria.ds50.ShapeSetData;
import evneria.ds50.SynthResp;
import evneria.ds50.SynthRespData;
import evneria.ds90.ColorMesh;
import evneria.ds90.DeformMesh;
import evneria.ds90.FRResult;
import evneria.ds90.FRResultData;
import evneria.ds90.HisResult;
import evneria.ds90.Result;

// Static access from java to the native engine library: model data,
// selection, labels, vectors, undo/redo and display services.
///////////////////////////////////////////////////////////////////////

public class Model
{
	/**
	 * Set by the static initializer; startup() checks it and returns 2 without any native call
	 * when the library could not be loaded.
	 */
	private static boolean		nativeLibLoaded = false;

	/**
	 * Passed to DS10Startup as its serial-check argument, so the native side receives this exact
	 * value on every startup.
	 */
	public static final int		javaSerial = 2010111601;

	/**
	 * Replaced with a new Clipboard by both startup() and restart(); it stays null until startup()
	 * gets past the library check, so getClipboard returns null before that.
	 */
	private static Clipboard	clipboard = null;

	/**
	 * Java-side copy of the last value given to enableRender(), so isRenderEnabled() answers
	 * without a native call; it starts true and is never read back from the engine.
	 */
	private static boolean		renderEnabled = true;

	// run modes returned by startup()
	public static final int		RUNMODE_CHECK    = 1;
	public static final int		RUNMODE_ANALIZE  = 2;
	public static final int		RUNMODE_SENSIT   = 3;
	public static final int		RUNMODE_OPTIMIZE = 4;
	public static final int		RUNMODE_RESTART  = 5;
	public static final int		RUNMODE_TSURFACE = 6;
	public static final int		RUNMODE_SSOLID   = 7;
	/**
	 * Export run modes sit apart from the 1 to 7 range that getLuaRunmodeString names, so 16 and
	 * 17 reach its default branch and print as bare numbers.
	 */
	public static final int		RUNMODE_EXPORT = 16;

	public static final int		RUNMODE_EXPORT_VISONLY = 17;

	// list of valid values used by export...() operations
	public static final int		FORM_DAT = 0;
	/**
	 * exportDat ORs the format code into the flags word, so for the native side to tell them apart
	 * the flag bits passed with these codes must not overlap them; FORM_DAT, being zero, leaves
	 * the flags unchanged.
	 */
	public static final int		FORM_IGES = 1001;
	public static final int		FORM_STL = 2001;
	
	// state values of objects
	public static final int		STATE_INACTIVE = 0x0000;
	public static final int		STATE_ACTIVE   = 0x0001;
	public static final int		STATE_HIDDEN   = 0x0002;
	/**
	 * Numerically STATE_EMPTY equals STATE_ACTIVE | STATE_HIDDEN (3); getLuaStateString switches
	 * on the whole value, so 3 prints as STATE_EMPTY.
	 */
	public static final int		STATE_EMPTY    = 0x0003;
	
	// view styles
	public static final int		STYLE_WIRE           = 0x0000;
	public static final int		STYLE_HIDDENWIRE     = 0x0001;
	public static final int		STYLE_FILL           = 0x0002;
	public static final int		STYLE_FLAT_SHADE     = 0x0003;
	public static final int		STYLE_SMOOTH_SHADE   = 0x0004;
	public static final int		STYLE_FEATURE_LINES  = 0x0005;
	public static final int		STYLE_HIDDENFEATURE  = 0x0006;
	public static final int		STYLE_FEATURE_SHADE  = 0x0007;

	// list of valid input values for DS10SetViewFlags()
	public static final int	VIEWFLAGS_WHICH_FREEGRID	= 1;
	public static final int	VIEWFLAGS_WHICH_COORD		= 2;
	public static final int	VIEWFLAGS_WHICH_POST		= 3;
	public static final int	VIEWFLAGS_WHICH_DEPTH		= 4;
	/**
	 * The ruler flag takes a bit field rather than 0 or 1; setVFRuler builds it from three
	 * booleans.
	 */
	public static final int	VIEWFLAGS_WHICH_RULER		= 5;

	// coordinate display values for setVFCoord()
	public static final int		COORDS_NONE = 0;
	public static final int		COORDS_DRAW = 1;
	public static final int		COORDS_LABEL = 2;

	// settings for color style option
	public static final int		COLOR_GROUP_1 = 0;
	public static final int		COLOR_GROUP_2 = 1;
	public static final int		COLOR_TYPE = 2;
	public static final int		COLOR_NONE = 3;

	// settings for background style option
	public static final int		BGSTYLE_SOLID = 0;
	public static final int		BGSTYLE_GRADIENT = 1;
	public static final int		BGSTYLE_GRADIENT2 = 2;

	/**
	 * Created on the first call to getColorAccessor and kept for the rest of the run; the accessor
	 * fields further down follow the same create-once pattern.
	 */
	private static ColorAccessor	colorAccessor = null;

// global colorMap (contrast this with colorAccessor)
	private static final int	NUMGCOLORS = 7;
	/**
	 * Public and mutable: getGlobalColors fills it during startup() and setGlobalColor replaces
	 * single entries; every entry is null until startup() has run.
	 */
	public static Color[]		gColors = new Color[NUMGCOLORS];

	/**
	 * Private constructor, because every member is static and no instance is needed.
	 */
	private Model() {}

	public static ColorAccessor getColorAccessor()
	{
		if (colorAccessor == null)
			colorAccessor = new ColorAccessor();
		return colorAccessor;
	}

// access methods for color set from global parameter set
	static native int DS10ColorAccess(int access, int iColor, evneria.ds20.Color gColor);

	/**
	 * Copies the engine's global colors into gColors. The native call fills a flat array with red,
	 * green and blue floats, three per color, and the loop steps k by 3, so color i reads slots 3i
	 * to 3i+2; for example, color 2 reads slots 6, 7 and 8. java.awt.Color's float constructor
	 * expects each component in 0 to 1 and throws IllegalArgumentException for values outside that
	 * range.
	 */
	private static void getGlobalColors()
	{
	// local to convert from float to 8-bit color components
		float[] rgbFrom = new float[3*NUMGCOLORS];

		DS10GetGlobalColors(rgbFrom);
		for (int i = 0, k = 0; i < NUMGCOLORS; i++, k += 3)
			gColors[i] = new Color(rgbFrom[k], rgbFrom[k + 1], rgbFrom[k + 2]);
		// Dropping the reference only lets the buffer be collected a little sooner; the local
		// would go out of scope on return anyway.
		rgbFrom = null;
	}

	private static native int DS10GetGlobalColors(float[] global);
	/**
	 * Sends the color to the engine as floats in 0 to 1 by dividing each 8-bit component by 255,
	 * so red 128 becomes about 0.502. It then caches the same Color in gColors, so later readers
	 * need no native call. 'which' indexes gColors directly, so values outside 0 to 6 throw
	 * ArrayIndexOutOfBoundsException, but only after the native call has already been made.
	 */
	public static void setGlobalColor(int which, Color color)
	{
		DS10SetGlobalColor(which, (float)color.getRed()/255.0f,
			(float)color.getGreen()/255.0f, (float)color.getBlue()/255.0f);
		gColors[which] = color;
	}
	private static native int DS10SetGlobalColor(int which, float rr, float gg, float bb);

	/**
	 * Mode codes for DS10Undoable; every undo and redo method shares that one native entry and
	 * picks the action by this code.
	 */
	private static final int		UNDOABLE_OPEN = 1;
	private static final int		UNDOABLE_CLOSE = 2;
	private static final int		UNDOABLE_CANUNDO = 3;
	private static final int		UNDOABLE_UNDO = 4;
	private static final int		UNDOABLE_CANREDO = 5;
	private static final int		UNDOABLE_REDO = 6;
	/**
	 * A single shared datum: undoOpen stores the operation name in it, each DS10Undoable call
	 * receives it, and undoRedoName returns whatever name it holds after the most recent of those
	 * calls.
	 */
	private static GenericDatum		undoable = new GenericDatum();
	private static native int DS10Undoable(int mode, GenericDatum gDatum);

	// opens an undoable operation under the given name
	public static void undoOpen(String what)
	{
		// The name is set before the open call so that the native side receives it in the same
		// datum.
		undoable.setName(what);
		DS10Undoable(UNDOABLE_OPEN, undoable);
	}

	// called to finish and save an undoOpen
	public static void undoClose()
		{ DS10Undoable(UNDOABLE_CLOSE, undoable); }

	/**
	 * The engine answers -1 for yes here, so any other value, including 0 or 1, reads as nothing
	 * to undo; canRedo uses the same convention.
	 */
	public static boolean canUndo()
		{ return DS10Undoable(UNDOABLE_CANUNDO, undoable) == -1; }
	public static boolean canRedo()
		{ return DS10Undoable(UNDOABLE_CANREDO, undoable) == -1; }
	public static String undoRedoName()
		{ return undoable.getName(); }

	// undo of last stored operation
	public static void undo()
	{
		// While a session is being recorded, the call text is written to it before the engine
		// acts, so the session log holds the undo even if the native call does nothing.
		if (FileGlobals.haveSession())
			SessionUtils.println("evneria.ds10.Model.undo()");
		DS10Undoable(UNDOABLE_UNDO, undoable);
	}

	public static void redo()
	{
		if (FileGlobals.haveSession())
			SessionUtils.println("evneria.ds10.Model.redo()");
		DS10Undoable(UNDOABLE_REDO, undoable);
	}

	/**
	 * One selection entry serves every entity kind. lClass is an ENTITY_ code, command is a
	 * SELECT_ action and which is an index. In this file flags is either a property class (from
	 * the set-from-selection methods) or -1.
	 */
	private static native int DS10ModifySelection(
		int lClass, int command, int which, int flags);

	/**
	 * Returns a count; the per-class methods also pass a 24-slot array and return it afterwards as
	 * the per-class counts, while the plain count methods pass null.
	 */
	private static native int DS10GetSelectCount(int lClass, int[] dData);
	private static native int DS10GetPickedCount(int lClass);
	private static native int DS10GetPicked(int lClass, int which);

	/**
	 * Entity codes for lClass in the selection calls; each public modify or get method fixes one
	 * of them, so callers never pass it.
	 */
	static final int		ENTITY_COORD = 1;
	static final int		ENTITY_ELEM = 2;
	static final int		ENTITY_GRID = 3;
	static final int		ENTITY_GROUP = 4;
	static final int		ENTITY_DOMAIN = 5;
	static final int		ENTITY_PHANTOM = 6;

	/**
	 * Used only by the adhoc hilite methods near the end of the class.
	 */
	static final int		ENTITY_ADHOC = 901;

	/**
	 * These by-property-class codes are used only to fetch per-class selection counts into the
	 * shared 24-slot array.
	 */
	static final int		ENTITY_ELEM_BY_PCLASS	= 1002;
	static final int		ENTITY_GROUP_BY_PCLASS	= 1004;

	/**
	 * Commands for the modify...Selection methods. The meaning of the result depends on the
	 * command; for example, SELECT_CMPSET returns 0 when the stored set matches the current
	 * selection.
	 */
	public static final int		SELECT_NONE = 0;
	public static final int		SELECT_ALL  = 1;
	public static final int		SELECT_INVERT = 2;
	public static final int		SELECT_ADDONE  = 3;
	public static final int		SELECT_SUBONE  = 4;
	public static final int		SELECT_ADDPL  = 5;
	public static final int		SELECT_SUBPL  = 6;
	public static final int		SELECT_FROMSET = 7;
	public static final int		SELECT_TOSET = 8;
	public static final int		SELECT_TOGROUP = 9;
	public static final int		SELECT_CONTOELEMPL = 10;
	public static final int		SELECT_CONTOGROUPPL = 11;
	public static final int		SELECT_CONTOGRIDPL = 12;
	public static final int		SELECT_CMPSET    = 13;
	public static final int		SELECT_ADDGROUP  = 14;
	public static final int		SELECT_SUBGROUP  = 15;
	public static final int		SELECT_TOPL  = 16;

	/**
	 * One buffer is shared by getGroupSelectCounts and getElemSelectCounts: each call overwrites
	 * it and returns the same array, so a caller that needs both results must copy the first
	 * before asking for the second.
	 */
	private static int[]			selectCounts = null;

////////////////////////////////////////////////////////////////////////
// Group
	private static GroupAccessor	groupAccessor = null;
	/**
	 * Reused one-slot result for the single-group shortcut in getSelectedGroups; callers receive
	 * this shared array, so its content changes on the next such call.
	 */
	private static int[]			selectedGroup = new int[1];

	/**
	 * Package-level native access entries for the accessor classes; each takes an access code, an
	 * index and the object that carries the data in or out.
	 */
	static native int DS10GroupAccess(int access, int index, Group groupPtr);
	static native int DS10PropertyDataAccess(int access, int which, PropertyData propertyData);
	static native int DS10TpropDataAccess(int access, int which, TpropData tpropData);
	static native int DS10DtgridDataAccess(int access, int which, DtgridData dtgridData);
	static native int DS10DvPropDataAccess(int access, int which, DvPropData dvPropData);
	static native int DS10DsplitDataAccess(int access, int which, DsplitData dsplitData);

	/**
	 * Only SELECT_TOSET is logged to a recorded session. The group selection is dumped and the
	 * index recorded before the call line is printed, so the logged text, which refers to 'index',
	 * follows the data it needs. Other commands go to the engine without being logged.
	 */
	public static int modifyGroupSelection(int flags, int which)
	{
		if (FileGlobals.haveSession())
		{
			if (flags == SELECT_TOSET)
			{
				SessionUtils.dumpGroupSelection();
				SessionUtils.setIndex(which);
				SessionUtils.println(
					"modifyGroupSelection(evneria.ds10.Model.SELECT_TOSET, index)");
			}
		}
		return DS10ModifySelection(ENTITY_GROUP, flags, which, -1);
	}
	public static int getGroupSelectCount() 
		{ return DS10GetSelectCount(ENTITY_GROUP, null); }

// returns the indices of all highlighted groups
	public static int[] getSelectedGroups()
	{
		int[] selected;
		GroupAccessor groupAccessor;
		int i, groupCount;

	// speed optimization for likely case of single group selected
		groupCount = Model.getGroupSelectCount();
		groupAccessor = Model.getGroupAccessor();
		// Shortcut for the common case of exactly one selected group: scan the hilite flags and
		// return the first hit in the shared one-slot array, which avoids allocating a new array.
		if (groupCount == 1)
		{
			// groupCount is reused here: from this point it holds the total number of groups, not
			// the selection count.
			groupCount = groupAccessor.getCount();
			for (i = 0; i < groupCount; i++)
			{
				if (groupAccessor.getHilite(i))
				{
					selectedGroup[0] = i;
					return selectedGroup;
				}
			}
		}

		// The array is sized by the engine's selection count and then filled by scanning the
		// hilite flags of every group in index order. For example, with groups 0 to 4, groups 1
		// and 3 hilited and a count of 2, the result is {1, 3}.
		selected = new int[groupCount];
		int j = 0;
		groupCount = groupAccessor.getCount();
		for (i = 0; i < groupCount; i++)
		{
			if (groupAccessor.getHilite(i))
				selected[j++] = i;
		}
		return selected;
	}

	// select counts per property class
	public static int[] getGroupSelectCounts()
	{
		// Allocated once, with 24 slots, on first use by either per-class method, and reused from
		// then on.
		if (selectCounts == null)
			selectCounts = new int[24];
		DS10GetSelectCount(Model.ENTITY_GROUP_BY_PCLASS, selectCounts);
		return selectCounts;
	}

	/**
	 * Picked groups are read one position at a time; the position runs from 0 up to
	 * getGroupPickedCount() - 1.
	 */
	public static int getGroupPickedCount()
		{ return DS10GetPickedCount(ENTITY_GROUP); }
	public static int getGroupPicked(int order)
		{ return DS10GetPicked(ENTITY_GROUP, order); }

////////////////////////////////////////////////////////////////////////
// GroupSet
	private static GroupSetAccessor	groupSetAccessor = null;

	static native int DS10GroupSetAccess(int access, int which, GroupSet groupSetPtr);
	static native int DS10GroupSetDataAccess(int access, int which, GroupSetData groupSetData);

	/**
	 * Stores the current group selection into group set 'index', filtered by pclass, by sending
	 * SELECT_TOSET with pclass in the flags slot. Unlike modifyGroupSelection, it always logs to a
	 * recorded session, and the log includes the property class as text.
	 */
	public static int setGroupSetFromSelection(int index, int pclass)
	{
		if (FileGlobals.haveSession())
		{
			SessionUtils.dumpGroupSelection();
			SessionUtils.setIndex(index);
			SessionUtils.println("  pclass = " + Group.getLuaPClassString(pclass));
			SessionUtils.println(
				"evneria.ds10.Model.setGroupSetFromSelection(index, pclass)");
		}
		return DS10ModifySelection(Model.ENTITY_GROUP, Model.SELECT_TOSET, index, pclass);
	}

	// Tests whether the GroupSet is the same as the selected groups.
	// Returns true, if same.
	public static boolean compareGroupSetSelection(int index) 
		{ return DS10ModifySelection(ENTITY_GROUP, SELECT_CMPSET, index, -1) == 0; }

public static GroupAccessor getGroupAccessor()
	{
		if (groupAccessor == null)
			groupAccessor = new GroupAccessor();
		return groupAccessor;
	}

	public static GroupSetAccessor getGroupSetAccessor()
	{
		if (groupSetAccessor == null)
			groupSetAccessor = new GroupSetAccessor();
		return groupSetAccessor;
	}

////////////////////////////////////////////////////////////////////////
// Coord
	private static CoordAccessor	coordAccessor = null;

	/**
	 * The data call takes an index and a style rather than an access code, unlike DS10CoordAccess;
	 * the element, loadcase and material data calls below have the same shape.
	 */
	static native int DS10CoordAccess(int access, int which, Coord coordPtr);
	static native int DS10CoordDataAccess(int index, int style, CoordData coordData);

	/**
	 * Coordinate selection changes are never logged to a session, unlike group, grid, element and
	 * domain selection with SELECT_TOSET.
	 */
	public static int modifyCoordSelection(int flags, int which)
	{
		return DS10ModifySelection(ENTITY_COORD, flags, which, -1);
	}

	public static int getCoordSelectCount()
		{ return DS10GetSelectCount(ENTITY_COORD, null); }
	public static int getCoordPickedCount()
		{ return DS10GetPickedCount(ENTITY_COORD); }
	public static int getCoordPicked(int order)
		{ return DS10GetPicked(ENTITY_COORD, order); }

	public static CoordAccessor getCoordAccessor()
	{
		if (coordAccessor == null)
			coordAccessor = new CoordAccessor();
		return coordAccessor;
	}

////////////////////////////////////////////////////////////////////////
// Grid
	private static GridAccessor		gridAccessor = null;

	static native int DS10GridAccess(int access, int which, Grid gridPtr);

	/**
	 * Follows the same logging rule as modifyGroupSelection, but dumps the grid selection before
	 * the index and the call line.
	 */
	public static int modifyGridSelection(int flags, int which)
	{
		if (FileGlobals.haveSession())
		{
			if (flags == SELECT_TOSET)
			{
				SessionUtils.dumpGridSelection();
				SessionUtils.setIndex(which);
				SessionUtils.println(
					"modifyGridSelection(evneria.ds10.Model.SELECT_TOSET, index)");
			}
		}
		return DS10ModifySelection(ENTITY_GRID, flags, which, -1);
	}
	public static int getGridSelectCount() 
		{ return DS10GetSelectCount(ENTITY_GRID, null); }
	public static int getGridPickedCount()
		{ return DS10GetPickedCount(ENTITY_GRID); }
	public static int getGridPicked(int order)
		{ return DS10GetPicked(ENTITY_GRID, order); }

	public static GridAccessor getGridAccessor()
	{
		if (gridAccessor == null)
			gridAccessor = new GridAccessor();
		return gridAccessor;
	}

////////////////////////////////////////////////////////////////////////
// Element
	private static ElementAccessor	elementAccessor = null;

	static native int DS10ElementAccess(int access, int which, Element elementPtr);
	static native int DS10ElementDataAccess(int index, int style, ElementData elementData);

	/**
	 * Follows the same logging rule as the group and grid versions, with the element selection
	 * dumped first.
	 */
	public static int modifyElemSelection(int flags, int which)
	{
		if (FileGlobals.haveSession())
		{
			if (flags == SELECT_TOSET)
			{
				SessionUtils.dumpElemSelection();
				SessionUtils.setIndex(which);
				SessionUtils.println(
					"modifyElemSelection(evneria.ds10.Model.SELECT_TOSET, index)");
			}
		}
		return DS10ModifySelection(ENTITY_ELEM, flags, which, -1);
	}
	public static int getElemSelectCount()
		{ return DS10GetSelectCount(ENTITY_ELEM, null); }

	// select counts per property class
	public static int[] getElemSelectCounts()
	{
		if (selectCounts == null)
			selectCounts = new int[24];
		DS10GetSelectCount(ENTITY_ELEM_BY_PCLASS, selectCounts);
		return selectCounts;
	}

	public static int getElemPickedCount()
		{ return DS10GetPickedCount(ENTITY_ELEM); }
	public static int getElemPicked(int order)
		{ return DS10GetPicked(ENTITY_ELEM, order); }

	public static ElementAccessor getElementAccessor()
	{
		if (elementAccessor == null)
			elementAccessor = new ElementAccessor();
		return elementAccessor;
	}

////////////////////////////////////////////////////////////////////////
// ViewCatalog
	private static ViewCatalogAccessor	viewCatalogAccessor = null;

	static native int DS10ViewCatalogAccess(int access, int which, ViewCatalog viewCatalogPtr);
	public static ViewCatalogAccessor getViewCatalogAccessor()
	{
		if (viewCatalogAccessor == null)
			viewCatalogAccessor = new ViewCatalogAccessor();
		return viewCatalogAccessor;
	}

////////////////////////////////////////////////////////////////////////
	public static int importPunch(String text1, int flags, int numcard, String format, String keyword)
		{ return DS10ImportPunch(text1, flags, numcard, format, keyword); }
	private static native int DS10ImportPunch(String text1, int flags, int numcard, String format, String keyword);

////////////////////////////////////////////////////////////////////////
// Result
	private static ResultAccessor	resultAccessor = null;

	static native int DS10ResultAccess(int access, int which, Result resultPtr);
	public static ResultAccessor getResultAccessor()
	{
		if (resultAccessor == null)
			resultAccessor = new ResultAccessor();
		return resultAccessor;
	}

////////////////////////////////////////////////////////////////////////
// ColorMesh
	private static ColorMeshAccessor colorMeshAccessor = null;

	static native int DS10ColorMeshAccess(int access, int which, ColorMesh colorMeshPtr);

	public static ColorMeshAccessor getColorMeshAccessor()
	{
		if (colorMeshAccessor == null)
			colorMeshAccessor = new ColorMeshAccessor();
		return colorMeshAccessor;
	}

////////////////////////////////////////////////////////////////////////
// DeformMesh
	private static DeformMeshAccessor deformMeshAccessor = null;

	static native int DS10DeformMeshAccess(int access, int which, DeformMesh deformMeshPtr);

	public static DeformMeshAccessor getDeformMeshAccessor()
	{
		if (deformMeshAccessor == null)
			deformMeshAccessor = new DeformMeshAccessor();
		return deformMeshAccessor;
	}
	
////////////////////////////////////////////////////////////////////////
	public static int importHis(String name, boolean history)
		{ return DS10ImportHis(name, 0, history); }

	/**
	 * Shares DS10ImportHis with importHis; the kind argument selects the XY-curve path, and
	 * history is always false here.
	 */
	public static int importXYCurve(String name)
		{ return DS10ImportHis(name, 1, false); }

	// kind = 0 for his import, 1 for xy curve import
	private static native int DS10ImportHis(String text, int kind, boolean history);

////////////////////////////////////////////////////////////////////////
// HisResult

	public static HisResultAccessor getHisResultAccessor(int which)
	{
		// Unlike the cached accessors, each call builds a new accessor bound to 'which', so a
		// caller can hold accessors for several history results at once; getFRResultAccessor works
		// the same way.
		return new HisResultAccessor(which);
	}

	/**
	 * History and frequency-response access take the result index first, then the access code and
	 * a second index.
	 */
	static native int DS10HisResultAccess(int which, int access, int which2,
		HisResult hisResult);

////////////////////////////////////////////////////////////////////////
// FRResult

	public static FRResultAccessor getFRResultAccessor(int which)
	{
		return new FRResultAccessor(which);
	}

	static native int DS10FRResultAccess(int which, int access, int which2,
		FRResult frResult);

	static native int DS10FRResultDataAccess(int which, int rClass, int flags, int index,
		FRResultData frResultData);
	
////////////////////////////////////////////////////////////////////////
// Labels for pick, etc.
	// valid values for lClass parameter to modifyLabel(...)
	public static final int		LABEL_NONE = 0;
	public static final int		LABEL_GRID = 1;
	public static final int		LABEL_GRIDPL = 2;
	public static final int		LABEL_GRIDTAG = 3;

	public static final int		LABEL_ELEM = 11;
	public static final int		LABEL_ELEMPL = 12;

	/**
	 * Private class code used only by clearLastLabel, which sends it with index 0 and empty text.
	 */
	private static final int	LABEL_REMOVE = 10000;

	public static int modifyLabel(int lClass, int which)
	{
		return modifyLabel(lClass, which, "");
	}

	public static int modifyLabel(int lClass, int which, String text)
	{
		return DS10ModifyLabel(lClass, which, text);
	}

	public static int clearLastLabel()
	{
		return DS10ModifyLabel(LABEL_REMOVE, 0, "");
	}

	private static native int DS10ModifyLabel(int lClass, int which, String text);

	public static int getLabelCount()
	{
		return DS10GetLabelCount();
	}

	private static native int DS10GetLabelCount();

////////////////////////////////////////////////////////////////////////
// Adhoc Vector
	// valid values for lClass parameter to vectorAt(...) and vectorTail(...)
	private static final int	VECTOR_NONE = 0;
	private static final int	VECTOR_GRID = 1;
	private static final int	VECTOR_GRID_T = 2;
	private static final int	VECTOR_POINT = 3;
	private static final int	VECTOR_POINT_T = 4;

	private static final int	VECTOR_GRID2GRID = 9;

	/**
	 * Sends VECTOR_NONE with every other argument set to zero, so the class code alone tells the
	 * engine what to do.
	 */
	public static int vectorClear()
	{
		return DS10ModifyVector(VECTOR_NONE, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	/**
	 * Anchors a vector at grid 'grid': the grid index goes in the from slot, the from-point floats
	 * stay zero, and dx, dy and dz travel in the to floats. The last two slots are zero because
	 * this variant carries no color.
	 */
	public static int vectorAtGrid(int grid, float dx, float dy, float dz,
		boolean absolute)
	{
		int from = grid, to = 0;
		float fx = 0, fy = 0, fz = 0;
		float tx = dx, ty = dy, tz = dz;
		int toWhich;
		if (absolute) toWhich = -2;	// absolute  grid coordinates
		else          toWhich = -1;	// translated by negative of grid coordinates

		return DS10ModifyVector(VECTOR_GRID, from, fx, fy, fz, to, tx, ty, tz, toWhich, 0, 0);
	}

	/**
	 * Same arguments as vectorAtGrid; only the class code differs, VECTOR_GRID_T instead of
	 * VECTOR_GRID.
	 */
	public static int vectorTailAtGrid(int grid, float dx, float dy, float dz,
		boolean absolute)
	{
		int from = grid, to = 0;
		float fx = 0, fy = 0, fz = 0;
		float tx = dx, ty = dy, tz = dz;
		int toWhich;
		if (absolute) toWhich = -2;	// absolute  grid coordinates
		else          toWhich = -1;	// translated by negative of grid coordinates

		return DS10ModifyVector(VECTOR_GRID_T, from, fx, fy, fz, to, tx, ty, tz, toWhich, 0, 0);
	}

	/**
	 * Point variant: the anchor is the explicit x, y and z in the from floats, and the grid slots
	 * stay zero.
	 */
	public static int vectorAtPoint(float x, float y, float z, float dx, float dy, float dz,
		boolean absolute)
	{
		int from = 0, to = 0;
		float fx = x, fy = y, fz = z;
		float tx = dx, ty = dy, tz = dz;
		int toWhich;
		if (absolute) toWhich = -2;	// absolute  grid coordinates
		else          toWhich = -1;	// translated by negative of grid coordinates

		return DS10ModifyVector(VECTOR_POINT, from, fx, fy, fz, to, tx, ty, tz, toWhich, 0, 0);
	}

	/**
	 * Same as vectorAtPoint except for the class code VECTOR_POINT_T.
	 */
	public static int vectorTailAtPoint(float x, float y, float z, float dx, float dy, float dz,
		boolean absolute)
	{
		int from = 0, to = 0;
		float fx = x, fy = y, fz = z;
		float tx = dx, ty = dy, tz = dz;
		int toWhich;
		if (absolute) toWhich = -2;	// absolute  grid coordinates
		else          toWhich = -1;	// translated by negative of grid coordinates

		return DS10ModifyVector(VECTOR_POINT_T, from, fx, fy, fz, to, tx, ty, tz, toWhich, 0, 0);
	}

	// the color variants pass red, green and blue in the last three arguments
	public static int vectorAtGrid(int grid, float dx, float dy, float dz, Color color)
	{
		int from = grid, to = 0;
		float fx = 0, fy = 0, fz = 0;
		float tx = dx, ty = dy, tz = dz;

		// Color components go as 0 to 255 integers straight from java.awt.Color, not as the 0 to 1
		// floats that setGlobalColor sends.
		return DS10ModifyVector(VECTOR_GRID, from, fx, fy, fz, to, tx, ty, tz,
			color.getRed(), color.getGreen(), color.getBlue());
	}

	public static int vectorTailAtGrid(int grid, float dx, float dy, float dz, Color color)
	{
		int from = grid, to = 0;
		float fx = 0, fy = 0, fz = 0;
		float tx = dx, ty = dy, tz = dz;

		return DS10ModifyVector(VECTOR_GRID_T, from, fx, fy, fz, to, tx, ty, tz,
			color.getRed(), color.getGreen(), color.getBlue());
	}

	public static int vectorAtPoint(float x, float y, float z, float dx, float dy, float dz,
		Color color)
	{
		int from = 0, to = 0;
		float fx = x, fy = y, fz = z;
		float tx = dx, ty = dy, tz = dz;

		return DS10ModifyVector(VECTOR_POINT, from, fx, fy, fz, to, tx, ty, tz,
			color.getRed(), color.getGreen(), color.getBlue());
	}

	public static int vectorTailAtPoint(float x, float y, float z, float dx, float dy, float dz,
		Color color)
	{
		int from = 0, to = 0;
		float fx = x, fy = y, fz = z;
		float tx = dx, ty = dy, tz = dz;

		return DS10ModifyVector(VECTOR_POINT_T, from, fx, fy, fz, to, tx, ty, tz,
			color.getRed(), color.getGreen(), color.getBlue());
	}
	
	/**
	 * Both endpoints are grid indices, so every coordinate slot is zero and the zero ints widen to
	 * float for the native call; tail goes in the first grid slot and head in the second.
	 */
	public static int vectorGridToGrid(int head, int tail, boolean fromWhich)
	{
		int from = head, fx = 0, fy = 0, fz = 0, tx = 0, ty = 0, tz = 0;
		int toWhich;
		if (fromWhich) toWhich = -2;	// absolute  grid coordinates
		else          toWhich = -1;		// translated by negative of grid coordinates

		return DS10ModifyVector(VECTOR_GRID2GRID, tail, fx, fy, fz, from, tx, ty, tz, toWhich, 0, 0);
	}
	
	/**
	 * One native entry serves every vector kind: lClass picks the kind, from and to are grid
	 * indices, and fx to fz and tx to tz are the point and component floats.
	 */
	private static native int DS10ModifyVector(
		int lClass, int from, float fx, float fy, float fz, int to, float tx, float ty, float tz, int toWhich,
		int green, int blue);

	public static int getVectorCount()
		{ return DS10GetVectorCount(); }

	private static native int DS10GetVectorCount();
////////////////////////////////////////////////////////////////////////
// Loadcase
	private static LoadcaseAccessor loadcaseAccessor = null;

	static native int DS10LoadcaseAccess(int access, int which, Loadcase loadcasePtr);
	static native int DS10LoadcaseDataAccess(int index, int style, LoadcaseData loadcaseData);

	public static LoadcaseAccessor getLoadcaseAccessor()
	{
		if (loadcaseAccessor == null)
			loadcaseAccessor = new LoadcaseAccessor();
		return loadcaseAccessor;
	}

////////////////////////////////////////////////////////////////////////
// GCSet
	private static GCSetAccessor gcsetAccessor = null;

	static native int DS10GCSetAccess(int access, int which, GCSet gcsetPtr);
	public static GCSetAccessor getGCSetAccessor()
	{
		if (gcsetAccessor == null)
			gcsetAccessor = new GCSetAccessor();
		return gcsetAccessor;
	}

////////////////////////////////////////////////////////////////////////
// GCEntry
	private static GCEntryAccessor	gcentryAccessor = null;

	/**
	 * GCEntry and Load entries take the index of the owning set before the entry index.
	 */
	static native int DS10GCEntryAccess(int access, int gcset, int which, GCEntry gcentryPtr);
	static native int DS10GCEntryDataAccess(int access, int gcset, int which, GCEntryData gcentryData);

	/**
	 * Returns the single shared accessor after pointing it at GC set 'which', so an accessor
	 * fetched earlier for another set now reads this one as well; fetch it again before working in
	 * a different set.
	 */
	public static GCEntryAccessor getGCEntryAccessor(int which)
	{
		if (gcentryAccessor == null)
			gcentryAccessor = new GCEntryAccessor();
		gcentryAccessor.setGCSet(which);
		return gcentryAccessor;
	}

////////////////////////////////////////////////////////////////////////
// LoadSet
	private static LoadSetAccessor loadsetAccessor = null;

	static native int DS10LoadSetAccess(int access, int which, LoadSet loadsetPtr);

	public static LoadSetAccessor getLoadSetAccessor()
	{
		if (loadsetAccessor == null)
			loadsetAccessor = new LoadSetAccessor();
		return loadsetAccessor;
	}

////////////////////////////////////////////////////////////////////////
// Load
	private static LoadAccessor loadAccessor = null;

	static native int DS10LoadAccess(int access, int loadSet, int which, Load loadPtr);
	static native int DS10LoadDataAccess(int access, int loadSet, int which, LoadData loadData);

	/**
	 * Same rule as getGCEntryAccessor: the one shared accessor is re-pointed at load set 'which'
	 * on every call.
	 */
	public static LoadAccessor getLoadAccessor(int which)
	{
		if (loadAccessor == null)
			loadAccessor = new LoadAccessor();
		loadAccessor.setLoadSet(which);
		return loadAccessor;
	}

////////////////////////////////////////////////////////////////////////
// Set
	private static SetAccessor	setAccessor = null;

	static native int DS10SetAccess(int access, int which, Set setPtr);
	static native int DS10SetDataAccess(int access, int which, SetData setData);

	/**
	 * Element counterpart of setGroupSetFromSelection: it logs the selection, the index and the
	 * property class to a recorded session, then stores the element selection into set 'index',
	 * filtered by pclass.
	 */
	public static int setElemSetFromSelection(int index, int pclass)
	{
		if (FileGlobals.haveSession())
		{
			SessionUtils.dumpElemSelection();
			SessionUtils.setIndex(index);
			SessionUtils.println("  pclass = " + Group.getLuaPClassString(pclass));
			SessionUtils.println(
				"evneria.ds10.Model.setElemSetFromSelection(index, pclass)");
		}
		return DS10ModifySelection(Model.ENTITY_ELEM, Model.SELECT_TOSET, index, pclass);
	}

	// Tests whether the ElemSet is the same as the selected elements.
	// Returns true, if same.
	public static boolean compareElemSetSelection(int index) 
		{ return DS10ModifySelection(ENTITY_ELEM, SELECT_CMPSET, index, -1) == 0; }

	/**
	 * Grid sets are written through modifyGridSelection with SELECT_TOSET, which passes -1 where
	 * the element and group versions pass a property class.
	 */
	public static boolean compareGridSetSelection(int index) 
		{ return DS10ModifySelection(ENTITY_GRID, SELECT_CMPSET, index, -1) == 0; }

	public static SetAccessor getSetAccessor()
	{
		if (setAccessor == null)
			setAccessor = new SetAccessor();
		return setAccessor;
	}

////////////////////////////////////////////////////////////////////////
// Display
	public static int DisplayAccess(int access, Display display)
		{ return DS10DisplayAccess(0, access, display); }

	// Plugin requests are handed to the main thread, which runs them
	// in mainThreadService() and returns the result code.
	private static final Object	displayLock = new Object();
	/**
	 * Request slot: a nonzero value is a pending plugin request. mainThreadService clears it to 0
	 * when it takes the request, which is the condition registerPlugin waits for. It is read and
	 * written only while displayLock is held.
	 */
	private static int			pluginProd = 0;
	/**
	 * Result code that the main thread stores before notifying; registerPlugin reads it and then
	 * resets it to 0 for the next request.
	 */
	private static int			pluginRc = 0;
	/**
	 * Error text copied from the display after each request; registerPlugin passes it to the
	 * caller only for codes outside 10001, 10002, 10003 and 10006.
	 */
	private static String		pluginErr = null;
	/**
	 * Outer lock that lets only one registerPlugin call run at a time, so a second request cannot
	 * overwrite pluginProd while the first is still waiting.
	 */
	private static final Object	pluginLock = new Object();
	/**
	 * Hands a plugin request to the thread running mainThreadService and blocks until that thread
	 * answers. Codes 10001, 10002 and 10003 return true, and 10006 returns false. Any other code
	 * also returns false and copies the main thread's error text into dData.name. Calling this
	 * from the thread running mainThreadService would leave nothing to clear pluginProd, so the
	 * loop would never end.
	 */
	public static boolean registerPlugin(final int input, GenericDatum dData)
	{
		boolean	success = false;
		int	rc;

		synchronized(pluginLock)
		{
		// This is the lock mainThreadService waits on; wait() below releases it so the main thread
		// can take the request, while pluginLock stays held.
		synchronized(displayLock)
		{
		// transfer input data
			Model.pluginProd = input;

		// request plugin be run from last main thread waiting point
			displayLock.notifyAll();

		// wait for the main thread to take the request
			while (Model.pluginProd != 0)
			{
				// Waits at most 2 seconds, then rechecks the slot, so a notify that arrives
				// between checks does no harm; an interrupt is swallowed and the loop keeps
				// waiting until the slot is cleared.
				try { displayLock.wait(2000); }
				catch(InterruptedException e) {}
			}

		// read return data
			rc = Model.pluginRc;

		// clear return code
			Model.pluginRc = 0;

		// determine success or failure and set
			if (rc == 10001) { success = true; }
			else             if (rc == 10002) { success = true; }
			else             if (rc == 10003) { success = true; }
			else             if (rc == 10006) { success = false; }
			else
			{
				 // Error text is copied only on this path; dData is left untouched for the listed
				 // codes.
				 dData.name = Model.pluginErr;
				 success = false;
			}
		}	// end of synchronized block
		}

		return success;
	}

	/**
	 * Loops for the life of the thread that owns the display, waking when notified or after 30
	 * seconds. With a request pending, it moves the request number into display.userID and runs
	 * the request through two display calls whose results become pluginRc and pluginErr. Without a
	 * request it makes a different display call instead.
	 */
	public static void mainThreadService(Display display)
	{
		for (;;)
		{
			synchronized(displayLock)
			{
				try { displayLock.wait(30000); }
				catch(InterruptedException e) {}

				if (pluginProd != 0)
				{
					display.userID = pluginProd;
					// The slot is cleared before the native calls but still under displayLock, and
					// the waiting caller cannot see the 0 until this block exits, so pluginRc and
					// pluginErr are always set by the time it reads them.
					pluginProd = 0;
					DisplayAccess(9, display);
					pluginRc = display.state;
					// display.name is read after this call, so pluginErr holds what the display
					// carries after both calls for this request.
					DisplayAccess(5, display);
					pluginErr = display.name;

					// Wakes registerPlugin, which still cannot continue until this thread leaves
					// the block and releases displayLock.
					displayLock.notifyAll();
				}
				else
				{
					// Reached whenever the wait ends with no request: on timeout, on an interrupt,
					// or on a notify while the slot is empty.
					DisplayAccess(7, display);
				}
			}
		}
	}

	/**
	 * index is always 0 when the call comes through DisplayAccess.
	 */
	static native int DS10DisplayAccess(int index, int access, Display display);

///////////////////////////////////////////////////////////////////////
// Scalar
	private static ScalarAccessor scalarAccessor = null;

	/**
	 * The Scalar, Param, Dopt, ExecC, ExecI and SolcI entries share this shape: an access code, an
	 * index and a Parameter to read or write.
	 */
	static native int DS10ScalarAccess(int access, int which, Parameter gParam);

	public static ScalarAccessor getScalarAccessor()
	{
		if (scalarAccessor == null)
			scalarAccessor = new ScalarAccessor();
		return scalarAccessor;
	}

///////////////////////////////////////////////////////////////////////
// Param
	private static ParamAccessor paramAccessor = null;

	static native int DS10ParamAccess(int access, int which, Parameter gParam);

	public static ParamAccessor getParamAccessor()
	{
		if (paramAccessor == null)
			paramAccessor = new ParamAccessor();
		return paramAccessor;
	}

///////////////////////////////////////////////////////////////////////
// Dopt
	private static DoptAccessor doptAccessor = null;

	static native int DS10DoptAccess(int access, int which, Parameter gParam);

	public static DoptAccessor getDoptAccessor()
	{
		if (doptAccessor == null)
			doptAccessor = new DoptAccessor();
		return doptAccessor;
	}

///////////////////////////////////////////////////////////////////////
// ExecC
	private static ExecCAccessor execCAccessor = null;

	static native int DS10ExecCAccess(int access, int which, Parameter gParam);

	public static ExecCAccessor getExecCAccessor()
	{
		if (execCAccessor == null)
			execCAccessor = new ExecCAccessor();
		return execCAccessor;
	}

///////////////////////////////////////////////////////////////////////
// ExecI
	private static ExecIAccessor execIAccessor = null;

	static native int DS10ExecIAccess(int access, int which, Parameter gParam);

	public static ExecIAccessor getExecIAccessor()
	{
		if (execIAccessor == null)
			execIAccessor = new ExecIAccessor();
		return execIAccessor;
	}

///////////////////////////////////////////////////////////////////////
// SolcI
	private static SolcIAccessor solcIAccessor = null;

	static native int DS10SolcIAccess(int access, int which, Parameter gParam);

	public static SolcIAccessor getSolcIAccessor()
	{
		if (solcIAccessor == null)
			solcIAccessor = new SolcIAccessor();
		return solcIAccessor;
	}

///////////////////////////////////////////////////////////////////////
// Tobj
	private static TobjAccessor tobjAccessor = null;

	static native int DS10TobjAccess(int access, int which, Tobj tobjPtr);

	public static TobjAccessor getTobjAccessor()
	{
		if (tobjAccessor == null)
			tobjAccessor = new TobjAccessor();
		return tobjAccessor;
	}

///////////////////////////////////////////////////////////////////////
// Tcons
	private static TconsAccessor tconsAccessor = null;

	static native int DS10TconsAccess(int access, int which, Tcons tconsPtr);

	public static TconsAccessor getTconsAccessor()
	{
		if (tconsAccessor == null)
			tconsAccessor = new TconsAccessor();
		return tconsAccessor;
	}

///////////////////////////////////////////////////////////////////////
// TSynthResp
	private static TSynthRespAccessor tSynthRespAccessor = null;

	static native int DS10TSynthRespAccess(int access, int which, TSynthResp gPtr);
	static native int DS10TSynthRespDataAccess(int index, int style, TSynthRespData tSynthRespData);
	/**
	 * Equation text travels as a String array rather than as a data object.
	 */
	static native int DS10TSynthRespEqnAccess(int index, int style, String[] eqnData);

	public static TSynthRespAccessor getTSynthRespAccessor()
	{
		if (tSynthRespAccessor == null)
			tSynthRespAccessor = new TSynthRespAccessor();
		return tSynthRespAccessor;
	}

///////////////////////////////////////////////////////////////////////
// TopologyVar
	private static TopologyVarAccessor topologyVarAccessor = null;

	static native int DS10TopologyVarAccess(int access, int which, TopologyVar topologyVarPtr);

	public static TopologyVarAccessor getTopologyVarAccessor()
	{
		if (topologyVarAccessor == null)
			topologyVarAccessor = new TopologyVarAccessor();
		return topologyVarAccessor;
	}

///////////////////////////////////////////////////////////////////////
// Material
	private static MaterialAccessor materialAccessor = null;

	static native int DS10MaterialAccess(int access, int which, Material materialPtr);
	static native int DS10MaterialDataAccess(int index, int style, MaterialData materialData);

	public static MaterialAccessor getMaterialAccessor()
	{
		if (materialAccessor == null)
			materialAccessor = new MaterialAccessor();
		return materialAccessor;
	}

///////////////////////////////////////////////////////////////////////
// Findex
	private static FindexAccessor findexAccessor = null;

	static native int DS10FindexAccess(int access, int param1, Findex findexPtr);
	/**
	 * The Findex, Esl and Dll data calls exchange String arrays, such as file or library names,
	 * instead of a data class.
	 */
	static native int DS10FindexDataAccess(int index, int style, String[] findexData);

	public static FindexAccessor getFindexAccessor()
	{
		if (findexAccessor == null)
			findexAccessor = new FindexAccessor();
		return findexAccessor;
	}

///////////////////////////////////////////////////////////////////////
// Esl
	private static EslAccessor eslAccessor = null;

	static native int DS10EslAccess(int access, int param1, Esl eslPtr);
	static native int DS10EslDataAccess(int index, int style, String[] fileNames);

	public static EslAccessor getEslAccessor()
	{
		if (eslAccessor == null)
			eslAccessor = new EslAccessor();
		return eslAccessor;
	}

///////////////////////////////////////////////////////////////////////
// Dobj
	private static DobjAccessor dobjAccessor = null;

	static native int DS10DobjAccess(int access, int param1, Dobj dobjPtr);

	public static DobjAccessor getDobjAccessor()
	{
		if (dobjAccessor == null)
			dobjAccessor = new DobjAccessor();
		return dobjAccessor;
	}

///////////////////////////////////////////////////////////////////////
// Dcons
	private static DconsAccessor dconsAccessor = null;

	static native int DS10DconsAccess(int access, int param1, Dcons dconsPtr);

	public static DconsAccessor getDconsAccessor()
	{
		if (dconsAccessor == null)
			dconsAccessor = new DconsAccessor();
		return dconsAccessor;
	}

///////////////////////////////////////////////////////////////////////
// SynthResp
	private static SynthRespAccessor synthRespAccessor = null;

	static native int DS10SynthRespAccess(int access, int which, SynthResp synthRespPtr);
	static native int DS10SynthRespDataAccess(int index, int style, SynthRespData synthRespData);
	static native int DS10SynthRespEqnAccess(int index, int style, String[] eqnData);

	public static SynthRespAccessor getSynthRespAccessor()
	{
		if (synthRespAccessor == null)
			synthRespAccessor = new SynthRespAccessor();
		return synthRespAccessor;
	}

///////////////////////////////////////////////////////////////////////
// DesignVariable
	private static DesignVariableAccessor designVariableAccessor = null;

	static native int DS10DesignVariableAccess(int access, int which, DesignVariable designVariablePtr);
	static native int DS10DesVarDataAccess(int index, int style, DesVarData desVarData);
	static native int DS10DVarEqnDataAccess(int index, int style, String[] eqnData);

	public static DesignVariableAccessor getDesignVariableAccessor()
	{
		if (designVariableAccessor == null)
			designVariableAccessor = new DesignVariableAccessor();
		return designVariableAccessor;
	}

///////////////////////////////////////////////////////////////////////
// Domain
	private static DomainAccessor domainAccessor = null;

	static native int DS10DomainAccess(int access, int arg1, Domain domainPtr);

	/**
	 * Domain selection follows the same SELECT_TOSET logging rule as groups, grids and elements.
	 */
	public static int modifyDomainSelection(int flags, int which)
	{
		if (FileGlobals.haveSession())
		{
			if (flags == SELECT_TOSET)
			{
				SessionUtils.dumpDomainSelection();
				SessionUtils.setIndex(which);
				SessionUtils.println(
					"modifyDomainSelection(evneria.ds10.Model.SELECT_TOSET, index)");
			}
		}
		return DS10ModifySelection(ENTITY_DOMAIN, flags, which, -1);
	}

	public static int getDomainSelectCount() { return DS10GetSelectCount(ENTITY_DOMAIN, null); }
	public static int getDomainPickedCount() { return DS10GetPickedCount(ENTITY_DOMAIN); }
	public static int getDomainPicked(int order) { return DS10GetPicked(ENTITY_DOMAIN, order); }

	public static DomainAccessor getDomainAccessor()
	{
		if (domainAccessor == null)
			domainAccessor = new DomainAccessor();
		return domainAccessor;
	}

///////////////////////////////////////////////////////////////////////
// ShapeSet

	private static ShapeSetAccessor shapeSetAccessor = null;

	static native int DS10ShapeSetAccess(int access, int which, ShapeSet shapeSetPtr);
	static native int DS10ShapeSetDataAccess(int index, int style, ShapeSetData shapeSetData);

	public static ShapeSetAccessor getShapeSetAccessor()
	{
		if (shapeSetAccessor == null)
			shapeSetAccessor = new ShapeSetAccessor();
		return shapeSetAccessor;
	}

///////////////////////////////////////////////////////////////////////
// Dtable
	private static DtableAccessor dtableAccessor = null;

	static native int DS10DtableAccess(int access, int which, Dtable dtablePtr);

	public static DtableAccessor getDtableAccessor()
	{
		if (dtableAccessor == null)
			dtableAccessor = new DtableAccessor();
		return dtableAccessor;
	}

///////////////////////////////////////////////////////////////////////
// DvarDtable
	private static DvarDtableAccessor dvarDtableAccessor = null;

	public static DvarDtableAccessor getDvarDtableAccessor()
	{
		if (dvarDtableAccessor == null)
			dvarDtableAccessor = new DvarDtableAccessor();
		return dvarDtableAccessor;
	}

///////////////////////////////////////////////////////////////////////
// TvarDtable
	private static TvarDtableAccessor tvarDtableAccessor = null;

	public static TvarDtableAccessor getTvarDtableAccessor()
	{
		if (tvarDtableAccessor == null)
			tvarDtableAccessor = new TvarDtableAccessor();
		return tvarDtableAccessor;
	}
///////////////////////////////////////////////////////////////////////
// Dll
	private static DllAccessor			dllAccessor = null;

	static native int DS10DllAccess(int access, int which, Dll dllPtr);
	static native int DS10DllDataAccess(int index, int style, String[] libNames);

	public static DllAccessor getDllAccessor()
	{
		if (dllAccessor == null)
			dllAccessor = new DllAccessor();
		return dllAccessor;
	}

///////////////////////////////////////////////////////////////////////
// Phantom
	private static PhantomAccessor			phantomAccessor = null;

	static native int DS10PhantomAccess(int access, int which, Phantom phantomPtr);
	static native int DS10PhantomDataAccess(int index, int style, PhantomData phantomData);

	public static PhantomAccessor getPhantomAccessor()
	{
		if (phantomAccessor == null)
			phantomAccessor = new PhantomAccessor();
		return phantomAccessor;
	}

	/**
	 * Phantom selection and adhoc hilite go through the same selection entry with their own entity
	 * codes, and neither is logged to a session.
	 */
	public static int modifyPhantomSelection(int flags, int which)
		{ return DS10ModifySelection(ENTITY_PHANTOM, flags, which, -1); }
	public static int getPhantomSelectCount( )
		{ return DS10GetSelectCount(ENTITY_PHANTOM, null); }

// following used to describe ADHOC hilite for java users.
	public static int modifyAdhocHilite(int flags, int which)
		{ return DS10ModifySelection(ENTITY_ADHOC, flags, which, -1); }
	public static int getAdhocHiliteCount( )
		{ return DS10GetSelectCount(ENTITY_ADHOC, null); }

///////////////////////////////////////////////////////////////////////
	private static Statistics		stats = null;

	/**
	 * Reuses one Statistics object and refreshes its ival and rval arrays from the engine on every
	 * call, so an object returned earlier changes when getStatistics runs again.
	 */
	public static Statistics getStatistics()
	{
		if (stats == null)
			stats = new Statistics();
		DS10GetStatistics(stats.ival, stats.rval);
		return stats;
	}
	private static native int DS10GetStatistics(int[] ival, float[] rval);

	public static void getControlData(int[] ival, float[] rval)
		{ DS10GetControlData(ival, rval, null); }

	/**
	 * One-slot out-parameter: getControlString returns whatever the native call leaves in slot 0,
	 * which is null before the first fill.
	 */
	private static String[] annoTransfer = new String[1];

	public static String getControlString()
	{
		DS10GetControlData(null, null, annoTransfer);
		return annoTransfer[0];
	}

	public static void setControlData(int[] ival, float[] rval)
		{ DS10SetControlData(ival, rval, null); }

	public static void setControlString(String anno)
		{ DS10SetControlData(null, null, anno); }

	/**
	 * Numeric and text control data share one native pair; the caller passes null for the parts it
	 * does not transfer, which selects arrays or text.
	 */
	private static native int DS10GetControlData(int[] ival, float[] rval, String[] anno);
	private static native int DS10SetControlData(int[] ival, float[] rval, String anno);

	/**
	 * Runs once, when the class is initialized and before any other member is used. It loads the
	 * 64-bit library name when the JVM property reports a 64-bit data model and the other name
	 * otherwise, including when the property is absent. A missing library is printed and recorded
	 * in nativeLibLoaded instead of failing class loading, so startup() can report it.
	 */
	static
	{
		try
		{
			if (System.getProperty("sun.arch.data.model", "32").equals("64"))
				System.loadLibrary("dsg64");
			else
				System.loadLibrary("dsg");
			nativeLibLoaded = true;
		}
		catch (UnsatisfiedLinkError e)
		{
			e.printStackTrace();
			nativeLibLoaded = false;
		}
	}

	/**
	 * Initializes the engine with the Java serial and stores the returned run mode in
	 * EnvGlobals.runMode. Global colors and a new clipboard are set up only after the native call,
	 * so gColors holds nulls and getClipboard returns null until this has run.
	 */
	public static int startup(String whereFrom, boolean doInclude)
	{
		if (!nativeLibLoaded) return 2;
		int rc = DS10Startup(javaSerial, whereFrom, doInclude);
		EnvGlobals.runMode = rc;
		getGlobalColors();
		clipboard = new Clipboard();
		return rc;
	}

	private static native int DS10Startup(int javaSerialCheck, String whereFrom,
		boolean doInclude);

	/**
	 * Restarts the engine and replaces the clipboard, so getClipboard returns a new object
	 * afterwards; gColors is not reloaded here.
	 */
	public static void restart()
	{
		DS10Restart();
		clipboard = new Clipboard();
	}

	private static native int DS10Restart();

	public static Clipboard getClipboard()
		{ return clipboard; }

	public static int getWorkArea(int[] workArea)
		{ return DS10GetWorkArea(workArea); }

	private static native int DS10GetWorkArea(int[] workArea);

	/**
	 * The Java flag is stored before the native call, so isRenderEnabled reports the requested
	 * value whatever the engine returns.
	 */
	public static void enableRender(boolean doEnable)
	{
		renderEnabled = doEnable;
		DS10EnableRender(doEnable);
	}

	public static boolean isRenderEnabled()
		{ return renderEnabled; }

	private static native int DS10EnableRender(boolean doEnable);

	public static int importDat(String textIn, boolean geom)
		{ return DS10ImportDat(textIn, geom); }

	private static native int DS10ImportDat(String textIn, boolean geom);

	/**
	 * Maps a run mode to its qualified constant text; for example, 4 gives
	 * evneria.ds10.Model.RUNMODE_OPTIMIZE. Values outside 1 to 7, such as the export modes, come
	 * back as the plain number, so 16 gives 16.
	 */
	public static String getLuaRunmodeString(int value)
	{
		StringBuffer newText = new StringBuffer();

		String mode;
		switch(value)
		{
			case RUNMODE_CHECK:		mode = "RUNMODE_CHECK";		break;
			case RUNMODE_ANALIZE:	mode = "RUNMODE_ANALIZE";	break;
			case RUNMODE_SENSIT:	mode = "RUNMODE_SENSIT";	break;
			case RUNMODE_OPTIMIZE:	mode = "RUNMODE_OPTIMIZE";	break;
			case RUNMODE_RESTART:	mode = "RUNMODE_RESTART";	break;
			case RUNMODE_TSURFACE:	mode = "RUNMODE_TSURFACE";	break;
			case RUNMODE_SSOLID:	mode = "RUNMODE_SSOLID";	break;

			default:				return newText.append(value).toString();
		}
		return newText.append("evneria.ds10.Model.").append(mode).toString();
	}

	/**
	 * Format and flags are merged into one int; for example, FORM_STL (2001) with flags 0 sends
	 * 2001.
	 */
	public static int exportDat(String targetFile, int format, int flags)
		{ return DS10ExportDat(targetFile, flags | format); }
	private static native int DS10ExportDat(String targetFile, int format);

	/**
	 * Open and save share one native call, which tells them apart by its second argument.
	 */
	public static int openDSG(String targetFile)
		{ return DS10BinaryFile(targetFile, 1); }

	public static int saveDSG(String targetFile)
		{ return DS10BinaryFile(targetFile, 0); }

	private static native int DS10BinaryFile(String targetFile, int open);

	/**
	 * Unlike exportDat, this sends format and flags as separate arguments.
	 */
	public static int exportSurface(String targetFile, int format, int flags)
		{ return DS10ExportSurface(targetFile, format, flags); }
	private static native int DS10ExportSurface(String targetFile, int format, int flags);


	/**
	 * An unknown value produces only the prefix evneria.ds10.Model. with nothing after it, whereas
	 * getLuaRunmodeString falls back to the number.
	 */
	public static String getLuaStateString(int value)
	{
		StringBuffer newText = new StringBuffer();

		String state;
		switch(value)
		{
			case STATE_INACTIVE:		state = "STATE_INACTIVE";		break;
			case STATE_ACTIVE:			state = "STATE_ACTIVE";			break;
			case STATE_HIDDEN:			state = "STATE_HIDDEN";			break;
			case STATE_EMPTY:			state = "STATE_EMPTY";			break;
			default:					state = "";						break;
		}
		return newText.append("evneria.ds10.Model.").append(state).toString();
	}

	/**
	 * Same scheme for view styles: 0 to 7 map to the STYLE_ names, so 4 gives
	 * evneria.ds10.Model.STYLE_SMOOTH_SHADE; any other value leaves only the prefix.
	 */
	public static String getLuaViewStyleString(int value)
	{
		StringBuffer newText = new StringBuffer();

		String style;
		switch(value)
		{
			case STYLE_WIRE:		style = "STYLE_WIRE";		break;
			case STYLE_HIDDENWIRE:	style = "STYLE_HIDDENWIRE";	break;
			case STYLE_FILL:		style = "STYLE_FILL";		break;
			case STYLE_FLAT_SHADE:	style = "STYLE_FLAT_SHADE";	break;
			case STYLE_SMOOTH_SHADE:style = "STYLE_SMOOTH_SHADE";break;
			case STYLE_FEATURE_LINES:style = "STYLE_FEATURE_LINES";break;
			case STYLE_HIDDENFEATURE:style = "STYLE_HIDDENFEATURE";break;
			case STYLE_FEATURE_SHADE:style = "STYLE_FEATURE_SHADE";break;
			default:					style = "";					break;
		}
		return newText.append("evneria.ds10.Model.").append(style).toString();
	}

	// first argument of DS10SetViewStyle: 0 style, 1 element shrink, 2 shrink, 3 translucent
	public static void setViewStyle(int which, int value)
	{
		DS10SetViewStyle(0, which, value);
	}
	public static void setEShrink(int which, boolean doShrink)
	{
		DS10SetViewStyle(1, which, doShrink ? 1 : 0);
	}
	public static void setShrink(int which, boolean doShrink)
	{
		DS10SetViewStyle(2, which, doShrink ? 1 : 0);
	}
	public static void setTranslucent(int which, boolean doTranslucent)
	{
		DS10SetViewStyle(3, which, doTranslucent ? 1 : 0);
	}
	private static native int DS10SetViewStyle(int access, int arg2, int arg3);

	private static native int DS10SetViewFlags(int which, int state);

	/**
	 * The state is passed on unchanged, so callers give one of COORDS_NONE, COORDS_DRAW or
	 * COORDS_LABEL.
	 */
	public static void setVFCoord(int state)
		{ DS10SetViewFlags(Model.VIEWFLAGS_WHICH_COORD, state); }

	public static void setVFFreeGrid(boolean state)
		{ DS10SetViewFlags(Model.VIEWFLAGS_WHICH_FREEGRID, state ? 1 : 0); }

	public static void setVFDepth(boolean state)
		{ DS10SetViewFlags(Model.VIEWFLAGS_WHICH_DEPTH, state ? 1 : 0); }

	/**
	 * Packs three booleans into bits 0, 1 and 2; for example, axis and horizontal on with vertical
	 * off gives 1 | 4 = 5.
	 */
	public static void setVFRuler(boolean axis, boolean vertical, boolean horizontal)
	{
	// bit fields passed to computation engine
		int state = (axis ? 1 : 0) | (vertical ? 2 : 0) | (horizontal ? 4 : 0);
		DS10SetViewFlags(Model.VIEWFLAGS_WHICH_RULER, state);
	}

	/**
	 * Color style has no native call of its own; it is written as integer scalar 31 through the
	 * shared scalar accessor, using one of the COLOR_ values.
	 */
	public static void setColorStyle(int colorStyle)
		{ getScalarAccessor().setIntScalar(31, colorStyle); }

	/**
	 * Background style goes the same way, to integer scalar 87, using one of the BGSTYLE_ values.
	 */
	public static void setBGStyle(int bgStyle)
		{ getScalarAccessor().setIntScalar(87, bgStyle); }

}
