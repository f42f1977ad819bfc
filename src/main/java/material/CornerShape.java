package material;

/** How a corner of a shape is drawn. */
public abstract class CornerShape {
}
