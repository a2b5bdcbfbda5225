package evneria.ds04;

/**
 * Told when the text of a field becomes empty, or when the first
 * character is typed into an empty field.
 */
public interface FieldListener {
  /**
   * empty is true when the field became empty, false when the first character was typed.
   */
  public void fieldEmpty(boolean empty);
}
