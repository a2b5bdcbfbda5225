/*
 * Wraps element access in the model behind DBAccessor. Each method fills or reads one shared
 * Element and passes it, with an operation code and an index, to Model.DS10ElementAccess, or
 * passes an ElementData to Model.DS10ElementDataAccess. Methods that make changes first write a
 * log entry through SessionUtils when FileGlobals reports a session, then call the model, and most
 * then flag MainWindow as modified. Methods that need extra values store them in icntl or rcntl
 * and hand them to Model.setControlData before the access call. Operations on the selection pass
 * -1 instead of an item index.
 */
package evneria.ds10;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds21.Element;
import evneria.ds21.ElementData;

public class ElementAccessor implements DBAccessor {

    // Element instance used for calling the API functions
    private final Element element = new Element();

    // integer control values passed to the API functions
    private final int[] icntl = new int[1];

    // real control values passed to the API functions
    private final float[] rcntl = new float[3];

    // the name of this class and method for logging
    private static final String thisAccessor = "evneria.ds10.Model.getElementAccessor()";

    public int getCount() {
        // Code 0 with index 0; the count is the return value of the access call, not a field of
        // element.
        return Model.DS10ElementAccess(0, 0, element);
    }

    public int getState(int index) {
        // Code 1 fetches the item at the index, and only element.state is read back; the call's
        // return value is ignored.
        Model.DS10ElementAccess(1, index, element);
        return element.state;
    }

    public Object getItem(int index) {
        return getElement(index);
    }

    public Element getElement(int index) {
       // Code 65535 is used for the full item, where getState uses 1; the shared element is
       // returned.
       Model.DS10ElementAccess(65535, index, element);
       return element;
    }

    public Element getPostValue(int index) {
        // Code 1<<10 (1024) fills the same shared element, so this result replaces whatever
        // getElement last returned.
        Model.DS10ElementAccess((1<<10), index, element);
        return element;
    }

    public void modifyItem(int index, Element newElement) {
        if (FileGlobals.haveSession())
            SessionUtils.dumpModifyItem(index, newElement, thisAccessor);
        // Passes the caller's element, not the shared one; code 1<<16 (65536) is the same code
        // modifyItem uses in the Esl and Findex accessors.
        Model.DS10ElementAccess(1<<16, index, newElement);
        MainWindow.setModified(true);
    }

    public void deleteItem(int index) {
        if (FileGlobals.haveSession())
            SessionUtils.dumpDeleteItem(index, thisAccessor);
        Model.DS10ElementAccess(1<<17, index, element);
        MainWindow.setModified(true);
    }

    public void addItem(Element newItem) {
        // The logged count is taken before the add, so with three existing elements the entry
        // records 3.
        if (FileGlobals.haveSession())
            SessionUtils.dumpAddItem(newItem, thisAccessor, getCount());
        // Code 3<<16 (196608) with index 0, passing the caller's object.
        Model.DS10ElementAccess(3<<16, 0, newItem);
        MainWindow.setModified(true);
    }

    public void deleteSelectedItems() {
        if (FileGlobals.haveSession()) {
            SessionUtils.dumpElemSelection();
            SessionUtils.println(thisAccessor + ".deleteSelectedItems()");
        }
        // Same delete code as deleteItem, but with index -1 in place of one element's index; the
        // selection is dumped to the log first.
        Model.DS10ElementAccess(1<<17, -1, element);
        MainWindow.setModified(true);
    }

    public int findUserID(int id) {
        // The lookup key goes in through element.userID. On a 0 result the method returns
        // element.userID as it reads after the call, not an index, and any other result gives -1.
        element.userID = id;
        if (Model.DS10ElementAccess(128<<11, 0, element) == 0)
            return element.userID;
        return -1;
    }

    public void resetUserIDs(int startID) {
        // startID reaches the model only through control data, which is set before the access
        // call.
        icntl[0] = startID;
        Model.setControlData(icntl, null);
        Model.DS10ElementAccess(54<<16, -1, element);
        MainWindow.setModified(true);
    }

    public void hideSelected() {
        if (FileGlobals.haveSession()) {
            SessionUtils.dumpElemSelection();
            SessionUtils.println(thisAccessor + ".hideSelected()");
        }
        // hideSelected and hideUnselected send the same code 5<<16 and differ only in icntl[0]: 0
        // here, 1 in hideUnselected. Neither one marks the window modified.
        icntl[0] = 0;
        Model.setControlData(icntl, null);
        Model.DS10ElementAccess(5<<16, -1, element);
    }

    public void hideUnselected() {
        if (FileGlobals.haveSession()) {
            SessionUtils.dumpElemSelection();
            SessionUtils.println(thisAccessor + ".hideUnselected()");
        }
        icntl[0] = 1;
        Model.setControlData(icntl, null);
        Model.DS10ElementAccess(5<<16, -1, element);
    }

    public void showAll() {
        if (FileGlobals.haveSession())
            SessionUtils.println(thisAccessor + ".showAll()");
        // Sends index 0 rather than -1 and does no selection dump; neither showAll nor unmask
        // calls setModified.
        Model.DS10ElementAccess(6<<16, 0, element);
    }

    public void unmask() {
        if (FileGlobals.haveSession())
            SessionUtils.println(thisAccessor + ".unmask()");
        Model.DS10ElementAccess((35<<16), 0, element);
    }

    public void autoOrient() {
        if (FileGlobals.haveSession()) {
            SessionUtils.dumpElemSelection();
            SessionUtils.println(thisAccessor + ".autoOrient()");
        }
        // autoOrient and flipOrient differ only in their code (10<<16 against 11<<16). Both act
        // with index -1 and log the selection first.
        Model.DS10ElementAccess(10<<16, -1, element);
        MainWindow.setModified(true);
    }

    public void flipOrient() {
        if (FileGlobals.haveSession()) {
            SessionUtils.dumpElemSelection();
            SessionUtils.println(thisAccessor + ".flipOrient()");
        }
        Model.DS10ElementAccess(11<<16, -1, element);
        MainWindow.setModified(true);
    }

    public void showOrient() {
        // Not logged and not marked as a change, the same as showTheta.
        Model.DS10ElementAccess(3<<18, -1, element);
    }

    public void setTheta(int cs) {
        if (FileGlobals.haveSession()) {
            SessionUtils.dumpElemSelection();
            SessionUtils.println("  cs = " + cs);
            SessionUtils.println(thisAccessor + ".setTheta(cs)");
        }
        // cs goes in icntl[0] with no real values; setBushOrient follows the same pattern with
        // code 56<<16.
        icntl[0] = cs;
        Model.setControlData(icntl, null);
        Model.DS10ElementAccess(23<<16, -1, element);
        MainWindow.setModified(true);
    }

    public void showTheta() {
        Model.DS10ElementAccess(24<<16, -1, element);
    }

    public void splitSelectedElements() {
        if (FileGlobals.haveSession()) {
            SessionUtils.dumpElemSelection();
            SessionUtils.println(thisAccessor + ".splitSelectedElements()");
        }
        Model.DS10ElementAccess(52<<16, -1, element);
        MainWindow.setModified(true);
    }

    public void makeSelectedHoe() {
        if (FileGlobals.haveSession()) {
            SessionUtils.dumpElemSelection();
            SessionUtils.println(thisAccessor + ".makeSelectedHoe()");
        }
        Model.DS10ElementAccess(57<<16, -1, element);
        MainWindow.setModified(true);
    }

    public void makeSelectedLoe() {
        if (FileGlobals.haveSession()) {
            SessionUtils.dumpElemSelection();
            SessionUtils.println(thisAccessor + ".makeSelectedLoe()");
        }
        Model.DS10ElementAccess(58<<16, -1, element);
        MainWindow.setModified(true);
    }

    public void setBarOrient(int cs, float x, float y, float z) {
        if (FileGlobals.haveSession()) {
            SessionUtils.dumpElemSelection();
            SessionUtils.println("  cs = " + cs);
            SessionUtils.println("  x = " + x);
            SessionUtils.println("  y = " + y);
            SessionUtils.println("  z = " + z);
            SessionUtils.println(thisAccessor + ".setBarOrient(cs,x,y,z)");
        }
        icntl[0] = cs;
        // The three reals fill rcntl in x, y, z order and reach the model together with cs in one
        // setControlData call, before code 55<<16.
        rcntl[0] = x; rcntl[1] = y; rcntl[2] = z;
        Model.setControlData(icntl, rcntl);
        Model.DS10ElementAccess(55<<16, -1, element);
        MainWindow.setModified(true);
    }

    public void setBushOrient(int cs) {
        if (FileGlobals.haveSession()) {
            SessionUtils.dumpElemSelection();
            SessionUtils.println("  cs = " + cs);
            SessionUtils.println(thisAccessor + ".setBushOrient(cs)");
        }
        icntl[0] = cs;
        Model.setControlData(icntl, null);
        Model.DS10ElementAccess(56<<16, -1, element);
        MainWindow.setModified(true);
    }

    public boolean getElementData(int index, ElementData elementData) {
        Model.DS10ElementDataAccess(1, index, elementData);
        // True when the model leaves next at 0 or more: next = 4 gives true and next = -1 gives
        // false. That value can be passed as the first argument of getMoreElementData.
        if (elementData.next > -1)
            return true;
        return false;
    }

    public boolean getMoreElementData(int next, ElementData elementData) {
        // Code 2 takes the caller's next value where other calls take an index, and the result
        // follows the same rule as getElementData.
        Model.DS10ElementDataAccess(2, next, elementData);
        if (elementData.next > -1)
            return true;
        return false;
    }

    public void setElementData(int index, ElementData elementData) {
        if (FileGlobals.haveSession()) {
            // The log marks the start with --set and dumps with false; setMoreElementData leaves
            // out the marker and dumps with true.
            SessionUtils.println("--set");
            SessionUtils.setIndex(index);
            elementData.dumpData("  edata", false);
            SessionUtils.println(thisAccessor + ".setElementData(index, edata)");
        }
        // Code 4 writes here; setMoreElementData uses 8 for the same data type.
        Model.DS10ElementDataAccess(4, index, elementData);
        MainWindow.setModified(true);
    }

    public void setMoreElementData(int index, ElementData elementData) {
        if (FileGlobals.haveSession()) {
            SessionUtils.setIndex(index);
            elementData.dumpData("  edata", true);
            SessionUtils.println(thisAccessor + ".setMoreElementData(index, edata)");
        }
        Model.DS10ElementDataAccess(8, index, elementData);
        MainWindow.setModified(true);
    }

}
