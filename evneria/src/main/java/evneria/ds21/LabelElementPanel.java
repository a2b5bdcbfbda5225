package evneria.ds21;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

import evneria.ds00.MainWindow;
import evneria.ds04.ChooseOwner;
import evneria.ds04.FontGlobals;
import evneria.ds04.ItemIterator;
import evneria.ds04.ModalModulePanel;
import evneria.ds04.SelectorOwner;
import evneria.ds10.ElementAccessor;
import evneria.ds10.GridAccessor;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;

/**
 * This class provides a way to choose elements from the model and
 * display the user IDs for the elements and for the
 * grid points in the model which are referenced by the element.
 * It basically just needs to set a few panels up appropriately
 * and implement four methods: willShow(), canUndo(), undo(),
 * and itemChosen().  The undo() and canUndo() methods
 * are just stubs since this panel cannot modify the model.  The
 * itemChosen method does all the work, it queries the ElementAccessor
 * to get the element and then queries a GridAccessor to display the 
 * numbers for all grid points in the model that are referenced by
 * the given element.  <p>
 *
 * The class also provides a public static method that doesn't involve
 * the GUI or user interaction. That method given an element ID and 
 * a switch indicating whether to display data, prints the element
 * and grid IDs to the message panel in the main window.
 */
public class LabelElementPanel extends ModalModulePanel implements ChooseOwner 
{

 private final SelectorOwner owner;
 private final ElementChoosePanel elemChoosePanel;
 private JPanel jPanel3;
 private JPanel jPanel2;
 private JButton clearButton;

 /**
  * The constructor is just responsible for laying out the
  * panel.  It does this by setting up an ElementChoosePanel
  * in the center.  The rest of the functionality including
  * handling user interaction is in that class.
  *
  * @param owner The owner that contains this panel. 
  *
  * @param name Something to identify this module in a main-menu.
  *
  * @param icon An image for the main menu
  */ 
 public LabelElementPanel(SelectorOwner owner, String name, Icon icon) 
   {
    // "Display" is handed to ModalModulePanel along with the name and icon. initComponents adds
    // the South button panel, and the chooser is then added as Center with this panel as its
    // ChooseOwner.
    super(new java.awt.BorderLayout(),owner,name,icon,"Display");
    this.owner = owner;
    initComponents();  
    elemChoosePanel = new ElementChoosePanel(this);
    add(elemChoosePanel, "Center");
   }

 /**
  * Builds the button panel with the clear button at the bottom.
  */
 private void initComponents() 
   {
    jPanel3 = new javax.swing.JPanel();
    jPanel2 = new JPanel(new java.awt.GridLayout(1, 0, 3, 0));
    clearButton = new javax.swing.JButton();
    clearButton.setFont(FontGlobals.dialog11);
    clearButton.setForeground(new java.awt.Color(0, 0, 0));
    clearButton.setText("Clear");
    clearButton.addActionListener(new java.awt.event.ActionListener() 
      {
 public void actionPerformed(java.awt.event.ActionEvent evt) 
        {
 clearButtonActionPerformed(evt);
        }
      });
 
    jPanel2.add(clearButton);

    jPanel3.add(jPanel2);

    add(jPanel3, "South");
   }

 /**
  * This this the listener for the clear button.
  */
 private void clearButtonActionPerformed(ActionEvent evt) 
   {
     // The Clear button goes through chooseNone, so it clears exactly as the element panel's own
     // clear does.
     chooseNone();
   }

 /**
  * This is the only method that needs to get called
  * before the display comes up so defer that to the
  * element panel
  */
 public void willShow() 
   {
     elemChoosePanel.willShow();
   }

 /**
  * We cannot undo anything in this class, so return zero.
  */
 public int canUndo() 
   {
     // Zero tells the caller there is nothing to undo.
     return 0;
   }

 /**
  * This is the abstract method from ChooseOwner invoked when the
  * ok button is clicked in the element panel.  All we do
  * is pass this message on to this classes owner.
  */
  public void chooseDone() 
    {
     owner.selectionDone();
    }

  /**
   * This is the abstract method from ChooseOwner invoked when the clear
   * button is pressed in the element panel.  All we do is
   * reset the label and notify the owner.
   */
  public void chooseNone() 
    {
     // 0,0 is the reset call. identify uses 11 for the element label and 1 for each grid label.
     Model.modifyLabel(0, 0);
     owner.selectionMaybeChanged();
    }

 /**
  * This is the abstract method from ChooseOwner invoked when an element
  * has been selected (e.g. in the view port).  The responsibility of
  * this method is to call the identify() method we also define in this
  * class which prints out lots of information about this element and
  * the grid points it references to the main window.
  * @param selectedItem The item that was selected.
  *
  * @param iter An iterator over further selected items, or null.
  */
  public boolean itemChosen(int selectedItem, ItemIterator iter) 
    {
     // Every chosen item is identified with full data, the first one and then the iterator's items
     // in order. The owner is notified once, after all of them.
     identify(selectedItem,true);
     if ( iter != null ) 
       {
        while ( iter.hasNext() ) 
          {
           identify(iter.next(),true);
          }
       }
     owner.selectionMaybeChanged();
     return true;
    }

  /**
   * This method gets called when the user unchooses an element in
   * the display that was previously selected.  Since the only use for
   * this element panel is to print out element information, we just
   * beep at the user. 
   */
  public boolean itemUnchosen(int id, ItemIterator iter) 
    {
     // Returning false refuses the unchoose, and the beep is the only feedback.
     Toolkit.getDefaultToolkit().beep();
     return false;
    }

  /**
   * This method is inherited from ModalModulePanel but does nothing.
   * There isn't any way of modifying anything with this panel and so
   * no undo().
   */
  public void undo() 
    {
    }

 /* 
  * Constants for unpacking the packed grid words of RBE3 elements.
  */
 private static int DS21_RBE3_GID_MASK = 0x3fffffff;
 /**
  * Packed grid words used by class 26: the low 30 bits hold the grid index. Bit 30 ends the grids
  * of the current weight/component line, and bit 31 ends all remaining entries. For example,
  * 0x40000005 is grid index 5 and the last grid on its line.
  */
 private static int DS21_RBE3_EOL_MASK = 0x40000000;
 private static int DS21_RBE3_EOD_MASK = 0x80000000;

 /**
  * Buffers that are re-used between calls to identify().
  */
 private static int[] gids = null;
 /**
  * Both buffers are static and shared by every call, so each call overwrites the previous
  * contents. identify must not run on two threads at once.
  */
 private static ElementData edata = null;

  /** 
   * Given an elements ID and a flag indicating if the element data
   * should be displayed, write the user-ID for the element, the class
   * of the element and the user-IDs for all grid IDs referenced by the
   * element to the main panel. 
   */
  public static void identify(int eid, boolean displayData) 
    {

     // Buffers are created on first use and then reused.
     if ( edata == null ) 
       {
        edata = new ElementData();
       }

     if ( gids == null ) 
       {
        // Eight entries cover the most grids any branch stores in gids at once (classes 13 and
        // 37).
        gids = new int[8];
       }
             
     ElementAccessor elacc = Model.getElementAccessor();
     GridAccessor gracc = Model.getGridAccessor();
     GroupAccessor gpacc = Model.getGroupAccessor();
     

     // make a label for the element being looked at
     Model.modifyLabel(11,eid);
     // get the basic information about this element, identify its class
     Element e = elacc.getElement(eid);
     // e.group is used as an index into the group accessor. The header line prints both group
     // names.
     Group g = gpacc.getGroup(e.group);
     String cls = Element.eclassString(e.eclass);

     // write the information about this id to the message panel in the
     // main window
     MainWindow.println(cls + " " + e.userID + " in group " + 
			g.name + " " + g.name2);
     // if we aren't going to actually write data values to the message
     // panel, we have nothing left to do
     if ( !displayData ) 
       {
        return;
       }

     // The value returned by getElementData (on the next line) decides whether getMoreElementData
     // may be called. Each getMoreElementData call replaces the contents of edata with the next
     // block, so words read before a fetch are gone after it.
     boolean moreData = false;
          // the data routines return true if the element has more
          // data available.  We get that data using 'getMoreElementData()'
          moreData = elacc.getElementData(eid,edata);

     // These counters are reused with different meanings by the class 24 to 27 and 34 branches.
     int i,j,k,l;     

     // we now will set the appropriate ints in 'gids' doing whatever
     // conversions we have to.
     switch (e.eclass) 
       {


        case 1:
        case 2:
        case 15:
        case 16:
        case 19:
        case 20:
           // Word 0 is a grid and word 1 its component, printed raw. A second grid/component pair
           // in words 2 and 3 is printed only when word 2 is not negative.
           Model.modifyLabel(1,edata.ival[0]);
           Grid gid = gracc.getGrid(edata.ival[0]);
           gids[0] = gid.userID;
           gids[1] = edata.ival[1];
           if ( edata.ival[2] > -1 ) 
             {
              Model.modifyLabel(1,edata.ival[2]);
              gid = gracc.getGrid(edata.ival[2]);
              gids[2] = gid.userID;
              gids[3] = edata.ival[3];
              MainWindow.println("G1="+gids[0]+" C1="+gids[1]+" G2="+
				      gids[2]+" C2="+gids[3]);
             } 
	   else 
             {
              MainWindow.println("G1="+gids[0]+" C1="+gids[1]);
             }
           break;

        case 3:
        case 6:
        case 7:
           Model.modifyLabel(1,edata.ival[0]);
           gid = gracc.getGrid(edata.ival[0]);
           gids[0] = gid.userID;
           // A missing second grid (negative index) prints as 0. When word 2 holds no grid, the
           // vector in rval[3..5] is printed instead of G0.
           if ( edata.ival[1] > -1 ) 
             {
              Model.modifyLabel(1,edata.ival[1]);
              gid = gracc.getGrid(edata.ival[1]);
              gids[1] = gid.userID;
             }
           else 
             {
              gids[1] = 0;
             }
           if ( edata.ival[2] > -1 ) 
             {
              Model.modifyLabel(1,edata.ival[2]);
              gid = gracc.getGrid(edata.ival[2]);
              gids[2] = gid.userID;
              MainWindow.println("G1="+gids[0]+" G2="+gids[1]+" G0="+gids[2]);
             } 
	   else 
             {
            MainWindow.println("G1="+gids[0]+" G2="+gids[1]+" X1="+
					edata.rval[3]+" X2="+edata.rval[4]+" X3="+edata.rval[5]);
             }
           break;

        case 4:
        case 30:
           Model.modifyLabel(1,edata.ival[0]);
           gid = gracc.getGrid(edata.ival[0]);
           gids[0] = gid.userID;
           if ( edata.ival[1] > -1 ) 
             {
                Model.modifyLabel(1,edata.ival[1]);
                gid = gracc.getGrid(edata.ival[1]);
                gids[1] = gid.userID;
             } 
	   else 
             {
                gids[1] = 0;
             }
             // Word 6 is checked before word 2. -1 prints CID=0, a non-negative value prints that
             // coordinate's user ID, and only other negative values fall through to G0 or the
             // vector.
             if ( edata.ival[6] == -1 ) 
               {
                MainWindow.println("G1="+gids[0]+" G2="+gids[1]+
					" CID=0");
               } 
	     else if ( edata.ival[6] > -1 ) 
               {
                Coord coord = 
                     Model.getCoordAccessor().getCoord(edata.ival[6]);
                MainWindow.println("G1="+gids[0]+" G2="+gids[1]+
					" CID="+coord.userID);
               } 
	     else if ( edata.ival[2] > -1 ) 
               {
                Model.modifyLabel(1,edata.ival[2]);
                gid = gracc.getGrid(edata.ival[2]);
                gids[2] = gid.userID;
                MainWindow.println("G1="+gids[0]+" G2="+gids[1]+" G0="+gids[2]);
               } 
	     else 
               {
                MainWindow.println("G1="+gids[0]+" G2="+gids[1]+
					" X1="+edata.rval[3]+" X2="+edata.rval[4]+" X3="+
					edata.rval[5]);
               }
           break;

        case 5:
        case 21:
        case 28:
           Model.modifyLabel(1,edata.ival[0]);
           gid = gracc.getGrid(edata.ival[0]);
           gids[0] = gid.userID;
           Model.modifyLabel(1,edata.ival[1]);
           gid = gracc.getGrid(edata.ival[1]);
           gids[1] = gid.userID;
           MainWindow.println("G1="+gids[0]+" G2="+gids[1]);
           break;

        case 8:
        case 10:
           Model.modifyLabel(1,edata.ival[0]);
           gid = gracc.getGrid(edata.ival[0]);
           gids[0] = gid.userID;
           Model.modifyLabel(1,edata.ival[1]);
           gid = gracc.getGrid(edata.ival[1]);
           gids[1] = gid.userID;
           Model.modifyLabel(1,edata.ival[2]);
           gid = gracc.getGrid(edata.ival[2]);
           gids[2] = gid.userID;
           Model.modifyLabel(1,edata.ival[3]);
           gid = gracc.getGrid(edata.ival[3]);
           gids[3] = gid.userID;
           MainWindow.println("G1="+gids[0]+" G2="+gids[1]+" G3="+
				   gids[2]+" G4="+gids[3]);
           break;

        case 9:
           Model.modifyLabel(1,edata.ival[0]);
           gid = gracc.getGrid(edata.ival[0]);
           gids[0] = gid.userID;
           Model.modifyLabel(1,edata.ival[1]);
           gid = gracc.getGrid(edata.ival[1]);
           gids[1] = gid.userID;
           Model.modifyLabel(1,edata.ival[2]);
           gid = gracc.getGrid(edata.ival[2]);
           gids[2] = gid.userID;
           MainWindow.println("G1="+gids[0]+" G2="+gids[1]+" G3="+
				   gids[2]);
           break;

        case 11:
           Model.modifyLabel(1,edata.ival[0]);
           gid = gracc.getGrid(edata.ival[0]);
           gids[0] = gid.userID;
           Model.modifyLabel(1,edata.ival[1]);
           gid = gracc.getGrid(edata.ival[1]);
           gids[1] = gid.userID;
           Model.modifyLabel(1,edata.ival[2]);
           gid = gracc.getGrid(edata.ival[2]);
           gids[2] = gid.userID;
           Model.modifyLabel(1,edata.ival[3]);
           gid = gracc.getGrid(edata.ival[3]);
           gids[3] = gid.userID;
           MainWindow.println("G1="+gids[0]+" G2="+gids[1]+" G3="+
				   gids[2]+" G4="+gids[3]);
           // there may be a second line of grids to display.
           if ( moreData ) 
             {
              // The second block is read without updating moreData. Negative words print as 0, and
              // the line is skipped entirely when its first grid is 0.
              elacc.getMoreElementData(eid, edata);
              for ( i=0; i<6; i++ ) 
                {
                 if ( edata.ival[i] > -1 ) 
                   {
                    Model.modifyLabel(1, edata.ival[i]);
                    gid = gracc.getGrid(edata.ival[i]);
                    gids[i] = gid.userID;
                   } 
         	 else 
                   {
                    gids[i] = 0;
                   }
                }
              if ( gids[0] > 0 ) 
                {
                 MainWindow.println("G5="+gids[0]+" G6="+gids[1]+
					 " G7="+gids[2]+" G8="+gids[3]+" G9="+
					 gids[4]+" G10="+gids[5]);
                }
             }
           break;
           
        case 12:
           Model.modifyLabel(1,edata.ival[0]);
           gid = gracc.getGrid(edata.ival[0]);
           gids[0] = gid.userID;
           Model.modifyLabel(1,edata.ival[1]);
           gid = gracc.getGrid(edata.ival[1]);
           gids[1] = gid.userID;
           Model.modifyLabel(1,edata.ival[2]);
           gid = gracc.getGrid(edata.ival[2]);
           gids[2] = gid.userID;
           Model.modifyLabel(1,edata.ival[3]);
           gid = gracc.getGrid(edata.ival[3]);
           gids[3] = gid.userID;
           Model.modifyLabel(1,edata.ival[4]);
           gid = gracc.getGrid(edata.ival[4]);
           gids[4] = gid.userID;
           Model.modifyLabel(1,edata.ival[5]);
           gid = gracc.getGrid(edata.ival[5]);
           gids[5] = gid.userID;
           MainWindow.println("G1="+gids[0]+" G2="+gids[1]+" G3="+
				   gids[2]+" G4="+gids[3]+" G5="+gids[4]+
				   " G6="+gids[5]);
           break;

        case 13:
           Model.modifyLabel(1,edata.ival[0]);
           gid = gracc.getGrid(edata.ival[0]);
           gids[0] = gid.userID;
           Model.modifyLabel(1,edata.ival[1]);
           gid = gracc.getGrid(edata.ival[1]);
           gids[1] = gid.userID;
           Model.modifyLabel(1,edata.ival[2]);
           gid = gracc.getGrid(edata.ival[2]);
           gids[2] = gid.userID;
           Model.modifyLabel(1,edata.ival[3]);
           gid = gracc.getGrid(edata.ival[3]);
           gids[3] = gid.userID;
           Model.modifyLabel(1,edata.ival[4]);
           gid = gracc.getGrid(edata.ival[4]);
           gids[4] = gid.userID;
           Model.modifyLabel(1,edata.ival[5]);
           gid = gracc.getGrid(edata.ival[5]);
           gids[5] = gid.userID;
           Model.modifyLabel(1,edata.ival[6]);
           gid = gracc.getGrid(edata.ival[6]);
           gids[6] = gid.userID;
           Model.modifyLabel(1,edata.ival[7]);
           gid = gracc.getGrid(edata.ival[7]);
           gids[7] = gid.userID;
           MainWindow.println("G1="+gids[0]+" G2="+gids[1]+
				   " G3="+ gids[2]+" G4="+gids[3]+" G5="+
				   gids[4]+" G6="+gids[5]+" G7="+gids[6]+
				   " G8="+gids[7]);
           if ( moreData ) 
	     {
              // Up to three blocks are read: 8 grids from the first, 6 from the second and 7 from
              // the third, giving G1 to G21. Negative words print as 0.
              moreData = elacc.getMoreElementData(eid, edata);
              for ( i=0; i<6; i++ ) 
		{
                 if ( edata.ival[i] > -1 ) 
		   {
                    Model.modifyLabel(1,edata.ival[i]);
                    gid = gracc.getGrid(edata.ival[i]);
                    gids[i] = gid.userID;
                   } 
		 else 
		   {
                    gids[i] = 0;
                   }
                }
              MainWindow.println("G9="+gids[0]+" G10="+gids[1]+
				      " G11="+gids[2]+" G12="+gids[3]+" G13="
				      +gids[4]+" G14="+gids[5]);
              if ( moreData ) 
		{
                 moreData = elacc.getMoreElementData(eid, edata);
                 for ( i=0; i<7; i++ ) 
		   {
                    if ( edata.ival[i] > -1 ) 
		      {
                       Model.modifyLabel(1,edata.ival[i]);
                       gid = gracc.getGrid(edata.ival[i]);
                       gids[i] = gid.userID;
                      } 
		    else 
		      {
                       gids[i] = 0;
                      }
                   }
                 MainWindow.println("G15="+gids[0]+" G16="+gids[1]+
					 " G17="+gids[2]+" G18="+gids[3]+" G19="+
					 gids[4]+" G20="+gids[5]+" G21="+gids[6]);
                }
             }
           break;

        case 14:
           Model.modifyLabel(1,edata.ival[0]);
           gid = gracc.getGrid(edata.ival[0]);
           gids[0] = gid.userID;
           Model.modifyLabel(1,edata.ival[1]);
           gid = gracc.getGrid(edata.ival[1]);
           gids[1] = gid.userID;
           Model.modifyLabel(1,edata.ival[2]);
           gid = gracc.getGrid(edata.ival[2]);
           gids[2] = gid.userID;
           // Word 3 is skipped. Words 0 to 2 print as G1, G3 and G5, and words 4 to 6 print as G2,
           // G4 and G6.
           Model.modifyLabel(1,edata.ival[4]);
           gid = gracc.getGrid(edata.ival[4]);
           gids[3] = gid.userID;
           Model.modifyLabel(1,edata.ival[5]);
           gid = gracc.getGrid(edata.ival[5]);
           gids[4] = gid.userID;
           Model.modifyLabel(1,edata.ival[6]);
           gid = gracc.getGrid(edata.ival[6]);
           gids[5] = gid.userID;
           MainWindow.println("G1="+gids[0]+" G3="+gids[1]+" G5="+
				   gids[2]+" G2="+gids[3]+" G4="+gids[4]+
				   " G6="+gids[5]);
           break;

        case 17:
        case 18:
             // This is the only grid lookup that sets no label.
             Grid grid = gracc.getGrid(edata.ival[0]);
               gids[0] = grid.userID;
               MainWindow.println("G="+gids[0]);
               break; 

        case 22:
             Model.modifyLabel(1, edata.ival[0]);
             gid = gracc.getGrid(edata.ival[0]);
             gids[0] = gid.userID;
             Model.modifyLabel(1, edata.ival[1]);
             gid = gracc.getGrid(edata.ival[1]);
             gids[1] = gid.userID;
             gids[2] = edata.ival[2];
             gids[3] = edata.ival[3];
             MainWindow.println("GA="+gids[0]+ " GB="+gids[1]+
				     " CMA="+gids[2]+" CMB="+gids[3]);
             break; 

        case 23:
             Model.modifyLabel(1, edata.ival[0]);
             gid = gracc.getGrid(edata.ival[0]);
             gids[0] = gid.userID;
             Model.modifyLabel(1, edata.ival[1]);
             gid = gracc.getGrid(edata.ival[1]);
             gids[1] = gid.userID;
             gids[2] = edata.ival[2];
             gids[3] = edata.ival[3];
             gids[4] = edata.ival[4];
             gids[5] = edata.ival[5];
             MainWindow.println("GA="+gids[0]+ " GB="+gids[1]+
				     " CNA="+gids[2]+" CNB="+gids[3]+
				     " CMA="+gids[4]+" CMB="+gids[5]);
             break; 

        case 24:
             // Word 0 counts GN pairs and word 1 counts GM pairs. GN pairs start at word 2. After
             // the pair at word 6, k passes 6 and the next block is read from word 0. For example,
             // 4 pairs sit at words 2, 4 and 6 and then at word 0 of the second block. At most 6
             // pair slots are scanned.
             i = edata.ival[0];
             j = edata.ival[1];
             String str = "";
             k = 2;
             for ( l=0; l<6; l++) 
	       {
                if ( i > 0 ) 
		  {
                   Model.modifyLabel(1,edata.ival[k]);
		   gid = gracc.getGrid(edata.ival[k]);
                   str +=("GN="+gid.userID+" CN="+edata.ival[k+1]+"  ");
                  }
                i--;
                k += 2;
                if ( k > 6 ) 
                  {
                   if ( moreData ) 
		     {
                      moreData = elacc.getMoreElementData(eid,edata);
                      k = 0;
                     }
		   else 
                     {
                      break;
                     }
                  }                     
               }
             MainWindow.println(str);
             // Each GM line first fetches a fresh block and reads up to 3 pairs from words 0, 2
             // and 4, with j counting down the pairs still owed.
             while ( moreData && j > 0 ) 
               {
             moreData = elacc.getMoreElementData(eid,edata);
                 str = "";
                for ( k=0; j>0 && k<6; k+=2, j-- ) 
		  {
                   Model.modifyLabel(1,edata.ival[k]);
		   gid = gracc.getGrid(edata.ival[k]);
                   str += (" GM="+gid.userID+" CM="+edata.ival[k+1]+" ");
                  }
                MainWindow.println(str);
               }
             break;

        case 25: 
        {
         // the first word is the number of independent grids,
         // the second is the dependent grid, and the third is the 
         // number of components.
         i = edata.ival[0];

         Model.modifyLabel(1,edata.ival[1]);
         gid = gracc.getGrid(edata.ival[1]);
         MainWindow.println("GN="+gid.userID+" CM="+edata.ival[2]);

         // now we pick up the independent grid points.  this
         // starts at index 3 in edata, and goes up to index 7.
         str = "";
         // The first block holds up to 5 independent grids in words 3 to 7, and each later block
         // holds up to 8. For example, 12 grids print as 5 on the first line and 7 on the second.
         for ( j=3; i>0 && j<8; j++, i-- ) 
           {
            Model.modifyLabel(1,edata.ival[j]);
            gid = gracc.getGrid(edata.ival[j]);
	    str += (" GM="+gid.userID);
           }
         MainWindow.println(str);
         // now continue to pick up independent grids in the case
         // where there are more of them than fit into the first block.
         while ( moreData && i>0 ) 
           {
            moreData = elacc.getMoreElementData(eid,edata);
            str = "";
            for ( j=0; i>0 && j<8; j++, i-- ) 
              {
               Model.modifyLabel(1,edata.ival[j]);
               gid = gracc.getGrid(edata.ival[j]);
               str += (" GM="+gid.userID);
              }
            MainWindow.println(str);
           }
        }
        break;

        case 26:
        {
         // Word 0 is the number of grids still owed, and words 2 and 3 are the reference grid and
         // its component. Entries start at word 4 as a weight, a component and then packed grid
         // words. Whenever the index j passes 7, the next block is fetched and j restarts at 0.
         Model.modifyLabel(1,edata.ival[2]);
         gid = gracc.getGrid(edata.ival[2]);
         MainWindow.println("REFGRID="+gid.userID+" REFC="+edata.ival[3]);

         // i is the number of remaining entries; each line starts
         // with a weight and a component followed by its grids.

         for ( i=edata.ival[0], j=4 ; i>0 ; ) 
           {
            // get the wt and inc the data word index, fetching the
            // next block of data when the current one is used up.
            str = " WT="+edata.rval[j];
            if ( ++j > 7 ) 
              {
               if ( moreData ) 
		 {
                  moreData = elacc.getMoreElementData(eid,edata);
                  j = 0;
                 }
              }
            // j may have just wrapped into a new block, so the component comes from whichever
            // block is current.
            str += " C="+edata.ival[j];
            // get the component and inc the data word index.
            if ( ++j > 7 ) 
              {
               if ( moreData ) 
		 {
                  moreData = elacc.getMoreElementData(eid,edata);
                  j = 0;
                 }
              }
            // now get the first grid.
            Model.modifyLabel(1,edata.ival[j] & DS21_RBE3_GID_MASK);
            gid =gracc.getGrid(edata.ival[j] & DS21_RBE3_GID_MASK);
            str += " G="+gid.userID;
            i--;
            // get subsequent grids
            while ( i > 0 && (edata.ival[j] & DS21_RBE3_EOL_MASK) == 0 ) 
              {
               // The loop stops on bit 30 of the grid just read. Bit 31 also zeroes i, so the
               // outer loop ends after this line.
               if ( (edata.ival[j] & DS21_RBE3_EOD_MASK) !=0 ) 
		 {
                  i = 0;
                  break;
                 }
               i--;
               if ( ++j > 7 ) 
		 {
                  if ( moreData ) 
		    {
                     moreData = elacc.getMoreElementData(eid,edata);
                     j = 0;
                    }
                 }
               Model.modifyLabel(1,edata.ival[j] & DS21_RBE3_GID_MASK);
               gid = gracc.getGrid(edata.ival[j] & DS21_RBE3_GID_MASK);
               str += (" G="+gid.userID);
              }
            // Steps past the last grid of this line so that the next weight starts on a fresh
            // word.
            if ( ++j > 7 ) 
              {
               if ( moreData ) 
		 {
                  moreData = elacc.getMoreElementData(eid,edata);
                  j = 0;
                 }
              }
            MainWindow.println(str);
           }
        }
        break;
           
        case 27:
        {
         // the first word is the number of terms, the second is the
         // D/L value and the third is the first grid.
         i = edata.ival[0];

         // Word 0 counts the remaining grids, word 1 is a real value printed as D/L, word 2 is the
         // first grid, and word 3 is a grid with no component. After that, words are read as
         // component/grid pairs.
         Model.modifyLabel(1,edata.ival[2]);
         gid = gracc.getGrid(edata.ival[2]);
         MainWindow.println("D/L="+edata.rval[1]+" G1="+gid.userID);

         // now we pick up the remaining grid points.             
         str = "";
         j = 3;
         if ( i > 0 ) 
           {
             Model.modifyLabel(1,edata.ival[j]);
	   gid = gracc.getGrid(edata.ival[j]);
            str += (" G="+gid.userID);
            i--;
            j++;
           }
         for ( ; i>0 && j<8 ; i--, j++ ) 
           {
            Model.modifyLabel(1,edata.ival[j+1]);
            gid = gracc.getGrid(edata.ival[j+1]);
            str += (" C="+edata.ival[j]+"  G="+gid.userID);
           }
         // now continue to pick up grids in the case
         // where there are more of them than fit into the first block.
         while ( moreData && i>0 ) 
           {
            moreData = elacc.getMoreElementData(eid,edata);
            // The line built so far is printed before each new block is fetched, and the last line
            // is printed after the loop.
            MainWindow.println(str);
            str = "";
            for ( j=0; i>0 && j<8; i--, j++ ) 
              {
               Model.modifyLabel(1, edata.ival[j+1]);
               gid = gracc.getGrid(edata.ival[j+1]);
               str+=(" C="+edata.ival[j]+"  G="+gid.userID);
              }
           }
         MainWindow.println(str);
        }
        break;

        case 31: 
             // group pattern: the first data word is an optional source
             // grid, the second and third are the GA and GB grids.
             Group ga,gb;
             String str2 = "TYPE=PARTPAT";
             // When both words 1 and 2 hold grids, they print as GA/GB and word 0 is ignored.
             // Otherwise a non-negative word 0 prints as GS, with no label. With neither present,
             // only the TYPE text is printed.
             if ( edata.ival[1] > -1 && edata.ival[2] > -1 ) 
               {
                // store the true grid ids as labels
                Model.modifyLabel(1, edata.ival[1]);
                gid = gracc.getGrid(edata.ival[1]);
                gids[0] = gid.userID;
                Model.modifyLabel(1, edata.ival[2]);
                gid = gracc.getGrid(edata.ival[2]);
                gids[1] = gid.userID;
                str2 += " GA="+gids[0]+" GB="+gids[1];
               } 
              else if ( edata.ival[0] > -1 ) 
               {
                gid = gracc.getGrid(edata.ival[0]);
                gids[0] = gid.userID;
                str2 = "GS="+gids[0]+" TYPE=PARTPAT";
               } 

              // The next block replaces the grid words. Words 0 and 1 now index groups.
              moreData = elacc.getMoreElementData(eid, edata);
              ga = gpacc.getGroup(edata.ival[0]);
              gids[0] = ga.userID;
              gb = gpacc.getGroup(edata.ival[1]);
              gids[1] = gb.userID;
              MainWindow.println(str2+" PIDA="+gids[0]+" PIDB="+gids[1]); 
              break;


        case 32: 
             // element pattern: the first data word is an optional source
             // grid, the second and third are the GA and GB grids.
             str2 = "TYPE=ELPAT";
             if ( edata.ival[1] > -1 && edata.ival[2] > -1 ) 
               {
                // store the true grid ids as labels
                Model.modifyLabel(1,edata.ival[1]);
                gid = gracc.getGrid(edata.ival[1]);
                gids[0] = gid.userID;
                Model.modifyLabel(1,edata.ival[2]);
                gid = gracc.getGrid(edata.ival[2]);
                gids[1] = gid.userID;
                str2 += " GA="+gids[0]+" GB="+gids[1];
               } 
	     else if ( edata.ival[0] > -1 ) 
               {
                gid = gracc.getGrid(edata.ival[0]);
                gids[0] = gid.userID;
                str2 = "GS="+gids[0]+" TYPE=ELPAT";
               } 

              // The next block's words 0 and 1 now index elements, not grids.
              moreData = elacc.getMoreElementData(eid,edata);
              Element elemA = elacc.getElement(edata.ival[0]);
              gids[0] = elemA.userID;
              Element elemB = elacc.getElement(edata.ival[1]);
              gids[1] = elemB.userID;
              MainWindow.println(str2+" EIDA="+gids[0]+" EIDB="+gids[1]); 
              break;
 
        case 33: 
             str2 = "TYPE=ELEMID";
             if ( edata.ival[1] > -1 && edata.ival[2] > -1 ) 
               {
                // store the true grid ids as labels
                Model.modifyLabel(1,edata.ival[1]);
                gid = gracc.getGrid(edata.ival[1]);
                gids[0] = gid.userID;
                Model.modifyLabel(1,edata.ival[2]);
                gid = gracc.getGrid(edata.ival[2]);
                gids[1] = gid.userID;
                str2 += " GA="+gids[0]+" GB="+gids[1];
               } 
	     else if ( edata.ival[0] > -1 ) 
               {
                gid = gracc.getGrid(edata.ival[0]);
                gids[0] = gid.userID;
                str2 = "GS="+gids[0]+" TYPE=ELEMID";
               } 

              moreData = elacc.getMoreElementData(eid,edata);
              elemA = elacc.getElement(edata.ival[0]);
              gids[0] = elemA.userID;
              str2+=(" EIDA="+gids[0]);
              // EIDB is printed only when word 1 of the second block is not negative.
              if ( edata.ival[1] > -1 ) 
               {
                elemB = elacc.getElement(edata.ival[1]);
                gids[1] = elemB.userID;
                str2+=(" EIDB="+gids[1]);
               }
              MainWindow.println(str2); 
              break;
 
        case 34: 
             str2 = "TYPE=GRIDID";
             if ( edata.ival[1] > -1 && edata.ival[2] > -1 ) 
               {
                // store the true grid ids as labels
                Model.modifyLabel(1,edata.ival[1]);
                gid = gracc.getGrid(edata.ival[1]);
                gids[0] = gid.userID;
                Model.modifyLabel(1,edata.ival[2]);
                gid = gracc.getGrid(edata.ival[2]);
                gids[1] = gid.userID;
                str2 += " GA="+gids[0]+" GB="+gids[1];
               } 
	     else if ( edata.ival[0] > -1 ) 
               {
                gid = gracc.getGrid(edata.ival[0]);
                gids[0] = gid.userID;
                str2 = "GS="+gids[0]+" TYPE=GRIDID";
               } 

             // spline type
             if ( (edata.ival[3] & 0xf0) == 0x40 ) 
                {
                 // The high nibble of word 3 picks the family and the low nibble the suffix. Under
                 // 0x40, 0x44 gives QQ, 0x43 gives QT and anything else gives Q. The 0x30 family
                 // maps the same way to TQ, TT and T. Any other high nibble adds no SPTYP.
                 if ( (edata.ival[3] & 0xf) == 4 ) 
                   {
                    str2 +=" SPTYP=QQ";
                   } 
                 else if ( (edata.ival[3] & 0xf) == 3 ) 
                   {
                    str2 +=" SPTYP=QT";
                   } 
                 else 
                   {
                    str2 +=" SPTYP=Q";
                   }
                } 
              else if ( (edata.ival[3] & 0xf0) == 0x30 ) 
                {
                 if ( (edata.ival[3] & 0xf) == 4 ) 
                   {
                    str2 +=" SPTYP=TQ";
                   } 
                 else if ( (edata.ival[3] & 0xf) == 3 ) 
                   {
                    str2 +=" SPTYP=TT";
                   } 
                 else 
                   {
                    str2 +=" SPTYP=T";
                   }
                }

              // The second block holds up to 8 GA grids and a third block holds GB grids. Negative
              // words are skipped, but the label numbers follow the slot position, so a gap at
              // slot 2 prints GA1 and then GA3.
              moreData = elacc.getMoreElementData(eid,edata);
              for ( l=0; l<8; l++ ) 
		{
                 if ( edata.ival[l] > -1 ) 
		   {
                    Model.modifyLabel(1,edata.ival[l]);
                    gid = gracc.getGrid(edata.ival[l]);
                    str2+=(" GA"+(l+1)+"="+gid.userID);
                   } 
                }
              if ( moreData ) 
		{
                 moreData = elacc.getMoreElementData(eid,edata);
                 for ( l=0; l<8; l++ ) 
		   {
                    if ( edata.ival[l] > -1 ) 
		      {
                       Model.modifyLabel(1,edata.ival[l]);
                       gid = gracc.getGrid(edata.ival[l]);
                       str2+=(" GB"+(l+1)+"="+gid.userID);
                      }
                   }
                }
              MainWindow.println(str2); 
              break;
 
        case 35: 
             // alignment data: the second and third data words are
             // the GA and GB grids.
             Model.modifyLabel(1,edata.ival[1]);
             // Word 0 is not used for this class.
             gid = gracc.getGrid(edata.ival[1]);
             gids[0] = gid.userID;
             Model.modifyLabel(1,edata.ival[2]);
             gid = gracc.getGrid(edata.ival[2]);
             gids[1] = gid.userID;
             MainWindow.println("TYPE=ALIGN"+
				     " GA="+gids[0]+" GB="+gids[1]);
             break;

        case 36:
             Model.modifyLabel(1,edata.ival[0]);
             gid = gracc.getGrid(edata.ival[0]);
             gids[0] = gid.userID;
             Model.modifyLabel(1,edata.ival[1]);
             gid = gracc.getGrid(edata.ival[1]);
             gids[1] = gid.userID;
              Model.modifyLabel(1,edata.ival[2]);
              gid = gracc.getGrid(edata.ival[2]);
              gids[2] = gid.userID;
              // Three grids come from each of two blocks, and the second block overwrites words 0
              // to 2.
              moreData = elacc.getMoreElementData(eid,edata);
              Model.modifyLabel(1,edata.ival[0]);
              gid = gracc.getGrid(edata.ival[0]);
              gids[3] = gid.userID;
              Model.modifyLabel(1,edata.ival[1]);
              gid = gracc.getGrid(edata.ival[1]);
              gids[4] = gid.userID;
              Model.modifyLabel(1,edata.ival[2]);
              gid = gracc.getGrid(edata.ival[2]);
              gids[5] = gid.userID;
              MainWindow.println("G1="+gids[0]+" G2="+gids[1]+" G3="+
				      gids[2]+" G4="+gids[3]+" G5="+gids[4]+
				      " G6="+gids[5]);
             break;

        case 37:
             Model.modifyLabel(1,edata.ival[0]);
             gid = gracc.getGrid(edata.ival[0]);
             gids[0] = gid.userID;
             Model.modifyLabel(1,edata.ival[1]);
             gid = gracc.getGrid(edata.ival[1]);
             gids[1] = gid.userID;
             Model.modifyLabel(1,edata.ival[2]);
             gid = gracc.getGrid(edata.ival[2]);
             gids[2] = gid.userID;
             Model.modifyLabel(1,edata.ival[3]);
             gid = gracc.getGrid(edata.ival[3]);
             gids[3] = gid.userID;
             // Four grids come from each of two blocks, filling all eight gids entries.
             moreData = elacc.getMoreElementData(eid,edata);
             Model.modifyLabel(1,edata.ival[0]);
             gid = gracc.getGrid(edata.ival[0]);
             gids[4] = gid.userID;
             Model.modifyLabel(1,edata.ival[1]);
             gid = gracc.getGrid(edata.ival[1]);
             gids[5] = gid.userID;
             Model.modifyLabel(1,edata.ival[2]);
             gid = gracc.getGrid(edata.ival[2]);
             gids[6] = gid.userID;
             Model.modifyLabel(1,edata.ival[3]);
             gid = gracc.getGrid(edata.ival[3]);
             gids[7] = gid.userID;
             MainWindow.println("G1="+gids[0]+" G2="+gids[1]+
				     " G3="+gids[2]+" G4="+gids[3]+" G5="+
				     gids[4]+" G6="+gids[5]+" G7="+
				     gids[6]+" G8="+gids[7]);
             break;

        // Classes not listed print only the header line.
        default:
            break;

       }

    } // end of 'identify()'

} // end of class
