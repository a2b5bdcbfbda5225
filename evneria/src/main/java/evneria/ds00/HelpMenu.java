/*
 * Builds a Help menu with three items that open a help viewer, a license-request window or the
 * shared About dialog. The help set is loaded on first use and kept in a static broker, while each
 * license request opens a new window centered in MainWindow.workArea.
 */
package evneria.ds00;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ResourceBundle;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import evneria.ds04.FontGlobals;

public class HelpMenu extends JMenu implements ActionListener, PopupMenuListener {

	private JMenuItem helpMI;
	private JMenuItem licMI;
	private JMenuItem aboutMI;

	public HelpMenu(ResourceBundle b) {
		super();
		setFont(FontGlobals.dialog11);
		setText(b.getString("menu.help"));
		
		helpMI = add(b.getString("menu.help.help"));
		helpMI.setFont(FontGlobals.dialog11);
		helpMI.addActionListener(this);
		
		licMI = add(b.getString("menu.help.lic"));
		licMI.setFont(FontGlobals.dialog11);
		licMI.addActionListener(this);
		
		aboutMI = add(b.getString("menu.help.about"));
		aboutMI.setFont(FontGlobals.dialog11);
		aboutMI.addActionListener(this);
	}
	
	public void actionPerformed(ActionEvent e) {
		if( e.getSource() == helpMI) {
			doHelp();
		} else if( e.getSource() == licMI) {
			licRequest();
		} else if( e.getSource() == aboutMI) {
			about();
		}
	}
	
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) { }
	
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) { }
	public void popupMenuCanceled(PopupMenuEvent e) { }
	
	/****************************************************************************
	 *
	 *	help
	 * 
	 ****************************************************************************/
	 
	private static HelpBroker helpBroker = null;
	
	/**
	 * Loads "main.hs" once through MainWindow's class loader. On any failure it alerts and returns
	 * with helpBroker still null, so the next choice tries again; each display resets the viewer
	 * to the "top" topic.
	 */
	private static void doHelp() {
		if( helpBroker == null ) {
			HelpSet hs = null;
			try {
				ClassLoader cl = MainWindow.class.getClassLoader();
				URL url = HelpSet.findHelpSet(cl, "main.hs");
				hs = new HelpSet(cl, url);
			} catch (Exception ee) {
				MainWindow.errorAlert("Help Set not found!");
				return;
			}
			helpBroker = hs.createHelpBroker();
			helpBroker.setSize(new Dimension(950, 600));
		}
		helpBroker.setCurrentID("top");
		helpBroker.setDisplayed(true);
	}

	/****************************************************************************
	 *
	 *	licRequest
	 *	
	 ****************************************************************************/
	 
	private static void licRequest() {
		// Treats workArea as left, top, right, bottom. Example: {0, 0, 1280, 800} with a 400 by
		// 300 window places it at (440, 250).
		int[] workArea = MainWindow.workArea;
		LicReqWindow licReqWindow = new LicReqWindow();
		licReqWindow.setLocation( ( ( workArea[2] - workArea[0] - licReqWindow.getWidth()  ) / 2 ) + workArea[0],
								  ( ( workArea[3] - workArea[1] - licReqWindow.getHeight() ) / 2 ) + workArea[1] );
		licReqWindow.setVisible(true);
	}
	
	/****************************************************************************
	 *
	 *	about
	 * 
	 ****************************************************************************/
	 
	private static void about() {
		// Shows the dialog MainWindow holds instead of building a new one each time.
		MainWindow.getAboutDialog().setVisible(true);
	}
}
