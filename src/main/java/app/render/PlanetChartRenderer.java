/*
 * Draws a chart shape from fixed point, flag, guide and bounds tables, together with six angle
 * values that can be overridden per node. drawDecorations reads overrides from the node's pivot
 * items, packs them with the tables into ShapeFormulas, and draws through a Renderer inside one
 * saved canvas state. The inherited paintAll runs before that state is restored.
 */
package app.render;

import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.IntPoint;
import java.util.ArrayList;
import java.util.Iterator;
import pdf.GuideTriple;

public final class PlanetChartRenderer extends ElementRenderer {
   public static final IntPoint[] RING_POINTS = new IntPoint[]{new IntPoint(0, 0), new IntPoint(21600, 0), new IntPoint(21600, 21600), new IntPoint(0, 21600), new IntPoint(0, 0), new IntPoint(Integer.MIN_VALUE, -2147483647), new IntPoint(-2147483646, -2147483645), new IntPoint(-2147483644, -2147483643), new IntPoint(-2147483644, 0), new IntPoint(-2147483644, 21600)};
   public static final int[] RING_FLAGS = new int[]{4, 24576, 32784, 2, '\uaa00', '耀', 1, '\uaa00', '耣'};
   public static final IntPoint[] SIGN_POINTS = new IntPoint[]{new IntPoint(10800, 0), new IntPoint(0, 10800), new IntPoint(10800, 21600), new IntPoint(21600, 10800), new IntPoint(Integer.MIN_VALUE, -2147483647)};
   public static final GuideDef[] PLANET_ENTRIES = new GuideDef[]{new GuideDef(8192, 327, 0, 0), new GuideDef(8192, 328, 0, 0), new GuideDef(8192, 329, 0, 0), new GuideDef(8192, 330, 0, 0), new GuideDef(8192, 331, 0, 0), new GuideDef(8192, 332, 0, 0), new GuideDef(8192, 333, 0, 0), new GuideDef(8192, 334, 0, 0)};
   public static final GuideTriple[] BOUNDS = new GuideTriple[]{new GuideTriple(0, 0, 21600, 21600)};
   /**
    * Six values passed to ShapeFormulas; set to defaults by the constructor and replaced only by a
    * draw that has pivot items.
    */
   public int[] angleOffsets;

   public PlanetChartRenderer(AbstractCanvas canvas, float offsetX, float offsetY, Widget node) {
      super(canvas, offsetX, offsetY, node);
      int[] defaults = new int[]{-10080, 24300, -3600, 4050, -1800, 4050};
      this.angleOffsets = defaults;
   }

   @Override
   public final void drawDecorations() {
      Widget node = this.node;
      // The bounds use the node's position and size truncated to int.
      int left = (int)node.posX;
      int top = (int)node.posY;
      int width = (int)node.width;
      int height = (int)node.height;
      Bounds bounds = new Bounds(left, top, width, height);
      AbstractCanvas canvas = this.canvas;
      canvas.save();
      // Throws a NullPointerException here if the canvas is null, after save has already run.
      canvas.getClass();
      ArrayList values = (ArrayList)this.node.pivot.items;
      // With no pivot items the stored array is kept as is, so values from an earlier draw remain
      // in use.
      if(values.size() > 0) {
         Iterator iterator = values.iterator();
         int firstAdjust = -10080;
         int secondAdjust = 24300;
         int thirdAdjust = -3600;
         int fourthAdjust = 4050;
         int fifthAdjust = -1800;
         int sixthAdjust = 4050;

         // Each item whose y is 327 through 332 sets the matching slot, in that order; if two
         // items share a y, the later one wins, and items with other y values are ignored.
         while(true) {
            if(!iterator.hasNext()) {
               this.angleOffsets = new int[]{firstAdjust, secondAdjust, thirdAdjust, fourthAdjust, fifthAdjust, sixthAdjust};
               break;
            }

            Point point = (Point)iterator.next();
            if(point.y == 327) {
               firstAdjust = ConversionUtils.toInt(point.x);
            }

            if(point.y == 328) {
               secondAdjust = ConversionUtils.toInt(point.x);
            }

            if(point.y == 329) {
               thirdAdjust = ConversionUtils.toInt(point.x);
            }

            if(point.y == 330) {
               fourthAdjust = ConversionUtils.toInt(point.x);
            }

            if(point.y == 331) {
               fifthAdjust = ConversionUtils.toInt(point.x);
            }

            if(point.y == 332) {
               sixthAdjust = ConversionUtils.toInt(point.x);
            }
         }
      }

      ShapeFormulas formulas = new ShapeFormulas(RING_POINTS, RING_FLAGS, PLANET_ENTRIES, this.angleOffsets, BOUNDS, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, SIGN_POINTS);
      // An empty mask is given the default colour on the node itself, so the change is still there
      // after this call returns.
      if(this.node.mask.isEmpty()) {
         this.node.mask.color = Color2.defaultColor();
      }

      Renderer renderer = new Renderer(45, width, height, this.node.stroke.defaultStyle, this.node.stroke.scale, (Color2)this.node.mask.color, formulas);
      Widget current = this.node;
      int rotation = current.rotation;
      renderer.draw(this.canvas, current, bounds);
      // The label and other inherited painting happen before restore, under the same saved canvas
      // state as the shape.
      this.paintAll();
      this.canvas.restore();
   }
}
