/*
 * Edits one design-variable multiplier for the selected groups of property class 1. The
 * constructor adds a labels column and a values column to the caller's panel. start loads the
 * displayed values from the selected groups, and finish writes the edited value back to each such
 * group. Both walk the model's selected-group list in the same order.
 */
package evneria.ds50;

import java.awt.GridLayout;

import javax.swing.JPanel;

import evneria.ds04.Responder;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.PropertyData;

public class DvPaxis
 {

  private DesignVariableValue pmult;

  public DvPaxis(JPanel panel)
   {
    // Both columns use one-column grids with a 2-pixel vertical gap, so each label lines up with
    // its value row.
    JPanel labels = new JPanel(new GridLayout(0, 1, 0, 2));
    JPanel values = new Responder(new GridLayout(0, 1, 0, 2));

    pmult = new DesignVariableValue("Multiplier:", 4);

    labels.add(pmult.getLabelComponent());
    values.add(pmult.getValueComponent());

    panel.add(labels);
    panel.add(values);

    panel.validate();
   }

  public void start(PropertyData pd, DvPropData dvpd, boolean multiple)
   {
    int pi, si, i;
    pi = -1;
    si = -1;

    GroupAccessor groups = Model.getGroupAccessor();
    int n = Model.getGroupSelectCount();
    int[] selg = Model.getSelectedGroups();
    // pi: first selected group of property class 1, si: first such group that is sized
    for (i = 0; i < n; i++)
     {
      int grp = selg[i];
      if (groups.getGroup(grp).pclass == 1)
       {
        if (pi < 0)
          pi = grp;
        // The loop breaks only when a sized group is found, and pi is set in that same pass or an
        // earlier one, so pi never comes after si in the selection.
        if (groups.getSizing(grp))
         {
          if (si < 0)
           {
            si = grp;
            break;
           }
         }
       }
     }

    if (pi > -1)
     {
      groups.getPropertyData(pi, pd);
      pmult.setNotDesignedValue(pd.rval[1]);
     }

    // The not-designed value comes from slot 1 of the first class-1 group's property data, while
    // the current choice comes from slot 1 of the first sized group's design data, or is -1 when
    // no group is sized.
    if (si > -1)
     {
      groups.getDvPropData(si, dvpd);
      pmult.setValue(dvpd.ival[1]);
     }
    else
      pmult.setValue(-1);

    pmult.setMultiple(multiple);
   }

  public void finish(DvPropData tdv, DvPropData dvpd)
   {
    GroupAccessor groups = Model.getGroupAccessor();
    int n = Model.getGroupSelectCount();
    int[] selg = Model.getSelectedGroups();

    for (int i = 0; i < n; i++)
     {
      int grp = selg[i];
      if (groups.getGroup(grp).pclass == 1)
       {
        // A sized group keeps its stored design data and has only slot 1 replaced, and only when
        // pmult reports isSelected; a group that is not sized gets dvpd as it stands plus slot 1,
        // where dvpd still holds whatever the caller passed or the previous group's copy left in
        // it.
        if (groups.getSizing(grp))
         {
          groups.getDvPropData(grp, tdv);
          tdv.copyTo(dvpd);
          if (pmult.isSelected())
            dvpd.ival[1] = pmult.getValue();
          groups.setDvPropData(grp, dvpd);
         }
        else
         {
          dvpd.ival[1] = pmult.getValue();
          groups.setDvPropData(grp, dvpd);
         }
        // finishDvPropData runs for every class-1 group, after that group's data has been stored.
        groups.finishDvPropData(grp);
       }
     }
   }

  public void listUpdated()
   { pmult.listUpdated(); }

 }
