/*
 * Runs a three-page setup wizard for a quick topology run. The user picks the designed groups,
 * then a strain-energy or frequency objective plus a mass fraction bound, then loadcases. The
 * caller-supplied records tobjq, tconsq and tprop are filled in by finished() and handed to the
 * model accessors. respType, set by the radio buttons, drives both the loadcase filter and which
 * objective records are built. Finish is enabled only through setCanFinish, which the pages, the
 * list and the mass field call whenever their input changes.
 */
package evneria.ds40;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.AbstractTrail;
import evneria.ds04.AbstractTrailPage;
import evneria.ds04.FieldListener;
import evneria.ds04.FloatValue;
import evneria.ds04.FontGlobals;
import evneria.ds04.GenericListPanel;
import evneria.ds04.IDListDocument;
import evneria.ds04.IDListIterator;
import evneria.ds04.ListPickListener;
import evneria.ds04.SelectorOwner;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds10.TconsAccessor;
import evneria.ds10.TobjAccessor;
import evneria.ds21.GroupSelectPanel;
import evneria.ds21.LoadcaseFilter;

public class TopologyQuickTrail extends AbstractTrail
{
   /**
    * Template record written onto every selected group in finished().
    */
   private TpropData tprop;
   /**
    * Objective record that finished() rewrites and passes to the objective accessor once per
    * loadcase, and once per listed mode number for frequency.
    */
   private Tobj tobjq;
   private Tcons tconsq;
   
   /**
    * Loadcase list shown on the last page; its selection decides which loadcases get an objective
    * and whether Finish is allowed.
    */
   private GenericListPanel listPanel1;
   /**
    * Filter whose class settings setLoadcaseFilter switches to match respType.
    */
   private LoadcaseFilter filter;

   /**
    * Objective and constraint controls, built in the constructor and placed on Page1.
    */
   private JPanel firstPanel;
   private JRadioButton jRadioButton1, jRadioButton2;
   private JPanel modePanel;
   private JTextField modeTextField;
   private FloatValue massTq;
   
   /**
    * 4 or 3, the only values the shown code assigns; read by setLoadcaseFilter and finished().
    */
   private int respType;
      
   public TopologyQuickTrail (AbstractRealmPanel arp, TpropData tprop, Tobj tobjq, Tcons tconsq)
   {
      super(arp);
      this.tprop = tprop;
      this.tobjq = tobjq;
      this.tconsq = tconsq;
      
      // Only the end of a pick sequence matters here; it rechecks whether Finish may be enabled.
      listPanel1 = new GenericListPanel(new ListPickListener() {
         public void pickItem(int index) {}
         public void unpickItem(int index) {}
         public void doubleClickItem(int index) {}
         public void pickSequenceDone() { setCanFinish(); }
      }, Model.getLoadcaseAccessor());
      listPanel1.setSelectionMode(2); // multiple selection
      filter = new LoadcaseFilter(true);
      listPanel1.setListFilter(filter);
      
      firstPanel = new JPanel();
      firstPanel.setLayout(new BoxLayout(firstPanel, BoxLayout.Y_AXIS));
      
      jRadioButton1 = new JRadioButton();
      jRadioButton1.setFont(FontGlobals.dialog11);
      jRadioButton1.setText("Strain Energy");
      jRadioButton1.setSelected(true);
      // Kept in step with the preselected radio button so the initial filter and objective match
      // what is shown.
      respType = 4; // strain energy
      // These listeners read modeTextField only when clicked, so it may be created further down in
      // the constructor.
      jRadioButton1.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            respType = 4;
            setLoadcaseFilter();
            // Mode numbers only apply to the frequency objective, so the field is disabled here
            // and enabled by the other button.
            modeTextField.setEnabled(false);
         }});
      
      jRadioButton2 = new JRadioButton();
      jRadioButton2.setFont(FontGlobals.dialog11);
      jRadioButton2.setText("Frequency Mode Number:");
      jRadioButton2.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            respType = 3; // frequency
            setLoadcaseFilter();
            modeTextField.setEnabled(true);
            modeTextField.selectAll();
            modeTextField.requestFocus();
         }});
      
      ButtonGroup buttonGroup = new ButtonGroup();
      buttonGroup.add(jRadioButton1);
      buttonGroup.add(jRadioButton2);
            
      // Starts as "1" and disabled; its text is later walked by IDListIterator in finished().
      modeTextField = new JTextField(new IDListDocument(), "1", 8);
      modeTextField.setFont(FontGlobals.dialog11);
      modeTextField.setEnabled(false);
      
      JPanel jp1 = new JPanel(new GridLayout(0,2));            
      jp1.setBorder(BorderFactory.createTitledBorder
                                  (null, "Objective",
                                   TitledBorder.DEFAULT_JUSTIFICATION,
                                   TitledBorder.DEFAULT_POSITION,
                                   FontGlobals.dialog10));
      jp1.add(jRadioButton1);
      // Empty filler keeps the two-column grid aligned so the mode field sits beside the frequency
      // button.
      jp1.add(new JPanel());
      jp1.add(jRadioButton2);
      jp1.add(modeTextField);
      firstPanel.add(jp1);
      
      firstPanel.add(Box.createVerticalStrut(20));
      
      JPanel jp2 = new JPanel(new GridLayout(0,2));
      jp2.setBorder(BorderFactory.createTitledBorder
                             (null, "Constraint",
                              TitledBorder.DEFAULT_JUSTIFICATION,
                              TitledBorder.DEFAULT_POSITION,
                              FontGlobals.dialog10));
      massTq = new FloatValue
                             ("Mass Fraction Bound:",
                              new FieldListener()
      {
         // An empty bound blocks both Next and Finish.
         public void fieldEmpty(boolean empty) {
            setNextEnabled(!empty);
            setCanFinish();
         }
      });
      jp2.add(massTq.getLabelComponent());
      jp2.add(massTq.getValueComponent());
      firstPanel.add(jp2);
      
      trailLabel.setText("Quick Topology Setup");
      addTrailPage(new Page0(), "Choose Designed Groups");
      addTrailPage(new Page1(), "Choose Objective and Constraint");
      addTrailPage(new Page2(), "Choose Loadcases for Objective");

   }
   
   /**
    * Placeholder written into each unset constraint and property slot; it equals the value the
    * TpropData float fields start with.
    */
   private float rndflt = -1E31F;
   
   /**
    * Runs each time the trail starts, so the bound is reset to 0.3 every time; the filter is then
    * applied for the current respType so the list matches the chosen objective.
    */
   protected void starting()
   {
      massTq.setValue(0.3f);
      setLoadcaseFilter(); //sets filter in listpanel 
   }
   
   protected void canceled() {}
   
   /**
    * Writes the model in order: objective records for each selected loadcase, one mass fraction
    * constraint, the same topology property onto each selected group, and finally a solver
    * integer. The one tobjq instance is mutated and passed to addItem repeatedly, so only the
    * fields changed inside the loops differ between calls.
    */
   protected void finished()
   {
      // setup topopt objective
      TobjAccessor acc1 = Model.getTobjAccessor();
      tobjq.toClass = 0;
      tobjq.rType = respType;
      tobjq.atta  = 0;
      tobjq.trListData = -1;
      tobjq.name = "OBJ";
      
      // For example, with two loadcases selected and two mode numbers listed, four objectives are
      // added; an empty mode field gives one objective per loadcase with pType 1.
      if (respType == 3) {
         tobjq.weight = -1.0f;  // default/init weight
         IDListIterator iter = IDListIterator.getShared();
         int[] selectedLoadcaseIndex = listPanel1.getSelectedMappedIndices();
         for (int i=0; i<selectedLoadcaseIndex.length; ++i) { 
            tobjq.loadcase = selectedLoadcaseIndex[i];
            if (modeTextField.getText().length() == 0) {
               tobjq.pType = 1; // one mode
               acc1.addItem(tobjq, "");
            } else {
               // one objective per listed mode number
               iter.init(modeTextField.getText());
               // The shared iterator is reinitialised for each loadcase because the previous pass
               // ran it to its end; next() returning -1 ends the list.
               int im;
               while ((im = iter.next()) > -1) {
                  tobjq.pType = im; 
                  acc1.addItem(tobjq, "");
               }
            }
         } // for i
      } else if (respType == 4) {
         tobjq.weight = 1.0f;  // default/init weight
         tobjq.pType = 0; // unset
         // With no loadcase selected, no objective is added.
         int[] selectedLoadcaseIndex = listPanel1.getSelectedMappedIndices();
         for (int i=0; i<selectedLoadcaseIndex.length; ++i) {
            tobjq.loadcase = selectedLoadcaseIndex[i];
            acc1.addItem(tobjq, "");
         }
      } 
      
      // setup constraint
      TconsAccessor acc2 = Model.getTconsAccessor();
      tconsq.rType = 1;
      tconsq.loadcase = -1; // not required
      tconsq.pType  = 0;
      tconsq.atta  = 0;
      tconsq.trListData = -1; // not required
      // The bound from the field becomes the upper limit, and the lower slot gets the placeholder.
      tconsq.ub = massTq.getValue();
      tconsq.lb = rndflt;          
      tconsq.name = "MASSFR";
      acc2.addItem(tconsq, "");
      
      // create default topology properties for selected groups
      GroupAccessor  groupAccessor = Model.getGroupAccessor();
      // set up the default tprop for groups that are selected.
      tprop.init = massTq.getValue();
      // Apart from init, which takes the mass fraction bound (0.3 by default), each float setting
      // gets the placeholder, the symmetry types are unset and the power rule is chosen.
      tprop.tmin = rndflt;
      tprop.delt = rndflt;
      tprop.dtmin = rndflt;
      tprop.rule = TpropData.RULE_POWER; //default
      tprop.rv1  = rndflt; 
      tprop.rv2  = rndflt; 
      tprop.rv3  = rndflt;      
      tprop.coord = -1;
      tprop.symv1 = rndflt;
      tprop.symv2 = rndflt;
      tprop.n = 0;
      tprop.type1 = TpropData.TSYM_UNSET;
      tprop.type2 = TpropData.TSYM_UNSET;
      tprop.type3 = TpropData.TSYM_UNSET;

      // Each selected group receives the same tprop object.
      int nGroup = Model.getGroupSelectCount();
      int[] groupIndex = Model.getSelectedGroups();
      for (int i=0; i<nGroup; ++i) {
         groupAccessor.setTpropData(groupIndex[i], tprop);      
      }
      
      // set solver class
      Model.getSolcIAccessor().setInteger(4, -5);
   }
    
   /**
    * The two objective types show opposite loadcase classes: strain energy turns classes 1 and 8
    * off and 3 on, and frequency does the reverse. The list is refreshed either way so it reflects
    * the new filter.
    */
   private void setLoadcaseFilter() {
      if (respType == 4) {
         filter.setLClassFilter(1, false);
         filter.setLClassFilter(8, false);
         filter.setLClassFilter(3, true);
      } else if (respType == 3) {
         filter.setLClassFilter(1, true);
         filter.setLClassFilter(8, true);
         filter.setLClassFilter(3, false);
      }
      listPanel1.listUpdated();      
   }
   
   /**
    * Finish needs a non-empty mass bound and at least one picked loadcase; the group selection is
    * not checked here.
    */
   private void setCanFinish() {
      setFinishEnabled
        (!massTq.isEmpty() &&
         listPanel1.getSelectedIndex() > -1);

   }
   
   /**
    * First page, for group selection; as SelectorOwner it gets callbacks from the GroupSelectPanel
    * when the selection changes or is completed.
    */
   private class Page0 extends AbstractTrailPage implements SelectorOwner
   {
      private final GroupSelectPanel groupSelectPanel;
      
      public Page0()
      {
         super(new BorderLayout());
         this.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
         groupSelectPanel = new GroupSelectPanel(this, -2);
         add(groupSelectPanel, BorderLayout.CENTER);
      }
      
      public void willShow()
      {
         groupSelectPanel.willShow();
         int nGroupSelect = Model.getGroupSelectCount();
         // Back is off because this is the first page; Next needs at least one selected group.
         setBackEnabled(false);
         setNextEnabled(nGroupSelect > 0);            
         setCanFinish();
      }
      
      public void leaving(int offset) {}
      /**
       * Advances only when at least one group is selected; otherwise it beeps and stays on the
       * page.
       */
      public void selectionDone()
      {
         if (Model.getGroupSelectCount() > 0) {
            pushNext();
         } else {
            Toolkit.getDefaultToolkit().beep();
         }
      }
      
      public void selectionMaybeChanged()
      {
         int nGroupSelect = Model.getGroupSelectCount();
         setNextEnabled(nGroupSelect > 0);
         setCanFinish();
         // Canvases are repainted so the view reflects the possibly changed group selection.
         MainWindow.repaintAllCanvases();
      }
   }
   
   /**
    * Second page, for the objective and constraint; Next depends only on the mass bound being
    * filled.
    */
   private class Page1 extends AbstractTrailPage
   {
      public Page1()
      {
         super(new BorderLayout());
         setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
         add(firstPanel, BorderLayout.NORTH);
      }
      
      public void willShow()
      {
         super.willShow();
         setBackEnabled(true);
         setNextEnabled
           (!massTq.isEmpty());
         setCanFinish();
      }
      
      public void leaving(int offset) {}
   }
   
   /**
    * Last page, for loadcases; Next is always off, so the trail can only end through Finish.
    */
   private class Page2 extends AbstractTrailPage
   {
      public Page2()
      {
         super(new BorderLayout());
         setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
         add(listPanel1, BorderLayout.CENTER);
      }
      
      public void willShow()
      {
         super.willShow();
         // Refreshes the list so it reflects the model and the filter set for the current
         // objective.
         listPanel1.listUpdated();
         setBackEnabled(true);
         setNextEnabled(false);
         setCanFinish();
      }
      
      public void leaving(int offset) {}
   }


}
