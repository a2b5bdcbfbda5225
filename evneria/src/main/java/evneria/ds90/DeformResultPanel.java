/*
 * Lets the user pick one result to deform the mesh with, keeping a single DeformMesh at index 0 of
 * the model's deform mesh accessor and running the shared animator while a result is picked. Three
 * radio buttons set the style, the options dialog edits speed and scale, and Save Animation is
 * offered only for oscillate and ramp styles. The preferred fields carry the user's choices from
 * one mesh to the next, and one DeformMesh instance is refilled and passed to the accessor each
 * time. meshColored maps a result chosen elsewhere to a result this list can show and selects it.
 */
package evneria.ds90;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import evneria.ds00.FileMenu;
import evneria.ds00.MainWindow;
import evneria.ds04.EnvGlobals;
import evneria.ds04.FontGlobals;
import evneria.ds04.GenericListPanel;
import evneria.ds04.ListPickListener;
import evneria.ds10.DeformMeshAccessor;
import evneria.ds10.Model;
import evneria.ds10.ResultAccessor;

public class DeformResultPanel
  extends JPanel
  implements ColorMeshListener {
  
   private final ListListener listListener;
   private final ResultAccessor resultAccessor;
   private final DeformMeshAccessor deformMeshAccessor;
   /**
    * The single instance refilled by newDeformMesh, editDeformMesh and the style buttons before
    * each addItem or modifyItem call.
    */
   private final DeformMesh deformMesh;
   private final Animator animator;

   private GenericListPanel resultListPanel1;
   /**
    * Result currently driving the deformation, or -1 when none is picked.
    */
   private int currentResult = -1;


   /** Creates new form DeformResultPanel */
   public DeformResultPanel() {
      super(new BorderLayout());

      listListener = new ListListener();
      resultAccessor = Model.getResultAccessor();
      deformMeshAccessor = Model.getDeformMeshAccessor();
      deformMesh = new DeformMesh();
      animator = MainWindow.getAnimator();

      initComponents();
      
      JPanel jPanelFill =  new JPanel();

      saveAnimButton = new JButton();
      saveAnimButton.setText("Save Animation...");
      saveAnimButton.setFont(FontGlobals.dialog11);
      saveAnimButton.setEnabled(false);
      saveAnimButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // preferredSpeed is read when the button is clicked, so it reflects the last accepted
            // options dialog.
            FileMenu.saveAnimationChoose(preferredSpeed);
         }
      });
      jPanelFill.add(saveAnimButton);
      jPanel1.add(jPanelFill, BorderLayout.CENTER);
      
      // add platform independence code 
      if (!EnvGlobals.isWindows) {

      }
      
      // result list panel
      resultListPanel1 = new GenericListPanel(listListener, resultAccessor);

      // filter
      ResultFilter resultFilter = new ResultFilter(true);
      // These five rclass values are the same ones meshColored tests before selecting a result
      // directly.
      resultFilter.setRClassFilter(1, false);
      resultFilter.setRClassFilter(5, false);
      resultFilter.setRClassFilter(1003, false);
      resultFilter.setRClassFilter(1004, false);
      resultFilter.setRClassFilter(100001, false);
      resultListPanel1.setListFilter(resultFilter);

      add(resultListPanel1, BorderLayout.CENTER);

      initStyleButtonGroup();
   }


   /**
    * Each button records its style in preferredStyle and in deformMesh.dclass; the accessor's item
    * 0 is rewritten only while the animator runs, so when idle the style takes effect at the next
    * pick through newDeformMesh.
    */
   private void initStyleButtonGroup() {

      buttonGroup1.add(jRadioButton1);
      jRadioButton1.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            preferredStyle = DeformMesh.DCLASS_STATIC;
            deformMesh.dclass = preferredStyle;
            // Static never offers Save Animation.
            saveAnimButton.setEnabled(false);
            if (animator.isRunning()) {
               deformMeshAccessor.modifyItem(0, deformMesh);
               MainWindow.repaintAllCanvases();
            }
         }
      });

      buttonGroup1.add(jRadioButton2);
      jRadioButton2.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            preferredStyle = DeformMesh.DCLASS_OSCILLATE;
            deformMesh.dclass = preferredStyle;
            // Save Animation is switched on here only while the animator runs; otherwise it waits
            // for the next pickSequenceDone.
            if (animator.isRunning()) {
               deformMeshAccessor.modifyItem(0, deformMesh);
               saveAnimButton.setEnabled(true);
            }
         }
      });

      buttonGroup1.add(jRadioButton3);
      jRadioButton3.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
         preferredStyle = DeformMesh.DCLASS_RAMP;
         deformMesh.dclass = preferredStyle;
         if (animator.isRunning()) {
            deformMeshAccessor.modifyItem(0, deformMesh);
               saveAnimButton.setEnabled(true);
         }
         }
      });

   }



   /**
    * This method is called from within the constructor to initialize the
    * form.
    */
   private void initComponents() {
      buttonGroup1 = new javax.swing.ButtonGroup();
      jPanel1 = new javax.swing.JPanel();
      jPanel2 = new javax.swing.JPanel();
      clearButton = new javax.swing.JButton();
      jPanel3 = new javax.swing.JPanel();
      optionsButton = new javax.swing.JButton();
      jPanel4 = new javax.swing.JPanel();
      jRadioButton1 = new javax.swing.JRadioButton();
      jRadioButton2 = new javax.swing.JRadioButton();
      jRadioButton3 = new javax.swing.JRadioButton();

      setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Deform Mesh", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, FontGlobals.dialog11));
      jPanel1.setLayout(new java.awt.BorderLayout());

      clearButton.setFont(FontGlobals.dialog11);
      clearButton.setText("Clear");
      clearButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            clearButtonActionPerformed(evt);
         }
      });

      jPanel2.add(clearButton);

      jPanel1.add(jPanel2, java.awt.BorderLayout.EAST);

      optionsButton.setFont(FontGlobals.dialog11);
      optionsButton.setText("Options...");
      optionsButton.setEnabled(false);
      optionsButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            optionsButtonActionPerformed(evt);
         }
      });

      jPanel3.add(optionsButton);

      jPanel1.add(jPanel3, java.awt.BorderLayout.WEST);

      add(jPanel1, java.awt.BorderLayout.SOUTH);

      jRadioButton1.setFont(FontGlobals.dialog11);
      jRadioButton1.setSelected(true);
      jRadioButton1.setText("Static");
      jPanel4.add(jRadioButton1);

      jRadioButton2.setFont(FontGlobals.dialog11);
      jRadioButton2.setText("Oscillate");
      jPanel4.add(jRadioButton2);

      jRadioButton3.setFont(FontGlobals.dialog11);
      jRadioButton3.setText("Ramp");
      jPanel4.add(jRadioButton3);

      add(jPanel4, java.awt.BorderLayout.NORTH);

   }

   private void optionsButtonActionPerformed(java.awt.event.ActionEvent evt) {
      editDeformMesh();
   }

   private void clearButtonActionPerformed(java.awt.event.ActionEvent evt) {
      clear();
   }


   private javax.swing.ButtonGroup buttonGroup1;
   private javax.swing.JButton clearButton;
   private javax.swing.JPanel jPanel1;
   private javax.swing.JPanel jPanel2;
   private javax.swing.JPanel jPanel3;
   private javax.swing.JPanel jPanel4;
   private javax.swing.JRadioButton jRadioButton1;
   private javax.swing.JRadioButton jRadioButton2;
   private javax.swing.JRadioButton jRadioButton3;
   private javax.swing.JButton optionsButton;
   private JButton saveAnimButton;

   
   /**
    * Refreshing after clearSelection would lose the pick, so the mapped index is saved first and
    * restored only when it was 0 or more.
    */
   public void willShow() {
      int index = resultListPanel1.getSelectedMappedIndex();
      resultListPanel1.clearSelection();
      resultListPanel1.listUpdated(false);
      if (index > -1) {
         resultListPanel1.setSelectedMappedIndex(index);
      }
   }


   /**
    * User choices kept between meshes; preferredScale replaces the data scale only when
    * preferredAutoScale is false.
    */
   private boolean preferredAutoScale = true;
   private float preferredScale = 1.0f;
   int preferredSpeed = 1;
   int preferredStyle = DeformMesh.DCLASS_STATIC;

   /**
    * Starts from item 0's stored style, result and scales but takes speed and auto-scale from the
    * preferences; only when the dialog returns true are the edited values saved as preferences,
    * written back to item 0 and repainted. Expects a mesh to exist at item 0.
    */
   private void editDeformMesh() {
      DeformMesh old = deformMeshAccessor.getDeformMesh(0);
      deformMesh.dclass = old.dclass;
      deformMesh.result = old.result;
      deformMesh.speed = preferredSpeed;
      deformMesh.scale = old.scale;
      deformMesh.dataScale = old.dataScale;
      deformMesh.autoScale =  preferredAutoScale;

      if (MainWindow.getDeformOptions().showDialog(deformMesh)) {
         preferredAutoScale = deformMesh.autoScale;
         preferredScale = deformMesh.scale;
         preferredSpeed = deformMesh.speed;

         deformMeshAccessor.modifyItem(0, deformMesh);
         MainWindow.repaintAllCanvases();
      }
   }


   /**
    * deleteAll before addItem leaves the new mesh to be read back at index 0. The scale is set
    * after the add because it reads the stored item's dataScale: with auto-scale on and a stored
    * dataScale of 2.5 the scale becomes 2.5, with it off preferredScale is used, and modifyItem
    * writes the choice back.
    */
   private void newDeformMesh() {
      deformMeshAccessor.deleteAll();

      deformMesh.dclass = preferredStyle;
      deformMesh.result = currentResult;
      deformMesh.speed = preferredSpeed;

      deformMeshAccessor.addItem(deformMesh);
      DeformMesh old = deformMeshAccessor.getDeformMesh(0);

      if (!preferredAutoScale) {
         deformMesh.scale = preferredScale;
      } else {
         deformMesh.scale = old.dataScale;
      }

      deformMeshAccessor.modifyItem(0, deformMesh);
   }


   /**
    * Stops the animation and empties the result selection.
    */
   public void clear() {
      animator.stop();
      resultListPanel1.clearSelection();
   }

   //***********************************************************************************
   // List listener
   //***********************************************************************************
   private class ListListener implements ListPickListener {
      
      /**
       * Every pick replaces the accessor's mesh with one built for the picked result.
       */
      public void pickItem(int resultIndex) {
         currentResult = resultIndex;
         newDeformMesh();
      }


      /**
       * Only unpicking the current result clears it; unpicking some other index leaves
       * currentResult alone.
       */
      public void unpickItem(int resultIndex) {
         if (currentResult == resultIndex) {
            currentResult = -1;
         }
      }


      /**
       * Runs once per pick sequence. With a result picked it starts the animator at preferredSpeed
       * and enables Options, and Save Animation only for oscillate or ramp: DCLASS_RAMP gives
       * true, DCLASS_STATIC false. With none picked it stops the animator, disables both buttons
       * and removes the mesh; canvases repaint either way.
       */
      public void pickSequenceDone() {
         if (currentResult > -1) {
            animator.setSpeed(preferredSpeed);
            animator.start();

            boolean oscRamp = ((preferredStyle == DeformMesh.DCLASS_OSCILLATE || preferredStyle == DeformMesh.DCLASS_RAMP));
            saveAnimButton.setEnabled(oscRamp);

            optionsButton.setEnabled(true);
         } else {
            animator.stop();
            saveAnimButton.setEnabled(false);
            optionsButton.setEnabled(false);
            deformMeshAccessor.deleteAll();
         }
         
         MainWindow.repaintAllCanvases();
      }


      /**
       * Double-click opens the same options dialog as the Options button.
       */
      public void doubleClickItem(int index) {
         editDeformMesh();
      }

   }   // end of ListListener

   /**
    * A result of one of the five listed classes is selected as is. Otherwise the loop returns at
    * the first result of class 1 or 5 with the same loadcase, cycle and mode; failing that, the
    * last class 1004 result on the same cycle is selected, since later matches overwrite
    * temperatureIndex. For example, class 1004 results at 3 and 7 both on cycle 2, with no class 1
    * or 5 match, select 7. With no match the selection is unchanged.
    */
   public void meshColored(ColorMeshEvent event) {
      ResultAccessor resultAccessor = Model.getResultAccessor();
      Result result = resultAccessor.getResult(event.getResult());

      if (result.rclass ==  1 ||
            result.rclass ==  5 ||
            result.rclass ==  1003 ||
            result.rclass ==  1004 ||
            result.rclass ==  100001) {
         resultListPanel1.setSelectedMappedIndex(event.getResult());
         return;
         
      } else {
         int currentLoadcase = result.loadcase;
         int currentCycle = result.cycle;
         int currentMode = result.mode;
         
         int temperatureIndex = -1;
         
         int resultCount = resultAccessor.getCount();
         for (int i = 0; i < resultCount; i++) {
            Result result2 = resultAccessor.getResult(i);
            if (result2.rclass ==  1 ||
                  result2.rclass ==  5) {
               if (result2.loadcase == currentLoadcase &&
                     result2.cycle == currentCycle &&
                     result2.mode == currentMode) {
                  resultListPanel1.setSelectedMappedIndex(i);
                  return;
               }
            } else if (result2.rclass ==  1004) {
               if (result2.cycle == currentCycle) {
                  temperatureIndex = i;
               }
            }
         }

         if (temperatureIndex > -1) {
            resultListPanel1.setSelectedMappedIndex(temperatureIndex);
         }
      }
   }

}
