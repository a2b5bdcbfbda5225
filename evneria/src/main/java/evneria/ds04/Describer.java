/*
 * Declares one method that returns a description as a string.
 */
package evneria.ds04;

public interface Describer {

   public String getDescription();

}
