/*
 * Draws a node as a shape with one adjustable value, built from fixed point, flag and guide
 * tables. drawDecorations reads the adjustment from the node's pivot items, packs it with those
 * tables into ShapeFormulas, and hands them to a Renderer that draws at the renderer's start
 * position.
 */
package app.render;

import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.IntPoint;
import java.util.ArrayList;

public final class WheelRenderer extends ElementRenderer {
   public static final IntPoint[] DEFAULT_POINTS = new IntPoint[]{new IntPoint(0, 0), new IntPoint(Integer.MIN_VALUE, 0), new IntPoint(Integer.MIN_VALUE, 21600), new IntPoint(21600, 21600)};
   public static final int[] DEFAULT_FLAGS = new int[]{3, 32768};
   public static final GuideDef[] DEFAULT_ENTRIES = new GuideDef[]{new GuideDef(8192, 327, 0, 0)};
   public static final IntPoint[] EMPTY_POINTS = new IntPoint[0];

   public WheelRenderer(AbstractCanvas canvas, float offsetX, float offsetY, Widget node) {
      super(canvas, offsetX, offsetY, node);
   }

   @Override
   public final void drawDecorations() {
      Widget node = this.node;
      float posX = node.posX;
      int width = (int)node.width;
      int height = (int)node.height;
      ArrayList values = (ArrayList)node.pivot.items;
      boolean hasAdjust;
      // Only the first pivot item is checked; the adjustment is used only if its y is 327, so with
      // no items or any other first y the value is 10800.
      if(values.size() > 0 && ((Point)values.get(0)).y == 327) {
         hasAdjust = true;
      } else {
         hasAdjust = false;
      }

      int adjust;
      if(hasAdjust) {
         adjust = ConversionUtils.toInt(Integer.valueOf(((Point)values.get(0)).x));
      } else {
         adjust = 10800;
      }

      // The Renderer gets the width and height truncated to int, while the drawing bounds below
      // use the node's float size and the inherited start position.
      Renderer renderer = new Renderer(34, width, height, node.stroke.defaultStyle, node.stroke.scale, (Color2)node.mask.color, new ShapeFormulas(DEFAULT_POINTS, DEFAULT_FLAGS, DEFAULT_ENTRIES, new int[]{adjust}, null, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, EMPTY_POINTS));
      int rotation = this.node.rotation;
      renderer.draw(this.canvas, this.node, new Bounds(this.startX, this.startY, this.node.width, this.node.height));
   }
}
