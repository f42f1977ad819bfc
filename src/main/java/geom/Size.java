package geom;

/**
 * A width and a height; the subclasses hold them in their own number type.
 */
public abstract class Size {
}
