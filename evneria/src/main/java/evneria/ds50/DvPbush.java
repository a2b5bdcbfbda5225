/*
 * Binds seventeen DesignVariableValue fields to three integer records kept per group with pclass
 * 5. K1–K6 map to slots 1–6 of the first record, B1–B6 to slots 1–6 of the second, and GE, ST, SR,
 * ET and ER to slots 1 and 3–6 of the third. The constructor lays the fields out in two aligned
 * one-column panels. start fills them from GroupAccessor data of the first matching selected
 * group, and finish writes the edited values back to every matching selected group. In each record
 * slot 0 is a presence flag, as is slot 2 of the third record, and -1 marks an empty integer slot.
 */
package evneria.ds50;

import java.awt.GridLayout;

import javax.swing.JPanel;

import evneria.ds04.Responder;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.PropertyData;

public class DvPbush {
   /**
    * Fields for slots 1–6 of the first record; each pairs a label component with a value
    * component.
    */
   private DesignVariableValue k1, k2, k3, k4, k5, k6;
   /**
    * Fields for slots 1–6 of the second record, read and written right after the first.
    */
   private DesignVariableValue b1, b2, b3, b4, b5, b6;
   /**
    * Field for slot 1 of the third record, guarded by that record's slot 0 flag.
    */
   private DesignVariableValue ge;
   /**
    * Fields for slots 3–6 of the third record, guarded together by that record's slot 2 flag.
    */
   private DesignVariableValue st, sr, et, er;

   public DvPbush(JPanel pan) {
      // Labels go in p1 and values in p2, both one-column grids with a 2-pixel vertical gap, so
      // the n-th label lines up with the n-th value only while every field adds to both panels in
      // the same order.
      JPanel p1 = new JPanel(new GridLayout(0, 1, 0, 2));
      JPanel p2 = new Responder(new GridLayout(0, 1, 0, 2));

      k1 = new DesignVariableValue("K1:", 4);
      p1.add(k1.getLabelComponent());
      p2.add(k1.getValueComponent());

      k2 = new DesignVariableValue("K2:", 4);
      p1.add(k2.getLabelComponent());
      p2.add(k2.getValueComponent());

      k3 = new DesignVariableValue("K3:", 4);
      p1.add(k3.getLabelComponent());
      p2.add(k3.getValueComponent());

      k4 = new DesignVariableValue("K4:", 4);
      p1.add(k4.getLabelComponent());
      p2.add(k4.getValueComponent());

      k5 = new DesignVariableValue("K5:", 4);
      p1.add(k5.getLabelComponent());
      p2.add(k5.getValueComponent());

      k6 = new DesignVariableValue("K6:", 4);
      p1.add(k6.getLabelComponent());
      p2.add(k6.getValueComponent());

      b1 = new DesignVariableValue("B1:", 4);
      p1.add(b1.getLabelComponent());
      p2.add(b1.getValueComponent());

      b2 = new DesignVariableValue("B2:", 4);
      p1.add(b2.getLabelComponent());
      p2.add(b2.getValueComponent());

      b3 = new DesignVariableValue("B3:", 4);
      p1.add(b3.getLabelComponent());
      p2.add(b3.getValueComponent());

      b4 = new DesignVariableValue("B4:", 4);
      p1.add(b4.getLabelComponent());
      p2.add(b4.getValueComponent());

      b5 = new DesignVariableValue("B5:", 4);
      p1.add(b5.getLabelComponent());
      p2.add(b5.getValueComponent());

      b6 = new DesignVariableValue("B6:", 4);
      p1.add(b6.getLabelComponent());
      p2.add(b6.getValueComponent());

      ge = new DesignVariableValue("GE:", 4);
      p1.add(ge.getLabelComponent());
      p2.add(ge.getValueComponent());

      st = new DesignVariableValue("ST:", 4);
      p1.add(st.getLabelComponent());
      p2.add(st.getValueComponent());

      sr = new DesignVariableValue("SR:", 4);
      p1.add(sr.getLabelComponent());
      p2.add(sr.getValueComponent());

      et = new DesignVariableValue("ET:", 4);
      p1.add(et.getLabelComponent());
      p2.add(et.getValueComponent());

      er = new DesignVariableValue("ER:", 4);
      p1.add(er.getLabelComponent());
      p2.add(er.getValueComponent());

      pan.add(p1);
      pan.add(p2);

      // validate makes pan lay out the two panels just added.
      pan.validate();
   }

   /**
    * pdata carries the stored real values shown as not-designed values, dvpdata the stored integer
    * values; both are used as scratch buffers and overwritten by the GroupAccessor reads.
    */
   public void start(PropertyData pdata, DvPropData dvpdata, boolean multiple) {
      GroupAccessor ga = Model.getGroupAccessor();
      boolean found;
      boolean b;
      int id;
      int n;
      int[] list;
      int sizingGroup;
      int propertyGroup;
      int i;

      // Every field is reset first, so a group with no stored record shows -1.0e31f and -1 rather
      // than what an earlier call to start left behind.
      k1.setNotDesignedValue(-1.0e31f);
      k1.setValue(-1);

      k2.setNotDesignedValue(-1.0e31f);
      k2.setValue(-1);

      k3.setNotDesignedValue(-1.0e31f);
      k3.setValue(-1);

      k4.setNotDesignedValue(-1.0e31f);
      k4.setValue(-1);

      k5.setNotDesignedValue(-1.0e31f);
      k5.setValue(-1);

      k6.setNotDesignedValue(-1.0e31f);
      k6.setValue(-1);

      b1.setNotDesignedValue(-1.0e31f);
      b1.setValue(-1);

      b2.setNotDesignedValue(-1.0e31f);
      b2.setValue(-1);

      b3.setNotDesignedValue(-1.0e31f);
      b3.setValue(-1);

      b4.setNotDesignedValue(-1.0e31f);
      b4.setValue(-1);

      b5.setNotDesignedValue(-1.0e31f);
      b5.setValue(-1);

      b6.setNotDesignedValue(-1.0e31f);
      b6.setValue(-1);

      ge.setNotDesignedValue(-1.0e31f);
      ge.setValue(-1);

      st.setNotDesignedValue(-1.0e31f);
      st.setValue(-1);

      sr.setNotDesignedValue(-1.0e31f);
      sr.setValue(-1);

      et.setNotDesignedValue(-1.0e31f);
      et.setValue(-1);

      er.setNotDesignedValue(-1.0e31f);
      er.setValue(-1);

      n = Model.getGroupSelectCount();
      list = Model.getSelectedGroups();
      sizingGroup = -1;
      propertyGroup = -1;
      // propertyGroup takes the first class-5 group and sizingGroup the first class-5 group whose
      // sizing flag is set. For selected groups [7, 9], both class 5 and only 9 sizing, this gives
      // propertyGroup 7 and sizingGroup 9, so the two sources can differ.
      for (i = 0; i < n; i++) {
         id = list[i];
         if (ga.getGroup(id).pclass == 5) {
            if (propertyGroup < 0) {
               propertyGroup = id;
            }
            b = ga.getSizing(id);
            if (b) {
               if (sizingGroup < 0) {
                  sizingGroup = id;
                  // Stopping here is safe because propertyGroup is always set before this point,
                  // at the latest by this same group.
                  break;
               }
            }
         }
      }

      /* populate current property values */
      if (propertyGroup > -1) {
         // The three records are read in order, one getPropertyData then getMorePropertyData for
         // the same group, and each further read happens only if the previous one returned true.
         // Within a reply, ival flags say which rval slots hold values.
         found = ga.getPropertyData(propertyGroup, pdata);
         if (pdata.ival[0] == 1) {
            k1.setNotDesignedValue(pdata.rval[1]);
            k2.setNotDesignedValue(pdata.rval[2]);
            k3.setNotDesignedValue(pdata.rval[3]);
            k4.setNotDesignedValue(pdata.rval[4]);
            k5.setNotDesignedValue(pdata.rval[5]);
            k6.setNotDesignedValue(pdata.rval[6]);
         }
         if (found) {
            found = ga.getMorePropertyData(propertyGroup, pdata);
            if (pdata.ival[0] == 1) {
               b1.setNotDesignedValue(pdata.rval[1]);
               b2.setNotDesignedValue(pdata.rval[2]);
               b3.setNotDesignedValue(pdata.rval[3]);
               b4.setNotDesignedValue(pdata.rval[4]);
               b5.setNotDesignedValue(pdata.rval[5]);
               b6.setNotDesignedValue(pdata.rval[6]);
            }
            if (found) {
               b = ga.getMorePropertyData(propertyGroup, pdata);
               if (pdata.ival[0] == 1) {
                  ge.setNotDesignedValue(pdata.rval[1]);
               }
               // The third record has two flags: ival[0] guards GE in rval[1], and ival[2] guards
               // the four values in rval[3..6].
               if (pdata.ival[2] == 1) {
                  st.setNotDesignedValue(pdata.rval[3]);
                  sr.setNotDesignedValue(pdata.rval[4]);
                  et.setNotDesignedValue(pdata.rval[5]);
                  er.setNotDesignedValue(pdata.rval[6]);
               }
            }
         }
      }

      /* populate current dvprop values */
      if (sizingGroup > -1) {
         // Same three-step walk as above, but over the integer records of the sizing group, giving
         // each field its value from ival instead of a not-designed value from rval.
         found = ga.getDvPropData(sizingGroup, dvpdata);
         if (dvpdata.ival[0] == 1) {
            k1.setValue(dvpdata.ival[1]);
            k2.setValue(dvpdata.ival[2]);
            k3.setValue(dvpdata.ival[3]);
            k4.setValue(dvpdata.ival[4]);
            k5.setValue(dvpdata.ival[5]);
            k6.setValue(dvpdata.ival[6]);
         }
         if (found) {
            found = ga.getMoreDvPropData(sizingGroup, dvpdata);
            if (dvpdata.ival[0] == 1) {
               b1.setValue(dvpdata.ival[1]);
               b2.setValue(dvpdata.ival[2]);
               b3.setValue(dvpdata.ival[3]);
               b4.setValue(dvpdata.ival[4]);
               b5.setValue(dvpdata.ival[5]);
               b6.setValue(dvpdata.ival[6]);
            }
            if (found) {
               b = ga.getMoreDvPropData(sizingGroup, dvpdata);
               if (dvpdata.ival[0] == 1) {
                  ge.setValue(dvpdata.ival[1]);
               }
               if (dvpdata.ival[2] == 1) {
                  st.setValue(dvpdata.ival[3]);
                  sr.setValue(dvpdata.ival[4]);
                  et.setValue(dvpdata.ival[5]);
                  er.setValue(dvpdata.ival[6]);
               }
            }
         }
      }

      // Applied last, after every value is loaded, to each of the seventeen fields.
      k1.setMultiple(multiple);
      k2.setMultiple(multiple);
      k3.setMultiple(multiple);
      k4.setMultiple(multiple);
      k5.setMultiple(multiple);
      k6.setMultiple(multiple);

      b1.setMultiple(multiple);
      b2.setMultiple(multiple);
      b3.setMultiple(multiple);
      b4.setMultiple(multiple);
      b5.setMultiple(multiple);
      b6.setMultiple(multiple);

      ge.setMultiple(multiple);

      st.setMultiple(multiple);
      sr.setMultiple(multiple);
      et.setMultiple(multiple);
      er.setMultiple(multiple);
   }

   /**
    * tmpdata receives the stored records, and dvpdata is the buffer each record is assembled in
    * before being written back to the group.
    */
   public void finish(DvPropData tmpdata, DvPropData dvpdata) {
      GroupAccessor ga = Model.getGroupAccessor();
      boolean found;
      int id;
      int n;
      int[] list;
      int i;
      int j;

      n = Model.getGroupSelectCount();
      list = Model.getSelectedGroups();
      for (i = 0; i < n; i++) {
         id = list[i];
         if (ga.getGroup(id).pclass == 5) {
            /* if sizing, merge selected fields into the existing entries */
            if (ga.getSizing(id)) {
               // found decides whether the second and third stored records are read at all.
               // tmpdata's flag decides whether the first record seeds dvpdata or all six slots
               // start as -1.
               found = ga.getDvPropData(id, tmpdata);
               if (tmpdata.ival[0] == 1) {
                  tmpdata.copyTo(dvpdata);
               } else {
                  dvpdata.ival[1] = -1;
                  dvpdata.ival[2] = -1;
                  dvpdata.ival[3] = -1;
                  dvpdata.ival[4] = -1;
                  dvpdata.ival[5] = -1;
                  dvpdata.ival[6] = -1;
               }

               // Only fields whose isSelected is true override a slot; unselected ones keep the
               // stored value, so several groups can share one edit without losing their own other
               // entries.
               if (k1.isSelected()) {
                  dvpdata.ival[1] = k1.getValue();
               }
               if (k2.isSelected()) {
                  dvpdata.ival[2] = k2.getValue();
               }
               if (k3.isSelected()) {
                  dvpdata.ival[3] = k3.getValue();
               }
               if (k4.isSelected()) {
                  dvpdata.ival[4] = k4.getValue();
               }
               if (k5.isSelected()) {
                  dvpdata.ival[5] = k5.getValue();
               }
               if (k6.isSelected()) {
                  dvpdata.ival[6] = k6.getValue();
               }

               // Example: K2 selected with value 12, nothing else selected and no stored record
               // gives ival [1, -1, 12, -1, -1, -1, -1]. With nothing selected and no record all
               // six stay -1 and the flag becomes 0.
               if (dvpdata.ival[1] == -1 &&
                  dvpdata.ival[2] == -1 &&
                  dvpdata.ival[3] == -1 &&
                  dvpdata.ival[4] == -1 &&
                  dvpdata.ival[5] == -1 &&
                  dvpdata.ival[6] == -1)
               {
                  dvpdata.ival[0] = 0;
               } else {
                  dvpdata.ival[0] = 1;
               }

               ga.setDvPropData(id, dvpdata);

               /* get DVPROP2 */
               if (found) {
                  found = ga.getMoreDvPropData(id, tmpdata);
               } else {
                  // Without a first record no further read is made, and clearing the flag keeps
                  // whatever tmpdata holds from the earlier read from being copied as the second
                  // record.
                  tmpdata.ival[0] = 0;
               }

               // Same merge as for the first record, now for B1–B6 against the second stored
               // record.
               if (tmpdata.ival[0] == 1) {
                  tmpdata.copyTo(dvpdata);
               } else {
                  dvpdata.ival[1] = -1;
                  dvpdata.ival[2] = -1;
                  dvpdata.ival[3] = -1;
                  dvpdata.ival[4] = -1;
                  dvpdata.ival[5] = -1;
                  dvpdata.ival[6] = -1;
               }

               if (b1.isSelected()) {
                  dvpdata.ival[1] = b1.getValue();
               }
               if (b2.isSelected()) {
                  dvpdata.ival[2] = b2.getValue();
               }
               if (b3.isSelected()) {
                  dvpdata.ival[3] = b3.getValue();
               }
               if (b4.isSelected()) {
                  dvpdata.ival[4] = b4.getValue();
               }
               if (b5.isSelected()) {
                  dvpdata.ival[5] = b5.getValue();
               }
               if (b6.isSelected()) {
                  dvpdata.ival[6] = b6.getValue();
               }

               if (dvpdata.ival[1] == -1 &&
                  dvpdata.ival[2] == -1 &&
                  dvpdata.ival[3] == -1 &&
                  dvpdata.ival[4] == -1 &&
                  dvpdata.ival[5] == -1 &&
                  dvpdata.ival[6] == -1)
               {
                  dvpdata.ival[0] = 0;
               } else {
                  dvpdata.ival[0] = 1;
               }

               // The second record is written right after the first, so the writes keep the same
               // order as the reads.
               ga.setMoreDvPropData(id, dvpdata);

               /* get DVPROP3 */
               if (found) {
                  found = ga.getMoreDvPropData(id, tmpdata);
               } else {
                  // Both flags of the third record are cleared, so GE and the four stress slots
                  // all start from -1 below.
                  tmpdata.ival[0] = 0;
                  tmpdata.ival[2] = 0;
               }

               /*
                  assemble DVPROP3 data
               */

               /* set GE */
               if (tmpdata.ival[0] == 1) {
                  // The third record is built slot by slot rather than copied whole, because slot
                  // 2 is rebuilt from the stress slots below.
                  dvpdata.ival[1] = tmpdata.ival[1];
               } else {
                  dvpdata.ival[1] = -1;
               }

               if (ge.isSelected()) {
                  dvpdata.ival[1] = ge.getValue();
               }

               /* if stresses are present, copy stresses */
               if (tmpdata.ival[2] == 1) {
                  for (j = 3; j < 7; j++) {
                     dvpdata.ival[j] = tmpdata.ival[j];
                  }
               } else {
                  for (j = 3; j < 7; j++) {
                     dvpdata.ival[j] = -1;
                  }
               }

               if (st.isSelected()) {
                  dvpdata.ival[3] = st.getValue();
               }
               if (sr.isSelected()) {
                  dvpdata.ival[4] = sr.getValue();
               }
               if (et.isSelected()) {
                  dvpdata.ival[5] = et.getValue();
               }
               if (er.isSelected()) {
                  dvpdata.ival[6] = er.getValue();
               }

               /* set integers based on presence of data */
               if (dvpdata.ival[1] != -1) {
                  // GE alone decides the first flag: slot 1 of 5 gives 1, slot 1 of -1 gives 0.
                  dvpdata.ival[0] = 1;
               } else {
                  dvpdata.ival[0] = 0;
               }

               // Any one of the four stress slots that is set makes the flag 1. Example: only SR
               // at 8 gives slots 3–6 = [-1, 8, -1, -1] and flag 1.
               if (dvpdata.ival[3] == -1 &&
                  dvpdata.ival[4] == -1 &&
                  dvpdata.ival[5] == -1 &&
                  dvpdata.ival[6] == -1)
               {
                  dvpdata.ival[2] = 0;
               } else {
                  dvpdata.ival[2] = 1;
               }

               /* store complete entry */
               ga.setMoreDvPropData(id, dvpdata);
            /* if not sizing, take every value from the fields */
            } else {
               // For a group without sizing nothing stored is read: every field is written whether
               // selected or not, so an untouched field's -1 replaces what the group held.
               dvpdata.ival[1] = k1.getValue();
               dvpdata.ival[2] = k2.getValue();
               dvpdata.ival[3] = k3.getValue();
               dvpdata.ival[4] = k4.getValue();
               dvpdata.ival[5] = k5.getValue();
               dvpdata.ival[6] = k6.getValue();

               if (dvpdata.ival[1] == -1 &&
                  dvpdata.ival[2] == -1 &&
                  dvpdata.ival[3] == -1 &&
                  dvpdata.ival[4] == -1 &&
                  dvpdata.ival[5] == -1 &&
                  dvpdata.ival[6] == -1)
               {
                  dvpdata.ival[0] = 0;
               } else {
                  dvpdata.ival[0] = 1;
               }

               ga.setDvPropData(id, dvpdata);

               // dvpdata is reused, so all six slots and the flag are overwritten before this
               // second write.
               dvpdata.ival[1] = b1.getValue();
               dvpdata.ival[2] = b2.getValue();
               dvpdata.ival[3] = b3.getValue();
               dvpdata.ival[4] = b4.getValue();
               dvpdata.ival[5] = b5.getValue();
               dvpdata.ival[6] = b6.getValue();

               if (dvpdata.ival[1] == -1 &&
                  dvpdata.ival[2] == -1 &&
                  dvpdata.ival[3] == -1 &&
                  dvpdata.ival[4] == -1 &&
                  dvpdata.ival[5] == -1 &&
                  dvpdata.ival[6] == -1)
               {
                  dvpdata.ival[0] = 0;
               } else {
                  dvpdata.ival[0] = 1;
               }

               ga.setMoreDvPropData(id, dvpdata);

               // Slot 2 still holds B2's value here, but it is replaced by the stress flag below
               // before the write.
               dvpdata.ival[1] = ge.getValue();
               if (dvpdata.ival[1] != -1) {
                  dvpdata.ival[0] = 1;
               } else {
                  dvpdata.ival[0] = 0;
               }

               dvpdata.ival[3] = st.getValue();
               dvpdata.ival[4] = sr.getValue();
               dvpdata.ival[5] = et.getValue();
               dvpdata.ival[6] = er.getValue();
               if (dvpdata.ival[3] == -1 &&
                  dvpdata.ival[4] == -1 &&
                  dvpdata.ival[5] == -1 &&
                  dvpdata.ival[6] == -1)
               {
                  dvpdata.ival[2] = 0;
               } else {
                  dvpdata.ival[2] = 1;
               }

               ga.setMoreDvPropData(id, dvpdata);
            }

            // Runs for every class-5 group in both branches, after its three records are written.
            ga.finishDvPropData(id);
         }
      }
   }

   /**
    * Passes the list change on to each of the seventeen fields, in the same order as the layout.
    */
   public void listUpdated() {
      k1.listUpdated();
      k2.listUpdated();
      k3.listUpdated();
      k4.listUpdated();
      k5.listUpdated();
      k6.listUpdated();

      b1.listUpdated();
      b2.listUpdated();
      b3.listUpdated();
      b4.listUpdated();
      b5.listUpdated();
      b6.listUpdated();

      ge.listUpdated();

      st.listUpdated();
      sr.listUpdated();
      et.listUpdated();
      er.listUpdated();
   }
}
