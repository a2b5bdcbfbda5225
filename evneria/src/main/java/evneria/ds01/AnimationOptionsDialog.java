/*
 * Builds a modeless dialog for editing the display settings of a color mesh and a deform mesh, and
 * pushes many of the changes to the model as they are made. show() loads both objects into the
 * controls, disables the parent frame and opens the dialog. While it is open, the checkboxes,
 * combo box and cutoff sliders write straight into the color mesh and call modifyItem(0, com) so
 * the view updates at once. The scale and bound fields are read only by apply(), which closing
 * runs before clearing the held objects, re-enabling the parent and calling the callback.
 */
package evneria.ds01;

import evneria.ds00.MainWindow;

/**
 * Every button, checkbox, radio button and the combo box share this instance as their
 * ActionListener, and actionPerformed tells them apart by event source.
 */
public class AnimationOptionsDialog extends javax.swing.JDialog implements java.awt.event.ActionListener {
	
	private java.awt.Frame parent;
	private evneria.ds04.FloatValue scale;
	private evneria.ds04.FloatValue upper;
	private evneria.ds04.FloatValue lower;
	private javax.swing.JLabel dataUpper;
	private javax.swing.JLabel dataLower;
	private evneria.ds04.IntValue divisions;
	private javax.swing.JCheckBox autoScaleCheckBox;
	private javax.swing.JRadioButton boundStyleScale;
	private javax.swing.JRadioButton boundStyleActual;
	private javax.swing.JCheckBox hideCheckBox;
	private javax.swing.JCheckBox ghostCheckBox;
	private javax.swing.JComboBox colorBarStyle;
	private javax.swing.JButton closeButton;
	private javax.swing.JSlider lowerSlider;
	private javax.swing.JSlider upperSlider;
	
	public AnimationOptionsDialog(java.awt.Frame parent) {
		// false makes the dialog modeless, so show() returns at once and the parent is blocked
		// only by the explicit setEnabled(false).
		super(parent,false);
		this.parent = parent;
		
		setTitle("Animation Options");
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				closeDialog();
			}
		});
		
		{
			// Close is also the root pane's default button, so pressing Enter closes the dialog
			// and applies the settings.
			javax.swing.JPanel buttonPane = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
			
			closeButton = new javax.swing.JButton();
			closeButton.setText("Close");
			closeButton.setFont(evneria.ds04.FontGlobals.dialog11);
			closeButton.addActionListener(this);
			buttonPane.add(closeButton);
			
			getContentPane().add(buttonPane, "South");
			getRootPane().setDefaultButton(closeButton);
		}
		
		{
			javax.swing.JPanel mainPane = new javax.swing.JPanel(new java.awt.BorderLayout());
			mainPane.add(new javax.swing.JSeparator(), "South");
			
			{
				javax.swing.JPanel colorSettings = new javax.swing.JPanel(new java.awt.BorderLayout());
				colorSettings.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
				
				{
					javax.swing.JPanel scalePane = new javax.swing.JPanel(new java.awt.BorderLayout());
					{
						
						javax.swing.JPanel settings = new javax.swing.JPanel(new java.awt.GridLayout(0, 1));
						
						autoScaleCheckBox = new javax.swing.JCheckBox();
						autoScaleCheckBox.setFont(evneria.ds04.FontGlobals.dialog12);
						autoScaleCheckBox.setText("Automatically Calculate Scale");
						autoScaleCheckBox.addActionListener(this);
						settings.add(autoScaleCheckBox);
						
						{
							javax.swing.JPanel scaleSettings = new javax.swing.JPanel(new java.awt.GridLayout(0, 2));
							
							scale = new evneria.ds04.FloatValue("Scale Factor:",1);
							scaleSettings.add(scale.getLabelComponent());
							scaleSettings.add(scale.getValueComponent());
							
							settings.add(scaleSettings);
						}
						
						scalePane.add(settings, "North");
					}
					
					javax.swing.JPanel boundaryPane = new javax.swing.JPanel(new java.awt.BorderLayout());
					{
						boundStyleScale = new javax.swing.JRadioButton();
						boundStyleScale.setFont(evneria.ds04.FontGlobals.dialog11);
						boundStyleScale.setText("Automatic (Scale Factors of Max/Min)");
						boundStyleScale.setSelected(true);
						boundStyleScale.addActionListener(this);
						
						boundStyleActual = new javax.swing.JRadioButton();
						boundStyleActual.setFont(evneria.ds04.FontGlobals.dialog11);
						boundStyleActual.setText("Fixed Values");
						boundStyleActual.addActionListener(this);
						
						// The group keeps exactly one mode selected, so clicking the already
						// selected mode still fires an action with no change of selection.
						javax.swing.ButtonGroup boundGroup = new javax.swing.ButtonGroup();
						boundGroup.add(boundStyleScale);
						boundGroup.add(boundStyleActual);
						
						javax.swing.JPanel settings = new javax.swing.JPanel(new java.awt.GridLayout(0, 1));
						settings.add(boundStyleScale);
						settings.add(boundStyleActual);
						settings.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Color Range Mode",
								javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
								javax.swing.border.TitledBorder.DEFAULT_POSITION, evneria.ds04.FontGlobals.dialog11));
						
						boundaryPane.add(settings, "North");
					}
					
					{
						
						javax.swing.JPanel boundSettings = new javax.swing.JPanel(new java.awt.GridLayout(0, 2));
						
						javax.swing.JLabel L;
						
						L = new javax.swing.JLabel();
						L.setFont(evneria.ds04.FontGlobals.dialog11);
						L.setText("Visible Data Max:");
						boundSettings.add(L);
						
						dataUpper = new javax.swing.JLabel();
						dataUpper.setFont(evneria.ds04.FontGlobals.dialog11);
						dataUpper.setText("1.0");
						boundSettings.add(dataUpper);
						
						upper = new evneria.ds04.FloatValue("Red Value:",0);
						boundSettings.add(upper.getLabelComponent());
						boundSettings.add(upper.getValueComponent());
						
						L = new javax.swing.JLabel();
						L.setFont(evneria.ds04.FontGlobals.dialog11);
						L.setText("Visible Data Min:");
						boundSettings.add(L);
						
						dataLower = new javax.swing.JLabel();
						dataLower.setFont(evneria.ds04.FontGlobals.dialog11);
						dataLower.setText("0.0");
						boundSettings.add(dataLower);
						
						lower = new evneria.ds04.FloatValue("Blue Value:",0);
						boundSettings.add(lower.getLabelComponent());
						boundSettings.add(lower.getValueComponent());
						
						// 0 here is only a placeholder; show() loads com.nDivisions, and apply()
						// turns any value of 0 or below into 10.
						divisions = new evneria.ds04.IntValue("Number of Colors:",0);
						boundSettings.add(divisions.getLabelComponent());
						boundSettings.add(divisions.getValueComponent());
						
						boundaryPane.add(boundSettings, "Center");
					}
					
					scalePane.add(boundaryPane, "Center");
					
					colorSettings.add(scalePane, "North");
				}
				
				{
					javax.swing.JPanel otherSettings = new javax.swing.JPanel(new java.awt.GridLayout(0, 1));
					
					colorBarStyle = new javax.swing.JComboBox();
					colorBarStyle.setFont(evneria.ds04.FontGlobals.dialog12);
					colorBarStyle.addItem("Original Color Spectrum");
					colorBarStyle.addItem("More Distinct Greens");
					colorBarStyle.addActionListener(this);
					
					otherSettings.add(colorBarStyle);
					
					hideCheckBox = new javax.swing.JCheckBox();
					hideCheckBox.setFont(evneria.ds04.FontGlobals.dialog12);
					hideCheckBox.setText("Hide Elements With No Value");
					hideCheckBox.addActionListener(this);
					
					otherSettings.add(hideCheckBox);
					
					ghostCheckBox = new javax.swing.JCheckBox();
					ghostCheckBox.setFont(evneria.ds04.FontGlobals.dialog12);
					ghostCheckBox.setText("Show Topology Region");
					ghostCheckBox.addActionListener(this);
					
					otherSettings.add(ghostCheckBox);
					
					colorSettings.add(otherSettings, "South");
					
				}
				
				mainPane.add(colorSettings, "West");
			}
			
			{
				javax.swing.JPanel scalarSettings = new javax.swing.JPanel(new java.awt.GridLayout(1, 0, 5, 5));
				scalarSettings.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Element Masking",
						javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
						javax.swing.border.TitledBorder.DEFAULT_POSITION, evneria.ds04.FontGlobals.dialog11));
				
				{
					javax.swing.JPanel maskUpperPane = new javax.swing.JPanel(new java.awt.BorderLayout());
					
					{
						javax.swing.JLabel label = new javax.swing.JLabel();
						label.setFont(evneria.ds04.FontGlobals.dialog12);
						label.setText("Upper Cutoff");
						maskUpperPane.add(label, "North");
					}
					
					{
						upperSlider = new javax.swing.JSlider();
						upperSlider.setFont(evneria.ds04.FontGlobals.dialog10);
						upperSlider.setMajorTickSpacing(10);
						upperSlider.setOrientation(javax.swing.SwingConstants.VERTICAL);
						upperSlider.setPaintLabels(true);
						upperSlider.setPaintTicks(true);
						upperSlider.setToolTipText("Remove elements whose value is above this value");
						// Both sliders keep the JSlider default range until show() sets the
						// maximum to ten units per labeled tick.
						upperSlider.setValue(100);
						upperSlider.addChangeListener(new javax.swing.event.ChangeListener() {
							public void stateChanged(javax.swing.event.ChangeEvent evt) {
								doUpperSlider(evt);
							}
						});
						
						maskUpperPane.add(upperSlider, "Center");
					}
					
					scalarSettings.add(maskUpperPane);
				}
				
				{
					javax.swing.JPanel maskLowerPane = new javax.swing.JPanel(new java.awt.BorderLayout());
					
					{
						javax.swing.JLabel label = new javax.swing.JLabel();
						label.setFont(evneria.ds04.FontGlobals.dialog12);
						label.setText("Lower Cutoff");
						maskLowerPane.add(label, "North");
					}
					
					{
						lowerSlider = new javax.swing.JSlider();
						lowerSlider.setFont(evneria.ds04.FontGlobals.dialog10);
						lowerSlider.setMajorTickSpacing(10);
						lowerSlider.setOrientation(javax.swing.SwingConstants.VERTICAL);
						lowerSlider.setPaintLabels(true);
						lowerSlider.setPaintTicks(true);
						lowerSlider.setToolTipText("Remove elements whose value is below "+" this value");
						lowerSlider.setValue(0);
						lowerSlider.addChangeListener(new javax.swing.event.ChangeListener() {
							public void stateChanged(javax.swing.event.ChangeEvent evt) {
								doLowerSlider(evt);
							}
						});
						
						maskLowerPane.add(lowerSlider, "Center");
					}
					
					scalarSettings.add(maskLowerPane);
				}
				
				mainPane.add(scalarSettings, "Center");
			}
			
			getContentPane().add(mainPane, "Center");
		}
		
		pack();
		
		// Both branches put the dialog's bottom edge at workArea[3]; position 1 aligns its left
		// edge with workArea[0], and any other value aligns its right edge with workArea[2].
		if(MainWindow.getWindowPosition()==1)
			setLocation(MainWindow.workArea[0],MainWindow.workArea[3]-this.getHeight());
		else
			setLocation(MainWindow.workArea[2]-this.getWidth(),MainWindow.workArea[3]-this.getHeight());
	}
	
	public void actionPerformed(java.awt.event.ActionEvent evt) {
		if(evt.getSource()==hideCheckBox)
			hideCheckBoxActionPerformed(evt);
		else if(evt.getSource()==ghostCheckBox)
			ghostCheckBoxActionPerformed(evt);
		else if(evt.getSource()==autoScaleCheckBox)
			autoScaleCheckBoxActionPerformed(evt);
		else if(evt.getSource()==boundStyleScale || evt.getSource()==boundStyleActual)
			autoBoundCheckBoxActionPerformed(evt);
		else if(evt.getSource()==closeButton)
			closeDialog();
		else if(evt.getSource()==colorBarStyle && com!=null) {
			com.colorBarStyle = colorBarStyle.getSelectedIndex();
			evneria.ds10.Model.getColorMeshAccessor().modifyItem(0,com);
		}
	}
	
	private void closeDialog() {
		// apply() must run before com and dom are cleared, because it reads and writes both and
		// passes them to the callback.
		apply();
		com = null;
		dom = null;
		// Undoes the setEnabled(false) that show() applied to the parent.
		parent.setEnabled(true);
		setVisible(false);
	}
	
	private void autoScaleCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {
		if(autoScaleCheckBox.isSelected()) {
			// Auto scale copies the data-derived scale into the field and locks it; unchecking
			// leaves the last value there for editing.
			scale.setValue(dom.dataScale);
			scale.setEnabled(false);
		}
		else
			scale.setEnabled(true);
	}
	
	/**
	 * Converts the two bound fields between absolute values and factors of the visible data max
	 * and min, so the shown bounds stay the same when the mode changes.
	 */
	private void autoBoundCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {
		float f_temp;
		
		if(com==null) return;
		
		if(evt.getSource()==boundStyleScale) {
			// Choosing factor mode again while it is already active resets both factors to 1.0,
			// the visible data range itself.
			if(com.autoBound) {
				upper.setValue(1.0f);
				lower.setValue(1.0f);
				return;
			}
			com.autoBound = true;
			upper.setText("Red Scale Factor:");
			lower.setText("Blue Scale Factor:");
			f_temp = upper.getValue();
			float f_temp2 = lower.getValue();
			// Example: a Red Value of 50 with visDataUpper 10 becomes a factor of 5. A zero data
			// bound or a factor of magnitude 100 or more falls back to 1.0.
			if(com.visDataUpper!=0 && Math.abs(f_temp/com.visDataUpper)<100)
				upper.setValue(f_temp/com.visDataUpper);
			else
				upper.setValue(1.0f);
			if(com.visDataLower!=0 && Math.abs(f_temp2/com.visDataLower)<100)
				lower.setValue(f_temp2/com.visDataLower);
			else
				lower.setValue(1.0f);
		}
		else {
			if(!com.autoBound) return;
			com.autoBound = false;
			upper.setText("Red Value:");
			lower.setText("Blue Value:");
			f_temp = upper.getValue();
			float f_temp2 = lower.getValue();
			// Going back multiplies: a factor of 5 with visDataUpper 10 shows 50 again.
			upper.setValue(com.visDataUpper*f_temp);
			lower.setValue(com.visDataLower*f_temp2);
		}
	}
	
	private void hideCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {
		com.maskEmpty = hideCheckBox.isSelected();
		evneria.ds10.Model.getColorMeshAccessor().modifyItem(0,com);
	}
	
	private void ghostCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {
		// The outline flag is stored as 2 when shown and 0 when hidden.
		com.drawOutline = ghostCheckBox.isSelected()?2:0;
		evneria.ds10.Model.getColorMeshAccessor().modifyItem(0,com);
	}
	
	private void doLowerSlider(javax.swing.event.ChangeEvent evt) {
		int sliderVal;
		
		if(initializingSliders) return;
		
		sliderVal = lowerSlider.getValue();
		
		// Dragging the lower cutoff above the upper one drags the upper slider along. That
		// setValue fires doUpperSlider, which leaves the lower slider alone because its value is
		// no longer below.
		if(sliderVal>upperSlider.getValue())
			upperSlider.setValue(sliderVal);
		
		// Stored as a fraction of the slider range: value 20 on a maximum of 40 gives 0.5.
		com.maskBelow = 1.0f*sliderVal/lowerSlider.getMaximum();
		
		// Redraws are throttled: the model is updated only at either end of the range or once the
		// value moves 5 or more units from the last value pushed. Smaller moves still update
		// maskBelow, and the next push or apply() carries them.
		if(sliderVal==0 || sliderVal==lowerSlider.getMaximum() || Math.abs(lowerSliderOld - sliderVal)>=5) {
			evneria.ds00.MainWindow.setWaitCursor(true);
			evneria.ds10.Model.getColorMeshAccessor().modifyItem(0,com);
			lowerSliderOld = sliderVal;
		}
		
	}
	
	private void doUpperSlider(javax.swing.event.ChangeEvent evt) {
		int sliderVal;
		
		if(initializingSliders) return;
		
		sliderVal = upperSlider.getValue();
		
		// Mirrors doLowerSlider: an upper cutoff below the lower one pulls the lower slider down
		// with it.
		if(sliderVal< lowerSlider.getValue())
			lowerSlider.setValue(sliderVal);
		
		com.maskAbove = 1.0f*sliderVal/upperSlider.getMaximum();
		
		if(sliderVal==0 || sliderVal==upperSlider.getMaximum() || Math.abs(upperSliderOld - sliderVal)>=5) {
			evneria.ds00.MainWindow.setWaitCursor(true);
			evneria.ds10.Model.getColorMeshAccessor().modifyItem(0,com);
			upperSliderOld = sliderVal;
		}
		
	}
	
	/**
	 * com and dom are non-null only between show() and closeDialog(); the handlers above depend on
	 * their controls being disabled when the object they write to is absent.
	 */
	private evneria.ds90.ColorMesh com = null;
	private evneria.ds90.DeformMesh dom = null;
	private evneria.ds04.ModelessDialogListener callback = null;
	double minValue, majorTick; // values used on the slider labels
	/**
	 * Set while show() reconfigures the sliders, so their change listeners neither push values to
	 * the model nor overwrite the stored mask fractions.
	 */
	boolean initializingSliders = false;
	/**
	 * Slider positions last sent to the model, used by the 5-unit throttle in the slider handlers.
	 */
	int upperSliderOld = 0, lowerSliderOld = 0;
	
	public void show(evneria.ds90.ColorMesh com, evneria.ds90.DeformMesh dom, evneria.ds04.ModelessDialogListener callback) {
		// With neither object the call does nothing and the dialog stays hidden.
		if(com==null && dom==null)
			return;
		
		this.dom = dom;
		this.com = com;
		this.callback = callback;
		
		if(dom!=null) {
			autoScaleCheckBox.setEnabled(true);
			autoScaleCheckBox.setSelected(dom.autoScale);
			// With auto scale on, the stored scale is refreshed from the data scale before it is
			// shown.
			if(dom.autoScale)
				dom.scale = dom.dataScale;
			scale.setEnabled(true);
			scale.setValue(dom.scale);
			scale.setEnabled(!dom.autoScale);
		}
		else {
			autoScaleCheckBox.setEnabled(false);
			scale.setEnabled(false);
			scale.setValue(-1e31f);
		}
		
		// For cclass 7 the bound, division and upper cutoff controls are disabled and only the
		// lower cutoff, hide and outline options stay active.
		if(com!=null && com.cclass == 7) {
			
			boundStyleScale.setEnabled(false);
			boundStyleActual.setEnabled(false);
			upper.setEnabled(false);
			lower.setEnabled(false);
			divisions.setEnabled(false);
			
			upper.setValue(-1e31f);
			lower.setValue(-1e31f);
			dataUpper.setText("");
			dataLower.setText("");
			divisions.setValue(0);
			
			hideCheckBox.setEnabled(true);
			hideCheckBox.setSelected(com.maskEmpty);
			
			ghostCheckBox.setEnabled(true);
			ghostCheckBox.setSelected(com.drawOutline!=0);
			
			evneria.ds04.NumberLine NL = new evneria.ds04.NumberLine("", com.dataLower, com.dataUpper);
			minValue = NL.minLabeledValue;
			majorTick = NL.majorTick;
			
			int n = 0;
			// Counts labeled ticks from minValue up to dataUpper; a tick within 2% of a tick step
			// below dataUpper counts as the top label. Example: minValue 0, majorTick 0.5,
			// dataUpper 2.0 counts 0 through 1.5, giving 4, and the increment below adds the top
			// tick, so n is 5.
			for(double t = minValue; t<com.dataUpper - 0.02*majorTick; t += majorTick)
				++n;
			++n;
			
			// Capacity n*4/3+1 at load factor 0.75 holds all n labels without rehashing.
			java.util.Hashtable<Integer, javax.swing.JLabel> lab = new java.util.Hashtable<>(n*4/3 + 1,0.75F);
			
		    double val = minValue;
		    for (int i = 0; i < n; i++) {
		    	javax.swing.JLabel L = new javax.swing.JLabel(NL.format(val));
		    	L.setFont(evneria.ds04.FontGlobals.dialog11);
		        // Label keys are 10 slider units apart, matching the major tick spacing, so the
		        // five labels of the example sit at 0, 10, 20, 30 and 40.
		        lab.put(new Integer(10*i), L);
		        val += majorTick;
		    }
		    
		    upperSlider.setEnabled(false);
		    
			lowerSlider.setEnabled(true);
			initializingSliders = true;
			// The stored fraction is converted back to slider units: maskBelow 0.25 on a maximum
			// of 40 gives 10.
			lowerSliderOld = (int)(com.maskBelow*10*(n-1));
			// Each slider is zeroed before its maximum changes, so the value set next is applied
			// within the new range. All these calls run with the listeners muted.
			upperSlider.setValue(0);
			upperSlider.setMaximum(10*(n-1));
			// The upper slider is parked at its maximum, so this mode never cuts off values above
			// a limit.
			upperSlider.setValue(10*(n-1));
			upperSlider.setLabelTable(lab);
			lowerSlider.setValue(0);
			lowerSlider.setMaximum(10*(n-1));
			lowerSlider.setValue(lowerSliderOld);
			lowerSlider.setLabelTable(lab);
			initializingSliders = false;
			
			// Records the value range the slider scale spans; in the example maskMin is 0 and
			// maskRange 0.5*4 = 2.0.
			com.maskMin = (float)minValue;
			com.maskRange = (float)majorTick*(n-1);
			
		} else if(com!=null) {
			
			boundStyleScale.setEnabled(true);
			boundStyleActual.setEnabled(true);
			upper.setEnabled(true);
			lower.setEnabled(true);
			divisions.setEnabled(true);
			
			(com.autoBound ? boundStyleScale : boundStyleActual).setSelected(true);
			// In factor mode the absolute bounds are recomputed from the stored factors and the
			// current visible data range before the factors are shown.
			if(com.autoBound) {
				float f_temp = com.upperScale;
				float f_temp2 = com.lowerScale;
				com.upper = com.visDataUpper*f_temp;
				com.lower = com.visDataLower*f_temp2;
				upper.setValue(f_temp);
				lower.setValue(f_temp2);
				upper.setText("Red Scale Factor:");
				lower.setText("Blue Scale Factor:");
			}
			else {
				upper.setValue(com.upper);
				lower.setValue(com.lower);
				upper.setText("Red Value:");
				lower.setText("Blue Value:");
			}
			
			dataUpper.setText(evneria.ds04.FloatField.round(com.visDataUpper,7));
			dataLower.setText(evneria.ds04.FloatField.round(com.visDataLower,7));
			divisions.setValue(com.nDivisions);
			
			hideCheckBox.setEnabled(true);
			hideCheckBox.setSelected(com.maskEmpty);
			
			ghostCheckBox.setEnabled(false);
			ghostCheckBox.setSelected(false);
			
			evneria.ds04.NumberLine NL = new evneria.ds04.NumberLine("", com.dataLower, com.dataUpper);
			minValue = NL.minLabeledValue;
			majorTick = NL.majorTick;
			
			int n = 0;
			for(double t = minValue; t<com.dataUpper - 0.02*majorTick; t += majorTick)
				++n;
			++n;
			
			java.util.Hashtable<Integer, javax.swing.JLabel> lab = new java.util.Hashtable<>(n*4/3 + 1,0.75F);
			
		    double val = minValue;
		    for (int i = 0; i < n; i++) {
		    	javax.swing.JLabel L = new javax.swing.JLabel(NL.format(val));
		    	L.setFont(evneria.ds04.FontGlobals.dialog11);
		        lab.put(new Integer(10*i), L);
		        val += majorTick;
		    }
		    
			upperSlider.setEnabled(true);
			lowerSlider.setEnabled(true);
			initializingSliders = true;
			upperSliderOld = (int)(com.maskAbove*10*(n-1));
			lowerSliderOld = (int)(com.maskBelow*10*(n-1));
			upperSlider.setValue(0);
			upperSlider.setMaximum(10*(n-1));
			upperSlider.setValue(upperSliderOld);
			upperSlider.setLabelTable(lab);
			lowerSlider.setValue(0);
			lowerSlider.setMaximum(10*(n-1));
			lowerSlider.setValue(lowerSliderOld);
			lowerSlider.setLabelTable(lab);
			initializingSliders = false;
			
			com.maskMin = (float)minValue;
			com.maskRange = (float)majorTick*(n-1);
			
			
		} else {
			
			boundStyleScale.setEnabled(false);
			boundStyleActual.setEnabled(false);
			upper.setEnabled(false);
			lower.setEnabled(false);
			divisions.setEnabled(false);
			
			upper.setValue(-1e31f);
			lower.setValue(-1e31f);
			dataUpper.setText("");
			dataLower.setText("");
			divisions.setValue(0);
			
			hideCheckBox.setEnabled(false);
			hideCheckBox.setSelected(false);
			
			ghostCheckBox.setEnabled(false);
			ghostCheckBox.setSelected(false);
			
			upperSlider.setEnabled(false);
			lowerSlider.setEnabled(false);
			
		}
		
		// The parent stays disabled until closeDialog() re-enables it, so edits happen only
		// through this dialog while it is open.
		parent.setEnabled(false);
		setVisible(true);
	}
	
	private void apply() {
		
		if(dom!=null) {
			dom.autoScale = autoScaleCheckBox.isSelected();
			if(!dom.autoScale) {
				float scF = scale.getValue();
				// A scale of 0 is not kept; the data scale is used instead.
				if(scF==0) scF = dom.dataScale;
				dom.scale = scF;
			} else
				dom.scale = dom.dataScale;
		}
		
		if(com!=null) {
			
			com.autoBound = boundStyleScale.isSelected();
			if(!com.autoBound) {
				com.upper = upper.getValue();
				com.lower = lower.getValue();
			} else {
				com.upperScale = upper.getValue();
				com.lowerScale = lower.getValue();
				com.upper = com.visDataUpper*com.upperScale;
				com.lower = com.visDataLower*com.lowerScale;
			}
			int divs = divisions.getValue();
			// Zero or negative color counts fall back to 10.
			if(divs<=0) divs = 10;
			com.nDivisions = divs;
			
			com.maskEmpty = hideCheckBox.isSelected();
			
			com.drawOutline = ghostCheckBox.isSelected()?2:0;
		}
		
		if(callback!=null)
			callback.dialogClosed(this,new Object[]{dom,com},true);
	}
	
}
