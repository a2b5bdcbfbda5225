/*
 * Reads and changes Findex entries through Model.DS10FindexAccess, and each entry's equation
 * string through Model.DS10FindexDataAccess, logging changes through SessionUtils when a session
 * exists. getFindex returns cached objects, one per index; the other calls reuse the findex field
 * or the one-slot eqnData array. Item changes mark MainWindow modified; setEquationData does not.
 */
package evneria.ds10;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds21.Findex;

public class FindexAccessor implements DBAccessor, ComboBoxable {

    // Findex instance used for calling the API functions
    private final Findex findex = new Findex();

    // the values needed to call the API functions for the equation data
    private final String[] eqnData = new String[1];

    // the name of this class and method for logging
    private static final String thisAccessor = "evneria.ds10.Model.getFindexAccessor()";

    public int getCount() {
        return Model.DS10FindexAccess(0, 0, findex);
    }

    public int getState(int index) {
        Model.DS10FindexAccess(1, index, findex);
        return findex.state;
    }

    public int getFClass(int index) {
        Model.DS10FindexAccess((1<<5), index, findex);
        // Code 1<<5 (32) reads the class, where getState uses 1.
        return findex.fclass;
    }

    /**
     * One Findex per index, so objects returned for different indexes stay distinct.
     */
    private Findex[] cache = new Findex[0];
    public Object getItem(int index) {
        return getFindex(index);
    }
    
    public Findex getFindex(int index) {
        int cnt = getCount();
        // Regrows to count plus 10, all new objects, only when the count exceeds the cache length:
        // count 12 on a cache of 10 gives 22. An index at or above the cache length throws.
        if (cache.length < cnt) {
            cache = new Findex[cnt + 10];
            for (int i = 0; i < cnt + 10; i++)
                cache[i] = new Findex();
        }
        Model.DS10FindexAccess(65535, index, cache[index]);
        cache[index].index = index;
        return cache[index];
    }

    public void modifyItem(int index, Findex newFindex) {
        if (FileGlobals.haveSession())
            SessionUtils.dumpModifyItem(index, newFindex, thisAccessor);
        Model.DS10FindexAccess(1<<16, index, newFindex);
        MainWindow.setModified(true);
    }

    public void deleteItem(int index) {
        if (FileGlobals.haveSession())
            SessionUtils.dumpDeleteItem(index, thisAccessor);
        Model.DS10FindexAccess(1<<17, index, findex);
        MainWindow.setModified(true);
    }

    public void addItem(Findex newItem) {
        if (FileGlobals.haveSession())
            SessionUtils.dumpAddItem(newItem, thisAccessor, getCount());
        Model.DS10FindexAccess(3<<16, 0, newItem);
        MainWindow.setModified(true);
    }

    public void dupItem(int index) {
        if (FileGlobals.haveSession())
            SessionUtils.dumpDupItem(index, thisAccessor);
        // Code 9<<16 with the source index; the log entry records only that index.
        Model.DS10FindexAccess((9<<16), index, findex);
        MainWindow.setModified(true);
    }

    public String getEquationData(int index) {
       Model.DS10FindexDataAccess(1, index, eqnData);
       // Returns slot 0 of the shared array, which the next equation read or write replaces.
       return eqnData[0];
    }

    public void setEquationData(int index, String eqn) {
        if (FileGlobals.haveSession()) {
            SessionUtils.println("--set");
            SessionUtils.setIndex(index);
            // The equation is logged with dumpLongString rather than println, after a --set
            // marker.
            SessionUtils.dumpLongString("  eqn", eqn);
            SessionUtils.println(thisAccessor + ".setEquationData(index, eqn)");
        }
        eqnData[0] = eqn;
        Model.DS10FindexDataAccess(4, index, eqnData);
    }

}
