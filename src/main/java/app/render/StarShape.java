/*
 * Builds a closed star-like outline from alternating arcs on an inner and an outer circle, both
 * centred in the bounds, with one pair of arcs per point.
 */
package app.render;

import app.brush.PathBuilder;
import app.geometry.Bounds;

public final class StarShape extends BaseShape {

   public int points = 6;


   @Override
   public final PathBuilder createBounds (Bounds bounds) {
      float step = (float)(3.141592653589793D / (double)this.points);
      float stepDegrees = (float)((double)(step * 180.0F) / 3.141592653589793D);
      // The ring width is a tenth of the smaller side, capped at 40. For example, a 200 by 200 box
      // with 6 points gives inset 20, inner radius 80, outer radius 100, a 30-degree step and an
      // outer sweep of about 18.3 degrees.
      float inset = (float)Math.min(40.0D, (double)Math.min(bounds.width, bounds.height) * 0.1D);
      float innerRadius = Math.min(bounds.width, bounds.height) / 2.0F - inset;
      float outerRadius = innerRadius + inset;
      float outerStep = (innerRadius * step - inset / 2.0F) / outerRadius;
      float outerStepDegrees = (float)((double)(outerStep * 180.0F) / 3.141592653589793D);
      // This centres the shorter outer arc within its step slot. angle starts half a step past -90
      // degrees (-75 for 6 points) and grows by two steps per point, covering a full turn.
      float outerOffset = (step - outerStep) / 2.0F;
      float angle = step / 2.0F - 1.5707964F;
      float centerX = bounds.x + bounds.width / 2.0F;
      float centerY = bounds.y + bounds.height / 2.0F;
      float innerLeft = centerX - innerRadius;
      float innerTop = centerY - innerRadius;
      float innerSize = innerRadius * 2.0F;
      float outerLeft = innerLeft - inset;
      float outerTop = innerTop - inset;
      float outerSize = outerRadius * 2.0F;
      PathBuilder path = new PathBuilder();

      for (int i = 0; i < this.points; ++i) {
         // Angles are kept in radians and converted to degrees for each addArc.
         path.addArc(innerLeft, innerTop, innerSize, innerSize,
                 (float)((double)(angle * 180.0F) / 3.141592653589793D), stepDegrees);
         float nextAngle = angle + step;
         path.addArc(outerLeft, outerTop, outerSize, outerSize,
                 (float)((double)((nextAngle + outerOffset) * 180.0F) / 3.141592653589793D), outerStepDegrees);
         angle = nextAngle + step;
      }

      path.closeSubpath();
      return path;
   }

   public StarShape (AbstractCanvas canvas, float editX, float editY, Widget element) {
      super(canvas, editX, editY, element);
   }
}
