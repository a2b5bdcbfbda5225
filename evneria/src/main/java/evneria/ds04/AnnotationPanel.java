/*
 * Word-wrapped, fixed-font text area in a scroll pane whose vertical bar always shows, optionally
 * headed by a "Comments:" label. getText treats whitespace-only content as empty.
 */
package evneria.ds04;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class AnnotationPanel extends Responder {

  private JTextArea textPane = new JTextArea();

  public AnnotationPanel(boolean titled) {
    super(new BorderLayout());
    textPane.setLineWrap(true);
    textPane.setWrapStyleWord(true);
    textPane.setFont(FontGlobals.fixed12);
    JScrollPane scrollPane = new ScrollPaneResponder();
    scrollPane.setBackground(Color.WHITE);
    scrollPane.setVerticalScrollBarPolicy(
      JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    scrollPane.setViewportBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
    scrollPane.setViewportView(textPane);
    add(scrollPane, BorderLayout.CENTER);
    if (titled) {
      JLabel label = new JLabel("Comments:");
      label.setFont(FontGlobals.dialog11);
      add(label, BorderLayout.NORTH);
    }
  }

  public void setRows(int rows) {
    textPane.setRows(rows);
  }

  public void setColumns(int cols) {
    textPane.setColumns(cols);
  }

  public void setText(String text) {
    textPane.setText(text);
  }

  /**
   * Returns "" when every character is whitespace; otherwise the text comes back untrimmed, so " a
   * " stays " a ".
   */
  public String getText() {
    String text = textPane.getText();
    for (int i = 0, len = text.length(); i < len; i++)
      if (!Character.isWhitespace(text.charAt(i)))
        return text;
    return "";
  }

}
