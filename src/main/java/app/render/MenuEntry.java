/*
 * Holds the display data for one menu entry (text, style, owner, texture size, padding and an int
 * kind), all public and mutable after construction.
 */
package app.render;

import app.geometry.Bounds;
import app.geometry.Size;
import geometry.Style;

public final class MenuEntry {
   public String text;
   public Style style;
   public Color2 owner;
   public Size texture;
   /**
    * Padding starts at zero on all four sides rather than null.
    */
   public Bounds padding = new Bounds(0.0F, 0.0F, 0.0F, 0.0F);
   public int kind;

   public MenuEntry(String text, Style style, Color2 owner, int kind) {
      this.text = text;
      this.style = style;
      this.owner = owner;
      this.kind = kind;
      // Kind 2 needs text; without it the entry falls back to kind 1.
      if (kind == 2 && (text == null || "".equals(text))) {
         this.kind = 1;
      }
   }
}
