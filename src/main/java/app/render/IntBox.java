/*
 * Mutable holder of four int edges, all zero initially.
 */
package app.render;

public final class IntBox {
  public int right;
  public int top;
  public int left;
  public int bottom;
}
