package app.render;

/**
 * Shared base type for shapes that build on the layout cursor base.
 */
public abstract class ShapeBase extends LayoutCursorBase {

}
