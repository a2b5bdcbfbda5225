/*
 * Extends the base accessor contract with a lookup that returns an item's annotation text by
 * index.
 */
package evneria.ds10;

public interface AnnotatedDBAccessor
         extends		DBAccessor
         { String		getAnnotation(int index); }
