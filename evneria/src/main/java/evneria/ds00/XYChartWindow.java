/*
 * Shows a set of curves from an EditListModel as an XY chart in its own frame, with a plain chart
 * for SINGLE_COMP or a magnitude/phase chart for MAG_PHASE_COMP, two NumberLine axes, a status bar
 * and a close/minimize button. The public accessors pass straight through to the chart and the two
 * axes. A mouse handler drives three features: a left press reports the clicked curve's max and
 * min, a left drag reports the max and min of all curves over an x range, and hovering still near
 * a point shows its coordinates in a popup after a one-second timer. A right-click menu saves the
 * chart as a PNG or JPEG image, prints it, or exports the curve data as tab-separated text. The
 * frame adds itself to the JFrameTracker when built and removes itself only when close() runs
 * while canClose is true.
 */
package evneria.ds00;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import javax.imageio.ImageIO;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.Timer;

import evneria.ds02.ExtensionFilter;
import evneria.ds02.FileGlobals;
import evneria.ds02.SaveFileChooser;
import evneria.ds04.EditListModel;
import evneria.ds04.FloatField;
import evneria.ds04.FontGlobals;
import evneria.ds04.JFrameTracker;
import evneria.ds04.NumberLine;
import evneria.ds04.XYChart;
import evneria.ds04.XYPChart;
import evneria.ds04.XYPValueSet;
import evneria.ds04.XYValueSet;

/**
 * Implements Printable so that printButtonPressed can hand this frame to the PrinterJob, which
 * then calls print() for each page.
 */
public class XYChartWindow extends JFrame implements Printable {

	private XYChart xychart;
	private PrinterJob pj;

	private final JPopupMenu popup;
	private EditListModel model;
	private NumberLine bottom;
	private NumberLine left;
	private JLabel statusLabel;
	private JPanel statusPanel;

	private JFrameTracker tracker;

	private javax.swing.JButton closeButton;
	/**
	 * Fires the inner MouseInputAdapter's actionPerformed once, one second after it is
	 * (re)started, to show or hide the hover popup.
	 */
	private Timer mouseTimer;
	private JLabel popupLabel;
	private JPanel popupPanel;

	public static final int SINGLE_COMP = 0;
	public static final int MAG_PHASE_COMP = 1;
	/**
	 * Holds only SINGLE_COMP or MAG_PHASE_COMP, because the constructor maps any other value to
	 * SINGLE_COMP.
	 */
	private int type; // chart type
	/**
	 * Natural log of 10, so that Math.log(v) / LOG10 gives log10(v) in the dB conversions.
	 */
	public final static double LOG10 = Math.log(10.);

	/**
	 * When false, close() minimizes the frame instead of disposing it.
	 */
	private boolean canClose;

	// drag selection pixel locations
	private int initialX;
	private int initialY;
	private int currentX;
	private int currentY;

	/**
	* Create an XYChartWindow with set of data.
	*
	*/
	public XYChartWindow(JFrameTracker tracker, EditListModel edtm, int type, String title, String bottomLabel, String leftLabel) {

		super();
		this.tracker = tracker;
		this.model = edtm;
		// Any type other than MAG_PHASE_COMP, for example 7, is stored as SINGLE_COMP, so later
		// checks only need to tell these two values apart.
		if (type == MAG_PHASE_COMP)
			this.type = MAG_PHASE_COMP;
		else
			this.type = SINGLE_COMP;

		setTitle(title);

		canClose = false;
		// The frame never closes itself, and both the title-bar close and the Close button go
		// through close(), which applies the canClose rule.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});

		JPanel panel;
		panel = new JPanel(new BorderLayout());
		panel.setBackground(java.awt.Color.WHITE);

		// The chart class picks both the drawing style and which value-set class export() writes
		// out.
		if (type == MAG_PHASE_COMP)
			xychart = new XYPChart(edtm);
		else
			xychart = new XYChart(edtm);

		xychart.setForeground(java.awt.Color.BLACK);
		xychart.setPreferredSize(new java.awt.Dimension(640, 480));
		xychart.setHasLegend(true);

		//the bottom Axis
		bottom = new NumberLine(bottomLabel, 0, 0);
		xychart.setBottomAxis(bottom);

		//the left Axis
		left = new NumberLine(leftLabel, 0, 0);
		xychart.setLeftAxis(left);

		panel.add(xychart, BorderLayout.CENTER);

		JPanel upan = new JPanel();
		closeButton = new javax.swing.JButton();
		closeButton.setFont(FontGlobals.dialog11);
		closeButton.setText("Close");
		closeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		upan.add(closeButton);
		panel.add(upan, BorderLayout.SOUTH);

		getContentPane().add(panel, BorderLayout.CENTER);

		// The status label starts as a single space so that pack() sizes the panel for one line of
		// text.
		statusPanel = new JPanel(new BorderLayout());
		statusPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		statusLabel = new JLabel();
		statusLabel.setText(" ");
		statusLabel.setFont(FontGlobals.dialog11);
		statusPanel.add(statusLabel, BorderLayout.CENTER);
		getContentPane().add(statusPanel, BorderLayout.SOUTH);

		pack();
		// The packed size is fixed as the preferred size, so the panel keeps its height once the
		// label is set to an empty string on the next line.
		statusPanel.setPreferredSize(statusPanel.getSize());
		statusLabel.setText("");

		// Aligns the frame to the right edge workArea[2] when the position setting is 1, and to
		// workArea[0] otherwise, and centres it vertically between workArea[1] and workArea[3];
		// for example, with workArea[1]=0, workArea[3]=1040 and a height of 600, y = (1040 - 0 -
		// 600) / 2 + 0 = 220.
		if (MainWindow.getWindowPosition() == 1)
			setLocation(MainWindow.workArea[2] - getWidth(), (MainWindow.workArea[3] - MainWindow.workArea[1] - getHeight()) / 2 + MainWindow.workArea[1]);
		else
			setLocation(MainWindow.workArea[0], (MainWindow.workArea[3] - MainWindow.workArea[1] - getHeight()) / 2 + MainWindow.workArea[1]);

		//create context menu
		popup = new javax.swing.JPopupMenu();
		popup.add(new javax.swing.JMenuItem("Save Image...")).addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveAsButtonPressed();
			}
		});
		popup.add(new javax.swing.JMenuItem("Print Image...")).addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				printButtonPressed();
			}
		});
		popup.add(new javax.swing.JMenuItem("Export Curve Data...")).addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exportButtonPressed();
			}
		});

		MouseInputAdapter mouser = new MouseInputAdapter();
		xychart.addMouseListener(mouser);
		xychart.addMouseMotionListener(mouser);
		// A single adapter object acts as mouse listener, motion listener and timer listener, so
		// the hover state it holds is shared by all three.
		mouseTimer = new Timer(1000, mouser);
		mouseTimer.setRepeats(false);

		// Content of the hover popup, which maybeShowPopupLabel builds again each time it is
		// shown.
		popupPanel = new JPanel(new java.awt.BorderLayout());
		popupPanel.setBorder(BorderFactory.createLineBorder(java.awt.Color.BLACK));
		popupLabel = new JLabel();
		popupLabel.setText(" ");
		popupLabel.setFont(FontGlobals.dialog11);
		popupPanel.add(popupLabel, BorderLayout.CENTER);

		// Registration is undone in close() only when canClose is true.
		tracker.add(this);

	} // XYChartWindow

	// chart and axis accessors

	/**
	* Get chart title.
	*/
	public String getChartTitle() {
		return xychart.getTitle();
	}

	/**
	* set chart title.
	*/
	public void setChartTitle(String newTitle) {
		xychart.setTitle(newTitle);
	}

	/**
	* Get plot legend state
	*/
	public boolean getHasLegend() {
		return xychart.getHasLegend();
	}

	/**
	* Set plot legend visible
	*/
	public void setHasLegend(boolean newHasHeader) {
		xychart.setHasLegend(newHasHeader);
	}

	/**
	* set the bottom (x-axis) min max values and modes
	*/
	public void setBottomMinMax(double min, double max, boolean minGiven, boolean maxGiven) {
		// Changing the bottom range clears any drag anchor and the status text, because a reported
		// range would no longer match the axis.
		xychart.setAnchor(0, 0);
		xychart.repaint();
		statusLabel.setText("");
		bottom.setMinMax(min, max, minGiven, maxGiven);
	} // setBottomMinMax

	/**
	* set major ticks on bottom
	*/
	public void setBottomMajorTick(double dt) {
		bottom.setMajorTick(dt);
	} // setBottomMajorTick

	/**
	* get major ticks on bottom
	*/
	public double getBottomMajorTick() {
		return bottom.getMajorTick();
	}

	/**
	* set major tick style on bottom
	*/
	public void setBottomMajorTickStyle(int type) {
		bottom.setTickStyle(0, type);
	}

	/**
	* get major tick style on bottom
	*/
	public int getBottomMajorTickStyle() {
		return bottom.getTickStyle(0);
	}

	/**
	* get MinLabeledValue
	*/
	public double getBottomMinLabeledValue() {
		return bottom.getMinLabeledValue();
	} // getBottomMinLabeledValue

	/**
	* get MaxValue
	*/
	public double getBottomMaxValue() {
		return bottom.getMaxValue();
	} // getBottomMaxValue

	/**
	* Set Bottom Axis Label
	*
	*/
	public void setBottomLabel(String axisLabel) {
		bottom.setLabel(axisLabel);
	} // setBottomLabel

	/**
	* Get Bottom Axis Label
	*
	*/
	public String getBottomLabel() {
		return bottom.getLabel();
	} // getBottomLabel

	/**
	* Set Scale mode
	*
	*/
	public void setBottomScale(int newScale) {
		bottom.setScale(newScale);
	} // setBottomScale

	/**
	* get linearscale
	*
	*/
	public boolean isBottomLinearScale() {
		return bottom.isLinearScale();
	} // isBottomLinearScale

	/**
	* get logscale
	*
	*/
	public boolean isBottomLogScale() {
		return bottom.isLogScale();
	} // isBottomLogScale

	/**
	* get isdBscale
	*
	*/
	public boolean isBottomdBScale() {
		return bottom.isdBScale();
	} // isBottomdBScale

	/**
	* Set Bottom log10 constant
	*
	*/
	public void setBottomdBC(double logC) {
		bottom.setdBC(logC);
	} // setBottomdBC

	/**
	* get Bottom log10 constant
	*
	*/
	public double getBottomdBC() {
		return bottom.getdBC();
	} // getBottomdBC

	/**
	* Set Bottom reference level
	*
	*/
	public void setBottomdBRef(double ref) {
		bottom.setdBRef(ref);
	} // setBottomdBRef

	/**
	* get Bottom reference level
	*
	*/
	public double getBottomdBRef() {
		return bottom.getdBRef();
	} // getBottomdBRef

	/**
	* set the left (y-axis) min max values and modes
	*/
	public void setLeftMinMax(double min, double max, boolean minGiven, boolean maxGiven) {
		left.setMinMax(min, max, minGiven, maxGiven);
	} // setLeftMinMax

	/**
	* set major ticks on left
	*/
	public void setLeftMajorTick(double dt) {
		left.setMajorTick(dt);
	} // setLeftMajorTick

	/**
	* get major ticks on left
	*/
	public double getLeftMajorTick() {
		return left.getMajorTick();
	}

	/**
	* set major tick style on left
	*/
	public void setLeftMajorTickStyle(int type) {
		left.setTickStyle(0, type);
	}

	/**
	* get major tick style on left
	*/
	public int getLeftMajorTickStyle() {
		return left.getTickStyle(0);
	}

	/**
	* get MinLabeledValue
	*/
	public double getLeftMinLabeledValue() {
		return left.getMinLabeledValue();
	} // getLeftMinLabeledValue

	/**
	* get MaxValue
	*/
	public double getLeftMaxValue() {
		return left.getMaxValue();
	} // getLeftMaxValue

	/**
	* Set Left Axis Label
	*
	*/
	public void setLeftLabel(String axisLabel) {
		left.setLabel(axisLabel);
	} // setLeftLabel

	/**
	* Get Left Axis Label
	*
	*/
	public String getLeftLabel() {
		return left.getLabel();
	} // getLeftLabel

	/**
	* Set Scale mode
	*
	*/
	public void setLeftScale(int newScale) {
		left.setScale(newScale);
	} // setLeftScale

	/**
	* get linearscale
	*
	*/
	public boolean isLeftLinearScale() {
		return left.isLinearScale();
	} // isLeftLinearScale

	/**
	* get logscale
	*
	*/
	public boolean isLeftLogScale() {
		return left.isLogScale();
	} // isLeftLogScale

	/**
	* get isdBscale
	*
	*/
	public boolean isLeftdBScale() {
		return left.isdBScale();
	} // isLeftdBScale

	/**
	* Set Left log10 constant
	*
	*/
	public void setLeftdBC(double logC) {
		left.setdBC(logC);
	} // setLeftdBC

	/**
	* get Left log10 constant
	*
	*/
	public double getLeftdBC() {
		return left.getdBC();
	} // getLeftdBC

	/**
	* Set Left reference level
	*
	*/
	public void setLeftdBRef(double ref) {
		left.setdBRef(ref);
	} // setLeftdBRef

	/**
	* get Left reference level
	*
	*/
	public double getLeftdBRef() {
		return left.getdBRef();
	} // getLeftdBRef

	/**
	*  getEditListModel
	*/
	public EditListModel getEditListModel() {
		return model;
	}

	/**
	*  get chart type
	*/
	public int getType_2() {
		return type;
	}

	/**
	* Set Whether Window can be closed
	*/
	public void setCanClose(boolean is) {
		// Makes the button label match what close() will do: Close disposes the frame, Minimize
		// iconifies it.
		canClose = is;
		if (canClose)
			closeButton.setText("Close");
		else
			closeButton.setText("Minimize");
	}

	// and utility methods

	/**
	* close window
	*/
	public void close() {
		// On a real close the frame leaves the tracker before it is disposed, and its chart, model
		// and axis references are dropped afterwards.
		if (canClose) {
			tracker.remove(this);
			this.setVisible(false);
			this.dispose();
			xychart = null;
			model = null;
			bottom = null;
			left = null;

		} else
			this.setExtendedState(JFrame.ICONIFIED);

	} // close

	/**
	* Select curve data
	*/
	private void selectCurveByLocation(int x, int y) {
		// A negative index means no curve lies under (x, y), and the status text is then cleared.
		int isel = xychart.selectCurve(x, y);
		if (isel > -1) {
			Object val = model.getElementAt(isel);
			if ((val instanceof XYValueSet)) {
				XYValueSet xyset = (XYValueSet) val;
				xyset.getLabel();

				float[] xs = xyset.getXValues();
				float[] ys = xyset.getYValues();
				// Both extremes start from the first sample and keep the first x at which each is
				// reached, so ties report the lowest index; for ys = {1, 3, 3}, the max is 3 at
				// xs[1].
				float ymax = ys[0];
				float xymax = xs[0];
				float ymin = ys[0];
				float xymin = xs[0];
				for (int i = 1; i < xs.length; i++) {
					if (ys[i] > ymax) {
						ymax = ys[i];
						xymax = xs[i];
					}
					if (ys[i] < ymin) {
						ymin = ys[i];
						xymin = xs[i];
					}
				}
				// In dB mode the values are shown as c·log10(y/ref); for c=20, ref=1 and y=10 this
				// gives 20·ln(10)/ln(10) = 20. The x positions are not changed.
				if (isLeftdBScale()) {
					double c = getLeftdBC();
					double ref = getLeftdBRef();
					ymax = (float) (c * Math.log(ymax / ref) / LOG10);
					ymin = (float) (c * Math.log(ymin / ref) / LOG10);
				}
				statusLabel.setText(xyset.getLabel() + " (Max=" + FloatField.round(ymax) + " at " + FloatField.round(xymax) + " Min=" + FloatField.round(ymin) + " at " + FloatField.round(xymin) + ')');

			}
		} else
			statusLabel.setText("");
	}

	// saving, printing, and exporting

	private void saveAsButtonPressed() {

		SaveFileChooser chooser = new SaveFileChooser(FileGlobals.cwd);

		chooser.setDialogTitle("Save Image As...");
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		// PNG is set as the default filter, and JPEG is offered as the other choice.
		ExtensionFilter extensionFilter = new ExtensionFilter("png", "Portable Network Graphics");
		chooser.addChoosableFileFilter(new ExtensionFilter("jpg", "JPEG"));
		chooser.addChoosableFileFilter(extensionFilter);
		chooser.setFileFilter(extensionFilter);

		int option = chooser.showSaveDialog(this);
		if (option != JFileChooser.APPROVE_OPTION)
			return;
		save(chooser.getSelectedFile());

	} // saveAsButtonPressed

	/**
	* print
	*/
	private void printButtonPressed() {
		// A fresh PrinterJob is used for each request; a PrinterException during print() shows
		// nothing to the user.
		pj = PrinterJob.getPrinterJob();
		pj.setPrintable(this);
		HashPrintRequestAttributeSet attr = new HashPrintRequestAttributeSet();
		if (pj.printDialog(attr)) {
			try {
				pj.print(attr);
			} catch (PrinterException pe) {
			}
		}
	} // printButtonPressed

	/**
	* Prompt for export as text
	*/
	private void exportButtonPressed() {

		SaveFileChooser chooser = new SaveFileChooser(FileGlobals.cwd);
		chooser.setDialogTitle("Save As Text...");
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		ExtensionFilter extensionFilter = new ExtensionFilter("txt", "Text Files");
		chooser.addChoosableFileFilter(extensionFilter);
		chooser.setFileFilter(extensionFilter);

		int option = chooser.showSaveDialog(this);
		if (option != JFileChooser.APPROVE_OPTION)
			return;
		export(chooser.getSelectedFile());
	}

	/**
	* Print the chart
	*/
	public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
		// The whole chart fits on one page, so only page index 0 exists.
		if (pageIndex != 0)
			return Printable.NO_SUCH_PAGE;

		if (!(g instanceof Graphics2D))
			return Printable.NO_SUCH_PAGE;

		int h = (int) pf.getImageableHeight();
		int w = (int) pf.getImageableWidth();
		int px = (int) pf.getImageableX();
		int py = (int) pf.getImageableY();
		// Magnitude/phase charts get 3/4 of the printable height, and plain charts are halved only
		// on a page taller than it is wide; for a 468×648 area, a plain chart is drawn 324 high
		// and a magnitude/phase chart 486 high.
		if (type == MAG_PHASE_COMP)
			h = 3 * h / 4;
		else if (h > w)
			h /= 2; // cut in half

		// The child Graphics is moved to the printable origin and clipped to w×h before the chart
		// draws into it.
		Graphics2D g2 = (Graphics2D) g.create(px, py, w, h);
		xychart.drawGraph(g2, h, w, 60, 42, 6);
		g2.dispose();
		return Printable.PAGE_EXISTS;

	}//print

	/**
	* Save to a file
	*/
	private void save(File f) {

		// Only a name ending in "png" gives PNG; ".jpg" and every other name are written as JPEG.
		String format = "jpeg";
		if (f.getName().endsWith("png"))
			format = "png";

		// make image the size of the chart
		Dimension dim = xychart.getSize();
		int h = dim.height;
		int w = dim.width;
		// The image has the chart's current on-screen size and an RGB type without alpha, which
		// the JPEG writer can handle.
		BufferedImage bufferedImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_BGR);
		Graphics2D g2d = bufferedImage.createGraphics();

		// The image is filled white first, because drawGraph is handed the bare image and not the
		// chart's on-screen background.
		g2d.setColor(java.awt.Color.white);
		g2d.setPaintMode(); //paint the background
		g2d.fillRect(0, 0, w, h);

		xychart.drawGraph(g2d, h, w, 60, 40, 6);
		g2d.dispose();

		try {
			// ImageIO.write returns false when no writer exists for the format, which is reported
			// separately from an I/O exception.
			boolean ok = ImageIO.write(bufferedImage, format, f);
			if (!ok) {
				MainWindow.errorAlert("Save Failed.\n Could not write type " + format);
			}
		} catch (Exception exc) {
			MainWindow.errorAlert("Save Failed.\n" + exc.getMessage());
		}

	} // save

	/**
	* Export as text
	*/
	private void export(File f) {

		try {
			FileOutputStream outFile = new FileOutputStream(f);
			PrintStream outStream = new PrintStream(outFile);
			// For each matching curve the output holds a Curve line with the quoted label, a
			// quoted header line with the axis labels, then one tab-separated row per x index.
			int n = model.getSize();

			// Plain charts export only XYValueSet entries and magnitude/phase charts only
			// XYPValueSet entries, adding a Phase column; other entries are skipped.
			if (type == SINGLE_COMP) {
				for (int k = 0; k < n; k++) {
					Object val = model.getElementAt(k);
					if ((val instanceof XYValueSet)) {
						XYValueSet xyset = (XYValueSet) val;
						String lab = xyset.getLabel();
						outStream.println("Curve\t\"" + lab + "\"");
						outStream.println('\"' + getBottomLabel() + "\"\t\"" + getLeftLabel() + '\"');
						// Rows run over xs.length, so ys (and ps) must hold at least as many
						// values as xs.
						float[] xs = xyset.getXValues();
						float[] ys = xyset.getYValues();
						for (int j = 0; j < xs.length; j++)
							outStream.println("" + xs[j] + '\t' + ys[j]);
					}
				}
			} else {
				for (int k = 0; k < n; k++) {
					Object val = model.getElementAt(k);
					if ((val instanceof XYPValueSet)) {
						XYPValueSet xyset = (XYPValueSet) val;
						String lab = xyset.getLabel();
						outStream.println("Curve\t\"" + lab + "\"");
						outStream.println('\"' + getBottomLabel() + "\"\t\"" + getLeftLabel() + "\"\t\"Phase\"");
						float[] xs = xyset.getXValues();
						float[] ys = xyset.getYValues();
						float[] ps = xyset.getPValues();

						for (int j = 0; j < xs.length; j++)
							outStream.println("" + xs[j] + '\t' + ys[j] + '\t' + ps[j]);
					}
				}
			}
			outStream.close();
			outFile.close();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	// range selection

	/**
	* rangeMinMax
	*/
	private void rangeMinMax(double min, double max) {
		// Values below -1E30 from selectX are taken to mean no valid x position, and the status
		// text is cleared.
		if ((min < -1E30) || (max < -1E30)) {
			statusLabel.setText("");
			return;
		}
		// A right-to-left drag gives min > max; for min=5 and max=2 the values are swapped, and
		// the search then covers 2 to 5.
		if (max < min) {
			double z = min;
			min = max;
			max = z;
		}
		// Sentinels outside any expected data range; if no sample falls within [min, max] they
		// stay unchanged, and the check after the loop clears the status text.
		float ymax = -1E31F;
		float xymax = 0;
		float ymin = 1E31F;
		float xymin = 0;

		int n = model.getSize();
		for (int k = 0; k < n; k++) {
			Object val = model.getElementAt(k);
			if ((val instanceof XYValueSet)) {
				XYValueSet xyset = (XYValueSet) val;
				xyset.getLabel();
				float[] xs = xyset.getXValues();
				float[] ys = xyset.getYValues();
				// range search trace
				for (int i = 0; i < xs.length; i++) {
					if (xs[i] < min)
						continue;
					if (xs[i] > max)
						continue;
					if (ys[i] > ymax) {
						ymax = ys[i];
						xymax = xs[i];
					}
					if (ys[i] < ymin) {
						ymin = ys[i];
						xymin = xs[i];
					}
				}
			}
		}
		if ((ymax < -1E30) || (ymin > 1E30)) {
			statusLabel.setText("");
			return;
		}
		// Uses the same c·log10(y/ref) dB conversion as the single-curve summary.
		if (isLeftdBScale()) {
			double c = getLeftdBC();
			double ref = getLeftdBRef();
			ymax = (float) (c * Math.log(ymax / ref) / LOG10);
			ymin = (float) (c * Math.log(ymin / ref) / LOG10);

		}
		statusLabel.setText(" Range Max=" + FloatField.round(ymax) + " at " + FloatField.round(xymax) + " Range Min=" + FloatField.round(ymin) + " at " + FloatField.round(xymin));

	}

	/**
	* drag set anchor
	*/
	private boolean inDrag = false;

	private void dragStart(int x, int y) {
		// A drag starts only where setAnchor accepts the point; otherwise the stored positions
		// reset to 0 and mouse motion is ignored until the next press.
		if (xychart.setAnchor(x, y)) {
			currentX = initialX = x;
			currentY = initialY = y;
			inDrag = true;
		} else {
			currentX = initialX = 0;
			currentY = initialY = 0;
			inDrag = false;
		}
		xychart.repaint();
	}

	/**
	* drag to current location
	*/
	private void drag(int x, int y) {
		//trace cursor
		if (inDrag && xychart.setCurrent(x, y)) {
			// The position is updated only while a drag is active and the chart accepts the point,
			// so currentX keeps the last accepted x.
			currentX = x;
			currentY = y;
			xychart.repaint();
		}
	}

	/**
	* drag end
	*/
	private void dragStop(int x, int y) {
		//check size
		if (inDrag && (currentX != initialX)) {
			// find min max
			rangeMinMax(xychart.selectX(initialX, initialY), xychart.selectX(currentX, currentY));
		}
		// Cleared whether or not a range was reported, so hover popups resume after the release.
		inDrag = false;
	}//dragStop

	/**
	* Mouse handling for the chart
	*/
	private class MouseInputAdapter extends javax.swing.event.MouseInputAdapter implements ActionListener {

		public MouseInputAdapter() {
		}

		public void mousePressed(MouseEvent e) {
			// The popup trigger is checked on both press and release, because Swing reports it on
			// different events on different platforms.
			if (e.isPopupTrigger()) {
				maybeShowPopupMenu(e);
			} else if (((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0)) {
				// The curve summary is shown first; dragStart then sets the anchor at the same
				// point and repaints.
				selectCurveByLocation(e.getX(), e.getY());
				dragStart(e.getX(), e.getY());
			}
		}

		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger())
				maybeShowPopupMenu(e);
			else if (((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0)) {
				// A range is reported only if the accepted x moved since the press, so a plain
				// click keeps the curve summary in the status bar.
				dragStop(e.getX(), e.getY());
			}
		}

		private void maybeShowPopupMenu(MouseEvent e) {
			// Clears the anchor with the same (0, 0) that setBottomMinMax uses, and clears the
			// status, before the menu opens.
			xychart.setAnchor(0, 0);
			xychart.repaint();
			statusLabel.setText("");
			popup.show((Component) e.getSource(), e.getX(), e.getY());
		}

		public void mouseDragged(MouseEvent e) {
			if (((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0)) {
				drag(e.getX(), e.getY());
			}
		}

		//local
		private javax.swing.Popup mousePopup = null;
		private boolean mouseCurvePointValid;
		/**
		 * Index 0 holds the nearest point's X data value and index 1 its Y data value, as filled
		 * by selectCurvePoint.
		 */
		private final float[] mouseCurvePoint = new float[2];
		private final java.awt.Point mousePoint = new java.awt.Point();
		//

		/**
		* Find closest point
		*/
		private boolean testMouseMove(int mx, int my) {

			// mousePoint is rewritten with chart coordinates only when a point is found, and the
			// valid flag decides whether the popup can show.
			mouseCurvePointValid = xychart.selectCurvePoint(mx, my, mouseCurvePoint);
			if (mouseCurvePointValid) {
				//mouse location
				mousePoint.x = mx;
				mousePoint.y = my;
			}
			return mouseCurvePointValid;
		}

		/**
		* Clear popup label
		*/

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
			if (mousePopup != null) {
				mousePopup.hide();
				mousePopup = null;
			}
			// Stops any pending timer, so a popup cannot open after the pointer has left the
			// chart.
			mouseTimer.stop();
		}

		/**
		* Create label
		*/
		public void mouseMoved(MouseEvent e) {

			// No hover popups are shown while a range is being dragged.
			if (inDrag)
				return;

			// While a popup is open, a move onto another point updates it at once, and a move off
			// every point starts the timer, whose firing hides the popup because the valid flag is
			// false.
			if (mousePopup != null) {
				if (testMouseMove(e.getX(), e.getY())) {
					maybeShowPopupLabel();
					mouseTimer.stop();
				} else {
					mouseTimer.start();
				}
			} // mousePopup
			else {
				// hover over point
				if (testMouseMove(e.getX(), e.getY()))
					mouseTimer.restart();
			}
		} // mouseMoved

		public void actionPerformed(ActionEvent e) {
			// Timer callback: by this time mouseCurvePointValid reflects the last mouse move.
			maybeShowPopupLabel();
		} // actionPerformed

		/**
		* Create popup label
		*/
		private void maybeShowPopupLabel() {
			// Any open popup is hidden first, because a Popup cannot be moved and a new one is
			// made for each position.
			if (mousePopup != null) {
				mousePopup.hide();
				mousePopup = null;
			}
			if (mouseCurvePointValid) {
				popupLabel.setText(" X=" + FloatField.round(mouseCurvePoint[0]) + " Y=" + FloatField.round(mouseCurvePoint[1]) + " ");
				// mousePoint is converted in place to screen coordinates, which PopupFactory
				// expects.
				javax.swing.SwingUtilities.convertPointToScreen(mousePoint, xychart);
				// The popup's top-left corner sits 50 px left of and 25 px above the pointer, so
				// the label appears above the hovered point.
				mousePopup = javax.swing.PopupFactory.getSharedInstance().getPopup(xychart, popupPanel, mousePoint.x - 50, mousePoint.y - 25);
				mousePopup.show();
			}
			// Repaints the chart after the popup changes.
			xychart.repaint();
		} // maybeShowPopupLabel

	} // MouseInputAdapter

} // XYChartWindow
