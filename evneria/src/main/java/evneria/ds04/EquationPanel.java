package evneria.ds04;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Edits an equation of the form F(arg1,arg2,...)=expression. The argument
 * list in the header is kept in step with the argument lists of the callers.
 */
public class EquationPanel extends Responder {

  private static final String DEFAULT_NAME = "F";
  private static final String DEFAULT_ARG = "Arg1";

  private JTextArea textPane = new JTextArea();

  public EquationPanel() {
    super(new BorderLayout());
    textPane.setLineWrap(true);
    textPane.setFont(FontGlobals.fixed12);
    JScrollPane scrollPane = new ScrollPaneResponder();
    scrollPane.setBackground(Color.WHITE);
    scrollPane.setVerticalScrollBarPolicy(
      JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    scrollPane.setViewportBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
    scrollPane.setViewportView(textPane);
    add(scrollPane, BorderLayout.CENTER);
  }

  public void setRows(int rows) {
    textPane.setRows(rows);
  }

  /**
   * Loads an equation and returns its argument names. An empty equation
   * starts a new one with a single argument, F(Arg1)=.
   */
  public String[] setText(String eqn) {
    // Null or blank text starts a new equation, F(Arg1)=.
    if (eqn == null || eqn.trim().equals(""))
      eqn = DEFAULT_NAME + "(" + DEFAULT_ARG + ")=";
    textPane.setText(eqn);
    textPane.setCaretPosition(0);
    return getArgs();
  }

  public String getText() {
    return textPane.getText();
  }

  /** The argument names of the F(...) header; none if there is no header. */
  public String[] getArgs() {
    ArrayList args = parseArgs(textPane.getText());
    if (args == null)
      return new String[0];
    return (String[])args.toArray(new String[args.size()]);
  }

  public void addArg(String arg) {
    String text = textPane.getText();
    ArrayList args = parseArgs(text);
    if (args == null) { // no header: start one
      // Keeps the text after the first "=", or all of it when there is none: "x+1" with arg "a"
      // gives "F(a)=x+1".
      int eq = text.indexOf('=');
      textPane.setText(DEFAULT_NAME + "(" + arg + ")=" + text.substring(eq + 1));
      return;
    }
    args.add(arg);
    setArgs(text, args);
  }

  public void removeArg(int index) {
    String text = textPane.getText();
    ArrayList args = parseArgs(text);
    if (args == null || index < 0 || index >= args.size())
      return;
    args.remove(index);
    setArgs(text, args);
  }

  public void replaceArg(int index, String arg) {
    String text = textPane.getText();
    ArrayList args = parseArgs(text);
    if (args == null || index < 0 || index >= args.size())
      return;
    args.set(index, arg);
    setArgs(text, args);
  }

  /*
   * Returns the argument names between the parentheses of the header, or
   * null if the text does not start with a header: a "(" before the
   * first "=" and a ")" after it.
   */
  private static ArrayList parseArgs(String text) {
    int open = text.indexOf('(');
    int eq = text.indexOf('=');
    // A "(" after the first "=" belongs to the expression, so "x=(a)" has no header.
    if (open < 0 || (eq > -1 && eq < open))
      return null;
    int close = text.indexOf(')', open);
    if (close < 0)
      return null;
    ArrayList args = new ArrayList();
    String list = text.substring(open + 1, close);
    // "F()" gives no arguments rather than one empty name.
    if (list.trim().equals(""))
      return args;
    // Limit -1 keeps empty names: "F(a,)" gives "a" and "".
    String[] parts = list.split(",", -1);
    for (int i = 0; i < parts.length; i++)
      args.add(parts[i].trim());
    return args;
  }

  /* Rewrites the header's argument list, keeping the rest of the text. */
  private void setArgs(String text, ArrayList args) {
    // Only called after parseArgs found a header, so both parentheses exist here.
    int open = text.indexOf('(');
    int close = text.indexOf(')', open);
    StringBuffer sb = new StringBuffer(text.substring(0, open + 1));
    for (int i = 0; i < args.size(); i++) {
      if (i > 0)
        sb.append(',');
      sb.append((String)args.get(i));
    }
    sb.append(text.substring(close));
    // The caret keeps its offset, cut to the new text length.
    int caret = textPane.getCaretPosition();
    textPane.setText(sb.toString());
    textPane.setCaretPosition(Math.min(caret, sb.length()));
  }

}
