package pdf;

/**
 * Mutable holder of a single integer index.
 */
public final class IndexHolder
{
	/**
	 * Lets a callee update an index that the caller reads back.
	 */
	public int index;
}
