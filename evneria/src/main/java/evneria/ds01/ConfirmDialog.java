package evneria.ds01;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicOptionPaneUI;

/** Class ConfirmDialog implements a modal dialog window to confirm certain
   actions. This dialog gets centered over the parent window.<P>
   It displays a question icon, an optional message and a set of buttons.
   <P>
   The default button depends on the option type.
   */

public class ConfirmDialog extends JDialog
{
   // return codes
   private static final int WINDOW_CLOSED = -1;

   /**
    * Option types (3, 4) and return codes (0 to 2) use separate ranges. ABORT_OPTION shares 0 with
    * SAVE_OPTION, so a result means something only together with the option type passed to show().
    */
   public static final int SAVE_DONTSAVE_CANCEL_OPTION = 3;
      public static final int SAVE_OPTION = 0;
      public static final int DONTSAVE_OPTION = 1;
      public static final int CANCEL_OPTION = 2;
   public static final int ABORT_CANCEL_OPTION = 4;
      public static final int ABORT_OPTION = SAVE_OPTION;

   /**
    * The buttons depend on the static optionType, which show() sets just before construction. A
    * type other than 3 or 4 yields no buttons at all.
    */
   public ConfirmDialog ( Frame parent, String title, String message )
   {
      super ( parent, title, true );

      int i, j, k;

      JLabel label = new JLabel( );
      JPanel panel = new JPanel ( new BorderLayout ( ) );
      Icon icon;

      // this is pretty ugly stuff, but I could not come up with a leaner
      // solution to get my hands on the options pane question icon
      OptionPaneUI   pui = new OptionPaneUI ( );
      // getIconForType is protected in BasicOptionPaneUI; the inner subclass makes it callable,
      // and installing it on a JOptionPane gives it a pane to look the icon up against.
      JOptionPane jpane = new JOptionPane ( );
      jpane.setUI ( pui );
      icon = pui.getIconForType ( JOptionPane.QUESTION_MESSAGE );
      label.setIcon ( icon );
      icon = null;
      jpane = null;
      pui = null;

      panel.setBorder ( BorderFactory.createEmptyBorder ( 10, 10, 10, 10 ) );
      panel.add ( label, BorderLayout.CENTER );
      getContentPane ( ).add ( panel, BorderLayout.WEST );

      // add window listener
      addWindowListener ( new WindowAdapter ( )
      {
         public void windowClosing ( WindowEvent e )
         {
            endDialog ( WINDOW_CLOSED );
         }
      } );

      //
      // button panel
      //
      JPanel panel0 = new JPanel ( new BorderLayout ( ) );
      getContentPane ( ).add ( panel0, BorderLayout.SOUTH );

      if ( optionType == SAVE_DONTSAVE_CANCEL_OPTION )
      {
         JPanel panel1 = new JPanel ( new BorderLayout ( ) );
         panel0.add ( panel1, BorderLayout.EAST );

         JPanel panel2 = new JPanel ( new GridLayout ( 1, 0, 5, 5 ) );
         panel2.setBorder ( BorderFactory.createEmptyBorder (10, 10, 10, 20 ) );
         panel1.add ( panel2, BorderLayout.WEST );

         JButton button1 = new JButton ( );
         button1.setText ( "Don't Save" );
         // Only Save stays focusable, so Tab never lands on Don't Save or Cancel.
         button1.setFocusable ( false );
         button1.addActionListener ( new ActionListener ( )
         {
              public void actionPerformed ( ActionEvent e )
              {
                  endDialog ( DONTSAVE_OPTION );
              }
         } );
         panel2.add ( button1 );

         JPanel panel3 = new JPanel ( new GridLayout ( 1, 0, 5, 5 ) );
         panel3.setBorder ( BorderFactory.createEmptyBorder ( 10, 20, 10, 10 ) );
         panel1.add ( panel3, BorderLayout.EAST );

         JButton button2 = new JButton ( );
         button2.setText ( "Cancel" );
         button2.setFocusable ( false );
         button2.addActionListener ( new ActionListener ( )
         {
              public void actionPerformed ( ActionEvent e )
              {
                  endDialog ( CANCEL_OPTION );
              }
         } );
         panel3.add ( button2 );

         button1 = new JButton ( );
         button1.setText ( "Save" );
         button1.addActionListener ( new ActionListener ( )
         {
              public void actionPerformed ( ActionEvent e )
              {
                  endDialog ( SAVE_OPTION );
              }
         } );
         panel3.add ( button1 );

         getRootPane ( ).setDefaultButton ( button1 );
      }
      else
      if ( optionType == ABORT_CANCEL_OPTION )
      {
         JPanel panel1 = new JPanel ( new BorderLayout ( ) );
         panel0.add ( panel1, BorderLayout.EAST );

         JPanel panel2 = new JPanel ( new GridLayout ( 1, 0, 40, 5 ) );
         panel2.setBorder ( BorderFactory.createEmptyBorder (10, 10, 10, 10 ) );
         panel1.add ( panel2, BorderLayout.WEST );

         JButton button1 = new JButton ( );
         button1.setText ( "Abort" );
         button1.setFocusable ( false );
         button1.addActionListener ( new ActionListener ( )
         {
              public void actionPerformed ( ActionEvent e )
              {
                  endDialog ( ABORT_OPTION );
              }
         } );
         panel2.add ( button1 );

         JButton button2 = new JButton ( );
         button2.setText ( "Cancel" );
         button2.setFocusable ( false );
         button2.addActionListener ( new ActionListener ( )
         {
              public void actionPerformed ( ActionEvent e )
              {
                  endDialog ( CANCEL_OPTION );
              }
         } );
         panel2.add ( button2 );

         // Here Enter chooses Cancel, not Abort.
         getRootPane ( ).setDefaultButton ( button2 );
      }

      //
      // display the  messages inside the message panel as separate lines
      //
      JPanel panel4 = new JPanel ( new GridLayout ( 0, 1 ) );
      panel4.setBorder ( BorderFactory.createEmptyBorder ( 10, 10, 10, 10 ) );
      getContentPane ( ).add ( panel4, BorderLayout.CENTER );

      label = null;
      // Splits the message at each '\n', one label per line. Example: "a\n\nb" gives "a", an empty
      // label, then "b". A trailing newline adds no line, an empty message adds none, and a null
      // message throws.
      for ( i = 0, j = message.length ( ); i < j && (k = message.indexOf ( '\n', i ) ) > -1; i = k+1 )
      {
         if ( k > i )
            panel4.add ( new JLabel ( message.substring ( i, k ) ) );
         else
            panel4.add ( new JLabel ( ) );
      }
      if ( i < j )
         panel4.add ( new JLabel ( message.substring ( i, j ) ) );

      // pack must run before the placement below, which uses the packed size.
      pack ( );
      setResizable ( false );

      // now try to calculate location for the sub dialog
      Dimension max = getToolkit ( ).getScreenSize ( );
      if ( parent != null )
      {
          Dimension parentsize = parent.getSize ( );
          Point p = parent.getLocation ( );
          // Centers on the parent, then clamps to the screen. Example: a parent at (100, 50) sized
          // 800x600 and a 300x150 dialog give (350, 275). The right and bottom checks run last, so
          // they win when the dialog is larger than the screen.
          int x = p.x + (parentsize.width - getWidth ( ))/2;
          int y = p.y + (parentsize.height - getHeight ( ))/2;
          if ( x < 0 )   x = 0;
          if ( x + getWidth ( ) > max.width ) x = max.width - getWidth ( );
          if ( y < 0 )   y = 0;
          if ( y + getHeight ( ) > max.height ) y = max.height - getHeight ( );
          setLocation ( x, y );
      }
      else
      {
         setLocation ( (max.width - getWidth ( ))/2, (max.height - getHeight ( ))/2 );
      }
   }

   // ----- utility method to close the dialog and remember the return code

   private void endDialog ( int rc )
   {
      if ( rc == WINDOW_CLOSED )
      {
          // default for closing the dialog is different depending on the
          // option type
          switch ( optionType )
          {
              case SAVE_DONTSAVE_CANCEL_OPTION:
              case ABORT_CANCEL_OPTION:
                  ConfirmDialog.rc = CANCEL_OPTION;
                  break;
              default:
                  // Other option types keep rc from an earlier call, initially CANCEL_OPTION.
                  ; // no default
          }
      }
      else
          ConfirmDialog.rc = rc;

      // Hiding the modal dialog lets setVisible(true) in show() return.
      setVisible ( false );
   }

   // ----- associated data

   private static int rc = CANCEL_OPTION;
   /**
    * Static so that show() can set it before the constructor reads it.
    */
   private static int optionType;

   // ----- data class that is used to access the Icon for the question dialog

   private class OptionPaneUI extends javax.swing.plaf.basic.BasicOptionPaneUI
   {
      public Icon getIconForType ( int messageType )
      {
         return super.getIconForType ( messageType );
      }
   }

   // ----- the static method show() is the one and only method to use this dialog
   //       the message may contain newlines

   public static int show ( java.awt.Component parent, String message,
                            String title, int option )
   {
      optionType = option;

      // need to move to the top level component
      Frame parentWindow = null;
      // Stops at the first Frame. A null parent or no Frame ancestor leaves parentWindow null, and
      // the dialog is centered on the screen.
      Component c = parent;
      while ( c != null )
      {
          if ( c instanceof Frame )
          {
              parentWindow = (Frame) c;
              break;
          }
          c = c.getParent ( );
      }

      ConfirmDialog dialog = new ConfirmDialog ( parentWindow, title, message );
      dialog.setVisible ( true );
      dialog.dispose ( );

      // rc is static, so this is the result of the most recent dialog.
      return rc;
   }
}
