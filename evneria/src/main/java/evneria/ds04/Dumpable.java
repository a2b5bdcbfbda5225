package evneria.ds04;

/**
 * Implemented by classes containing a <code>dump</code> method which outputs
 * the contents of the object with each line prefixed by the given string.
 */
public interface Dumpable {

   /**
    * Output the contents of this object.
    *
    * @param indent   this string will be output immediately before output
   *               starts on each new line.
    */
      public void dump(String indent);
}
