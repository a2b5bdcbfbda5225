package com.evneria;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

import evneria.ds00.MainWindow;
import evneria.ds02.ExtensionFilter;
import evneria.ds02.OpenFileChooser;
import evneria.ds04.DefaultEditListModel;
import evneria.ds04.EditList;
import evneria.ds04.EditListCell;
import evneria.ds04.EditListCellEditor;
import evneria.ds04.EditListCellRenderer;
import evneria.ds04.EnvGlobals;
import evneria.ds04.FontGlobals;
import evneria.ds04.IconCache;
import evneria.ds04.Module;
import evneria.ds04.Responder;
import evneria.ds04.ScrollPaneResponder;
import evneria.ds04.SelectorOwner;
import evneria.lua.LuaEngine;

/**
 * Lists the bundled read-only Lua scripts and the user's own scripts, and runs them through
 * LuaEngine. Ordinary scripts go to a single background thread through monitor. Session files run
 * on the calling thread.
 */
public class LuaModule extends Module {
	
	@Override
	public String getName() {
		return "Lua Scripting";
	}

	@Override
	public int getVersion() {
		return 0x000c0000;
	}

	@Override
	public String getInfo() {
		return "Copyright 2010 Example Software.";
	}

	@Override
	public evneria.ds04.ModulePanel getModulePanel(SelectorOwner selector) {

		return new ModulePanel(selector);
	}


	
	
	private static ExtensionFilter luaFilter = new ExtensionFilter("lua", "Lua Scripts");
	
	private static PrintStream out = null;
	
    private static ScriptDialog scriptDialog = null;
	
	/**
	 * User scripts live here. Only entries from this directory are editable, and only these are
	 * ever written or removed.
	 */
	private static final File SCRIPT_DIR = new File(System.getProperty("user.home"), ".dsg_lua_scripts");
    private static final ImageIcon EDIT_ICON = new ImageIcon( LuaModule.class.getResource("/com/evneria/images/accessories-text-editor.png"));
    private static final ImageIcon VIEW_ICON = new ImageIcon( LuaModule.class.getResource("/com/evneria/images/system-search.png"));
    private static final ImageIcon RUN_ICON = new ImageIcon( LuaModule.class.getResource("/com/evneria/images/applications-system.png"));
	
    
    
    /**
     * One list entry. A null scriptFile means a new script not yet saved. When editable is false
     * the script can only be viewed and run.
     */
    private static class Script
    {
    	public File scriptFile;
    	public boolean editable;
   	
    }
    
    
    private static class ModulePanel extends evneria.ds04.ModulePanel {

    	public ModulePanel(SelectorOwner selector) {
    		super(new BorderLayout());
    		owner = selector;
    	}
    	
    	
    	private SelectorOwner owner;
    	private EditList editList;
    	private DefaultEditListModel editListModel;
    	
    	
    	/**
    	 * willShow can be called many times. This flag builds the list, the dialog and the runner
    	 * thread only once, so there is only ever one ScriptRunner thread.
    	 */
    	private boolean inited = false;
    	
    	@Override
    	public void willShow() {
    		super.willShow();
    		if (!inited) {
    			
    	    	Script template = new Script();
    	    	editListModel = new DefaultEditListModel();
    	    	editList = new EditList(editListModel, new ScriptPanel(), template, new ScriptPanel());
    	        JScrollPane scrollPane = new ScrollPaneResponder();
    	        scrollPane.setViewportView(editList);
    	        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    	        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);


    	        
    			JButton addButton = new JButton();
    			addButton.setIcon(IconCache.getPlusIcon());
    			addButton.setToolTipText("Add Script");
    			addButton.setPreferredSize(new Dimension(20,20));
    			addButton.addActionListener(
    		            new ActionListener() {
    		                public void actionPerformed(ActionEvent evt) {
    		                    addScript();
    		                }
    		            }
    		        );

    			add(scrollPane, BorderLayout.CENTER);

    			JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    			panel.add(addButton);
    			add(panel, BorderLayout.SOUTH);



    			
    			

        		// Must come after editListModel and editList are created, because startUp fills
        		// and refreshes them.
        		startUp(template);
        		
        		// Set before any script can run, because the runner and the dialog print errors to
        		// out.
        		out = MainWindow.getPrintStream();
        		
        		scriptDialog = new ScriptDialog(MainWindow.getMainWindow());
        		
           		// Lives for the rest of the program and loops forever, waiting on monitor.
           		new Thread(new ScriptRunner()).start();
        		
    			inited = true;
    		}
    	}

    	
    	/**
    	 * Rebuilds the list. Bundled scripts come first, sorted and read-only, then user scripts,
    	 * sorted and editable. A missing directory makes listFiles return null and is skipped.
    	 */
    	private void startUp(Script script) {
 
          	FilenameFilter fnf = new FilenameFilter() {

    				@Override
    				public boolean accept(File d, String name) {
    					
    					return name.endsWith(".lua");
    				}
        	};
        	 
        	
        	editListModel.clear();
        	
        	File dir = new File(EnvGlobals.evneriaPath + "/gen120/modules/lua_scripts");
        	File[] scriptFiles = dir.listFiles(fnf);
    		if (scriptFiles != null) {
    			script.editable = false;
    			Arrays.sort(scriptFiles);

    			for (int i = 0; i < scriptFiles.length ; i++) {
    				// The same template object is reused for each file. addScript copies its
    				// fields into a new Script, so every entry is distinct.
    				script.scriptFile = scriptFiles[i];
    				addScript(script);
    			}
    		}
    		
    		
    		scriptFiles = SCRIPT_DIR.listFiles(fnf);
    		if (scriptFiles != null) {
    			script.editable = true;
    			Arrays.sort(scriptFiles);
    			
    			for (int i = 0; i < scriptFiles.length ; i++) {
    				script.scriptFile = scriptFiles[i];
    				addScript(script);
    			}
    		}

    		
       		editList.cancelEditing();
    		editList.contentsChanged(true);
       		
    	}
    	
    	
    	/**
    	 * Opens the dialog on a blank editable script. The dialog is modal, so this waits until it
    	 * closes. The entry is added only if Save gave it a file.
    	 */
    	private void addScript() {

    		Script clone = new Script();

    		clone.editable = true;
    		clone.scriptFile = null;
    		
    		scriptDialog.showDialog(clone);

    		if (clone.scriptFile != null) {
    			editListModel.add(clone);
    		}

    		editList.contentsChanged(false);
    		
    	}
    	
    	private void addScript(Script script) {
    		Script clone = new Script();
    		clone.editable = script.editable;
    		clone.scriptFile = script.scriptFile;
    		editListModel.add(clone);
    	}
    	   
        /**
         * Bundled scripts are never removed. The file gets a ".delete" suffix inside SCRIPT_DIR,
         * so it no longer passes the ".lua" filter and does not return on the next startUp.
         */
        private void removeScript() {

        	int index = editList.getEditor().getCellEditorIndex();
            Script modelScript = (Script)editListModel.get(index);
            
            if (!modelScript.editable) 
            	return;
            if (modelScript.scriptFile.exists()) {
            	File renamed = new File(SCRIPT_DIR, modelScript.scriptFile.getName()+".delete");
            	modelScript.scriptFile.renameTo(renamed);
            }
            editListModel.remove(index);
            editList.cancelEditing();
            editList.contentsChanged(false);
    		
    	}
    	
        /**
         * Files that begin with the session header run right here on this thread. Any other script
         * is handed to ScriptRunner behind the progress dialog.
         */
        private void runScript() {

        	int index = editList.getEditor().getCellEditorIndex();
            Script script = (Script)editListModel.get(index);

            if (script.scriptFile == null)
            	return;

            BufferedInputStream bis = null;
            try {
            	bis = new BufferedInputStream(new FileInputStream(script.scriptFile));
            	// 45 is the length of the session header in bytes.
            	byte[] header = new byte[45];
            	// mark and reset let the engine read the whole file from byte 0, header included.
            	// The limit of 50 covers the 45 bytes read.
            	bis.mark(50);
            	// A file shorter than 45 bytes gives a count below 45 and is run as an ordinary
            	// script.
            	int count = bis.read(header);
            	bis.reset();

            	if (count == 45 && new String(header, "UTF-8").equals("--Session File from Design Studio for Genesis")) {
            		// a session file
            		try {
            			// Kept in the static field so that ScriptController can halt it.
            			luaEngine = new LuaEngine(out, "evneria");
            			luaEngine.exec(bis);
            			luaEngine = null;
            		} 
            		catch (Throwable e) {
            			out.println("Could not execute script:");
            			out.println(e.getMessage());
            		}
            	}
            	else {
            		ScriptController scriptController = new ScriptController(bis);
            		MainWindow.showProgressDialog("Running Script...", scriptController, scriptController);
            	}
            }
            catch (IOException e) {
            	out.println("Could not execute script:");
            	out.println(e.getMessage());
            }
            finally {
            	try {
            		if (bis != null) bis.close();
            	} catch (IOException e) {
            	}
            }
        }
     
        /**
         * The dialog edits the model's Script in place. Save may give it a new file, so the list
         * is redrawn.
         */
        private void modifyScript() {
        	int index = editList.getEditor().getCellEditorIndex();
            Script modelScript = (Script)editListModel.get(index);
            scriptDialog.showDialog(modelScript);
            editList.contentsChanged(false);
        	
        }
    	
    	
    	
        /**
         * One instance renders every row and another serves as the editor. setCell reconfigures
         * the panel for each row.
         */
        private class ScriptPanel extends Responder implements ActionListener, EditListCell, EditListCellRenderer {
     		
       		public ScriptPanel() {
       			super(new BorderLayout());
       			
     			setBorder(BorderFactory.createEmptyBorder(2,5,2,5));

       	        label = new JLabel();
       	        label.setFont(FontGlobals.dialog12);
       	        label.setHorizontalAlignment(JLabel.LEFT);
       	        add(label, BorderLayout.WEST);

     			
       			JPanel gridPanel = new Responder(new GridLayout(1,0,3,3));
       			gridPanel.setBorder(BorderFactory.createEmptyBorder(4,0,5,0));
     			gridPanel.setOpaque(false);
       			
     			final Insets noMargin = new Insets(0, 0, 0, 0);
       			
     			
     			runButton = new JButton();
       	        runButton.setIcon(RUN_ICON);
       	        runButton.setText("Run");
       	        runButton.setMargin(noMargin);
       	        runButton.setFont(FontGlobals.dialog10); 
       	        runButton.addActionListener(this);

       	        gridPanel.add(runButton);
       	        
       	        
       	        JPanel flowPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
       	        flowPanel.setOpaque(false);
       	        
       			editButton = new JButton(EDIT_ICON);
       			editButton.setMargin(noMargin);
       			editButton.setFont(FontGlobals.dialog11);
       			editButton.addActionListener(this);
       	        
       			flowPanel.add(editButton);

       			gridPanel.add(flowPanel);
       	        
       	        Dimension size = new Dimension(20,20);
      			removeButton = new JButton();
      			removeButton.setIcon(IconCache.getMinusIcon());
      			removeButton.setToolTipText("Remove Script");
      			removeButton.setPreferredSize(size);
      			removeButton.setMaximumSize(size);
      			removeButton.addActionListener(this);
      			flowPanel.add(removeButton);
      			
      			gridPanel.add(flowPanel);
       			
       			add(gridPanel, BorderLayout.EAST);

       			
       	        add(new JSeparator(), BorderLayout.SOUTH);       			
       		}
       		

       		private JLabel label;
       		private JButton runButton;
       		private JButton editButton;
       		private JButton removeButton;
       		
       		
       		/**
       		 * Any source other than remove or edit falls through to run.
       		 */
       		public void actionPerformed(ActionEvent evt) {
        		    
        		if (evt.getSource() == removeButton) {
        			removeScript();
        		}
        		else if (evt.getSource() == editButton) {
        			modifyScript();
        		}
        		else {
            		runScript();
            	}
       		}
       		
       		/**
       		 * Values that are not a Script leave the panel as it was. Read-only rows show the view
       		 * icon and a disabled remove button.
       		 */
       		private void setCell(Object script, int i) {
       			if (script instanceof Script) {
       				label.setText(((Script)script).scriptFile.getName());
       				if (((Script)script).editable) {
           		        removeButton.setEnabled(true);
           				editButton.setIcon(EDIT_ICON);
       				}
       				else {
           		        removeButton.setEnabled(false);
           				editButton.setIcon(VIEW_ICON);
       				}
       			}
       		}
       		
       	    public void getCell(Object value)
       	    {
       	    }

       	    
       	    public void editCell(EditListCellEditor e) {
       	 
       	    }
       	       	    
      	    
       	    public void listUpdated() {
       	    }
       	    
       	    
       	    public void prepareCell(EditList list, Object value, int index, boolean isSelected) {
       	        setCell(value, index+1); // adjust zero-based index to 1-based
       	        if (isSelected) {
       	            setBackground(list.getSelectionBackground());
       	        } else {
       	            setBackground(list.getBackground());
       	        }
       	    }

      	    
      	    public Component getCellComponent() {
      	    	return this;
      	    }
      	    
      	    public Component getRendererComponent(EditList list, Object value, int index, boolean isSelected) {
      	    	prepareCell(list, value, index, isSelected);
      	        return getCellComponent();
      	    }
            
        }
        //ScriptPanel
   	
    }
    // ModulePanel
    
	
    
    private static class ScriptRunner implements Runnable  {

    	
		/**
		 * Waits for a posted text or stream, takes it and clears the shared fields under the lock,
		 * so each request runs once. Text wins if both are set. Interrupts are ignored and the
		 * loop never ends.
		 */
		@Override
		public void run() {
			while (true) {
				
				String text = null;
				InputStream stream = null;
				synchronized (monitor) {
					// A loop rather than an if, so a wakeup with nothing posted goes back to
					// waiting.
					while (scriptText == null && scriptStream == null) {
						try {
							monitor.wait();
						} catch (InterruptedException e) {
							// ignore
						}
					}
					
					text = scriptText;
					stream = scriptStream;
					
					scriptText = null;
					scriptStream = null;
				}
				
				// Runs outside the lock, so a new request can be posted meanwhile. A second post
				// made before pick-up replaces the first.
				try {
					luaEngine = new LuaEngine(out, "evneria");
					if (text != null) {
						luaEngine.exec(text);
					}
					else if (stream != null) {
						luaEngine.exec(stream);
					}
					luaEngine = null;
				}
				catch (Throwable e) {
					out.println("Could not execute script:");
					out.println(e.getMessage());
				}
				finally {
					try {
						if (stream != null) stream.close();
					}
					catch (IOException e) {
					}
				}
								
				// Reached after every run, whether it succeeded or failed.
				MainWindow.hideProgressDialog();
			}
		}
    	
    }
    // ScriptRunner
    
    
    private static final Object monitor = new Object(); 
    
    private static String scriptText = null;
    private static InputStream scriptStream = null;
    
    
    /**
     * Passed to showProgressDialog as both the task and the listener. run() posts the script to
     * ScriptRunner, and actionPerformed halts the engine that is running.
     */
    private static class ScriptController implements Runnable, ActionListener {

    	private String text;
    	private InputStream stream;
    	
    	ScriptController(String text) {
    		this.text = text;
    		this.stream = null;
    	}
    	
    	ScriptController(InputStream stream) {
    		this.text = null;
    		this.stream = stream;
    	}
    	
		@Override
		public void run() {
			synchronized(monitor) {
				scriptText = text;
				scriptStream = stream;
				monitor.notifyAll();
			}
		}
    	
		public void actionPerformed(ActionEvent e) {
			// Read once into a local, so the runner clearing the field between the null check and
			// halt() cannot cause a NullPointerException.
			LuaEngine engine = luaEngine;
			if (engine != null) engine.halt();
		}
    }
    
    
    private static LuaEngine luaEngine = null;
    
    
    
	/**
	 * One shared modal instance. It edits origScript in place, and callers read the result after
	 * showDialog returns.
	 */
	private static class ScriptDialog extends JDialog implements ActionListener {
		
		private JButton importButton;
		private JButton saveButton;
		private JButton cancelButton;
		private JButton runButton;
		private JTextField nameField;
		private JTextArea textPane;

		public ScriptDialog(Frame parent) {

			// Modal, so setVisible(true) in showDialog blocks until the dialog is closed.
			super(parent, true);

			setTitle("Lua Script");
			// Closing the window goes through closeDialog, the same as Cancel, so nothing is
			// saved.
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent evt) {
					closeDialog();
				}
			});

			JPanel outerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			JLabel label = new JLabel();
			label.setText("Name:");
			label.setFont(FontGlobals.dialog11);
			nameField = new JTextField();
			nameField.setFont(FontGlobals.dialog11);
			nameField.setColumns(32);
			outerPanel.add(label);
			outerPanel.add(nameField);
			getContentPane().add(outerPanel, BorderLayout.NORTH);

			JScrollPane textScroll = new JScrollPane();
			textScroll.setBackground(Color.WHITE);
			textScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			textScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			textScroll.setViewportBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			textPane = new JTextArea();
			textPane.setColumns(80);
			textPane.setFont(FontGlobals.fixed12);
			textPane.setRows(25);
			textScroll.setViewportView(textPane);

			getContentPane().add(textScroll, BorderLayout.CENTER);

			outerPanel = new JPanel(new BorderLayout());
			
			JPanel innerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			runButton = new JButton();
			runButton.setFont(FontGlobals.dialog11);
			runButton.setText("Run");
			runButton.setIcon(RUN_ICON);
			runButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
			runButton.addActionListener(this);
			innerPanel.add(runButton);
			importButton = new JButton();
			importButton.setFont(FontGlobals.dialog11);
			importButton.setText("Import Script...");
			importButton.addActionListener(this);
			innerPanel.add(importButton);
			outerPanel.add(innerPanel, BorderLayout.WEST);
			
			innerPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			saveButton = new JButton();
			saveButton.setFont(FontGlobals.dialog11);
			saveButton.setText("Save");
			saveButton.addActionListener(this);
			innerPanel.add(saveButton);
			cancelButton = new JButton();
			cancelButton.setFont(FontGlobals.dialog11);
			cancelButton.setText("Cancel");
			cancelButton.addActionListener(this);
			innerPanel.add(cancelButton);
			outerPanel.add(innerPanel, BorderLayout.EAST);
			getContentPane().add(outerPanel, BorderLayout.SOUTH);

			pack();
			// Position 1 puts the dialog at the left edge of the work area, any other value at the
			// right edge. It is centred vertically. For example, top 0, bottom 1000 and a height
			// of 600 give y = 200.
			if (MainWindow.getWindowPosition() == 1)
				setLocation(MainWindow.workArea[0], (MainWindow.workArea[3] - MainWindow.workArea[1] - getHeight()) / 2 + MainWindow.workArea[1]);
			else
				setLocation(MainWindow.workArea[2] - getWidth(), (MainWindow.workArea[3] - MainWindow.workArea[1] - getHeight()) / 2 + MainWindow.workArea[1]);
		}

		public void actionPerformed(ActionEvent evt) {
			
			if (evt.getSource() == saveButton) {
				// For a read-only script, Save just closes without writing.
				if (origScript.editable)
					apply();
				closeDialog();
			} 
			else if (evt.getSource() == importButton) {
				loadScript();
			}
			else if (evt.getSource() == runButton) {
				runScript();
			}
			else {
				closeDialog();
			}
		}

		Script origScript = null;
		
		/**
		 * The instance is reused, so fields and editability are reset on every call. A read error
		 * leaves whatever text was read so far.
		 */
		public void showDialog(Script script) {
			origScript = script;
			
			nameField.setEditable(true);
			textPane.setEditable(true);
			
			nameField.setText("");
			textPane.setText("");
			
			if (script.scriptFile != null) {
				nameField.setText(script.scriptFile.getName());

				Reader reader = null;
				try {
					InputStream input = new FileInputStream(script.scriptFile);
					reader = new InputStreamReader(input, "UTF-8");
					char[] buf = new char[8192];
					// Appends 8192-char chunks until read returns -1.
					for (int count = reader.read(buf); count > -1; count = reader.read(buf))
						textPane.append(new String(buf, 0, count));
				} catch (IOException e1) {
					e1.printStackTrace();
				} finally {
					try {
						if (reader != null)
							reader.close();
					} catch (IOException e) {
					}
				}

			}
			
			textPane.setCaretPosition(0);
			
			if (script.editable) {
				importButton.setEnabled(true);
				cancelButton.setText("Cancel");
				saveButton.setVisible(true);
			}
			else {
				
				textPane.setEditable(false);
				nameField.setEditable(false);
				importButton.setEnabled(false);
				cancelButton.setText("Close");
				saveButton.setVisible(false);
				
			}
			setVisible(true);

		}

		private void closeDialog() {
			setVisible(false);
		}
		
		/**
		 * Creates SCRIPT_DIR on first save. If the directory cannot be made or written, it reports
		 * the problem and saves nothing.
		 */
		private void apply() {
			
			if (!SCRIPT_DIR.exists() && !SCRIPT_DIR.mkdir()) {
				out.println("Error: could not make script directory -- script is not saved");
				return;
			}
			if (!SCRIPT_DIR.isDirectory() || !SCRIPT_DIR.canWrite()) {
				out.println("Error: could not write to script directory -- script is not saved");
				return;
			}
			
			
			String scriptName = nameField.getText().trim();
			
			// The name was changed, so the old file is deleted before a new name is chosen.
			if (origScript.scriptFile != null && !scriptName.equals(origScript.scriptFile.getName())) {
				if (origScript.scriptFile.exists()) origScript.scriptFile.delete();
				origScript.scriptFile = null;
			}
			
			
			if (origScript.scriptFile == null) {
				
				// ".lua" is dropped because ensureUniqueName adds it back, so "a.lua" becomes "a".
				// Slashes become underscores so the name cannot reach into a subdirectory.
				if (scriptName.endsWith(".lua")) 
					scriptName = scriptName.substring(0, scriptName.length()-4);
				
				scriptName = scriptName.replace('/','_');
				scriptName = scriptName.replace('\\','_');
				origScript.scriptFile = ensureUniqueName(SCRIPT_DIR, scriptName);
			}
			
			
			
			// The saved text is trimmed and always ends in exactly one newline.
			String scriptText = textPane.getText().trim() + "\n";
			
			Writer writer = null;
			try {
				OutputStream os = new FileOutputStream(origScript.scriptFile);
				writer = new OutputStreamWriter(os, "UTF-8");
				writer.write(scriptText);
			} 
			catch (IOException e1) {
				out.println("Error: " + e1.getMessage());
				e1.printStackTrace();
			} 
			finally {
				try {
					if (writer != null)
						writer.close();
				} catch (IOException e) {
				}
			}
			
		}

		
		/**
		 * A trailing "(n)" is stripped first, so saving "foo(2)" tries foo.lua, then foo(2).lua,
		 * foo(3).lua and so on. An empty name becomes "script". After foo(999999).lua a temp file
		 * is used, or null if that fails.
		 */
		private File ensureUniqueName(File dir, String s) {
			
			s = s.replaceFirst("\\(\\d+\\)$", "");
			
			if (s.equals(""))
				s = "script";
			
			File f = new File(dir, s + ".lua");
			if (!f.exists()) return f;
			for (int i = 2; i < 1000000; ++i) {
				f = new File(dir, s +"(" + i + ").lua");
				if (!f.exists()) return f;
			}
			try {
				f = File.createTempFile("script", ".lua", dir);
			}
			catch (IOException e) {
				f = null;
			}
			return f;
			
		}
		
		/**
		 * Replaces only the name and text in the dialog. Nothing is written until Save.
		 */
		private void loadScript() {
			
			OpenFileChooser chooser = new OpenFileChooser(null);
			chooser.setDialogTitle("Import Script...");
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.addChoosableFileFilter(luaFilter);
			if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
				return;
			File file = chooser.getSelectedFile(); 

			
			nameField.setText(file.getName());
			textPane.setText("");
			
			Reader reader = null;
			try {
				InputStream input = new FileInputStream(file);
				reader = new InputStreamReader(input, "UTF-8");
				char[] buf = new char[8192];
				for (int count = reader.read(buf); count > -1; count = reader.read(buf))
					textPane.append(new String(buf, 0, count));
			} catch (IOException e1) {
				out.println("Error: " + e1.getMessage());
				e1.printStackTrace();
			} finally {
				try {
					if (reader != null)
						reader.close();
				} catch (IOException e) {
				}
			}
			
		}
		
		/**
		 * Runs the text in the editor, not the saved file. Session text runs on this thread, and
		 * blank text is ignored.
		 */
		private void runScript() {
			String text = textPane.getText();
			if (text.startsWith("--Session File from Design Studio for Genesis")) {
				try {
					luaEngine = new LuaEngine(out, "evneria");
					luaEngine.exec(text);
					luaEngine = null;
				} 
				catch (Throwable e) {
					out.println("Could not execute script:");
					out.println(e.getMessage());
				}
			} 
			else {
				if (text.trim().equals(""))
					return;
				ScriptController scriptController = new ScriptController(text);
				MainWindow.showProgressDialog("Running Script...", scriptController, scriptController);
			}
			
		}
		
	}
    //ScriptDialog
    
	
}
