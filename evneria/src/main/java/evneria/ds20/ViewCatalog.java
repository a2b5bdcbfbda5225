package evneria.ds20;

import evneria.ds04.Describer;
import evneria.ds04.Dumpable;
import evneria.ds04.GenericDatum;
import evneria.ds04.SessionUtils;

/** Data model class for an entry in the catalog of views stored by the user. 
	Implements {@link evneria.ds04.Describer <b>Describer</b>},
	{@link evneria.ds04.Dumpable <b>Dumpable</b>}.
*/
public class ViewCatalog extends GenericDatum implements Describer,Dumpable {
	public ViewCatalog() {}
	/**
	 * getName always returns an empty string, while getDescription returns name.
	 */
	public String getName() { return ""; }
	public String getDescription() { return name; }
	/**
	 * Writes a Lua statement that recreates this entry. The name is quoted through luaQuoteString.
	 */
	public void dump(String prefix) {
		SessionUtils.println(prefix+" = evneria.ds20.ViewCatalog()");
		SessionUtils.println(prefix+".name = "+SessionUtils.luaQuoteString(name));
	}
}
