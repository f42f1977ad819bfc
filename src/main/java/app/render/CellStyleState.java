/*
 * Mutable style holder with a fill colour, text, format string, border set and dirty flag.
 */
package app.render;

public final class CellStyleState {
   public boolean dirty = false;
   public Color2 fillColor = new Color2();
   public String text = null;
   public String format = null;
   public BorderSet borderSet = new BorderSet();
}
