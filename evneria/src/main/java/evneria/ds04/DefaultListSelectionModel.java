package evneria.ds04;

/**
 * Extends <code>javax.swing.DefaultListSelectionModel</code> to adjust the
 * "Anchor Selection Index" and "Lead Selection Index" and the selection
 * when an index interval is inserted or removed.
 *
 * @see javax.swing.DefaultListSelectionModel
 */
public class DefaultListSelectionModel extends javax.swing.DefaultListSelectionModel {


   /**
    * Override to adjust selection of list when items are added.
    */
   public void insertIndexInterval(int index, int length, boolean before) {

       // Determine the first index of the inserted interval
       int i = (before) ? index : index + 1;

       // Save the current selection indices before change
       int oldMaxIndex = getMaxSelectionIndex();
       // These are read before the superclass call because the superclass moves the anchor and
       // lead itself; the code below recomputes them from these old values.
       int oldAnchor = getAnchorSelectionIndex();
       int oldLead = getLeadSelectionIndex();

       // Perform the insertion
       super.insertIndexInterval(index, length, before);

       // Do nothing if selection is entirely before the start index
       if (oldMaxIndex != -1 && oldMaxIndex >= i) {

           // Selection is totally or partially to right of inserted interval
           /* The super class may select the inserted interval, so deselect
              it, leaving only those items that were selected prior to the
              insertion.
           */
           if (length > 0) {
               removeSelectionInterval(i, i + length - 1);
           }

           // Adjust values that are to right of inserted interval
           if (oldAnchor >= i) {
               // Example: with an old anchor of 5 and three indices inserted at 3, the anchor
               // becomes 8.
               setAnchorSelectionIndex(oldAnchor + length);
           }
           if (oldLead >= i) {
               setLeadSelectionIndex(oldLead + length);
           }
       }
   }


   /**
    * Override to adjust selection of list when items are removed.
    */
   public void removeIndexInterval(int index0, int index1) {

       /* The inclusive range of removed indices */
       int length = (index1 - index0) + 1;

       // Save the current selection indices
       int oldMaxIndex = getMaxSelectionIndex();
       // Example: removing 2..4 gives a length of 3, so an old anchor of 6 becomes 3, and an old
       // anchor of 3 becomes 1.
       int oldAnchor = getAnchorSelectionIndex();
       int oldLead = getLeadSelectionIndex();

       // Perform the removal
       super.removeIndexInterval(index0, index1);

       /* The anchor and lead set by the super class are replaced below,
          based on their values before the removal.
      */


       // The anchor is to the right of the removed index range
       if (oldAnchor > index1) {

           // Shift anchor left by the length of the removed interval
           setAnchorSelectionIndex(oldAnchor - length);
       }

       /* Anchor is within the removed interval */
       else if (oldAnchor >= index0) {

           // Set anchor just before interval removed
           if (index0 > 0) {
               setAnchorSelectionIndex(index0 - 1);
           } else {
               // When the removed interval starts at 0, there is no index before it, so the anchor
               // goes to 0.
               setAnchorSelectionIndex(0);
           }
       }


       // The LEAD is to the right of the removed index range
       if (oldLead > index1) {

           // Shift lead left by the length of the removed interval
           setLead(oldLead - length);
       }

       /* Lead is within the removed interval */
       else if (oldLead >= index0) {

           // Set lead just before interval removed
           if (index0 > 0) {
               setLead(index0 - 1);
           } else {
               setLead(0);
           }
       }
   }


   // Move the lead without changing the selection state of the index or the anchor
   private void setLead(int leadIndex) {
       // addSelectionInterval and removeSelectionInterval move both the anchor and the lead to the
       // index. Saving and restoring the anchor leaves only the lead moved.
       int anchor = getAnchorSelectionIndex();
       if (isSelectedIndex(leadIndex)) {
           // Re-adding an index that is already selected, or removing one that is not, leaves the
           // selection unchanged but still sets the lead there.
           addSelectionInterval(leadIndex, leadIndex);
       } else {
           removeSelectionInterval(leadIndex, leadIndex);
       }
       setAnchorSelectionIndex(anchor);
   }
}
