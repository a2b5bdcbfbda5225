/*
 * Shows the list of sets of one class and an edit trail for them. MainPanel lists only sets of
 * newSetClass through a SetFilter and offers copy, paste, delete, new and edit, with each change
 * wrapped in an undo group. SetTrail shows a page with name, member selection and annotation, then
 * writes the result back through the set accessor. New and edit share trailIndex, where -1 means
 * create and any other value is the mapped model index being edited. The trail's finished step
 * fills the shared setq before it is added or modified.
 */
package evneria.ds21;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Toolkit;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.AbstractTrail;
import evneria.ds04.AbstractTrailPage;
import evneria.ds04.AnnoBorderLayout;
import evneria.ds04.AnnotationPanel;
import evneria.ds04.EmptyListItem;
import evneria.ds04.FontGlobals;
import evneria.ds04.GenericListPanel;
import evneria.ds04.ListPickListener;
import evneria.ds04.ModulePanel;
import evneria.ds04.Responder;
import evneria.ds04.SelectorOwner;
import evneria.ds10.Model;
import evneria.ds10.SetAccessor;

public class SetRealmPanel extends AbstractRealmPanel
{
    private SelectorOwner owner;
         
    /**
     * Card name under which the trail is added to this panel's CardLayout.
     */
    private final String SETTRAIL = "setTrail"; 
    /**
     * Created on the first startSetTrail and reused after that.
     */
    private SetTrail setTrail = null;
    
    private final SetAccessor setAccessor;
    /**
     * A single Set instance whose fields each finished trail overwrites before passing it to
     * addItem or modifyItem.
     */
    private Set setq;
   
    /**
     * Class given to new sets and the only class the list shows. A value of 2 takes the grid path
     * for labels, clipboard type and trail page, and any other value takes the element path.
     */
    private final int newSetClass;
    private final int clipType;
    
    /* Creates new SetRealmPanel */
    public SetRealmPanel(SelectorOwner owner, ResourceBundle bundle, int newSetClass) 
    {
        super();
        this.owner = owner;
        this.newSetClass = newSetClass;
        // grid sets and element sets use separate clipboard types
        if (newSetClass == 2)
            clipType = 28;
        else
            clipType = 11;
        
        setAccessor = Model.getSetAccessor();
        setq = new Set();
        addMainPanel(new MainPanel());
    }       
 
    /**
     * Callers set trailIndex first, as newItem and editItem do. The cast assumes this panel uses a
     * CardLayout.
     */
    public void startSetTrail() 
    {
        if ( setTrail == null ) {
            //Create the Trail and the new Trailpages add and show it
            setTrail = new SetTrail(this);
            add(setTrail, SETTRAIL);
        }

        CardLayout cl = (CardLayout)(getLayout());
        cl.show(this, SETTRAIL);

        setTrail.start();
    } 
    
     public void cancelTrail()
    {
        // Does nothing when no trail exists yet or the trail is not visible.
        if (setTrail!=null && setTrail.isVisible()) {
            setTrail.pushCancel();
        }
    }
    
    
    private int trailIndex = -1;

    private class MainPanel extends ModulePanel implements ListPickListener
    {
        GenericListPanel listPanel;

        public MainPanel()
        {
            super(new BorderLayout());
            initComponents();
            
            listPanel = new GenericListPanel(this, setAccessor,
                EmptyListItem.get(editItemText()));
            // The filter starts by hiding every class and then unhides only newSetClass, so the
            // list holds just this panel's sets.
            SetFilter sfilter = new SetFilter(true);
            sfilter.setSClassFilter(newSetClass, false);
            listPanel.setListFilter(sfilter);
            listPanel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            this.add(listPanel, BorderLayout.CENTER);
        }
        
        private void initComponents() 
        {
            
        }


        public String editItemText()
        {
            if (newSetClass==2)
                return "Grid Set";
            else
                return "Element Set";
        }

        public boolean canCopy()
        {
            return !listPanel.isSelectionEmpty();
        }

        public void copy()
        {
            if (!canCopy())
                return;
            // Copies the selected mapped model indices as references under clipType, not copies of
            // the sets.
            Model.getClipboard().copyRefs(clipType, listPanel.getSelectedMappedIndices());
            setButtonsEnabled();

        }
        
    
        public boolean canPaste()
        {

            return Model.getClipboard().isDataAvail(clipType);

        }
    
        public void paste()
        {
            if (!canPaste())
                return;
            int[] pickle_list = Model.getClipboard().getRefs(clipType);

            // Each referenced set is duplicated with dupItem inside one undo group, so a single
            // undo removes the whole paste. The label is plural only when more than one reference
            // is pasted.
            if (pickle_list.length>1)
                Model.undoOpen("Paste Sets");
            else
                Model.undoOpen("Paste Set");

            for (int i=0; i<pickle_list.length; i++) {
                setAccessor.dupItem(pickle_list[i]);
            }

            Model.undoClose();
            listPanel.listUpdated();
        }

        
        public boolean canDelete()
        {
            return !listPanel.isSelectionEmpty();
        }

        public void delete()
        {
            if (!canDelete())
                return;
            
            int count = listPanel.getSelectedCount();
            if (count>1) {
                // The selection is cleared before deleting. Indices are removed from the end of
                // the array toward the start, so when the array is in ascending order no deletion
                // shifts an index still to be deleted.
                int[] indices = listPanel.getSelectedMappedIndices();
                listPanel.clearSelection();
                Model.undoOpen("Delete Sets");
                for (int i=indices.length-1; i>=0; i--)
                    setAccessor.deleteItem(indices[i]);
                Model.undoClose();
                listPanel.listUpdated();
            }
            else if (count==1) {
                int index = listPanel.getSelectedMappedIndex();
                // Keeps the visible row and reselects it after the update, so the item that moved
                // into the gap is selected. For example, deleting row 3 of 5 leaves row 3
                // selected, which now holds the former row 4.
                int seqIndex = listPanel.getSelectedIndex();
                listPanel.clearSelection();
                Model.undoOpen("Delete Set");
                setAccessor.deleteItem(index);
                Model.undoClose();
                listPanel.listUpdated();
                listPanel.setSelectedIndex(seqIndex);
            }
        }
    

        public void newItem()
        {
            // -1 tells the trail's starting step to create a new set.
            trailIndex = -1;
            startSetTrail();
        }
    
        public boolean canEditItem()
        {
            return (listPanel.getSelectedCount()==1);
        }
    
        public void editItem()
        {
            if (!canEditItem())
                return;
            trailIndex = listPanel.getSelectedMappedIndex();
            startSetTrail();
        }

        private void setButtonsEnabled()
        {
            // Passes the current enabled state to the main window's edit menu, using the class
            // label as the item text.
            MainWindow.setEditMenuItemsEnabled(editItemText(), true, canEditItem(),
                canCopy(), canPaste(), canDelete());
        }
        
        
        public void willShow()
        {
            super.willShow();
        
            listPanel.listUpdated(true, false);

            setButtonsEnabled();

            showSet();
        }


        public void pickItem(int index) {}
        public void unpickItem(int index) {}
        public void pickSequenceDone()
        {
            setButtonsEnabled();
            showSet();
        }

        public void doubleClickItem(int index)
        {
            editItem();
        }

        public void showSet()
        {
            // Clears both grid and element selection, then, only when exactly one item is
            // selected, selects that set's members in the selection matching its class. Any other
            // class leaves both cleared.
            int set = 0;
            Model.modifyGridSelection(0, 0); // clear selection
            Model.modifyElemSelection(0, 0); // clear selection

            int index = listPanel.getSelectedMappedIndex();
            if (listPanel.getSelectedCount()==1 && index>-1) {
                set = index;
                Set q = setAccessor.getSet(set);
                if (q.sclass == 2)
                    Model.modifyGridSelection(7, set); // set=index
                else if (q.sclass == 4)
                    Model.modifyElemSelection(7, set); // set=index.
            }
            MainWindow.repaintAllCanvases();                

        }


    }


    /**
     * Edits one set on a single member page: starting jumps straight to page 1 for class 2 and to
     * page 2 otherwise. Each page has its own name field and annotation panel, so finished reads
     * whichever pair belongs to setClass.
     */
    private class SetTrail extends AbstractTrail implements SelectorOwner
    {
        /**
         * Class of the set being edited; for an existing set it comes from the stored set, for a
         * new one from newSetClass.
         */
        private int setClass;

        public SetTrail(AbstractRealmPanel owner)
        {
            super(owner);
            if (newSetClass==2)
                baseName = "Grid Set";
            else
                baseName = "Element Set";

            namePanel = new Responder();
            JLabel caption = new JLabel();
            caption.setFont(FontGlobals.dialog11);
            caption.setText("Name:");
            namePanel.add(caption);

            nameTextField = new JTextField();
            nameTextField.setColumns(32);
            nameTextField.setFont(FontGlobals.dialog11);
            namePanel.add(nameTextField);

            namePanel2 = new Responder();
            caption = new JLabel();
            caption.setFont(FontGlobals.dialog11);
            caption.setText("Name:");
            namePanel2.add(caption);

            nameTextField2 = new JTextField();
            nameTextField2.setColumns(32);
            nameTextField2.setFont(FontGlobals.dialog11);
            namePanel2.add(nameTextField2);

            annoPanel = new AnnotationPanel(true);
            annoPanel.setRows(10);

            annoPanel2 = new AnnotationPanel(true);
            annoPanel2.setRows(10);


            gridSelectPanel = new GridSelectPanel(this);
            elemSelectPanel = new ElementSelectPanel(this);

            
            trailLabel.setText("Edit a Set");
            addTrailPage(new Page0(), "Choose Name and Type");
            addTrailPage(new Page1(), "Select Grid Set Members");
            addTrailPage(new Page2(), "Select Element Set Members");
        }

      
        
        protected void canceled() 
        {
            
        }

        protected void finished()
        {
            String annotation;
            
            // Class 2 reads the page-1 fields. Any other class reads the page-2 fields and is
            // stored as class 4. annotated is true only for non-empty text.
            if (setClass==2) {
                setq.name = nameTextField.getText();
                setq.sclass = 2;
                annotation = annoPanel.getText();
                setq.annotated = annotation.length()>0;
            }
            else {
                setq.name = nameTextField2.getText();
                setq.sclass = 4;
                annotation = annoPanel2.getText();
                setq.annotated = annotation.length()>0;
            }
            //remove any trailing digits to get base name
            baseName = stripTrailingDigits(setq.name);

            if (makingNew) {
                //work out new index
                trailIndex = setAccessor.getCount();
                Model.undoOpen("New Set");
                setAccessor.addItem(setq, annotation);
                Model.undoClose();
            }
            else {
                setAccessor.modifyItem(trailIndex, setq, annotation);
            }

            // Stores the current grid or element selection as the members of the set at
            // trailIndex.
            if (setClass==2)
                Model.modifyGridSelection(8, trailIndex);
            else if (setClass==4)
                Model.setElemSetFromSelection(trailIndex, -1);

        }

   
        
        /**
         * Set by starting to choose between addItem and modifyItem in finished.
         */
        private boolean makingNew = false;
        private String name;
        private String baseName;
        /**
         * Kept current by setCanFinish and checked by selectionDone.
         */
        private boolean canFinish = true;

        private JTextField nameTextField;
        private JPanel namePanel;
        
        private JTextField nameTextField2;
        private JPanel namePanel2;
        
        private GridSelectPanel gridSelectPanel;
        private ElementSelectPanel elemSelectPanel;
        
        private AnnotationPanel annoPanel; 
        private AnnotationPanel annoPanel2; 

        protected void starting()
        {



            // A new set starts with an empty annotation. An existing set's annotation is fetched
            // only when its annotated flag is set.
            String annotation = "";
            canFinish = true;
            
            if (trailIndex>-1) {
                Set q = setAccessor.getSet(trailIndex);

                name = q.name;
                if (q.annotated) 
                    annotation = setAccessor.getAnnotation(trailIndex);
                setClass = q.sclass;

                makingNew = false;
            }
            else {
                //making a new item.
                int count = setAccessor.getCount()+1;

                setClass = newSetClass;
                name = baseName + count;
                makingNew = true;
            }

            if (setClass == 2) {
                nameTextField.setText(name);
                annoPanel.setText(annotation);
                gotoPage(1);
            }
            else {
                nameTextField2.setText(name);
                annoPanel2.setText(annotation);
                gotoPage(2);
            }
        }
        
        public void selectionDone()
        {
            // A completed selection finishes the trail only when finishing is allowed; otherwise
            // it beeps.
            if (canFinish)
                pushFinish();
            else
                Toolkit.getDefaultToolkit().beep();
        }

        public void selectionMaybeChanged()
        {
            setCanFinish();
            MainWindow.repaintAllCanvases();
        }


                
        public void setCanFinish()
        {
            int count1 = Model.getGridSelectCount();
            int count2 = Model.getElemSelectCount();

            // Finishing needs a non-empty selection of the kind matching the class. For example, a
            // class 2 set with 0 grid items and 5 elements selected cannot finish, and a class
            // other than 2 or 4 never can.
            canFinish = (setClass == 2 && count1 > 0 ||
                         setClass == 4 && count2 > 0);

            setFinishEnabled(canFinish);
        }


        /**
         * Page with no components of its own; starting goes directly to page 1 or 2.
         */
        private class Page0 extends AbstractTrailPage
        {
            public Page0()
            {
                super();
            }
        
            public void willShow()
            {
                super.willShow();
            }
        
            public void leaving(int direction) {}
        }
        

        private class Page1 extends AbstractTrailPage
        {
            public Page1()
            {
                super(new AnnoBorderLayout());

                setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
                
                add(namePanel, BorderLayout.NORTH);
                add(gridSelectPanel, BorderLayout.CENTER);
                add(annoPanel, BorderLayout.SOUTH);
            }
        
            public void willShow()
            {
                gridSelectPanel.willShow();
           
                // Back and Next are disabled because this page is the only step shown, leaving
                // Finish, which setCanFinish enables from the current selection.
                SetTrail.this.setBackEnabled(false);
                SetTrail.this.setNextEnabled(false);
                SetTrail.this.setCanFinish();
            }
        
            public void leaving(int direction) {}
        }



        private class Page2 extends AbstractTrailPage
        {
            public Page2()
            {
                super(new AnnoBorderLayout());

                setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
                
                add(namePanel2, BorderLayout.NORTH);
                add(elemSelectPanel, BorderLayout.CENTER);
                add(annoPanel2, BorderLayout.SOUTH);
            }
        
            public void willShow()
            {
                elemSelectPanel.willShow();
           
                // Same button rules as page 1, but Finish depends on the element selection count.
                SetTrail.this.setBackEnabled(false);
                SetTrail.this.setNextEnabled(false);
                SetTrail.this.setCanFinish();
            }
        
            public void leaving(int direction) {}
        }



    }










}
