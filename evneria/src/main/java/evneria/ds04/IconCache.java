/*
 * Loads PNG images from the classpath as Swing icons on first request and keeps them in static
 * fields, so later calls return the same instance. Single icons are created lazily one by one; the
 * library icons go through a four-slot cache keyed by set and number; the eight view-style icons
 * are all created together on the first request for any of them.
 */
package evneria.ds04;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconCache {

    /**
     * Null until the first getPlusIcon call; the same holds for each single-icon field below.
     */
    private static ImageIcon plusIcon = null;

    private static ImageIcon minusIcon = null;

    private static ImageIcon xIcon = null;

    private static Icon labelGridIcon = null;

    private static Icon labelElemIcon = null;

    /**
     * Four slots paired with cslibIndex by position; slot 0 holds the newest loaded icon.
     */
    private static Icon cslibCache[] = null;

    private static int cslibIndex[] = null;

    private static final String CSLIB1 = "/evneria/images/cslib1_";

    private static final String CSLIB2 = "/evneria/images/cslib2_";

    private static final String PNG = ".png";

    private static Icon viewStyleCache[] = null;

    /**
     * Returns cached instance of plus icon.
     */
    public static Icon getPlusIcon() {
        if (plusIcon == null) {
            plusIcon = new ImageIcon(IconCache.class.getResource(
                    "/evneria/images/plus18.png"));
        }
        return plusIcon;
    }

    /**
     * Returns cached instance of minus icon.
     */
    public static Icon getMinusIcon() {
        if (minusIcon == null) {
            minusIcon = new ImageIcon(IconCache.class.getResource(
                    "/evneria/images/minus18.png"));
        }
        return minusIcon;
    }

    /**
     * Returns cached instance of 'x' icon.
     */
    public static Icon getXIcon() {
        if (xIcon == null) {
            xIcon = new ImageIcon(IconCache.class.getResource(
                    "/evneria/images/eks12.png"));
        }
        return xIcon;
    }

    /**
     * Returns cached instance of label grid icon.
     */
    public static Icon getLabelGridIcon() {
        if (labelGridIcon == null) {
            labelGridIcon = new ImageIcon(IconCache.class.getResource(
                    "/evneria/images/disp_idgrd.png"));
        }
        return labelGridIcon;
    }

    /**
     * Returns cached instance of label element icon.
     */
    public static Icon getLabelElemIcon() {
        if (labelElemIcon == null) {
            labelElemIcon = new ImageIcon(IconCache.class.getResource(
                    "/evneria/images/disp_idelm.png"));
        }
        return labelElemIcon;
    }

    /**
     * Returns cached instance of specified CS icon. The four most recently
     * requested icons are kept.
     *
     * @param set  1, or any other value for the second set.
     * @param number  icon number within the set.
     */
    public static Icon getCSLibIcon(int set, int number) {
        // Packs set and number into one key, e.g. set 1 and number 3 give 769, set 2 and number 3
        // give 770.
        int index = 256*number + set;
        if (cslibCache == null) {
            cslibCache = new Icon[4];
            cslibIndex = new int[4];
            for (int i = 0; i < 4; i++) {
                // -1 marks an unused slot; no key built from a non-negative number and set equals
                // it.
                cslibIndex[i] = -1;
            }
        }
        // A hit returns without reordering the slots, so the order reflects when icons were loaded
        // rather than when they were last requested.
        for (int i = 0; i < 4; i++) {
            if (cslibIndex[i] == index) {
                return cslibCache[i];
            }
        }
        // Shifts every slot down by one, discarding slot 3 and freeing slot 0 for the new icon.
        for (int i = 3; i > 0; i--) {
            cslibCache[i] = cslibCache[i - 1];
            cslibIndex[i] = cslibIndex[i - 1];
        }
        cslibIndex[0] = index;
        // Set 1 selects the first prefix and any other value the second, e.g. set 1 and number 5
        // give "/evneria/images/cslib1_5.png".
        if (set == 1) {
            cslibCache[0] = new ImageIcon(IconCache.class.getResource(
                CSLIB1 + number + PNG));
        }
        else {
            cslibCache[0] = new ImageIcon(IconCache.class.getResource(
                CSLIB2 + number + PNG));
        }
        return cslibCache[0];
    }

    public static Icon getViewStyleIcon(int index) {
        // Index must be 0 to 7; any other value throws ArrayIndexOutOfBoundsException.
        if (viewStyleCache == null) {
            viewStyleCache = new Icon[8];
            viewStyleCache[0] = new ImageIcon(IconCache.class.getResource(
                "/evneria/images/view_wire_24.png"));
            viewStyleCache[1] = new ImageIcon(IconCache.class.getResource(
                "/evneria/images/view_hidw_24.png"));
            viewStyleCache[2] = new ImageIcon(IconCache.class.getResource(
                "/evneria/images/view_fill_24.png"));
            viewStyleCache[3] = new ImageIcon(IconCache.class.getResource(
                "/evneria/images/view_flat_24.png"));
            viewStyleCache[4] = new ImageIcon(IconCache.class.getResource(
                "/evneria/images/view_smsh_24.png"));
            viewStyleCache[5] = new ImageIcon(IconCache.class.getResource(
                "/evneria/images/view_feat_24.png"));
            viewStyleCache[6] = new ImageIcon(IconCache.class.getResource(
                "/evneria/images/view_hidf_24.png"));
            viewStyleCache[7] = new ImageIcon(IconCache.class.getResource(
                "/evneria/images/view_shft_24.png"));
        }
        return viewStyleCache[index];
    }
}
