/*
 * GenericDatum with a public annotated flag, false by default.
 */
package evneria.ds04;

public class AnnotatedDatum extends GenericDatum {

  public boolean annotated = false;

  public AnnotatedDatum() {
  }

  public AnnotatedDatum(int newId, String newLine) {
    super(newId, newLine);
  }
}
