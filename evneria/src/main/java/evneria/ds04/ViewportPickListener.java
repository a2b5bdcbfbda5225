package evneria.ds04;

/**
 *  This interface must be implemented by the workers
 *  that want to retrieve user input from the Renderer.
 */
public interface ViewportPickListener {
	// Operations shared by watermaker and rivietmaker
	public void itemsPicked(boolean start_pipe);

	public void itemsUnpicked(boolean end_pipe);

	// Context menu selections
	public static final int CONTEXT_MENU_DONE=0;
	public static final int CONTEXT_MENU_UNDO=1;
	public static final int CONTEXT_MENU_ALL   =2;
	public static final int CONTEXT_MENU_NONE  =3;
	public static final int CONTEXT_MENU_INVERT=4;
	public static final int CONTEXT_MENU_TOP10= 5;
	public static final int CONTEXT_MENU_BOT10= 6;
	public static final int CONTEXT_MENU_QUERY= 7;

	public void contextMenuActionPerformed(int command);

	// Get boolean indicating whether any item picked
	public int anyItemPicked();
}
