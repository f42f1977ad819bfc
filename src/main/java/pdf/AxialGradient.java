/*
 * Holds a two-point linear gradient and turns it into a paint object. The constructor copies both
 * points and both colors, so the instance shares none of them with its caller, and duplicate
 * builds new copies the same way. createPaint scales each stored coordinate by 96/72 and passes
 * the two colors, converted with toCmyk, to a GradientPaint.
 */
package pdf;

import app.geometry.Fill;
import app.geometry.FloatPoint;
import app.render.Color2;
import app.graphics.GradientPaint;
import app.graphics.Paint2;

public final class AxialGradient extends Fill {
   public FloatPoint endPoint;
   public Color2 startColor;
   public Color2 endColor;
   public FloatPoint startPoint;

   @Override
   public final Object duplicate() {
      // The new points and copied colors are copied once more by the constructor, so the duplicate
      // and the original never share mutable parts.
      return new AxialGradient(new FloatPoint(this.startPoint.xCoord, this.startPoint.yCoord), new FloatPoint(this.endPoint.xCoord, this.endPoint.yCoord), this.startColor.copy(), this.endColor.copy());
   }

   public AxialGradient(FloatPoint start, FloatPoint end, Color2 startColor, Color2 endColor) {
      this.startPoint = new FloatPoint(start.xCoord, start.yCoord);
      this.endPoint = new FloatPoint(end.xCoord, end.yCoord);
      this.startColor = startColor.copy();
      this.endColor = endColor.copy();
   }

   @Override
   public final void reset() {
   }

   @Override
   public final void release() {
   }

   @Override
   public final Paint2 createPaint() {
      // Each coordinate is multiplied by 96/72, i.e. 4/3; a start x of 36 becomes 48 and a y of 72
      // becomes 96.
      float startX = (float)(this.startPoint.xCoord / 72.0 * 96.0);
      float startY = (float)(this.startPoint.yCoord / 72.0 * 96.0);
      float endX = (float)(this.endPoint.xCoord / 72.0 * 96.0);
      float endY = (float)(this.endPoint.yCoord / 72.0 * 96.0);
      return new GradientPaint(startX, startY, this.startColor.toCmyk(), endX, endY, this.endColor.toCmyk());
   }
}
