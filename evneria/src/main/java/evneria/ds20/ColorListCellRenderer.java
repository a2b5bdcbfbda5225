/*
 * Renders one list row as a panel with a narrow number label on the west and a wide label filling
 * the centre. A String value is shown as text in the centre label, and the number label is
 * cleared. A java.awt.Color value paints the centre label's background and puts a row number
 * beside it. Two shared instances, each created on first request, differ only in how that number
 * is derived. Because one component is reused for every row, each call resets the text and colours
 * that it uses.
 */
package evneria.ds20;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

import evneria.ds04.FontGlobals;

/** A custom renderer for the color list panel.
*/
public class ColorListCellRenderer extends JPanel implements ListCellRenderer 
{
	private boolean hasHeader;

	private ColorListCellRenderer(boolean hasHeader)
	{
		super(new BorderLayout());
		initComponents();
		this.hasHeader = hasHeader;
	}

	private void initComponents()
	{
		jLabel3 = new JLabel();
		jLabel1 = new JLabel();
		setBorder(BorderFactory.createEmptyBorder(2,5,2,5));
		jLabel3.setFont(FontGlobals.fixed12);
		jLabel3.setBackground(new java.awt.Color(255,51,51));
		jLabel3.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel3.setPreferredSize(new Dimension(200,26));
		jLabel3.setOpaque(true);
		add(jLabel3,"Center");
		jLabel1.setFont(FontGlobals.fixed12);
		jLabel1.setPreferredSize(new Dimension(26,26));
		add(jLabel1,"West");
		setOpaque(true);
	}

	/** Mandatory implementation override.
	*/
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean	selected, boolean cellHasFocus)
	{
		if (selected)
		{
			jLabel1.setForeground(list.getSelectionForeground());
			setBackground(list.getSelectionBackground());
		}
		else
		{
			jLabel1.setForeground(list.getForeground());
			setBackground(list.getBackground());
		}
		setEnabled(list.isEnabled());

		if (value instanceof String)
		{
			jLabel3.setText(value.toString());
			// The centre label copies the panel background so that a text row follows the selected
			// or unselected colour set above.
			jLabel3.setBackground(getBackground());
			jLabel1.setText("");
		}
		else
		if (value instanceof java.awt.Color)
		{
			jLabel3.setText("");
			jLabel3.setBackground((java.awt.Color)value);
			// With a header the row index is shown as is. Without one it is shifted by one, so row
			// 0 shows "1" and row 4 shows "5".
			if (hasHeader) jLabel1.setText(""+index);
			else jLabel1.setText(""+(index+1));
		}
		return this;
	}

	private JLabel jLabel3;
	private JLabel jLabel1;
    
	/** Returns a single instance of this class. 
	*/
	static private ColorListCellRenderer renderer = null;
	/**
	 * The instance is built on the first call and returned unchanged afterwards.
	 */
	static public ColorListCellRenderer getShared() {
		if (renderer==null) renderer = new ColorListCellRenderer(false);
		return renderer;
	}
	/** Returns a single instance of this class. 
	*/
	static private ColorListCellRenderer rendererWithHeader = null;
	static public ColorListCellRenderer getSharedWithHeader() {
		if (rendererWithHeader==null) rendererWithHeader = new ColorListCellRenderer(true);
		return rendererWithHeader;
	}
}
