/*
 * Parses a text predicate into a tree of AND, OR and NOT nodes over operand leaves, which the tree
 * then tests against an object. setText lowercases the text and runs an operator-precedence
 * parser. nextToken scans one token, argument reads an operand, a NOT or a parenthesised group,
 * and push and pop fold operators from one stack into Tree nodes on the operand stack. Subclasses
 * supply the operand patterns through getTokens and the leaf test through getDelegate.
 */
package evneria.ds04;

import java.util.Stack;

public abstract class AbstractUserFilter extends AbstractFilter {

  /**
   * Null when the predicate is null or empty, or parsing failed.
   */
  protected Tree root = null;
  private Stack operators;
  private Stack operands;
  /**
   * Parser state shared by the recursive methods: sl is the text length, i the read position,
   * tokType and tokSData the current token.
   */
  private int sl;
  private int i;
  private int tokType;
  private String tokSData;

  public void setText(String pred) {
    if (pred != null && !pred.equals("")) {
      pred = pred.toLowerCase();
      sl = pred.length();
      i = 0;
      operators = new Stack();
      operands = new Stack();
      operators.push(new Integer(OP_SENTINEL));
      try {
        expression(pred);
        root = (Tree)operands.pop();
      } catch (Exception e) {
        e.printStackTrace();
        root = null;
      }
      operators = null;
      operands = null;
    }
    else
      root = null;
  }

  private void expression(String pred) {
    if (argument(pred, true))
      nextToken(pred);
    // Type 0 marks end of input, and nextToken also gives 0 to a word that no token pattern
    // matches, so such a word ends the expression here.
    while (tokType != 0 && tokType != OP_RPAREN) { // End of expression
      if (tokType == OP_OR || tokType == OP_AND)
        push(tokType);
      else { // Pretend they put an AND there: "foo goo" vs "foo and goo"
        push(OP_AND);
        if (argument(pred, false))
          nextToken(pred);
        continue; // Fetched next token already
      }
      if (argument(pred, true))
        nextToken(pred);
    }
    // Operators left on the stack are folded down to this level's sentinel. Example: for "a or b
    // and c", OR then AND are pushed with nothing popped, since AND outranks OR; unwinding then
    // builds b AND c first, then a OR (b AND c).
    int top = ((Integer)operators.peek()).intValue();
    while (top > OP_SENTINEL) {
      pop();
      top = ((Integer)operators.peek()).intValue();
    }
  }

  /**
   * Returns false when the current token was not consumed as an operand, telling the caller not to
   * fetch another token.
   */
  private boolean argument(String pred, boolean fetchNext) {
    boolean rtn = true;
    if (fetchNext)
      nextToken(pred);
    if (tokType < OP_OR)
      operands.push(new Tree(getDelegate(), tokType, tokSData));
    else if (tokType == OP_LPAREN) {
      operators.push(new Integer(OP_SENTINEL));
      expression(pred);
      operators.pop();
    }
    else if (tokType == OP_NOT) {
      push(tokType);
      rtn = argument(pred, true);
    }
    else {
      operands.push(new Tree(null, 0, null));
      rtn = false;
    }
    return rtn;
  }

  /**
   * Pops while the stacked operator has a higher value, so a pending AND is folded before a new OR
   * is pushed, while equal operators stay stacked.
   */
  private void push(int op) {
    int top = ((Integer)operators.peek()).intValue();
    while (top > op) {
      pop();
      top = ((Integer)operators.peek()).intValue();
    }
    operators.push(new Integer(op));
  }

  /**
   * NOT puts its single operand in the right branch; AND and OR take two, the later one on the
   * right.
   */
  private void pop() {
    int op = ((Integer)operators.pop()).intValue();
    switch (op) {
      case OP_NOT:
        operands.push(new Tree(op, null, (Tree)operands.pop()));
        break;
      case OP_OR:
      case OP_AND:
        Tree right = (Tree)operands.pop();
        Tree left = (Tree)operands.pop();
        operands.push(new Tree(op, left, right));
        break;
    }
  }

  /**
   * Keywords need a trailing space: "or b" gives OR, but "order" and "or(" do not, so they fall
   * through to the token patterns.
   */
  private void nextToken(String pred) {
    Token[] tokens;
    while (i < sl && Character.isWhitespace(pred.charAt(i)))
      i++;
    if (i >= sl)
      tokType = 0;
    else if (pred.charAt(i) == '(') {
      tokType = OP_LPAREN;
      i++;
    }
    else if (pred.charAt(i) == ')') {
      tokType = OP_RPAREN;
      i++;
    }
    else if (pred.charAt(i) == '!') {
      tokType = OP_NOT;
      i++;
    }
    else if (pred.startsWith("not ", i)) {
      tokType = OP_NOT;
      i += 4;
    }
    else if (pred.startsWith("or ", i)) {
      tokType = OP_OR;
      i += 3;
    }
    else if (pred.startsWith("and ", i)) {
      tokType = OP_AND;
      i += 4;
    }
    else {
      tokType = 0;
      // Patterns are tried in array order and the first match wins, so a pattern that is a prefix
      // of another must come after it. An empty pattern stops the search and serves as the default
      // id.
      tokens = getTokens();
      for (int j = 0; j < tokens.length; j++)
        if (tokens[j].pattern.equals("")) { // An empty pattern terminates
          tokType = tokens[j].id;
          break;
        }
        else if (pred.startsWith(tokens[j].pattern, i)) {
          tokType = tokens[j].id;
          i += tokens[j].pattern.length();
          break;
        }
      // Operand data is a quoted run, which may hold spaces and parentheses, or else everything up
      // to whitespace or a parenthesis. Example with a pattern "t:": t:"a b" gives tokSData "a b";
      // an unclosed quote takes the rest of the text.
      if (i < sl && pred.charAt(i) == '"') {
        int j;
        for (j = i + 1; j < sl && pred.charAt(j) != '"'; j++);
        tokSData = pred.substring(i + 1, j).toLowerCase();
        i = j + 1;
      }
      else {
        int j;
        for (j = i; j < sl && !Character.isWhitespace(pred.charAt(j)) &&
          pred.charAt(j) != '(' && pred.charAt(j) != ')'; j++);
        tokSData = pred.substring(i, j).toLowerCase();
        i = j;
      }
    }
  }

  /*
   * Implemented by subclasses to supply the token patterns and the evaluator
   * for operand tokens.
   */
  protected interface Evaluator {
    boolean eval(int tokType, String tokSData, Object obj);
  }
  protected abstract Token[] getTokens();
  protected abstract Evaluator getDelegate();

  protected static class Token {
    int id;
    String pattern; // An empty pattern matches without consuming input

    public Token(int id, String pattern) {
      this.id = id;
      this.pattern = pattern;
    }

  }

  protected static class Tree {
    private Evaluator delegate;
    private int type;
    private Tree left;
    private Tree right;
    private String sdata;

    public Tree(Evaluator base, int opToken, String data) {
      delegate = base;
      type = opToken;
      left = null;
      right = null;
      sdata = data;
    }

    public Tree(int opToken, Tree leftNode, Tree rightNode) {
      delegate = null;
      type = opToken;
      left = leftNode;
      right = rightNode;
      sdata = null;
    }

    /**
     * Leaves ask the evaluator; AND and OR short-circuit; NOT reads only the right branch, where
     * pop put its operand. A node with neither an evaluator nor an operator type yields false.
     */
    public boolean eval(Object obj) {
      boolean val = false;
      if (delegate != null)
        val = delegate.eval(type, sdata, obj);
      else if (type == OP_OR)
        if (left.eval(obj) == true)
          val = true;
        else
          val =  right.eval(obj);
      else if (type == OP_AND)
        if (left.eval(obj) == false)
          val = false;
        else
          val =  right.eval(obj);
      else if (type == OP_NOT)
        val =  !right.eval(obj);
      return val;
    }

  }

  // Operator token types
  private static final int OP_SENTINEL = -1;
  /**
   * OP_SENTINEL's -1 lies below every operator value, so push and the unwinding loop in expression
   * never pop past it; that is what fences off a parenthesised group.
   */
  private static final int OP_OR = 0x00010000;
  private static final int OP_AND = 0x00020000;
  private static final int OP_NOT = 0x00030000;
  private static final int OP_LPAREN = 0x00040000;
  private static final int OP_RPAREN = 0x00050000;
  // Operand tokens < OP_OR < OP_AND < OP_NOT < OP_LPAREN < OP_RPAREN

}
