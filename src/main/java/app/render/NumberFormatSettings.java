/*
 * Mutable holder of four public settings; digits defaults to 6 and step to 1.
 */
package app.render;

public final class NumberFormatSettings {

  public int digits = 6;
  public int rounding = 0;
  public double ratio;
  public int step = 1;
}
