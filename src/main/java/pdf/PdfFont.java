package pdf;

import app.draw.ImageCodecs;
import app.io.ByteStream;

public abstract class PdfFont extends FontElement {
   public FontData fontData;
   public String name = null;
   public int priority;
   public int options;

   public PdfFont(RenderContext context, FontData fontData, int options, int priority) {
      super(context);
      this.options = options;
      this.priority = priority;
      this.fontData = fontData;
   }

   @Override
   public final int resourceType() {
      return 1;
   }

   /**
    * Font units converted to the 1000-unit text space of PDF font metrics. Example: 1024 units of a
    * 2048 units-per-em font give 500. A zero unitsPerEm makes the division non-finite.
    */
   public final int toTextSpace(int units) {
      return (int) ImageCodecs.round(units * 1000.0F / this.fontData.unitsPerEm);
   }

   public abstract boolean isActive();

   public abstract void prepare();

   public void render(ByteStream output) {
   }

   /**
    * An effect counts as an entrance only when its option bit 2 is set and the timeline's own bit
    * 2 is clear. isExit applies the same rule to bit 1.
    */
   public final boolean isEntrance() {
      return (this.options & 2) != 0 && (this.fontData.flags & 2) == 0;
   }

   public final boolean isExit() {
      return (this.options & 1) != 0 && (this.fontData.flags & 1) == 0;
   }
}
