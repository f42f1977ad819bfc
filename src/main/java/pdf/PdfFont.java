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
    * Frames are converted to milliseconds at the timeline rate. Example: 15 frames at 30 fps give
    * 500. A zero frame rate makes the division non-finite.
    */
   public final int framesToMillis(int frames) {
      return (int) ImageCodecs.round(frames * 1000.0F / this.fontData.unitsPerEm);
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
