package app.brush;

/**
 * A drawing structure BarPainter creates while it sets up an outlined bar (it keeps nothing).
 */
public final class SM3StructureB {
}
