/*
 * Draws a preset shape whose geometry comes from fixed vertex, code, guide and bounds tables that
 * ShapeFormulas evaluates in a 21600 by 21600 space. drawDecorations reads up to four adjustment
 * values from the node's pivot items and keeps them in adjustments. It then passes them with the
 * tables to a Renderer, which draws into the canvas between a save and a restore.
 */
package app.render;

import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.IntPoint;
import java.util.ArrayList;
import java.util.Iterator;
import pdf.GuideTriple;

public final class AdjustedShapeRenderer extends ElementRenderer {

   public static final IntPoint[] frameVertices = new IntPoint[]{
           new IntPoint(0, 0), new IntPoint('\u5460', 0), new IntPoint('\u5460', '\u5460'), new IntPoint(0, '\u5460'),
           new IntPoint(0, 0), new IntPoint(Integer.MIN_VALUE, -2147483647),
           new IntPoint(-2147483646, -2147483645)};
   public static final int[] frameCodes = new int[]{4, 24576, '耀', 1, 43520, '耀'};
   /**
    * '⨰' is 10800, half of 21600, so these four points are the midpoints of the frame's edges.
    */
   public static final IntPoint[] diamondVertices = new IntPoint[]{new IntPoint('⨰', 0),
           new IntPoint(0, '⨰'), new IntPoint('⨰', '\u5460'), new IntPoint('\u5460', '⨰'),
           new IntPoint(Integer.MIN_VALUE, -2147483647)};
   /**
    * Guide keys run from 327 to 334, and drawDecorations reads the first four of them from pivot
    * items.
    */
   public static final GuideDef[] adjustmentEntries = new GuideDef[]{new GuideDef(8192, 327, 0, 0),
           new GuideDef(8192, 328, 0, 0), new GuideDef(8192, 329, 0, 0), new GuideDef(8192, 330, 0, 0),
           new GuideDef(8192, 331, 0, 0), new GuideDef(8192, 332, 0, 0), new GuideDef(8192, 333, 0, 0),
           new GuideDef(8192, 334, 0, 0)};
   public static final GuideTriple[] boundsRects;
   public int[] adjustments;


   public AdjustedShapeRenderer (AbstractCanvas canvas, float editX, float editY, Widget widget) {
      super(canvas, editX, editY, widget);
      // These values are used until a draw finds pivot items, and they match the fallbacks in
      // drawDecorations.
      this.adjustments = new int[]{-8280, 24300, -1800, 4050};
   }

   @Override
   public final void drawDecorations () {
      int left = (int)this.node.posX;
      int top = (int)this.node.posY;
      int width = (int)this.node.width;
      int height = (int)this.node.height;
      Bounds bounds = new Bounds(left, top, width, height);
      this.canvas.save();
      ArrayList<?> pivotItems = (ArrayList<?>)this.node.pivot.items;
      // With no pivot items the previous adjustments stay. With items, a missing key from 327 to
      // 330 falls back to its default; for example, only key 328 = 5000 gives {-8280, 5000, -1800,
      // 4050}.
      if (pivotItems.size() > 0) {
         Iterator<?> iterator = pivotItems.iterator();
         int adjust1 = -8280;
         int adjust2 = 24300;
         int adjust3 = -1800;
         int adjust4 = 4050;

         while (iterator.hasNext()) {
            IntMapEntry item = (IntMapEntry)iterator.next();
            if (item.key == 327) {
               adjust1 = ConversionUtils.toInt(item.value);
            }

            if (item.key == 328) {
               adjust2 = ConversionUtils.toInt(item.value);
            }

            if (item.key == 329) {
               adjust3 = ConversionUtils.toInt(item.value);
            }

            if (item.key == 330) {
               adjust4 = ConversionUtils.toInt(item.value);
            }
         }

         this.adjustments = new int[]{adjust1, adjust2, adjust3, adjust4};
      }

      ShapeFormulas formulas = new ShapeFormulas(frameVertices, frameCodes, adjustmentEntries, this.adjustments,
              boundsRects, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, diamondVertices);
      // A node with an empty mask gets a white colour before the Renderer reads it.
      if (this.node.mask.isEmpty()) {
         this.node.mask.color = Color2.white();
      }

      FormatState stroke = this.node.stroke;
      Renderer renderer = new Renderer(47, width, height, stroke.defaultStyle, stroke.scale,
              (Color2)this.node.mask.color, formulas);
      renderer.draw(this.canvas, this.node, bounds);
      // paintAll runs inside the saved canvas state, so restore undoes both it and the shape
      // drawing.
      this.paintAll();
      this.canvas.restore();
   }

   static {
      boundsRects = new GuideTriple[]{new GuideTriple(0, 0, 21600, 21600)};
   }
}
