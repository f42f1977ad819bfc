/*
 * Turns stored colour stops into a paint for a path. createPaint sorts and normalises the stops,
 * pads them to cover 0 through 1, and reverses them for non-linear types. It then picks a linear
 * brush or a ShapeCopy brush by gradientType. For types 1 and 2 it uses the outline built by
 * computeBounds from pathShape. Empty bounds or no stops give a plain shader instead.
 */
package app.render;

import app.blend.FileSet;
import app.brush.GradientBrush;
import app.brush.PathBuilder;
import app.util.ListUtil;
import app.util.PathMetrics;
import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.EmptyShader;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import java.util.ArrayList;
import java.util.Collections;
import pdf.ShapeCopy;

public final class GradientFill {
   public boolean enabled = true;
   public int gradientType = 0;
   public float angle = 0.0F;
   public IntMap colorStops = new IntMap(1);
   public int pathShape = 4;

   public final Fill createPaint(PathBuilder path) {
      Bounds bounds = PathMetrics.getBounds(path);
      // A path with zero or negative width or height gets an EmptyShader with a default colour,
      // before any stop is read.
      if (!(bounds.width <= 0.0F) && !(bounds.height <= 0.0F)) {
         FileSet proxy = null;
         if (this.colorStops.count() != 0) {
            ArrayList entries = new ArrayList();

            int i;
            ColorStop entry;
            for(i = 0; i < this.colorStops.count(); ++i) {
               entry = (ColorStop)this.colorStops.items.get(i);
               ListUtil.addItem(entry, entries);
            }

            // Stops are copied to a separate list and sorted with AscendingValueComparator, so the
            // stored map keeps its order.
            Collections.sort(entries, new AscendingValueComparator());
            i = entries.size();
            ArrayList colors = new ArrayList();
            ArrayList positions = new ArrayList();

            for(int j = 0; j < i; ++j) {
               entry = (ColorStop)entries.get(j);
               // Each colour is rebuilt from alpha, red, green and the low byte of argb; the 1.0F
               // factors leave the channels unchanged.
               Color2 color = Color2.fromArgb(entry.color.getAlpha() & 255, (int)((entry.color.getRed() & 255) * 1.0F), (int)((entry.color.getGreen() & 255) * 1.0F), (int)(((byte)(entry.color.argb & 255) & 255) * 1.0F));
               float position = (float)entry.position / 100.0F;
               ListUtil.addItem(color, colors);
               ListUtil.addItem(position, positions);
               // Pads the ends so positions span 0 to 1: stops at 20% red and 80% blue become
               // positions 0, 0.2, 0.8, 1 with colours red, red, blue, blue, and a single stop at
               // 50% becomes 0, 0.5, 1.
               if (j == 0 && position != 0.0F) {
                  colors.add(0, color);
                  positions.add(0, 0);
               }

               if (j == i - 1 && position != 1.0F) {
                  ListUtil.addItem(color, colors);
                  ListUtil.addItem(1, positions);
               }
            }

            Color2[] finalColors = new Color2[colors.size()];
            float[] finalPositions = new float[positions.size()];
            boolean reverse;
            int index;
            // Any type other than 0 walks the lists backwards and mirrors each position as 1 - p,
            // so positions 0, 0.2, 1 become 0, 0.8, 1 with the colours reversed.
            if (this.gradientType == 0) {
               reverse = false;
               index = 0;
            } else {
               reverse = true;
               index = 0;
            }

            for(; index < colors.size(); ++index) {
               int idx;
               if (reverse) {
                  idx = colors.size() - 1 - index;
               } else {
                  idx = index;
               }

               Color2 currentColor = (Color2)colors.get(idx);
               float currentPosition = (float)ConversionUtils.toDouble(positions.get(idx));
               if (reverse) {
                  currentPosition = 1.0F - currentPosition;
               }

               finalColors[index] = currentColor;
               finalPositions[index] = currentPosition;
            }

            proxy = new FileSet(1, 0);
            proxy.colors = finalColors;
            proxy.positions = finalPositions;
         }

         // No stops give a white EmptyShader. Type 0 gets a linear brush at the stored angle, and
         // types 1 and 2 use the outline from computeBounds. Any other type fills the original
         // path.
         if (proxy == null) {
            return new EmptyShader(Color2.white());
         } else if (this.gradientType == 0) {
            GradientBrush linearBrush = new GradientBrush(bounds, Color2.red(), Color2.green(), this.angle);
            linearBrush.setColorBlend(proxy);
            return linearBrush;
         } else if (this.gradientType == 1) {
            PathBuilder borderPath = this.computeBounds(bounds);
            ShapeCopy radialBrush = new ShapeCopy(borderPath, 1);
            radialBrush.brush.colorBlendData = proxy;
            return radialBrush;
         } else if (this.gradientType == 2) {
            PathBuilder borderPath = this.computeBounds(bounds);
            ShapeCopy pathBrush = new ShapeCopy(borderPath, 2);
            pathBrush.brush.colorBlendData = proxy;
            return pathBrush;
         } else {
            ShapeCopy pathBrush = new ShapeCopy(path, 3);
            pathBrush.brush.colorBlendData = proxy;
            return pathBrush;
         }
      } else {
         return new EmptyShader(new Color2());
      }
   }

   public final PathBuilder computeBounds(Bounds bounds) {
      PathBuilder borderPath = new PathBuilder();
      float h;
      float w;
      float horizontal2;
      float vertical2;
      // Centred shape: type 1 uses the bounds, others a square of half-diagonal radius, so a 6 by
      // 8 box gives radius 5 and a 10 by 10 square on the box centre.
      if (this.pathShape == 4) {
         if (this.gradientType == 1) {
            borderPath.addRectangle(bounds);
         } else {
            w = bounds.width;
            h = bounds.height;
            float w2 = w / 2.0F;
            horizontal2 = h / 2.0F;
            float radius = (float)Math.sqrt((double)(w2 * w2 + horizontal2 * horizontal2));
            float centreX = bounds.x + bounds.width / 2.0F;
            vertical2 = bounds.y + bounds.height / 2.0F;
            borderPath.addRect(centreX - radius, vertical2 - radius, radius * 2.0F, radius * 2.0F);
         }
      } else {
         FloatPoint centre;
         if (this.pathShape == 2) {
            centre = new FloatPoint(bounds.x, bounds.y + bounds.height);
         } else if (this.pathShape == 3) {
            centre = new FloatPoint(bounds.x + bounds.width, bounds.y + bounds.height);
         } else if (this.pathShape == 0) {
            centre = new FloatPoint(bounds.x, bounds.y);
         } else {
            centre = new FloatPoint(bounds.x + bounds.width, bounds.y);
         }

         // From a corner, type 1 doubles the box around that corner, while others use a square of
         // full-diagonal radius, so a 6 by 8 box gives a 20 by 20 square centred on the corner.
         if (this.gradientType == 1) {
            Bounds rectContext = Bounds.create();
            rectContext.x = centre.xCoord - bounds.width;
            rectContext.y = centre.yCoord - bounds.height;
            rectContext.width = bounds.width * 2.0F;
            rectContext.height = bounds.height * 2.0F;
            borderPath.addRectangle(rectContext);
         } else {
            w = bounds.width;
            h = bounds.height;
            float w2 = w * w;
            horizontal2 = h * h;
            float radius = (float)Math.sqrt((double)(w2 + horizontal2));
            float centreX = centre.xCoord - radius;
            vertical2 = centre.yCoord - radius;
            borderPath.addRect(centreX, vertical2, radius * 2.0F, radius * 2.0F);
         }
      }

      return borderPath;
   }
}
