/*
 * Reads and sets integer parameters through Model.DS10ExecIAccess with one shared Parameter, and
 * also manages a set of extra integer entries. setInteger and unset both use code 1<<16 and differ
 * in parameter.control, 1 or 0. Every method that makes a change logs through SessionUtils when a
 * session exists and marks MainWindow modified.
 */
package evneria.ds10;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds21.Parameter;

public class ExecIAccessor implements DBAccessor {

    // Param instance used for calling the API functions
    private final Parameter parameter = new Parameter();

    // the name of this class and method for logging
    private static final String thisAccessor = "evneria.ds10.Model.getExecIAccessor()";

    public int getCount() {
        return Model.DS10ExecIAccess(0, 0, parameter);
    }

    public Object getItem(int index) {
        return getParameter(index);
    }

    public Parameter getParameter(int index) {
        Model.DS10ExecIAccess(65535, index, parameter);
        return parameter;
    }

    public int getState(int index) {
        Model.DS10ExecIAccess(1, index, parameter);
        // The state reported is parameter.control as read back, and the shared object is left
        // holding this index's values.
        return parameter.control;
    }

    public void setInteger(int which, int value) {
        if (FileGlobals.haveSession()) {
            SessionUtils.println("  which = " + Parameter.getLuaExecIString(which));
            SessionUtils.println("  value = " + value);
            SessionUtils.println(thisAccessor + ".setInteger(which,value)");
        }
        parameter.control = 1;
        parameter.ival = value;
        Model.DS10ExecIAccess(1<<16, which, parameter);
        MainWindow.setModified(true);
    }

    public void unset(int which) {
        if (FileGlobals.haveSession()) {
            SessionUtils.println("  which = " + Parameter.getLuaExecIString(which));
            SessionUtils.println(thisAccessor + ".unset(which)");
        }
        parameter.control = 0;
        Model.DS10ExecIAccess(1<<16, which, parameter);
        MainWindow.setModified(true);
    }

    public void deleteAllExtra() {
        if (FileGlobals.haveSession())
            SessionUtils.println(thisAccessor + ".deleteAllExtra()");
        // Code 1<<17 with index 0 rather than a single entry's index.
        Model.DS10ExecIAccess(1<<17, 0, parameter);
        MainWindow.setModified(true);
    }

    public void addExtraInteger(int which, int value) {
        if (FileGlobals.haveSession()) {
            SessionUtils.println("  type = " + Parameter.getLuaExecIExtraString(which));
            SessionUtils.println("  value = " + value);
            SessionUtils.println(thisAccessor + ".addExtraInteger(type,value)");
        }
        // For extras, control holds the type from which rather than 1 or 0, and index 0 is sent
        // with code 3<<16. For example, which 2 and value 10 send control 2 and ival 10.
        parameter.control = which;
        parameter.ival = value;
        Model.DS10ExecIAccess(3<<16, 0, parameter);
        MainWindow.setModified(true);
    }

}
