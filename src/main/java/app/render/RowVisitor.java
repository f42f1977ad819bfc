package app.render;

/**
 * Callback that decides, per row index within a store, whether that row passes.
 */
public interface RowVisitor {
	boolean test(AbstractStore list, int index);
}
