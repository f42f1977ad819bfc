package app.render;

import app.brush.Path2;

public final class LayoutState2 {
  /**
   * Both flags start false.
   */
  public boolean locked = false;
  public Path2 target;
  public boolean valid = false;
}
