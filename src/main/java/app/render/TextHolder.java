/*
 * Mutable holder for one string, null until set.
 */
package app.render;

public final class TextHolder {
  public String text;
}
