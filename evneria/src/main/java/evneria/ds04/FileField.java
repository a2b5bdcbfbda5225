package evneria.ds04;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import evneria.ds02.ExtensionFilter;
import evneria.ds02.FileGlobals;
import evneria.ds02.OpenFileChooser;

/**
 * A text field holding a file or directory path, with a "Browse..." button
 * that picks the path with a file chooser.
 */
public class FileField extends JPanel implements ActionListener {

  private JTextField textField;
  private JButton browseButton;
  private int mode;
  private ExtensionFilter filter = null;

  /** Any file. */
  public FileField() {
    this(JFileChooser.FILES_ONLY);
  }

  /**
   * @param mode a JFileChooser selection mode (FILES_ONLY, DIRECTORIES_ONLY,
   * FILES_AND_DIRECTORIES)
   */
  public FileField(int mode) {
    super(new BorderLayout());
    this.mode = mode;
    setOpaque(false);
    textField = new JTextField();
    textField.setFont(FontGlobals.dialog11);
    add(textField, BorderLayout.CENTER);
    browseButton = new JButton("Browse...");
    browseButton.setFont(FontGlobals.dialog11);
    browseButton.setMargin(new Insets(0, 4, 0, 4));
    browseButton.addActionListener(this);
    add(browseButton, BorderLayout.EAST);
  }

  /** Files with the extension ext only. */
  public FileField(String ext, String description) {
    this(JFileChooser.FILES_ONLY);
    filter = new ExtensionFilter(ext, description);
  }

  public void actionPerformed(ActionEvent e) {
    // Each press opens a new chooser starting in FileGlobals.cwd.
    OpenFileChooser chooser = new OpenFileChooser(FileGlobals.cwd);
    chooser.setDialogTitle(mode == JFileChooser.DIRECTORIES_ONLY ?
      "Select Directory" : "Select File");
    chooser.setFileSelectionMode(mode);
    if (filter != null) {
      // The filter is added and made current; the accept-all filter stays available.
      chooser.addChoosableFileFilter(filter);
      chooser.setFileFilter(filter);
    }
    String text = getText().trim();
    // The current text preselects its file; a relative path is resolved against the process
    // working directory, not FileGlobals.cwd.
    if (!text.equals(""))
      chooser.setSelectedFile(new File(text).getAbsoluteFile());
    // Cancelling or choosing nothing leaves the text as it was.
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION &&
        chooser.getSelectedFile() != null)
      setText(chooser.getSelectedFile().getPath());
  }

  public String getText() {
    return textField.getText();
  }

  public void setText(String text) {
    textField.setText(text);
  }

}
