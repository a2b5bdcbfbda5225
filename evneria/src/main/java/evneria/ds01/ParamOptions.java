/*
 * Edits analysis parameters as a scrollable list of name/value text rows placed in a
 * caller-supplied tab panel. loadData rebuilds the rows from the ParamAccessor. It first adds the
 * non-controlled known parameters whose control field is 1, formatted by their type code, then the
 * extra string parameters. apply writes the rows back: it unsets every non-controlled known slot
 * and deletes all extras, then sends each row either to its known slot, parsed by type, or to a
 * new extra string. Row panels commit edits through editExtraParam and delete through
 * removeExtraParam, both addressed by the editor's current row index.
 */
package evneria.ds01;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import evneria.ds04.ArgField;
import evneria.ds04.DefaultEditListModel;
import evneria.ds04.EditList;
import evneria.ds04.EditListCell;
import evneria.ds04.EditListCellEditor;
import evneria.ds04.EditListCellRenderer;
import evneria.ds04.FloatField;
import evneria.ds04.FontGlobals;
import evneria.ds04.IconCache;
import evneria.ds10.Model;
import evneria.ds10.ParamAccessor;
import evneria.ds21.Parameter;

public class ParamOptions {
        
    private EditList editList;
    private DefaultEditListModel editListModel;
    /**
     * Scratch row reused by the add button and loadData; addExtraParam copies it into a fresh
     * object, so overwriting its fields after each add leaves earlier rows untouched.
     */
    private ExtraParam extraParamq;
    
    
    /**
     * The tab panel should use BorderLayout, since the list goes into CENTER and the add button
     * row into SOUTH.
     */
    public ParamOptions(JPanel tabJPanel) {

        extraParamq = new ExtraParam();
        editListModel = new DefaultEditListModel();        
        // Two separate ExtraParamPanel instances are passed along with the scratch row, so each
        // keeps its own text fields.
        editList = new EditList(editListModel, new ExtraParamPanel(), extraParamq, new ExtraParamPanel());
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setViewportView(editList);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // The vertical bar is always shown, so the viewport width does not change as rows are
        // added or removed.
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        tabJPanel.add(scrollPane, java.awt.BorderLayout.CENTER);
                        
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton addButton = new JButton();
        addButton.setIcon(IconCache.getPlusIcon());
        addButton.setToolTipText("Add Parameter");
        addButton.setPreferredSize(new Dimension(20, 20));
        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Adds one blank row: both fields of the scratch object are reset to empty before
                // it is copied.
                extraParamq.name = "";
                extraParamq.value = "";
                addExtraParam(extraParamq);
                // Tells the list its contents changed once the model has grown.
                editList.contentsChanged(false);                            
            }
        } );
        buttonPanel.add(addButton);
        tabJPanel.add(buttonPanel, BorderLayout.SOUTH);
    }

    
        
    /**
     * Discards all current rows and rebuilds them from the model, so any edits not yet applied are
     * lost.
     */
    public void loadData() {
        
        editListModel.clear();
        ParamAccessor paramAccessor = Model.getParamAccessor();

        // Preload known parameters
        for (int i = 0; i < knownParams.length; i++) {
            // Controlled parameters are skipped here and in apply, so this tab neither shows nor
            // clears them.
            if (!knownParams[i].controlled) {
                // Lookup uses the accessor slot stored in the entry, which differs from the array
                // position from WTMASS onward (array position 37 reads slot 38).
                Parameter parameter = paramAccessor.getParameter(knownParams[i].index);
                // Only parameters whose control field is 1 get a row; the others stay out of the
                // list.
                if (parameter.control == 1) {
                    extraParamq.name = knownParams[i].name;
                    // getKnownValue takes the array position i, not the slot, because it needs the
                    // entry's type code.
                    extraParamq.value = this.getKnownValue(i, parameter);
                    addExtraParam(extraParamq);
                }
            }
        }
        
        // preload ad-hoc (extra) params
        int pcardCount = paramAccessor.getCount();
        // Extra parameters are read from slot 50 up to the accessor count, taking every second
        // slot (50, 52, 54, ...); the name and string value are copied as stored.
        for (int i = 50; i < pcardCount; i += 2) {
            Parameter parameter = paramAccessor.getParameter(i);
            extraParamq.name = parameter.name;
            extraParamq.value = parameter.cval;
            addExtraParam(extraParamq);
        }
        
        // An edit in progress is dropped rather than committed, since its row index refers to the
        // list that was just cleared.
        editList.cancelEditing();
        editList.contentsChanged(true);
    }
       
    
    /**
     * Replaces the stored parameter set with the list rows; the rows are the only source, so a
     * known parameter whose row was removed ends up unset.
     */
    public void apply() {
        
        // Commits any edit in progress first, so the row being typed into is included in the
        // writes below.
        editList.stopEditing();
        
        int extraSize = editListModel.size();
        ParamAccessor paramAccessor = Model.getParamAccessor();
        
        // clear all known parameters that are not controlled elsewhere
        for (int i = 0; i < knownParams.length; i++) {
            // Every non-controlled known slot is unset up front; only slots named by a row are set
            // again below.
            if (!knownParams[i].controlled) {
                paramAccessor.unset(knownParams[i].index);
            }
        }
        
        // All extra strings are deleted and then re-added from the rows, so their content follows
        // the list exactly.
        paramAccessor.deleteAllExtra();
        for (int i = 0; i < extraSize; i++) {
            ExtraParam extraParam = (ExtraParam) editListModel.get(i);
            // known params are stored in their own slot, others as extra strings
            int known = checkKnownParam(extraParam.name);
            if (known > -1) {
                setKnownValue(known, extraParam.value, paramAccessor);
            } else {
                paramAccessor.addExtraString(extraParam.name, extraParam.value);
            }
        }
    }
        
    
    // CONTROL FIELDS /////////////////////////////////////////////////////////////
    
    private class ExtraParam {
        
        /**
         * Row data as text; addExtraParam trims both fields when a row is added, but values copied
         * in from the editor are not trimmed.
         */
        public String name;
        public String value;
    }
    
    // CONTROL PANELS /////////////////////////////////////////////////////////////
    
    private class ExtraParamPanel extends JPanel implements 
        java.awt.event.ActionListener, EditListCell, EditListCellRenderer {
        
        private ArgField name;
        private JTextField value;
        private JButton removeButton;
        
        /**
         * Lays out one row: a label, the name field, a label and the value field in a one-row grid
         * on the left, and the remove button on the right.
         */
        public ExtraParamPanel() {
            super(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(3, 5, 1, 2));

            // One row with zero columns makes the grid use as many equal-width columns as there
            // are components, four here.
            JPanel layoutPanel = new JPanel(new GridLayout(1, 0, 2, 2));
            // Transparent so the row background set in prepareCell shows through.
            layoutPanel.setOpaque(false);
            
            JLabel label = new JLabel();
            label.setFont(FontGlobals.dialog11);
            label.setText("PARAM:");
            label.setHorizontalAlignment(JLabel.RIGHT);
            layoutPanel.add(label);
            
            name = new ArgField(8);
            layoutPanel.add(name);
            
            label = new JLabel();
            label.setFont(FontGlobals.dialog11);
            label.setText("Value:");
            layoutPanel.add(label);
            
            value = new JTextField(8);
            value.setFont(FontGlobals.dialog11);
            label.setHorizontalAlignment(JLabel.RIGHT);
            layoutPanel.add(value);
            
            add(layoutPanel, BorderLayout.WEST);
            
            // REMOVE BUTTON
            layoutPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
            layoutPanel.setOpaque(false);  
        
            removeButton = new JButton();
            removeButton.setIcon(IconCache.getMinusIcon());
            removeButton.setToolTipText("Remove Parameter");
            removeButton.setPreferredSize(new Dimension(20, 20));
            // The panel listens to its own remove button; removeExtraParam deletes the row at the
            // editor's current index, not necessarily the row this panel last rendered.
            removeButton.addActionListener(this);
            layoutPanel.add(removeButton);
            
            add(layoutPanel, BorderLayout.EAST);
        }
        
        @Override
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            removeExtraParam();
        }
        
        /**
         * Copies a row's fields into the text fields; any object that is not an ExtraParam leaves
         * the previous text in place.
         */
        private void setCell(Object value, int index) {
            if (value instanceof ExtraParam) {
                ExtraParam extraParam = (ExtraParam) value;
                name.setText(extraParam.name);
                this.value.setText(extraParam.value);
            }
        }
        
        @Override
        public void getCell(Object value) {
            if (value instanceof ExtraParam) {
                ((ExtraParam) value).name = name.getText();
                ((ExtraParam) value).value = this.value.getText();
            }
        }
        
        
        // EditListCell
        @Override
        public void editCell(EditListCellEditor editor) {
            // editExtraParam copies the editor's value into the model row at the editor's index.
            editExtraParam(editor);
        }
        
        
        @Override
        public void listUpdated() {
            // Nothing to do
        }
               
        
        // EditListCellRenderer
        @Override
        public void prepareCell(EditList list, Object obj, int index, boolean isSelected) {
            setCell(obj, index+1);
            // The background follows the list's selection colours, and the transparent inner
            // panels let it show across the whole row.
            if (isSelected) {
                setBackground(list.getSelectionBackground());
            } else {
                setBackground(list.getBackground());
            }
        }
        
        
        @Override
        public Component getCellComponent() {
            return this;
        }
        
        
        @Override
        public Component getRendererComponent(EditList list, Object object, int index, boolean isSelected) {
            // Every call reuses this one panel, refilled by prepareCell for the row being drawn.
            prepareCell(list, object, index, isSelected);
            return this.getCellComponent();
        }
    }
    
    private void removeExtraParam() {
        
        // Removes the model row the editor is on, then cancels editing so the editor's contents
        // are discarded rather than committed, and refreshes the list.
        editListModel.remove(editList.getEditor().getCellEditorIndex());
        editList.cancelEditing();
        editList.contentsChanged(false);
    }
    
    /**
     * Adds a new row holding trimmed copies of the given name and value; the argument itself is
     * never stored, which lets callers reuse one scratch object. A null name or value throws at
     * trim.
     */
    private void addExtraParam(ExtraParam extraParam) {
        
        ExtraParam value = new ExtraParam();
        value.name = extraParam.name.trim();
        value.value = extraParam.value.trim();
        editListModel.add(value);
    }
    
    /**
     * Copies the editor's values into the existing model row in place, so the model keeps the same
     * row object.
     */
    private void editExtraParam(EditListCellEditor editor) {
        
        ExtraParam value = (ExtraParam) editor.getCellEditorValue();
        ExtraParam cell = (ExtraParam) editListModel.get(editor.getCellEditorIndex());
        cell.name = value.name;
        cell.value = value.value;
    }
    
    
    // KNOWN PARAMS ///////////////////////////////////////////////////////////////
    
    private static class KnownParams {
        
        /**
         * name is padded with spaces to six characters, which checkKnownParam relies on; index is
         * the ParamAccessor slot; type selects the text conversion; controlled entries are never
         * shown or unset by this tab.
         */
        public String name;
        public int index;
        public int type;
        public boolean controlled;

        KnownParams(String name, int index, int type, boolean controlled) {
            this.name = name;
            this.index = index;
            this.type = type;
            this.controlled = controlled;
        }
    }
    
    // type: 0 integer, 1 float, 2 YES/NO, 3 ON/OFF, -1 integer or float
    KnownParams[] knownParams = {
        
        new KnownParams("AUTOSP", 0, 2, 
                        true),
        
        new KnownParams("BAILOU", 1, 2, 
                        true),

        new KnownParams("COUPMA", 2, 2, 
                        true),
        
        new KnownParams("EOF   ", 3, 2, 
                        true),
        
        new KnownParams("FINDEX", 4, 2, 
                        true),                

        new KnownParams("LIMITL", 5, 2, 
                        false),
        
        new KnownParams("MODTRK", 6, 2, 
                        false),
        
        new KnownParams("PCH2PS", 7, 2, 
                        false),
        
        new KnownParams("PRTMAX", 8, 2, 
                        true),        

        new KnownParams("PRTRES", 9, 2, 
                        true),
        
        new KnownParams("RESVEC", 10, 2, 
                        true),
                
        new KnownParams("SHELLC", 11, 2, 
                        false),

        new KnownParams("MSMOOT", 12, 3, 
                        true),

        new KnownParams("PSMOOT", 13, 3, 
                        false),

        new KnownParams("GRDPNT", 14, 0, 
                        false),
        
        new KnownParams("ITMXSS", 15, 0, 
                        true),
        
        new KnownParams("KDAMP ", 16, 0, 
                        true),
        
        new KnownParams("LOADCK", 17, 0, 
                        false),

        new KnownParams("MIDSID", 18, 0, 
                        true),
        
        new KnownParams("MODSNS", 19, 0, 
                        false),
        
        new KnownParams("OPPTHK", 20, 0, 
                        false),

        new KnownParams("OPPTH0", 21, 0, 
                        false),

        new KnownParams("PLOADM", 22, 0, 
                        true),

        new KnownParams("SHAPEC", 23, 0, 
                        true),

        new KnownParams("SMSMAX", 24, 0, 
                        true),

        new KnownParams("SOLVER", 25, 0, 
                        true),
        
        new KnownParams("TAPELB", 26, 0, 
                        false),        

        new KnownParams("THETA ", 27, -1, 
                        false),
        
        new KnownParams("CK2   ", 28, 1, 
                        false),
        
        new KnownParams("CM2   ", 29, 1, 
                        false),
                
        new KnownParams("CP2   ", 30, 1, 
                        false),
        
        new KnownParams("EPSEIG", 31, 1, 
                        false),

        new KnownParams("EPZERO", 32, 1, 
                        true),

        new KnownParams("G     ", 33, 1, 
                        true),

        new KnownParams("IRTOL ", 34, 1, 
                        true),

        new KnownParams("MAXRAT", 35, 1, 
                        true),

        new KnownParams("SPCFTO", 36, 1, 
                        true),

        new KnownParams("WTMASS", 38, 1, 
                        true),
        
        new KnownParams("PRGPST", 39, 2, 
                        true),

        new KnownParams("SEMPC ", 40, 0, 
                        true),

        new KnownParams("RBE3SP", 48, 2, 
                        true),
        
        new KnownParams("RANDOM", 49, 0, 
                        true)
    };

    /**
     * Formats the stored value of the entry at array position index according to its type. For the
     * flag types, ival 0 gives YES or ON and any other value gives NO or OFF. For type -1, a
     * negative ival shows the float rounded via FloatField.round to 6, otherwise the integer: ival
     * 3 gives "3". An unrecognised type gives an empty string.
     */
    private String getKnownValue(int index, Parameter parameter) {
            
        String cval;
        if (knownParams[index].type == 0) {
            cval = String.valueOf(parameter.ival);
        } else if (knownParams[index].type == 1) {
            cval = FloatField.round(parameter.rval, 6);
        } else if (knownParams[index].type == 2) {
            cval = parameter.ival == 0? "YES" : "NO";
        } else if (knownParams[index].type == 3) {
            cval = parameter.ival == 0? "ON" : "OFF";
        } else if (knownParams[index].type == -1) {
            if (parameter.ival < 0) {
                cval = FloatField.round(parameter.rval, 6);
            } else {
                cval = String.valueOf(parameter.ival);
            }
        } else {
            cval = "";
        }
        return cval;
    }
    
    /**
     * Returns the array position of the first entry whose name is a prefix of the normalized name,
     * or -1. The name is trimmed, upper-cased and padded to six characters: "g" becomes "G     "
     * and matches position 33, and "limitl2" matches LIMITL by prefix. A blank name becomes six
     * spaces and matches no entry.
     */
    private int checkKnownParam(String name) {
                
        int result = -1;
        String value = name.trim().toUpperCase();
        int length = value.length();
        if (length < 6) {
            // Padding lets short names match entries stored with trailing spaces ("EOF" becomes
            // "EOF   "), while "GRDPNT" still cannot match "G     ".
            value += "      ".substring(0, 6 - length);
        }
        for (int i = 0; i < knownParams.length; i++) {
            if (value.startsWith(knownParams[i].name)) {
                result = i;
                break;
            }
        }
        return result;
    }
    
    /**
     * Parses the row text according to the entry's type and stores it in the entry's slot; blank
     * text or any parse failure leaves the slot unset.
     */
    private void setKnownValue(int knownIndex, String val, 
            ParamAccessor paramAccessor) {
        
        String value = val.trim();
        if (value.equals("")) {
            paramAccessor.unset(knownParams[knownIndex].index);        
        } else {
            try {
                if (knownParams[knownIndex].type == 0) {
                    int ival = Integer.parseInt(value);
                    paramAccessor.setInteger(knownParams[knownIndex].index, ival);
                } else if (knownParams[knownIndex].type == 1) {
                    float rval = Float.parseFloat(value);
                    paramAccessor.setFloat(knownParams[knownIndex].index, rval);
                } else if (knownParams[knownIndex].type == 2) {
                    // Any text starting with Y stores 0; every other text, including NO, stores
                    // -1, which getKnownValue reads back as NO.
                    int ival = value.toUpperCase().startsWith("Y")? 
                            0 : -1;
                    paramAccessor.setInteger(knownParams[knownIndex].index, ival);
                } else if (knownParams[knownIndex].type == 3) {
                    // Only text starting with ON stores 0; OFF or anything else stores -1.
                    int ival = value.toUpperCase().startsWith("ON")? 
                            0 : -1;
                    paramAccessor.setInteger(knownParams[knownIndex].index, ival);
                } else if (knownParams[knownIndex].type == -1) {
                    int ival;         
                    float rval;
                    // A decimal point selects the float form, with ival -1 so that getKnownValue
                    // reads it back as a float: "2.5" stores (-1, 2.5) and "3" stores (3, 0.0).
                    // Exponent text without a point, such as "1e3", goes to parseInt and fails.
                    if (value.indexOf(".") > -1) {
                        ival = -1;
                        rval = Float.parseFloat(value);
                    } else {
                        ival = Integer.parseInt(value);
                        rval = 0f;
                    }
                    paramAccessor.setIntegerFloat(knownParams[knownIndex].index, ival, rval);
                }
                
            } catch (RuntimeException ex) {
                // NumberFormatException from the parsers is a RuntimeException, so malformed
                // numbers unset the slot instead of aborting apply.
                paramAccessor.unset(knownParams[knownIndex].index);
            }
        }
    }
}
