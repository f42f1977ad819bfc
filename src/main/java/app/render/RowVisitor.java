/*
 * A ValueFilter that can also test one index of an AbstractStore.
 */
package app.render;

public interface RowVisitor extends ValueFilter {
	boolean test(AbstractStore list, int index);
}
