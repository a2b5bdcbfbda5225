/*
 * Holds the argument binding of a synthetic response: a two-slot int array whose first slot is
 * dumped as an ARG_ constant name, plus prev and next links and a phase.
 */
package evneria.ds40;

import evneria.ds04.SessionUtils;

public class TSynthRespData
{
    public TSynthRespData()
    {
        // Both ival slots and both links start at -1, and phase starts at 0.
        for (int i = 0; i < 2; i++)
        {
            ival[i] = -1;
        }
        prev = -1;
        next = -1;
        phase = 0;
    }

    public void copyTo(TSynthRespData dest)
    {
        // Copies only the two ival slots; dest keeps its own prev, next and phase.
        for (int i = 0; i < 2; i++)
            dest.ival[i] = ival[i];
    }

    // included in the ival[] array
    public static final int ARG_COUNT = 0;
    public static final int ARG_TVAR = 1;
    public static final int ARG_DTABLE = 2;
    public static final int ARG_TRESP = 6;

    public int[] ival = new int[2]; // interpretation depends on binding
    public int prev;
    public int next;
    public int phase;

    public static String getLuaArgString(int arg)
    {
      String str = "";
      switch (arg)
      {
      case ARG_COUNT:
        str = "ARG_COUNT";
        break;
      case ARG_TVAR:
        str = "ARG_TVAR";
        break;
      case ARG_DTABLE:
        str = "ARG_DTABLE";
        break;
      case ARG_TRESP:
        str = "ARG_TRESP";
      }

      str = "evneria.ds40.TSynthRespData." + str;
      return str;
    }

    public void dumpData(String varName, boolean partial)
    {
      // A partial dump skips creating the object and only rebinds the local ival to varName.ival
      // before setting the slots.
      if (!partial)
      {
        SessionUtils.println(varName + " = evneria.ds40.TSynthRespData(); ival = " + varName + ".ival");
      }
      else
      {
        SessionUtils.println("  ival = " + varName + ".ival");
      }
      SessionUtils.println("  ival[0] = " + getLuaArgString(ival[0]));
      SessionUtils.println("  ival[1] = " + ival[1]);
    }
}
