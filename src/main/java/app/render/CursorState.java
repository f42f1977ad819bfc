/*
 * Plain mutable holder for a cursor's direction and exhaustion flags, starting row and column, and
 * a count.
 */
package app.render;

/// Cursor state values.
public final class CursorState {
    public boolean reversed;
    public boolean exhausted;
    public int startRow;
    public int startColumn;
    public int count;
}
