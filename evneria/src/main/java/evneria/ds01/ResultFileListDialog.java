/*
 * Modal dialog that offers post-processing files related to a given file and imports the ones the
 * user selects. showDialog looks in the given file's directory and keeps regular files whose names
 * start with its base name (the name without its last extension), were modified no earlier than
 * it, and end in one of four extensions. The matches are sorted and handed to the list model.
 * Selecting entries enables Import, which passes the chosen files in list order to
 * FileMenu.importPunch. A single renderer instance is shared by every instance of the dialog.
 */
package evneria.ds01;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import evneria.ds00.FileMenu;
import evneria.ds00.MainWindow;
import evneria.ds04.DefaultListSelectionModel;
import evneria.ds04.FontGlobals;

/**
 * Dialog to prompt for imported result file<P>
 *
 */
public class ResultFileListDialog extends JDialog implements ListSelectionListener {
  
  private JList jList1;
  private FileListModel fileListModel;
  private JButton applyButton;
  
  /**
   * Constructor.
   */
  public ResultFileListDialog(JFrame frame) {
    super(frame, true);
    // Stops the default hide on close, so the window listener below is the only close behaviour.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

    setTitle("New Post-Processing Files");
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent evt) {closeDialog(evt);}
    });

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton button1 = new JButton();
    button1.setFont(FontGlobals.dialog11);
    button1.setText("Cancel");
    button1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {closeButtonActionPerformed(evt);}
    });
    buttonPanel.add(button1);
    
    applyButton = new JButton();
    applyButton.setFont(FontGlobals.dialog11);
    applyButton.setText("Import");
    // Stays disabled until valueChanged sees a non-empty selection.
    applyButton.setEnabled(false);
    applyButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {applyButtonActionPerformed(evt);}
    });
    buttonPanel.add(applyButton);
    
    getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

    JScrollPane scrollPane = new JScrollPane();
    scrollPane.setBackground(new Color(255,255,255));
    scrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    scrollPane.setViewportBorder(javax.swing.BorderFactory.createEmptyBorder(0, 5, 0, 0));

    fileListModel = new FileListModel();
    jList1 = new JList();
    jList1.setFont(FontGlobals.dialog11);
    jList1.setModel(fileListModel);
    // Uses the selection model from ds04 instead of the JList default, with multiple-interval
    // selection set on it.
    jList1.setSelectionModel(new DefaultListSelectionModel());
    jList1.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    jList1.getSelectionModel().addListSelectionListener(this);
    jList1.setCellRenderer(getSharedFileListCellRenderer());

    scrollPane.setViewportView(jList1);
    scrollPane.setPreferredSize(new Dimension(500, 300));
    getContentPane().add(scrollPane, java.awt.BorderLayout.CENTER);

    pack();
    
    // Centered in MainWindow.workArea with the same formula as the other dialogs, after pack has
    // fixed the size.
    setLocation((MainWindow.workArea[2]-MainWindow.workArea[0]-getWidth())/2+MainWindow.workArea[0], (MainWindow.workArea[3]-MainWindow.workArea[1]-getHeight())/2+MainWindow.workArea[1]);
  }
  
  @Override
  public void valueChanged(ListSelectionEvent event) {
    // Events fired while a drag selection is still adjusting are skipped; only the final selection
    // toggles the Import button.
    if (!event.getValueIsAdjusting()) {
      applyButton.setEnabled(!jList1.isSelectionEmpty());
    }
  }
  
  private void closeDialog(WindowEvent evt) {
    setVisible(false);
  }
  
  private void closeButtonActionPerformed(ActionEvent evt) {
    setVisible(false);
  }
  
  private void applyButtonActionPerformed(ActionEvent evt) {
    // getSelectedIndices returns ascending indices, so the files keep the sorted list order.
    int[] iSelect = jList1.getSelectedIndices();
    
    File[] files = new File[iSelect.length];
    
    for (int i=0; i < files.length; i++){
      files[i] = (File) fileListModel.getElementAt( iSelect[i]);
    }
    
    FileMenu.importPunch(files, 0, 0, "", "");
    setVisible(false);
  }
  
  public void showDialog(String fName) {
    // Clearing the selection before the contents change fires valueChanged, which disables Import
    // until the user picks from the new list.
    jList1.clearSelection();
    
    File source = new File(fName);
    // Candidate files come only from the directory that contains the named file, filtered by
    // FileFilter below.
    File[] files = source.getParentFile().listFiles(new FileFilter(source));
    
    // File compares by pathname; all entries share one directory, so this orders them by name.
    Arrays.sort(files);
    
    fileListModel.setFiles(files); 

    setVisible(true);
  }
  
  /**
   * Captures the source file's timestamp and base name once, at construction, and applies both to
   * every candidate.
   */
  private class FileFilter implements java.io.FileFilter {

    private long modifiedTime;
    private String prefix;
    
    public FileFilter(File source) {
      if (source.exists()) {
        modifiedTime = source.lastModified();
        prefix = source.getName();
        // Strips only the last extension: "run1.f06" gives "run1" and "a.b.c" gives "a.b"; a name
        // with no dot is kept whole.
        int i = prefix.lastIndexOf('.');
        if (i > -1) prefix = prefix.substring(0, i);
      } else {
        // For a missing source, a threshold of 0 lets any modification time pass, and a fixed
        // placeholder prefix is used.
        modifiedTime = 0;
        prefix = "OOPS";
      }
    }
    
    @Override
    public boolean accept(File file) {
      // The age test uses >=, so a file with the same timestamp passes. The extension tests are
      // case-sensitive: "run1.op2" and "run1.SHP" pass, "run1.OP2" does not.
      return file.isFile() &&
          file.exists() &&
          file.lastModified() >= modifiedTime &&
          file.getName().startsWith(prefix) &&
          (file.getName().endsWith(".pch") ||
          file.getName().endsWith(".op2") ||
          file.getName().endsWith(".SHP") ||
          file.getName().endsWith(".DVG"));
    }
    
  }

  /**
   * List model over a plain array that is replaced wholesale by setFiles.
   */
  private static class FileListModel extends AbstractListModel {
    
    File[] files = null;
    
    @Override
    public Object getElementAt(int index) {
      return files[index];
    }

    @Override
    public int getSize() {
      // A null array counts as an empty list.
      return files != null ? files.length : 0;
    }

    public void setFiles(File[] files) {
      // The removal event is fired with the old size before the array is swapped and the addition
      // event after, so views drop the old rows before adding the new ones.
      int oldSize = getSize();
      if (oldSize > 0) {
        fireIntervalRemoved(this, 0, oldSize-1);
      }
      
      this.files = files;

      int newSize = getSize();
      if (newSize > 0) {
        fireIntervalAdded(this, 0, newSize-1);
      }
    }

  }
  
  /**
   * One panel is reused for every cell; each call resets the colours and, for File values, the
   * text, and then returns the same instance.
   */
  private static class FileListCellRenderer extends JPanel implements ListCellRenderer {

    private JLabel jLabel1;
    private JLabel jLabel2;

    public FileListCellRenderer() {
      super(new BorderLayout());
      setBorder(BorderFactory.createEmptyBorder(0,4,0,4));

      jLabel1 = new JLabel();
      jLabel1.setFont(FontGlobals.fixed12);
      jLabel1.setText("Q");

      add(jLabel1, java.awt.BorderLayout.WEST);
      setOpaque(true);
    }

    @Override
    public Component getListCellRendererComponent(
    JList list,
    Object value,
    int index,
    boolean isSelected,
    boolean cellHasFocus) {
      if (isSelected) {
        jLabel1.setForeground(list.getSelectionForeground());
        setBackground(list.getSelectionBackground());
      } else {
        jLabel1.setForeground(list.getForeground());
        setBackground(list.getBackground());
      }
      setEnabled(list.isEnabled());
      if (value instanceof File) {
        // Only the file name is shown, not its path; non-File values keep whatever text the label
        // already had.
        jLabel1.setText(((File)value).getName());
      }
      return this;
    }
    
  }
  
  /**
   * Created lazily on first use and then shared.
   */
  private static FileListCellRenderer renderer = null;
  
  private static FileListCellRenderer getSharedFileListCellRenderer() {
    if (renderer == null) renderer = new FileListCellRenderer();
    return renderer;
  }
  
}
