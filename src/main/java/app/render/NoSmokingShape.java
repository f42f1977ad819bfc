/*
 * Renders a preset shape whose geometry comes from static tables in a 21600 by 21600 unit space,
 * with one adjustable angle. drawDecorations wraps its work in a canvas save and restore. It takes
 * the node's position and size, truncated to integers, as bounds. It reads the angle from the
 * first pivot item or falls back to 2700, and supplies white as the fill color when the mask is
 * empty. The tables, angle and color go to a Renderer, and paintAll then paints the rest.
 */
package app.render;

import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.IntPoint;
import pdf.GuideTriple;

public final class NoSmokingShape extends ShapeBase {
   public int[] angles;
   public static final IntPoint[] DEFAULT_POINTS
       = { new IntPoint(0, 0), new IntPoint(21600, 21600), new IntPoint(Integer.MIN_VALUE, Integer.MIN_VALUE),
         new IntPoint(-2147483647, -2147483647), new IntPoint(-2147483639, -2147483638),
         new IntPoint(-2147483637, -2147483636), new IntPoint(Integer.MIN_VALUE, Integer.MIN_VALUE),
         new IntPoint(-2147483647, -2147483647), new IntPoint(-2147483635, -2147483634),
         new IntPoint(-2147483633, -2147483632) };
   public static final int[] DEFAULT_ADJUSTS = { 41730, 41988, 24576, 41988, 24576, 32768 };
   /**
    * Eight points at 45 degree steps around the circle inscribed in the 21600 box; 3160 is about
    * 10800 minus 10800 times cos 45 (7637), which is 3163.
    */
   public static final IntPoint[] CONNECTION_POINTS
       = { new IntPoint(10800, 0), new IntPoint(3160, 3160), new IntPoint(0, 10800), new IntPoint(3160, 18440),
         new IntPoint(10800, 21600), new IntPoint(18440, 18440), new IntPoint(21600, 10800), new IntPoint(18440, 3160) };
   public static final GuideDef[] GUIDE_DEFS = { new GuideDef(8192, 327, 0, 0), new GuideDef(32768, 21600, 0, 327),
       new GuideDef(32768, 10800, 0, 327), new GuideDef(8193, 327, 1, 2), new GuideDef(41088, 1027, 0, 1026),
       new GuideDef(32768, 10800, 0, 1027), new GuideDef(16384, 10800, 1027, 0), new GuideDef(32768, 10800, 0, 1028),
       new GuideDef(16384, 10800, 1028, 0), new GuideDef(24705, 1029, 1031, 450), new GuideDef(24706, 1029, 1031, 450),
       new GuideDef(24705, 1029, 1032, 450), new GuideDef(24706, 1029, 1032, 450), new GuideDef(24705, 1030, 1032, 450),
       new GuideDef(24706, 1030, 1032, 450), new GuideDef(24705, 1030, 1031, 450), new GuideDef(24706, 1030, 1031, 450) };
   /**
    * Text area inset 3200 units from each edge of the 21600 box.
    */
   public static final GuideTriple[] TEXT_RECTS = { new GuideTriple(3200, 3200, 18400, 18400) };

   public NoSmokingShape(AbstractCanvas canvas, float x, float y, Widget context) {
      super(canvas, x, y, context);
      // Default angle, used until drawDecorations reads the pivot list.
      this.angles = new int[]{2700};
   }

   @Override
   public final void drawDecorations() {
      int x = (int)this.node.posX;
      int y = (int)this.node.posY;
      int width = (int)this.node.width;
      int height = (int)this.node.height;
      Bounds bounds = new Bounds(x, y, width, height);
      this.canvas.save();
      // Angles are rebuilt on every draw, so an emptied pivot list goes back to 2700 rather than
      // keeping an earlier value.
      if(this.node.pivot.items.size() > 0) {
         this.angles = new int[]{ConversionUtils.toInt(((Point)this.node.pivot.items.get(0)).x)};
      } else {
         this.angles = new int[]{2700};
      }

      ShapeFormulas shape = new ShapeFormulas(DEFAULT_POINTS, DEFAULT_ADJUSTS, GUIDE_DEFS, this.angles, TEXT_RECTS, 21600, 21600,
          Integer.MIN_VALUE, Integer.MIN_VALUE, CONNECTION_POINTS);
      // Ensures the renderer is handed a color even when the mask carries none.
      if(this.node.mask.isEmpty()) {
         this.node.mask.color = Color2.white();
      }

      Renderer renderer = new Renderer(57, width, height, this.node.stroke.defaultStyle, this.node.stroke.scale,
          (Color2)this.node.mask.color, shape);
      x = this.node.rotation;
      renderer.draw(this.canvas, this.node, bounds);
      this.paintAll();
      this.canvas.restore();
   }
}
