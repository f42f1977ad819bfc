/*
 * Mutable holder of a path builder target and two flags, both false initially.
 */
package app.render;

import app.brush.PathBuilder;

public final class LayoutState2 {
  public boolean locked = false;
  public PathBuilder target;
  public boolean valid = false;
}
