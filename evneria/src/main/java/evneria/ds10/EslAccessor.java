/*
 * Reads and changes ESL entries through Model.DS10EslAccess, and their string data through
 * Model.DS10EslDataAccess, logging changes through SessionUtils when a session exists. getEsl
 * returns objects from a per-index cache, while the other calls reuse the single esl field and the
 * two-slot eslData array. modifyItem and deleteItem mark MainWindow modified; addItem and both
 * setEslData forms do not.
 */
package evneria.ds10;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds21.Esl;

public class EslAccessor implements DBAccessor, ComboBoxable {

    // Esl instance used for calling the API functions
    private final Esl esl = new Esl();

    // the values needed to call the API functions for the ESL data
    private final String[] eslData = new String[2];
    
    // the name of this class and method for logging
    private static final String thisAccessor = "evneria.ds10.Model.getEslAccessor()";

    public int getCount() {
        return Model.DS10EslAccess(0, 0, esl);
    }

    public int getState(int index) {
        Model.DS10EslAccess(1, index, esl);
        return esl.state;
    }

    public int getEClass(int index) {
        // Code 1<<5 (32) is used for the class, where getState uses 1.
        Model.DS10EslAccess(1<<5, index, esl);
        return esl.eclass;
    }

    /**
     * Holds one Esl per index, so objects returned for different indexes stay distinct.
     */
    private Esl[] cache = new Esl[0];
    public Object getItem(int index) {
        return getEsl(index);
    }

    public Esl getEsl(int index) {
        int cnt = getCount();
        // Grows only when the count exceeds the cache length, to count plus 5, all new objects:
        // count 3 on an empty cache gives 8. Objects returned before a regrowth are no longer
        // held. An index at or above the cache length throws.
        if (cache.length < cnt) {
            cache = new Esl[cnt + 5];
            for (int i = 0; i < cnt + 5; i++)
                cache[i] = new Esl();
        }
        Model.DS10EslAccess(65535, index, cache[index]);
        // The slot's index is written onto the object after the fetch.
        cache[index].index = index;
        return cache[index];
    }

    public void modifyItem(int index, int state, int eclass, int userID) {
        if (FileGlobals.haveSession()) {
            SessionUtils.setIndex(index);
            SessionUtils.println("  state = " + Model.getLuaStateString(state));
            SessionUtils.println("  eclass = " + Esl.getLuaEclassString(eclass));
            SessionUtils.println("  userID = " + userID);
            SessionUtils.println(thisAccessor + ".modifyItem(index,state,eclass,userID)");
        }
        // The three values are written into the shared esl before code 1<<16, so the other fields
        // of esl keep whatever the last call left.
        esl.state = state;
        esl.eclass = eclass;
        esl.userID = userID;
        Model.DS10EslAccess(1<<16, index, esl);
        MainWindow.setModified(true);
    }

    public void deleteItem(int index) {
        if (FileGlobals.haveSession())
            SessionUtils.dumpDeleteItem(index, thisAccessor);
        Model.DS10EslAccess(1<<17, index, esl);
        MainWindow.setModified(true);
    }

    public void addItem(int eclass) {
        if (FileGlobals.haveSession()) {
            // The logged index comes from the count taken before the add.
            SessionUtils.setNewItemIndex(thisAccessor, getCount());
            SessionUtils.println("  eclass = " + Esl.getLuaEclassString(eclass));
            SessionUtils.println(thisAccessor + ".addItem(eclass)");
        }
        esl.eclass = eclass;
        Model.DS10EslAccess(3<<16, 0, esl);
    }

    public int findIndex(int userID) {
        esl.userID = userID;
        // On a 0 result the index is read from esl after the call; any other result gives -1.
        if (Model.DS10EslAccess(4<<16, 0, esl) == 0)
            return esl.index;
        return -1;
    }

    public String[] getEslData(int index) {
       Model.DS10EslDataAccess(1, index, eslData);
       return eslData;
    }

    public void setEslData(int index, String data) {
        if (FileGlobals.haveSession()) {
            SessionUtils.setIndex(index);
            SessionUtils.println("  qval = " + SessionUtils.luaQuoteString(data));
            SessionUtils.println(thisAccessor + ".setEslData(index,qval)");
        }
        // Only slot 0 changes here. Slot 1 still holds the value from the last read or write and
        // is sent along with it.
        eslData[0] = data;
        Model.DS10EslDataAccess(4, index, eslData);
    }

    public void setEslData(int index, String qval, String conf) {
        if (FileGlobals.haveSession()) {
            SessionUtils.setIndex(index);
            SessionUtils.println("  qval = " + SessionUtils.luaQuoteString(qval));
            SessionUtils.println("  conf = " + SessionUtils.luaQuoteString(conf));
            SessionUtils.println(thisAccessor + ".setEslData(index,qval,conf)");
        }
        eslData[0] = qval;
        eslData[1] = conf;
        Model.DS10EslDataAccess(4, index, eslData);
    }

}
