package evneria.ds04;

import java.io.File;
import java.io.PrintStream;

import evneria.ds02.FileGlobals;
import evneria.ds10.Model;
import evneria.ds10.PhantomAccessor;
import evneria.ds20.Phantom;
import evneria.ds20.PhantomData;
import evneria.ds20.ViewData;
import evneria.ds21.Element;

/**
 * A collection of utilities for working with sessions
 */
public class SessionUtils
{

	/** Print a string to session */
	public static void print(String s) { FileGlobals.getSession().print(s);   }
	public static void println(String s) { FileGlobals.getSession().println(s);	}
	
	/** Dump an int[] array to session as a java array */
	public static void dumpIntArray(int[] t, String varname, boolean DIM) 
	{
		// Writes Lua text that rebuilds the array. With DIM the array is declared first. An empty
		// array writes only that declaration, or nothing without DIM. Example: {5,6,7} as "x"
		// writes "t={5,6,7}" and "for i = 1,3 do x[i-1] = t[i] end".
		PrintStream PS=FileGlobals.getSession();
		int tlen=t.length;
		if (DIM) PS.println(varname + " = getjava.array(\"int\","+tlen+")");
		if (tlen>0)
		{
			PS.print("  t={"+t[0]);
			for (int i=1; i<tlen; ++i) {
				// Starts a new indented line before every 12th value, so index 12 opens the second
				// line.
				if ((i%12)==0) {
					PS.println(","); PS.print("     "+t[i]);
				} else {
					PS.print(","+t[i]);
				}
			}
			PS.println("}");
			// Lua tables count from 1 and the Java array from 0, hence i-1.
			PS.println("  for i = 1,"+tlen+" do "+varname+"[i-1] = t[i] end");
		}
	}
	
	/** Dump a float[] array to session as a java array */
	public static void dumpFloatArray(float[] t, String varname, boolean DIM) 
	{
		PrintStream PS=FileGlobals.getSession();
		int tlen=t.length;
		if (DIM) PS.println(varname + " = getjava.array(\"float\","+tlen+")");
		if (tlen>0)
		{
			PS.print("  t={"+t[0]);
			for (int i=1; i<tlen; ++i) {
				// Same layout as the int version, but with 8 values per line.
				if ((i%8)==0) {
					PS.println(","); PS.print("     "+t[i]);
				} else {
					PS.print(","+t[i]);
				}
			}
			PS.println("}");
			PS.println("  for i = 1,"+tlen+" do "+varname+"[i-1] = t[i] end");
		}
	}

	/** Dump a File[] array to session as a java array */
	public static void dumpFileArray(File[] t, String varname) 
	{
		PrintStream PS=FileGlobals.getSession();
		int tlen=t.length;
		// The declaration is always written, even for zero files. Every element must be non-null
		// because its absolute path is read.
		PS.println(varname + " = getjava.array(java.io.File,"+tlen+")");
		for (int i = 0; i<tlen; ++i) {
			PS.println(varname + "["+i+"] = " + luaNewFile(t[i].getAbsolutePath()));
		}
	}

	// Last index and container index written to the session
	private static int index=0;
	private static boolean indexSet=false;
	private static int cIndex=0;
	private static boolean cIndexSet=false;
	
	public static void unsetIndex() { indexSet=false; cIndexSet=false;}
	
	public static void setIndex(int i) {
		if (!indexSet || i!=index) {
			index=i; indexSet=true;
			FileGlobals.getSession().println("  index="+index);
		}
	}
	
	public static void setCIndex(int ci) {
		if (!cIndexSet || ci!=cIndex) {
			cIndex=ci; cIndexSet=true;
			// When the container index equals the current index, the Lua variable is named instead
			// of the number.
			if (cIndex==index) {
				FileGlobals.getSession().println("  container=index");				
			} else {
				FileGlobals.getSession().println("  container="+cIndex);
			}
		}
	}

	/**
	 * Records i, but the script gets container.getCount(), so the index is taken from the count at
	 * replay time. A later setIndex(i) with the same i writes nothing.
	 */
	public static void setNewItemIndex(String container, int i) {
		index=i; indexSet=true;
		FileGlobals.getSession().println("  index="+container+".getCount()");
	}
	
	/** Dump an item to the session,
	  * along with a command to invoke that dumped item
  	  * with the container relative to a group, Grids, Coord, etc
	  * @param item the Dumpable object to be dumped
	  * @param container string controlling the item being dumped
	  * @param newDex specify the first empty index in the container
	  * @return none
	  */
	public static void dumpAddItem(Dumpable item, String container, int newDex) {
		PrintStream PS=FileGlobals.getSession();
		PS.println("--add");
		setNewItemIndex(container, newDex);
		item.dump("  item");
		PS.println(container+".addItem(item)");
	}

	public static void dumpAddItem(Dumpable item, String annotation, String container, int index) {
		PrintStream PS=FileGlobals.getSession();
		PS.println("--add");
		setNewItemIndex(container, index);
		item.dump("  item");
		// The annotation text is written verbatim inside a Lua long bracket string.
		PS.println("  annotation = [["+annotation+"]]");
		PS.println(container+".addItem(item, annotation)");
	} 

	public static void dumpAddItem(Dumpable item, int[] sets, String container, int index) {
		PrintStream PS=FileGlobals.getSession();
		PS.println("--add");
		setNewItemIndex(container, index);
		item.dump("  item");
		// The indices array is always declared, so the script can pass it to addItem.
		dumpIntArray(sets, "  indices", true);
		PS.println(container+".addItem(item, indices)");
	}
	
	/** Dump groups or groupsets to the session and a command
	*   to modify an item within that group/groupset,
	*   along with a command to invoke that dumped item
	*   with the container relative to a group, Grids, Coord, etc
	* @param i index of item to modify
	* @param newItem the Dumpable object neding to be modified
	* @param container string controlling the item being dumped
	* @return none
	*/

	public static void dumpModifyItem(int i, Dumpable newItem, String container)  {
		PrintStream PS=FileGlobals.getSession();
		PS.println("--modify");
		setIndex(i);
		newItem.dump("  item");
		PS.println(container+".modifyItem(index, item)");
	}
		
	public static void dumpModifyItem(int i, Dumpable newItem, String annotation, String container)  {
		PrintStream PS=FileGlobals.getSession();
		PS.println("--modify");
		setIndex(i);
		newItem.dump("  item");
		PS.println("  annotation = [["+annotation+"]]");
		PS.println(container+".modifyItem(index, item, annotation)");
	}
		
	/** Dump groups or groupsets to the session and a command
	*   to delete an item within that group/groupset,
	*   along with a command to invoke that dumped item
	*   with the container relative to a group, Grids, Coord, etc
	* @param i index of item to delete
	* @param container string controlling the item being deleted
	* @return none
	*/

	public static void dumpDeleteItem(int i, String container)  {
		// Unlike add and modify, no "--" marker line is written here.
		PrintStream PS=FileGlobals.getSession();
		setIndex(i);
		PS.println(container+".deleteItem(index)");
	}

	public static void dumpDupItem(int i, String container)  {
		PrintStream PS=FileGlobals.getSession();
		setIndex(i);
		PS.println(container+".dupItem(index)");
	}

	/** Dump the group set selection to the session
	 @param none 
	 @return none
	*/
	public static void dumpGroupSelection()
	{
		PrintStream PS=FileGlobals.getSession();
		PS.println("  modifyGroupSelection = evneria.ds10.Model.modifyGroupSelection");
		PS.println("  SELECT_ADDONE = evneria.ds10.Model.SELECT_ADDONE");
		PS.println("  modifyGroupSelection(evneria.ds10.Model.SELECT_NONE, 0)");
		// The script clears the selection and then re-adds each selected group. An empty selection
		// leaves only the clear.
		int t4[]=Model.getSelectedGroups();
		int tlen=t4.length;
		if (tlen>0) {
			int i=t4[0];
			PS.print("  t={"+i);
			for (int j=1; j<tlen; ++j)
			{
				i=t4[j];
				if ((j%12)==0) {
					PS.println(","); PS.print("     "+i);
				} else {
					PS.print(","+i);
				}
			}
			PS.println("}");
			PS.println("  for i = 1,"+tlen+" do modifyGroupSelection(SELECT_ADDONE, t[i]) end");
		}
	}


	/** Dump the grid selection to the session
	 @param none 
	 @return none 
	*/
	public static void dumpGridSelection()
	{
		PrintStream PS=FileGlobals.getSession();
		PS.println("  modifyGridSelection = evneria.ds10.Model.modifyGridSelection");
		PS.println("  SELECT_ADDONE = evneria.ds10.Model.SELECT_ADDONE");
		PS.println("  modifyGridSelection(evneria.ds10.Model.SELECT_NONE, 0)");
		// The live model is called with mode 16 before the picked count is read. This call is not
		// written to the script.
		Model.modifyGridSelection(16,0);
		int npicked=Model.getGridPickedCount();
		if (npicked>0) {
			int i=Model.getGridPicked(0);
			PS.print("  t={"+i);
			for (int j=1; j<npicked; ++j)
			{
				i=Model.getGridPicked(j);
				if ((j%12)==0) {
					PS.println(","); PS.print("     "+i);
				} else {
					PS.print(","+i);
				}
			}
			PS.println("}");
			PS.println("  for i = 1,"+npicked+" do modifyGridSelection(SELECT_ADDONE, t[i]) end");
		}
	}

	/** Dump the element selection to the session
	 @param none 
	 @return none
	*/
	public static void dumpElemSelection()
	{
		PrintStream PS=FileGlobals.getSession();
		PS.println("  modifyElemSelection = evneria.ds10.Model.modifyElemSelection");
		PS.println("  SELECT_ADDONE = evneria.ds10.Model.SELECT_ADDONE");
		PS.println("  modifyElemSelection(evneria.ds10.Model.SELECT_NONE, 0)");
		Model.modifyElemSelection(16,0);
		int npicked=Model.getElemPickedCount();
		if (npicked>0) {
			int i=Model.getElemPicked(0);
			PS.print("  t={"+i);
			for (int j=1; j<npicked; ++j)
			{
				i=Model.getElemPicked(j);
				if ((j%12)==0) {
					PS.println(","); PS.print("     "+i);
				} else {
					PS.print(","+i);
				}
			}
			PS.println("}");
			PS.println("  for i = 1,"+npicked+" do modifyElemSelection(SELECT_ADDONE, t[i]) end");
		}
	}

	/** Dump the domain selection to the session
	 @param none 
	 @return none
	*/
	public static void dumpDomainSelection()
	{
		PrintStream PS=FileGlobals.getSession();
		PS.println("  modifyDomainSelection = evneria.ds10.Model.modifyDomainSelection");
		PS.println("  SELECT_ADDONE = evneria.ds10.Model.SELECT_ADDONE");
		PS.println("  modifyDomainSelection(evneria.ds10.Model.SELECT_NONE, 0)");
		Model.modifyDomainSelection(16,0);
		int npicked=Model.getDomainPickedCount();
		if (npicked>0) {
			int i=Model.getDomainPicked(0);
			PS.print("  t={"+i);
			for (int j=1; j<npicked; ++j)
			{
				i=Model.getDomainPicked(j);
				if ((j%12)==0) {
					PS.println(","); PS.print("     "+i);
				} else {
					PS.print(","+i);
				}
			}
			PS.println("}");
			PS.println("  for i = 1,"+npicked+" do modifyDomainSelection(SELECT_ADDONE, t[i]) end");
		}
	}

	public static void dumpCurrentView(ViewData vd)
	{
		PrintStream PS=FileGlobals.getSession();
		PS.println("--change view");
		PS.println("  viewData = evneria.ds20.ViewData.getShared(); d = viewData.d");
		// vd.d must have at least one value, because d[0] is read before the loop. Values are
		// written 4 per line.
		PS.print("  t={"+vd.d[0]);
		
		for (int j=1; j<vd.d.length; ++j)
		{
			if ((j%4)==0) {
				PS.println(","); PS.print("     "+vd.d[j]);
			} else {
				PS.print(","+vd.d[j]);
			}
		}
		PS.println("}");
		PS.println("  for i = 1,"+vd.d.length+" do d[i-1] = t[i] end");
		// The view is applied only after every value has been copied into d.
		PS.println("evneria.ds00.MainWindow.getViewportWindow().putCanvasViewData(viewData)");
	}
	
	public static void dumpPhantoms()
	{
		PrintStream PS=FileGlobals.getSession();
		PS.println("  phantomAccessor = evneria.ds10.Model.getPhantomAccessor()");
		// Re-adding each phantom follows this deleteItem(-1) line in the script.
		PS.println("  phantomAccessor.deleteItem(-1)");
		PhantomAccessor phantomAccessor = Model.getPhantomAccessor();
		PhantomData PD=PhantomData.getShared();
		int n=phantomAccessor.getCount();
		for (int i=0; i<n; ++i) {
			Phantom p=phantomAccessor.getPhantom(i);
			// Only phantoms with state 1 and phase 0 are written.
			if (p.state==1 && p.phase==0) {
				// PD is a shared instance that is overwritten for each phantom, so its points must
				// be printed before the next fetch.
				phantomAccessor.getPhantomData(i, PD);	
				PS.println("  index = phantomAccessor.getCount()");
				PS.println("  t={{"+PD.p1[0]+","+PD.p1[1]+","+PD.p1[2]+"},");
				PS.println("     {"+PD.p2[0]+","+PD.p2[1]+","+PD.p2[2]+"},");
				PS.println("     {"+PD.p3[0]+","+PD.p3[1]+","+PD.p3[2]+"},");
				PS.println("     {"+PD.p4[0]+","+PD.p4[1]+","+PD.p4[2]+"},");
				PS.println("     {"+PD.p5[0]+","+PD.p5[1]+","+PD.p5[2]+"},");
				PS.println("     {"+PD.p6[0]+","+PD.p6[1]+","+PD.p6[2]+"},");
				PS.println("     {"+PD.p7[0]+","+PD.p7[1]+","+PD.p7[2]+"},");
				PS.println("     {"+PD.p8[0]+","+PD.p8[1]+","+PD.p8[2]+"}}");
				PS.println("  phase = phantomAccessor.addItem("+Element.getLuaDrawClassString(p.drawClass)+",false)");
				// The loop feeds corner t[phase] for as long as the returned phase is positive.
				// The 8 rows of t are addressed from 1.
				PS.println("  while phase > 0 do phase = phantomAccessor.setNextPoint(index,t[phase][1],t[phase][2],t[phase][3],0) end");
				PS.println("  phase = phantomAccessor.confirmAdd()");
				PS.println("  phase = phantomAccessor.setDivisions(index,"+p.divisions[0]+","+p.divisions[1]+","+p.divisions[2]+","+p.bias[0]+","+p.bias[1]+","+p.bias[2]+")");
			}
		}
	}

	/**
	 * Splits s into 72-character pieces joined with Lua "..". Example: 150 chars give 72, 72 and
	 * 6. Exactly 72 chars stay on one line. s is not escaped.
	 */
	public static void dumpLongString(String var, String s) {
		PrintStream PS=FileGlobals.getSession();
		PS.print(var + " =");
		int len=s.length();
		int j=0;
		while(len>72) {
			PS.println("  \""+s.substring(j, j+72)+"\"..");
			len-=72;
			j+=72;
		}
		PS.println("  \""+s.substring(j)+"\"");
	}

	/* Transform a string to generate a string
	 for a Lua string that includes special
	 characters like backslash and double-quotes */
	public static String luaQuoteString(String s) {
		// Only backslash and double quote are escaped. Example: a"b becomes "a\"b".
		StringBuffer sb = new StringBuffer();
		sb.append('"');
		int len=s.length();
		for (int i=0; i<len; ++i) {
			char ch=s.charAt(i);
			if (ch=='\\' || ch=='"') sb.append("\\");
			sb.append(ch);
		}
		sb.append('"');
		return sb.toString();
	}
	
	/* Transform a string to generate a string
	 for a Lua file that includes special
	 characters like backslash and double-quotes */
	public static String luaNewFile(String s) {
		// Same escaping inside a File constructor. Example: C:\x becomes java.io.File("C:\\x").
		StringBuffer sb = new StringBuffer();
		sb.append("java.io.File(\"");
		int len=s.length();
		for (int i=0; i<len; ++i) {
			char ch=s.charAt(i);
			if (ch=='\\' || ch=='"') sb.append("\\");
			sb.append(ch);
		}
		sb.append("\")");
		return sb.toString();
	}

}
