/*
 * Shows a design-history result as a line chart in its own window, with the design cycle on the X
 * axis and one, two or several item series as Y data. The constructor gets the accessor for the
 * handle and builds the frame. It then calls setUpGraphs to create the axes and series, centers
 * the window in MainWindow's work area, and attaches a pop-up menu to the chart. The menu saves
 * the chart as an image, prints it through this class's own Pageable and Printable methods, or
 * resets a Y axis range. The left and right axis fields are shared between setUpGraphs and the
 * range dialog.
 */
package evneria.ds00;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import evneria.ds01.AxisRangeDialog;
import evneria.ds02.ExtensionFilter;
import evneria.ds02.FileGlobals;
import evneria.ds02.SaveFileChooser;
import evneria.ds04.FontGlobals;
import evneria.ds04.LineChart;
import evneria.ds04.NumberLine;
import evneria.ds10.HisResultAccessor;
import evneria.ds10.Model;
import evneria.ds90.HisResult;

public class HisPlotWindow extends JFrame implements Pageable, Printable
{
	private LineChart topCanvas;
	private PrinterJob pj;
	private HisResultAccessor hisResultAccessor;
	private String hisname;
	private final JPopupMenu popup;
	private NumberLine bot, left, right;
	private JPanel jPanel3;

	/**
	 * Several items get a wider 500-pixel chart, a single item 450 pixels.
	 */
	public HisPlotWindow(final int handle, final int[] items)
	{
		int width = 450;
		if (items.length > 1)
			width = 500;
		hisResultAccessor = Model.getHisResultAccessor(handle);
		// hisname must be read before initComponents, because the window title is built from it
		// there.
		hisname = hisResultAccessor.getHisResult(-1).name;

		initComponents();

		topCanvas = new LineChart();
		topCanvas.setForeground(Color.black);
		topCanvas.setPreferredSize(new Dimension(width, 300));
		jPanel3.add(topCanvas, BorderLayout.CENTER);

		setUpGraphs(items);

		/* Center the window.  */

		pack();
		// Centers the packed frame inside the work-area box; with workArea {0, 0, 1920, 1080} and
		// a width of 450, x = (1920 - 0 - 450) / 2 + 0 = 735.
		setLocation(((MainWindow.workArea[2] - MainWindow.workArea[0] -
			getWidth()) / 2) + MainWindow.workArea[0],
			((MainWindow.workArea[3] - MainWindow.workArea[1] -
			getHeight()) / 2) + MainWindow.workArea[1]);
		popup = new JPopupMenu();
		(popup.add(new JMenuItem("Save Image..."))).addActionListener(
			new ActionListener()
		{
			public void actionPerformed(final ActionEvent ae)
			{
				saveAsButtonPressed();
			}
		});
		(popup.add(new JMenuItem("Print Image..."))).addActionListener(
			new ActionListener()
		{
			public void actionPerformed(final ActionEvent ae)
			{
				printButtonPressed();
			}
		});

		// For any item count other than two, a single range entry edits the left axis; only the
		// two-item layout has a right axis to edit.
		if (items.length != 2) {

			/* Only one Y axis */

			(popup.add(new JMenuItem("Change Y-axis Range..."))).
				addActionListener(new ActionListener()
			{
				public void actionPerformed(final ActionEvent ae)
				{
					changeRangeButtonPressed(0);
				} 
			});

		} else {

			/* Two Y axis */

			(popup.add(new JMenuItem("Change Left Y-axis Range...")))
				.addActionListener(new ActionListener()
			{
				public void actionPerformed(final ActionEvent ae)
				{
					changeRangeButtonPressed(0);
				} 
			});
			(popup.add(new JMenuItem("Change Right Y-axis Range..."))).
				addActionListener(new ActionListener()
			{
				public void actionPerformed(final ActionEvent ae)
				{
					changeRangeButtonPressed(1);
				} 
			});
		}
		// The listener is added to the chart only, so the menu opens only over the plot.
		MouseInputAdapter mia = new MouseInputAdapter();
		topCanvas.addMouseListener(mia);
	} 

	private void initComponents()
	{
		setTitle("Design History [" + hisname + "]");
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
				exitForm(evt);
			}
		});
		final JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		jPanel3 = new JPanel(new BorderLayout());
		jPanel3.setBackground(Color.white);
		mainPanel.add(jPanel3);
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		final JButton closeButton = new JButton();
		closeButton.setFont(FontGlobals.dialog11);
		closeButton.setText("Close");
		closeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent evt)
			{
				closeButtonActionPerformed(evt);
			}
		});
		final JPanel buttonPanel = new JPanel();
		buttonPanel.add(closeButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	} 

	private void closeButtonActionPerformed(final ActionEvent evt)
	{
		setVisible(false);
		dispose();
	} 

	/**
	 * Closing from the title bar does the same as the Close button: hide, then release the frame's
	 * resources.
	 */
	private void exitForm(final WindowEvent evt)
	{
		setVisible(false);
		dispose();
	} 

	private void setUpGraphs(final int[] items)
	{
		HisResult hr;
		int i, j, k, color;

		float insetFraction;
		insetFraction = 0.0F;

		// Item index -1 yields the design-cycle values, which serve as the shared X data for every
		// series below.
		hr = hisResultAccessor.getItemValues(-1);
		bot = new NumberLine("Design Cycle", hr.values,
			insetFraction, null);

		// If the automatic tick spacing comes out below one cycle, it is forced to one, with
		// labels starting at 0.
		if (bot.majorTick < 1.0) {
			bot.setMajorTick(1.0);
			bot.minLabeledValue = 0.0;
		}

		topCanvas.setBottomAxis(bot);
		topCanvas.setXValues(hr.values);

		if (items.length == 1) {

			// Item 1 gets an inset fraction of 5.0 on its axis; every other item gets none.
			insetFraction = items[0] == 1 ? 5.0F : 0.0F;
			hr = hisResultAccessor.getItemValues(items[0]);

			left = new NumberLine(hr.name, hr.values,
				insetFraction, null);

			topCanvas.setLeftAxis(left);

			topCanvas.clearYValues();
			topCanvas.addYValues(hr.values, LineChart.STYLE_LINE_FULL | LineChart.STYLE_MARK_FILL | 2, true);

		} else if (items.length == 2) {

			/* Left/Right y-axes */

			insetFraction = items[0] == 1 ? 5.0F : 0.0F;
			hr = hisResultAccessor.getItemValues(items[0]);

			left = new NumberLine(hr.name, hr.values,
				insetFraction, null);

			topCanvas.setLeftAxis(left);

			topCanvas.clearYValues();
			topCanvas.addYValues(hr.values, LineChart.STYLE_LINE_FULL | LineChart.STYLE_MARK_FILL | 2, true,
				hr.name);

			insetFraction = items[1] == 1 ? 5.0F : 0.0F;
			hr = hisResultAccessor.getItemValues(items[1]);

			right = new NumberLine(hr.name, hr.values,
				insetFraction, null);
			topCanvas.setRightAxis(right);
			// This series is drawn with open marker 1 and passes false where the left-axis series
			// pass true, which keeps it apart from the filled-marker left series.
			topCanvas.addYValues(hr.values, LineChart.STYLE_LINE_FULL | LineChart.STYLE_MARK_OPEN | 1, false, hr.name);

			topCanvas.setHasLegend(true);

		} else if (items.length > 0) {

			double min, max;

			// The sentinels are replaced by the first real value; if every series is empty, the
			// shared axis is built from 1e30 down to -1e30.
			min = 1.0e30;
			max = -1.0e30;

			/* One plot with multiple y-axes values */

			topCanvas.clearYValues();

			i = 1;
			// Bits 16 to 23 of the starting colour hold 0x10000. With seven items, series one to
			// six use markers 1 to 6 with that field. Series seven uses marker 1 with the field
			// switched to 0x20000.
			color = 16842752;
			for (j = 0; j < items.length; ++j) {

				hr = hisResultAccessor.getItemValues(items[j]);

				for (k = 0; k < hr.values.length; ++k) {
					if (hr.values[k] < min)
						min = hr.values[k];

					if (hr.values[k] > max)
						max = hr.values[k];
				}

				// The low bits carry the marker number i (1 to 6), ORed into the colour word.
				topCanvas.addYValues(hr.values, color | i, true, hr.name);

				/* Cycle through the markers, then switch the colour */

				if (++i > 6) {
					i = 1;
					if ((color & 0xff0000) == 0x10000) {
						color = (color & (~0xff0000)) |
							0x20000;
					} else {
						color = (color & (~0xff0000)) |
							0x10000;
					}
				}
			}

			/*  Set Up Y-Axis  */

			left = new NumberLine("Value", min, max);
			topCanvas.setLeftAxis(left);
			topCanvas.setHasLegend(true);
		}
	} 

	
	/**
	 * PNG is the preselected filter; cancelling the dialog writes nothing.
	 */
	private void saveAsButtonPressed()
	{
		SaveFileChooser sf = new SaveFileChooser(FileGlobals.cwd);
		sf.setDialogTitle("Save Image As...");
		sf.setFileSelectionMode(JFileChooser.FILES_ONLY);
		final ExtensionFilter png = new ExtensionFilter("png",
			"Portable Network Graphics");
		sf.addChoosableFileFilter(new ExtensionFilter("jpg", "JPEG"));
		sf.addChoosableFileFilter(png);
		sf.setFileFilter(png);

		if (sf.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
			return;

		save(sf.getSelectedFile());
	} 

	private void printButtonPressed()
	{
		// The job is kept in a field because getPageFormat, called back during printing, asks it
		// for the default page.
		pj = PrinterJob.getPrinterJob();
		pj.setPageable(this);
		if (pj.printDialog()) {
			try {
				pj.print();
			} catch (PrinterException pe) {
				}
		}
	} 

	private void changeRangeButtonPressed(final int which)
	{
		final AxisRangeDialog ard = new AxisRangeDialog(this);
		final float[] ranges = new float[2];
		double min, max, major;
		
		if (which == 0) {
			min = left.minLabeledValue;
			max = left.maxValue;
			major = left.majorTick;
		} else {
			min = right.minLabeledValue;
			max = right.maxValue;
			major = right.majorTick;
		}

		ranges[0] = (float)min;
		// Sets the upper bound to the last tick not above max; for min 0, max 47 and major 10 the
		// ranges become {0, 40}. If max is below min, the loop never runs and ranges[1] stays 0.
		for (double v = min; v <= max; v += major)
			ranges[1] = (float)v;

		// The bounds held in ranges after the dialog returns are applied to the chosen axis, 0 for
		// left and 1 for right.
		ard.showDialog(ranges);

		if (which == 0)
			left.setInsetMinMax(ranges[0], ranges[1]);
		else
			right.setInsetMinMax(ranges[0], ranges[1]);

		ard.dispose();
		repaint();
	} 

	public int print(final Graphics g, final PageFormat pf,
		final int page)
		throws PrinterException
	{
		int h, w, x, y;
		final int offset = 42;
		final Graphics pic;

		// Only page 0 exists, matching getNumberOfPages.
		if (page != 0) return (Printable.NO_SUCH_PAGE);
		if (g instanceof Graphics2D) {

			h = (int)pf.getImageableHeight();
			w = (int)pf.getImageableWidth();
			x = (int)pf.getImageableX();
			y = (int)pf.getImageableY();

			Graphics2D g2d = (Graphics2D)(pic = g.create(x, y, w, h));
			Font f = FontGlobals.dialog12bold;
			final FontMetrics fm = getFontMetrics(f);
			final FontRenderContext frc = g2d.getFontRenderContext();

			final String s="GENESIS Results [" + hisname + "]";

			final TextLayout tl = new TextLayout(s, f, frc);
			// The title is centered using the window's screen font metrics and drawn one ascent
			// below the top of the imageable area.
			tl.draw(g2d, (float)(w / 2 - 0.5 * fm.stringWidth(s)),
				(float)fm.getAscent());
			pic.dispose();

			// The graph area starts below the title line. For a 648-point imageable height with
			// ascent 12 and leading 2, y moves down 14, h becomes 634, and the graph gets the top
			// 317.
			y += fm.getAscent() + fm.getLeading();
			h -= fm.getAscent() + fm.getLeading();

			final Graphics tg = g.create(x, y, w, h / 2);
			topCanvas.drawGraph((Graphics2D)tg, h / 2, w, 60, offset, 6);
			tg.dispose();
			return (Printable.PAGE_EXISTS);
		} 
		// Graphics that are not Graphics2D produce no page.
		return (Printable.NO_SUCH_PAGE);
	} 

	private void save(final File name)
	{
		BufferedImage bi;
		Graphics2D g2d;
		final int h, w;
		final String fmt;

		// Any name not ending in "png" is written as JPEG, including names with no extension.
		fmt = name.getName().endsWith("png") ? "png" : "jpeg";

		// The image matches the chart's current on-screen size.
		final Dimension d = topCanvas.getSize();

		h = d.height;
		w = d.width;

		bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_BGR);
		g2d = bi.createGraphics();

		// The image starts black, so it is filled white before the graph is drawn over it.
		g2d.setColor(Color.white);
		g2d.setPaintMode();
		g2d.fillRect(0, 0, w, h);
		topCanvas.drawGraph(g2d, h, w, 60, 40, 6);

		g2d.dispose();

		try {
			// ImageIO.write returns false when no writer exists for the format; this case and
			// thrown exceptions are both reported with an alert.
			if (!ImageIO.write(bi, fmt, name)) {
				MainWindow.errorAlert("Save Failed.\n Could not write type " + fmt);
				return;
			}
		} catch (final Exception ex) {
			MainWindow.errorAlert("Save Failed.\n" + ex.getMessage());
			return;
		}
	}

	/***************************************************************************/
	/* Pageable implementation */
	/***************************************************************************/

	public PageFormat getPageFormat(int n) throws IndexOutOfBoundsException
	{
		// Ignores n and relies on pj, so it is valid only after printButtonPressed has created the
		// job.
		return (pj.defaultPage());
	}

	public Printable getPrintable(int n) throws IndexOutOfBoundsException
	{
		return (this);
	}

	public int getNumberOfPages()
	{
		return (1);
	}

	/***************************************************************************/
	/* MouseInputAdapter for pop-up menu */
	/***************************************************************************/

	private class MouseInputAdapter
		extends javax.swing.event.MouseInputAdapter
	{
		public void mousePressed(final MouseEvent me)
		{
			// Both press and release are checked, since the pop-up trigger arrives on a different
			// one of the two depending on the platform.
			if (me.isPopupTrigger()) maybeShowPopup(me);
		} 

		public void mouseReleased(final MouseEvent me)
		{
			if (me.isPopupTrigger()) maybeShowPopup(me);
		} 

		private void maybeShowPopup(final MouseEvent me)
		{
			// The menu opens at the click point, in the coordinates of the component that was
			// clicked.
			popup.show((Component)me.getSource(), me.getX(), me.getY());
		} 
	}
}
