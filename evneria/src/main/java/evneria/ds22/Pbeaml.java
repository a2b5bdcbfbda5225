/*
 * Swing editor for the property of groups whose pclass is 19: a material, a library and section
 * choice, up to six dimensions, a nonstructural mass, and a list of further sections that each add
 * stress output and X/XB. start reads the first matching selected group into the widgets and the
 * list, and finish writes the widgets back to every matching group passed in. Both walk the same
 * real-value stream: the first section's nd values, then, for each further section, a stress flag,
 * X/XB and nd more values. The stream is exchanged eight values per continuation record.
 */
package evneria.ds22;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import evneria.ds04.BooleanValue;
import evneria.ds04.DefaultEditListModel;
import evneria.ds04.EditList;
import evneria.ds04.EditListCell;
import evneria.ds04.EditListCellEditor;
import evneria.ds04.EditListCellRenderer;
import evneria.ds04.FloatValue;
import evneria.ds04.FontGlobals;
import evneria.ds04.IconCache;
import evneria.ds04.Responder;
import evneria.ds04.ScrollPaneResponder;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.PropertyData;

public class Pbeaml {

    private MaterialValue mid;
    /**
     * Choosing a library switches the section widget between type 6 (library 0) and type 5 (any
     * other library).
     */
    private SpecialValue lib;
    private SpecialValue sect;
    private FloatValue d1;
    private FloatValue d2;
    private FloatValue d3;
    private FloatValue d4;
    private FloatValue d5;
    private FloatValue d6;
    private FloatValue nsm;
	private JCheckBox multipleCB;

    private JLabel picture;
	private EditList editList;
	private DefaultEditListModel editListModel;
    /**
     * Template section, passed to the list and copied by the Add button. start also uses it to
     * collect each further section before storing a copy.
     */
    private Section sectionq;

    private static final float EMPTYVALUE = -1.0e+031f;

    /**
     * One further section as held in the list. nd is the dimension count set by changeSection or
     * copied by addSection, and so is true when the stored flag is 0.0.
     */
    private class Section {
		public int nd;
        public boolean so;
        public float xoxb;
        public float d1;
        public float d2;
        public float d3;
        public float d4;
        public float d5;
        public float d6;
        public float nsm;
    }

    public Pbeaml(JPanel panel, JPanel eastpanel) {

        // Two-column grid with any number of rows, so each label sits beside its value.
        JPanel pBeam = new Responder(new GridLayout(0, 2, 0, 2));

        mid = new MaterialValue("Material:", 0);
        pBeam.add(mid.getLabelComponent());
        pBeam.add(mid.getValueComponent());
		
		multipleCB = new JCheckBox();
		multipleCB.setText("Replace Section Values");
		multipleCB.setFont(FontGlobals.dialog11);
		pBeam.add(multipleCB);
		// Filler so the checkbox takes up a whole grid row.
		pBeam.add(new JPanel());

        nsm = new FloatValue("Nonstructural Mass:");
        pBeam.add(nsm.getLabelComponent());
        pBeam.add(nsm.getValueComponent());

        lib = new SpecialValue("Library:", 4, new ActionListener()
        {
            public void actionPerformed(ActionEvent e) {
                if (lib.getValue() == 0) {
                    sect.setType(6);
                } else {
                    sect.setType(5);
                }
            }
        });
        pBeam.add(lib.getLabelComponent());
        pBeam.add(lib.getValueComponent());

        sect = new SpecialValue("Section:", 5, new ActionListener()
        {
            public void actionPerformed(ActionEvent e) {
                int sectval = sect.getValue();
                // A negative section value is ignored, so the picture, the visible fields and the
                // section list stay as they are.
                if (sectval < 0) {
                    return;
                }
                changeSection(lib.getValue(), sectval);
            }
        });
        pBeam.add(sect.getLabelComponent());
        pBeam.add(sect.getValueComponent());

        d1 = new FloatValue("d1:");
        pBeam.add(d1.getLabelComponent());
        pBeam.add(d1.getValueComponent());
        d2 = new FloatValue("d2:");
        pBeam.add(d2.getLabelComponent());
        pBeam.add(d2.getValueComponent());
        d3 = new FloatValue("d3:");
        pBeam.add(d3.getLabelComponent());
        pBeam.add(d3.getValueComponent());
        d4 = new FloatValue("d4:");
        pBeam.add(d4.getLabelComponent());
        pBeam.add(d4.getValueComponent());
        d5 = new FloatValue("d5:");
        pBeam.add(d5.getLabelComponent());
        pBeam.add(d5.getValueComponent());
        d6 = new FloatValue("d6:");
        pBeam.add(d6.getLabelComponent());
        pBeam.add(d6.getValueComponent());

        picture = new JLabel();
        picture.setPreferredSize(new Dimension(128, 128));
        // Alignment 0 is SwingConstants.CENTER.
        picture.setHorizontalAlignment(0);

        panel.add(pBeam, "North");
        panel.add(picture, "South");

        sectionq = new Section();
        editListModel = new DefaultEditListModel();
        // Two separate SectionPanel instances are passed, so the panel that draws rows is not the
        // one being edited.
        editList = new EditList(editListModel, new SectionPanel(), sectionq, new SectionPanel());
		
		JScrollPane editScroll = new ScrollPaneResponder();
		editScroll.setViewportView(editList);
		editScroll.setHorizontalScrollBarPolicy(31); 			// HORIZONTAL_SCROLLBAR_NEVER
		editScroll.setVerticalScrollBarPolicy(22);				// VERTICAL_SCROLLBAR_ALWAYS
		
		eastpanel.add(editScroll, "Center");

		// FlowLayout(0) aligns the Add button to the left.
		JPanel southPanel = new JPanel(new FlowLayout(0));
		JButton addButton = new JButton();
		addButton.setIcon(IconCache.getPlusIcon());
		addButton.setToolTipText("Add Section");
		addButton.setPreferredSize(new Dimension(20, 20));
		addButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) {
                // Appends a copy of the template, so the new row starts with whatever values
                // sectionq last held.
                addSection(sectionq);
                editList.contentsChanged(false);
            }
        });
		southPanel.add(addButton);
		eastpanel.add(southPanel, "South");

        panel.validate();
        eastpanel.validate();

        // Starting values for a fresh form. start later overwrites them when a matching group is
        // selected.
        mid.setValue(-1);
        lib.setValue(1);
        sect.setValue(2);
        d1.setValue(1.0f);
		multipleCB.setVisible(false);
	}
	
	/**
	 * Zeroes the dimensions, nsm and the section list, then loads the first selected group with
	 * pclass 19. If there is none, the form stays blank apart from material, library and section.
	 */
	public void start(PropertyData pData, boolean multiple) {

        GroupAccessor model = Model.getGroupAccessor();

        d1.setValue(0.0f);
        d2.setValue(0.0f);
        d3.setValue(0.0f);
        d4.setValue(0.0f);
        d5.setValue(0.0f);
        d6.setValue(0.0f);
        nsm.setValue(0.0f);
        editListModel.clear();

        int n = Model.getGroupSelectCount();
        int[] gids = Model.getSelectedGroups();

		int groupNumber = -1;
		for (int gid, i = 0; i < n; i++) {
			gid = gids[i];
			// Only the first matching group is read, even when several are selected.
			if (model.getGroup(gid).pclass == 19) {
				groupNumber = gid;
				break;
			}
		}

		if (groupNumber > -1) {
			boolean hasContinuation = model.getPropertyData(groupNumber, pData);

			mid.setValue(pData.ival[0]);
			lib.setValue(pData.ival[1]);
			if (pData.ival[1] == 0) {
				sect.setType(6);
			} else {
				sect.setType(5);
			}
			sect.setValue(pData.ival[3]);
			
			// ival[5] holds the per-section value count (dimensions plus nsm) and ival[6] holds
			// the section count. For example, nd=3 and sn=2 give 3*2 + 2*1 = 8 values, which is
			// one continuation record.
			int nd = pData.ival[5];	
			int sn = pData.ival[6];				
			// sc counts the sections finished so far. numb is the position inside the current
			// section: below nd-1 a dimension, nd-1 the nsm, nd the stress flag, nd+1 X/XB.
			int sc = 0;
			int numb = 0;
			// first section has nd values, every further one adds stress output and X/XB
			int numV = nd*sn + 2 * (sn - 1);		
			// Each continuation record refills rval[0..7]. m limits the last record to the values
			// that remain, so 11 values would read 8 and then 3.
			while (hasContinuation && numV > 0) {
				hasContinuation = model.getMorePropertyData(groupNumber, pData);
				int m = (numV < 8) ? numV : 8;
				for (int i = 0; i < m; i++) {
					if (numb < nd - 1) {
						// Section 0 fills the main form widgets. Later sections go into the
						// sectionq template.
						if (sc == 0) {
							if (numb == 0) {
								d1.setValue(pData.rval[i]);
							} else if (numb == 1) {									
								d2.setValue(pData.rval[i]);
							} else if (numb == 2) {										
								d3.setValue(pData.rval[i]);
							} else if (numb == 3) {										
								d4.setValue(pData.rval[i]);
							} else if (numb == 4) {										
								d5.setValue(pData.rval[i]);
							} else if (numb == 5) {										
								d6.setValue(pData.rval[i]);
							} 
						} else {								
							if (numb == 0) {
								sectionq.d1 = pData.rval[i];
							} else if (numb == 1) {									
								sectionq.d2 = pData.rval[i];
							} else if (numb == 2) {										
								sectionq.d3 = pData.rval[i];
							} else if (numb == 3) {										
								sectionq.d4 = pData.rval[i];
							} else if (numb == 4) {										
								sectionq.d5 = pData.rval[i];
							} else if (numb == 5) {										
								sectionq.d6 = pData.rval[i];
							}
						}
						numb++;
					} else if (numb == nd - 1) {
						if (sc == 0) {
							nsm.setValue(pData.rval[i]);
						} else {
							sectionq.nsm = pData.rval[i];
							addSection(sectionq);
						}
						sc++;
						numb++;
					} else if (numb == nd) {
						// A stored 0.0 means stress output is on. finish writes 0.0 for true and
						// 1.0 for false.
						if (pData.rval[i] == 0.0f) {
							sectionq.so = true;
						} else {
							sectionq.so = false;
						}
						numb++;
					} else {
						// X/XB is the last value of a further section's header, so numb returns to
						// 0 for its dimensions.
						sectionq.xoxb = pData.rval[i];
						numb = 0;
					}
					
				}
				numV -= 8;				
			}		
		}
		// Editing is dropped before the refresh so no open editor still shows a row from the
		// earlier list.
		editList.cancelEditing();
		editList.contentsChanged(true);
		setMultiple(multiple);
	} 

	/**
	 * Writes the form into each group in gids whose pclass is 19, using pData to read the existing
	 * record and npData to build the new one. stopEditing comes first so an open row edit is
	 * committed before the list is read.
	 */
	public void finish(PropertyData pData, PropertyData npData, int n, int[] gids) {

		GroupAccessor model = Model.getGroupAccessor();
		editList.stopEditing();

		for (int gid, i = 0; i < n; i++) {
			gid = gids[i];
			if (model.getGroup(gid).pclass == 19) {
				boolean hasContinuation = model.getPropertyData(gid, pData);
				pData.copyTo(npData);
				// The material is replaced only when the material widget reports it is selected.
				if (mid.isSelected()) {
					npData.ival[0] = mid.getValue();
				}
				// In single-selection mode the checkbox is hidden, so the section is always
				// rewritten. With several groups it is rewritten only when the user ticks Replace
				// Section Values.
				if ((!multipleCB.isVisible()) || multipleCB.isSelected()) {
					npData.ival[1] = lib.getValue();
					npData.ival[3] = sect.getValue();

					// The stored count is the widget dimension count plus one for nsm. For
					// example, a section with 4 dimensions stores nd=5.
					int nd = 1 + SpecialValue.getNumDimensions(npData.ival[1], npData.ival[3]);	
					npData.ival[5] = nd;
					// One main section plus each row in the list.
					int sn = 1 + editListModel.size();
					npData.ival[6] = sn;
					
					// The header record goes first so the continuation records written below
					// follow it.
					model.setPropertyData(gid, npData);										
					
					int sc = 0;
					int numb = 0;
					int numV = nd*sn + 2 * (sn - 1);		
					Section section = null;
					while (numV > 0) {
						int m = (numV < 8) ? numV : 8;
						for (int j = 0; j < m; j++) {
							if (numb < nd - 1) {
								if (sc == 0) {
									if (numb == 0) {
										npData.rval[j] = d1.getValue();
									} else if (numb == 1) {									
										npData.rval[j] = d2.getValue();
									} else if (numb == 2) {										
										npData.rval[j] = d3.getValue();
									} else if (numb == 3) {										
										npData.rval[j] = d4.getValue();
									} else if (numb == 4) {										
										npData.rval[j] = d5.getValue();
									} else if (numb == 5) {										
										npData.rval[j] = d6.getValue();
									} 
								} else {								
									if (numb == 0) {
										npData.rval[j] = section.d1;
									} else if (numb == 1) {									
										npData.rval[j] = section.d2;
									} else if (numb == 2) {										
										npData.rval[j] = section.d3;
									} else if (numb == 3) {										
										npData.rval[j] = section.d4;
									} else if (numb == 4) {										
										npData.rval[j] = section.d5;
									} else if (numb == 5) {										
										npData.rval[j] = section.d6;
									}
								}
								numb++;								
							} else if (numb == nd - 1) {
								if (sc == 0) {
									npData.rval[j] = nsm.getValue();
								} else {
									npData.rval[j] = section.nsm;
								}
								sc++;
								numb++;
							} else if (numb == nd) {
								// At the stress flag, sc has already counted the section just
								// closed, so sc-1 selects the list row whose values follow. After
								// section 0 this is row 0.
								section = (Section) editListModel.get(sc - 1);
								if (section.so) {
									npData.rval[j] = 0.0f;
								} else {
									npData.rval[j] = 1.0f;
								}
								numb++;
							} else {
								npData.rval[j] = section.xoxb;
								numb = 0;
							}							
						}
						// Each chunk of up to eight values is written as its own continuation
						// record. A short last chunk leaves the remaining rval slots as copied
						// from pData.
						numV -= 8;				
						model.setMorePropertyData(gid, npData);						
					}
					
				} else {
					// Sections are kept: the header, with any new material, is written, and then
					// each existing continuation record is copied across unchanged.
					model.setPropertyData(gid, npData);
					while (hasContinuation) {
						hasContinuation = model.getMorePropertyData(gid, pData);
						pData.copyTo(npData);
						model.setMorePropertyData(gid, npData);					
					}
				}
			}
		}
		setMultiple(false);
	}

    public void listUpdated() {
        mid.listUpdated();
    }

	
	/**
	 * Shows the Replace checkbox only for multi-group editing and always clears it, so section
	 * data is never replaced by default.
	 */
	private void setMultiple(boolean isVisible) {
        mid.setMultiple(isVisible);
		multipleCB.setVisible(isVisible);
		multipleCB.setSelected(false);
	}
	
	/**
	 * Shows the section's picture and the first nd dimension fields (d1 is always visible). For
	 * example, nd=2 hides d3 to d6. The list is cleared because its rows were built for the
	 * earlier section's dimension count.
	 */
	private void changeSection(int clib, int ctyp) {

        picture.setIcon(IconCache.getCSLibIcon(clib, ctyp));

        int nd = SpecialValue.getNumDimensions(clib, ctyp);
        // The template keeps this count, so rows added later show the same number of fields.
        sectionq.nd = nd;

        d2.setVisible(true);
        d3.setVisible(true);
        d4.setVisible(true);
        d5.setVisible(true);
        d6.setVisible(true);

        if (nd < 6) {
            d6.setVisible(false);
        }

        if (nd < 5) {
            d5.setVisible(false);
        }

        if (nd < 4) {
            d4.setVisible(false);
        }

        if (nd < 3) {
            d3.setVisible(false);
        }

        if (nd < 2) {
            d2.setVisible(false);
        }
		editListModel.clear();
		editList.contentsChanged(true);
	}	

	/**
	 * Row panel for one further section. It both draws and edits list rows, and its Remove button
	 * deletes the row being edited.
	 */
	private class SectionPanel extends Responder
        implements ActionListener, EditListCell, EditListCellRenderer {

        private BooleanValue so;
        private FloatValue xoxb;
        private FloatValue d1;
        private FloatValue d2;
        private FloatValue d3;
        private FloatValue d4;
        private FloatValue d5;
        private FloatValue d6;
        private FloatValue nsm;

        private JButton removeButton;
		
		public SectionPanel() {
			
			super(new BorderLayout());
			
			JPanel sectionPanel = new Responder(new GridLayout(0, 2, 2, 2));
			sectionPanel.setOpaque(false);
			sectionPanel.setBorder(BorderFactory.createEmptyBorder(3, 5, 1, 2));
	
			so = new BooleanValue("Stress Output:", "Yes", "No");
			so.getLabelComponent().setOpaque(false);
			sectionPanel.add(so.getLabelComponent());
			sectionPanel.add(so.getValueComponent());

			xoxb = new FloatValue("X/XB:");
			xoxb.getLabelComponent().setOpaque(false);
			sectionPanel.add(xoxb.getLabelComponent());
			sectionPanel.add(xoxb.getValueComponent());


			nsm = new FloatValue("NSM:");
			nsm.getLabelComponent().setOpaque(false);
			sectionPanel.add(nsm.getLabelComponent());
			sectionPanel.add(nsm.getValueComponent());

			d1 = new FloatValue("d1:");
			d1.getLabelComponent().setOpaque(false);
			sectionPanel.add(d1.getLabelComponent());
			sectionPanel.add(d1.getValueComponent());

			d2 = new FloatValue("d2:");
			d2.getLabelComponent().setOpaque(false);
			sectionPanel.add(d2.getLabelComponent());
			sectionPanel.add(d2.getValueComponent());

			d3 = new FloatValue("d3:");
			d3.getLabelComponent().setOpaque(false);
			sectionPanel.add(d3.getLabelComponent());
			sectionPanel.add(d3.getValueComponent());

			d4 = new FloatValue("d4:");
			d4.getLabelComponent().setOpaque(false);
			sectionPanel.add(d4.getLabelComponent());
			sectionPanel.add(d4.getValueComponent());

			d5 = new FloatValue("d5:");
			d5.getLabelComponent().setOpaque(false);
			sectionPanel.add(d5.getLabelComponent());
			sectionPanel.add(d5.getValueComponent());

			d6 = new FloatValue("d6:");
			d6.getLabelComponent().setOpaque(false);
			sectionPanel.add(d6.getLabelComponent());
			sectionPanel.add(d6.getValueComponent());

			add(sectionPanel, "Center");

			JPanel southPanel = new JPanel();
			southPanel.setOpaque(false);
			removeButton = new JButton();
			removeButton.setIcon(IconCache.getMinusIcon());
			removeButton.setToolTipText("Remove section");
			removeButton.setPreferredSize(new Dimension(20, 20));
			removeButton.addActionListener(this);
			southPanel.add(removeButton);

			add(southPanel, "East");
		} 
		
		public void actionPerformed(ActionEvent e) {
			removeSection();
		} 
	
		/**
		 * Loads a Section into the widgets and hides the dimension fields beyond its nd, as
		 * changeSection does for the main form. Objects that are not Sections are ignored.
		 */
		private void setCell(Object obj, int index) {
			if (obj instanceof Section) {
				Section section = (Section) obj;
				
				int nd = section.nd;

				so.setValue(section.so);
				xoxb.setValue(section.xoxb);
				d1.setValue(section.d1);
				d2.setValue(section.d2);
				d3.setValue(section.d3);
				d4.setValue(section.d4);
				d5.setValue(section.d5);
				d6.setValue(section.d6);
				nsm.setValue(section.nsm);
				
				d2.setVisible(true);
				d3.setVisible(true);
				d4.setVisible(true);
				d5.setVisible(true);
				d6.setVisible(true);

				if (nd < 6) {
					d6.setVisible(false);
				}
				if (nd < 5) {
					d5.setVisible(false);
				}
				if (nd < 4) {
					d4.setVisible(false);
				}
				if (nd < 3) {
					d3.setVisible(false);
				}
				if (nd < 2) {
					d2.setVisible(false);
				}
			}
		} 
		
		/**
		 * Copies the widgets back into the given Section. nd is left unchanged because the panel
		 * has no field for it.
		 */
		public void getCell(Object obj) {
			if (obj instanceof Section) {

				Section section = (Section) obj;

				section.so = so.getValue();
				section.xoxb = xoxb.getValue();
				section.d1 = d1.getValue();
				section.d2 = d2.getValue();
				section.d3 = d3.getValue();
				section.d4 = d4.getValue();
				section.d5 = d5.getValue();
				section.d6 = d6.getValue();
				section.nsm = nsm.getValue();

			}
		} 

		public void editCell(EditListCellEditor editor) {
			editSection(editor);
		} 
		
		public void listUpdated() {
		} 
	
		/**
		 * The background follows the list's selection colour, so a selected row stands out.
		 */
		public void prepareCell(EditList editList, Object obj, int index, boolean isSelected) {
			setCell(obj, index + 1);
			if (isSelected) {
				setBackground(editList.getSelectionBackground());
			} else {
				setBackground(editList.getBackground());
			}
		} 
	
		public Component getCellComponent() {
			return this;
		} 
	
		public Component getRendererComponent(EditList editList, Object obj, int index, boolean isSelected) {
			prepareCell(editList, obj, index, isSelected);
			return getCellComponent();
		} 
	}

	/**
	 * Removes the row whose editor fired. Editing is then cancelled because that row no longer
	 * exists.
	 */
	private void removeSection() {
		
		editListModel.remove(editList.getEditor().getCellEditorIndex());
		editList.cancelEditing();
		editList.contentsChanged(false);
	}

	/**
	 * Stores a copy rather than the template itself, because start and the Add button keep reusing
	 * sectionq. Adding the same object would tie every row to the latest values.
	 */
	private void addSection(Section section) {
		
		Section sectionCopy = new Section();
		sectionCopy.nd = section.nd;

		sectionCopy.so = section.so;
		sectionCopy.xoxb = section.xoxb;
		sectionCopy.d1 = section.d1;
		sectionCopy.d2 = section.d2;
		sectionCopy.d3 = section.d3;
		sectionCopy.d4 = section.d4;
		sectionCopy.d5 = section.d5;
		sectionCopy.d6 = section.d6;
		sectionCopy.nsm = section.nsm;

		editListModel.add(sectionCopy);
	}
	
	/**
	 * Copies the editor's Section field by field into the stored row, so the list keeps its own
	 * object.
	 */
	private void editSection(EditListCellEditor editor) {
		
		Section newSection = (Section) editor.getCellEditorValue();
		Section oldSection = (Section) editListModel.get(editor.getCellEditorIndex());

		oldSection.nd = newSection.nd;
		oldSection.so = newSection.so;
		oldSection.xoxb = newSection.xoxb;
		oldSection.d1 = newSection.d1;
		oldSection.d2 = newSection.d2;
		oldSection.d3 = newSection.d3;
		oldSection.d4 = newSection.d4;
		oldSection.d5 = newSection.d5;
		oldSection.d6 = newSection.d6;
		oldSection.nsm = newSection.nsm;
	}

}
