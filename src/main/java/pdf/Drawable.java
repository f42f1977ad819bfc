package pdf;

/**
 * Base class for nodes which are rendered through a visitor.
 */
public abstract class Drawable
{
	/**
	 * Owner of this node.
	 */
	public CompositeNode parent;

	/**
	 * Renders content through the visitor.
	 * 
	 * @param surface Visitor which can be used to render content.
	 */
	public abstract void accept(PathVisitor surface);
}
