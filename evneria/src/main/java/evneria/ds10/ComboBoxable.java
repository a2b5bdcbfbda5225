/*
 * Declares an empty interface with no members, so implementing it adds only a type tag.
 */
package evneria.ds10;

public interface ComboBoxable { }
