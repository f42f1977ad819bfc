/*
 * Holds a mutable index, defaulting to 0, with start and end bounds.
 */
package app.render;

public final class Cursor2 {
   public int index = 0;
   public int start;
   public int end;
}
