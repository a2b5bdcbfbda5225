/*
 * Reads and sets string parameters through Model.DS10ExecCAccess, using one shared Parameter.
 * setString and unset send the same code 1<<16 with the parameter chosen by which, and tell the
 * two apart by parameter.control: 1 with a value set, 0 for unset. Both log through SessionUtils
 * when a session exists and mark MainWindow modified.
 */
package evneria.ds10;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds21.Parameter;

public class ExecCAccessor implements DBAccessor {

    // Param instance used for calling the API functions
    private final Parameter parameter = new Parameter();

    // the name of this class and method for logging
    private static final String thisAccessor = "evneria.ds10.Model.getExecCAccessor()";

    public int getCount() {
        return Model.DS10ExecCAccess(0, 0, parameter);
    }

    public Object getItem(int index) {
        return getParameter(index);
    }

    public Parameter getParameter(int index) {
        // Returns the shared parameter, so a later call changes the object a caller holds.
        Model.DS10ExecCAccess(65535, index, parameter);
        return parameter;
    }

    public int getState(int index) {
        Model.DS10ExecCAccess(1, index, parameter);
        // The state reported is the control field as read back, not a separate state field.
        return parameter.control;
    }

    public void setString(int which, String value) {
        if (FileGlobals.haveSession()) {
            SessionUtils.println("  which = " + Parameter.getLuaExecCString(which));
            SessionUtils.println("  value = " + SessionUtils.luaQuoteString(value));
            SessionUtils.println(thisAccessor + ".setString(which,value)");
        }
        parameter.control = 1;
        parameter.cval = value;
        Model.DS10ExecCAccess(1<<16, which, parameter);
        MainWindow.setModified(true);
    }

    public void unset(int which) {
        if (FileGlobals.haveSession()) {
            SessionUtils.println("  which = " + Parameter.getLuaExecCString(which));
            SessionUtils.println(thisAccessor + ".unset(which)");
        }
        // Only control is set to 0; cval keeps whatever setString last put there.
        parameter.control = 0;
        Model.DS10ExecCAccess(1<<16, which, parameter);
        MainWindow.setModified(true);
    }

}
