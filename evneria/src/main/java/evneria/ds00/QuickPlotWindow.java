package evneria.ds00;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import evneria.ds04.Chart;
import evneria.ds04.FontGlobals;
import evneria.ds04.LineChart;
import evneria.ds04.NumberLine;
import evneria.ds10.HisResultAccessor;
import evneria.ds10.Model;
import evneria.ds90.HisResult;

/**
 * Quick plot of the objective history of a design history result, with the
 * maximum constraint violation on a right Y axis when the history holds it.
 * During an optimization run it is refreshed each time the .HIS file is re-imported.
 */
public class QuickPlotWindow extends JFrame
{
	/** History item of the objective */
	private static final int OBJECTIVE_ITEM = 0;
	/** History item of the maximum constraint violation */
	private static final int CONSTRAINT_ITEM = 1;

	private LineChart topCanvas;
	private HisResultAccessor hisResultAccessor;
	private JPanel jPanel3;

	/**
	 * The title is set in setUpGraphs, because it may change when the history is read again.
	 */
	public QuickPlotWindow(final int handle)
	{
		hisResultAccessor = Model.getHisResultAccessor(handle);

		initComponents();

		topCanvas = new LineChart();
		topCanvas.setForeground(Color.black);
		topCanvas.setPreferredSize(new Dimension(500, 300));
		jPanel3.add(topCanvas, BorderLayout.CENTER);

		setUpGraphs();

		/* Center the window.  */

		pack();
		// Centres in the work area: left, top, right, bottom bounds, window size subtracted, then
		// halved.
		setLocation(((MainWindow.workArea[2] - MainWindow.workArea[0] -
			getWidth()) / 2) + MainWindow.workArea[0],
			((MainWindow.workArea[3] - MainWindow.workArea[1] -
			getHeight()) / 2) + MainWindow.workArea[1]);
	} 

	private void initComponents()
	{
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

	private void exitForm(final WindowEvent evt)
	{
		setVisible(false);
		dispose();
	} 

	/**
	 * Reads the history again and rebuilds the graphs, e.g. after the .HIS
	 * file has been re-imported during a run.
	 */
	public void setUpGraphs()
	{
		HisResult hr;
		NumberLine bot, left, right;
		// Items beyond count are skipped and their axis is set to null, which also clears an axis
		// left from an earlier call.
		final int count = hisResultAccessor.getCount();

		setTitle("Objective History [" + hisResultAccessor.getHisResult(-1).name + "]");

		hr = hisResultAccessor.getItemValues(-1);
		bot = new NumberLine("Design Cycle", hr.values, 0.0F, null);

		// Design cycles are whole numbers, so ticks finer than 1 are raised to 1 and labels start
		// at 0.
		if (bot.majorTick < 1.0) {
			bot.setMajorTick(1.0);
			bot.minLabeledValue = 0.0;
		}

		topCanvas.setBottomAxis(bot);
		topCanvas.setXValues(hr.values);
		// Curves from an earlier call are removed before the current ones are added.
		topCanvas.clearYValues();
		left = null;
		right = null;

		if (count > OBJECTIVE_ITEM) {
			hr = hisResultAccessor.getItemValues(OBJECTIVE_ITEM);
			left = new NumberLine(hr.name, hr.values, 0.0F, null);
			topCanvas.addYValues(hr.values, Chart.STYLE_LINE_FULL |
				Chart.STYLE_MARK_FILL | 2, true, hr.name);
		}
		topCanvas.setLeftAxis(left);

		if (count > CONSTRAINT_ITEM) {

			/* Violations are drawn green where below 0.5 */

			hr = hisResultAccessor.getItemValues(CONSTRAINT_ITEM);
			// The right axis gets an inset of 5.0; the left gets none.
			right = new NumberLine(hr.name, hr.values, 5.0F, null);
			topCanvas.addYValues(hr.values, Chart.STYLE_LINE_FULL |
				Chart.STYLE_MARK_GREENVIO | 1, false, hr.name);
		}
		topCanvas.setRightAxis(right);
		// The legend is shown only when both curves are drawn.
		topCanvas.setHasLegend(right != null);
	} 
}
