/*
 * Pairs an index with a ColorValue item and has no behavior of its own.
 */
package app.render;

public final class PageSlot {
    public int index;
    public ColorValue item;
}
