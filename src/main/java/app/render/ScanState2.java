/*
 * Holds the current, previous and next characters and a count that starts at 1.
 */
package app.render;

public final class ScanState2 {
  public char cur,
      prev,
      next;
  public int count = 1;
}
