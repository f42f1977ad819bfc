/*
 * Holds start and end positions, a kind and text; the constructor takes kind before text.
 */
package app.render;

public final class Span {
   public int start;
   public int end;
   public String text;
   public int kind;

   public Span(int start, int end, int kind, String text) {
      this.start = start;
      this.end = end;
      this.text = text;
      this.kind = kind;
   }
}
