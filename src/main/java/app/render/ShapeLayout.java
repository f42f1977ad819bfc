/*
 * Draws a widget as a fixed custom shape into its own bounds, inside a canvas save and restore
 * pair. Static tables hold path vertices, path commands, arc points, eight guide definitions and
 * one bounds triple, with coordinates running from 0 to 21600. drawDecorations combines them with
 * eight guide values, which the widget's pivot entries can override. ShapeFormulas then passes
 * them to a Renderer that paints onto the canvas, before paintAll runs.
 */
package app.render;

import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.IntPoint;
import pdf.GuideTriple;
import java.util.ArrayList;
import java.util.Iterator;

public final class ShapeLayout extends ShapeBase {
  public static final IntPoint[] PATH_VERTICES;

  public static final int[] PATH_TYPES;

  public static final IntPoint[] ARC_POINTS;

  public static final GuideDef[] ADJUST_VALUES;

  public static final GuideTriple[] BOUNDS;

  /**
   * Same defaults as the locals in drawDecorations. The array is replaced whenever the pivot has
   * any entries, and otherwise keeps its value across calls.
   */
  public int[] guideValues = {23400, 24400, 25200, 21600, 25200, 4050, 23400, 4050};

  public ShapeLayout(AbstractCanvas canvas, float x, float y, Widget widget) {
    super(canvas, x, y, widget);
  }

  @Override
  public final void drawDecorations() {
    Widget widget = this.node;
    Bounds bounds = new Bounds((int) widget.posX, (int) widget.posY, (int) widget.width, (int) widget.height);
    this.canvas.save();
    int guide0 = 23400;
    int guide1 = 24400;
    int guide2 = 25200;
    int guide3 = 21600;
    int guide4 = 25200;
    int guide5 = 4050;
    int guide6 = 23400;
    int guide7 = 4050;
    // Keys 327 to 334 replace guides 0 to 7 in order. These are the same keys held by
    // ADJUST_VALUES. Other keys are ignored and the last duplicate wins. A pivot with no matching
    // keys resets guideValues to the defaults.
    if (((ArrayList) this.node.pivot.items).size() > 0) {
      Iterator iterator = ((ArrayList) this.node.pivot.items).iterator();

      while (iterator.hasNext()) {
        IntMapEntry cell = (IntMapEntry) iterator.next();
        if (cell.key == 327) {
          guide0 = ConversionUtils.toInt(cell.value);
        }

        if (cell.key == 328) {
          guide1 = ConversionUtils.toInt(cell.value);
        }

        if (cell.key == 329) {
          guide2 = ConversionUtils.toInt(cell.value);
        }

        if (cell.key == 330) {
          guide3 = ConversionUtils.toInt(cell.value);
        }

        if (cell.key == 331) {
          guide4 = ConversionUtils.toInt(cell.value);
        }

        if (cell.key == 332) {
          guide5 = ConversionUtils.toInt(cell.value);
        }

        if (cell.key == 333) {
          guide6 = ConversionUtils.toInt(cell.value);
        }

        if (cell.key == 334) {
          guide7 = ConversionUtils.toInt(cell.value);
        }
      }

      this.guideValues = new int[] {guide0, guide1, guide2, guide3, guide4, guide5, guide6, guide7};
    }

    ShapeFormulas formulas = new ShapeFormulas(PATH_VERTICES, PATH_TYPES, ADJUST_VALUES, this.guideValues, BOUNDS, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, ARC_POINTS);
    Widget node = this.node;
    // An empty mask is given white so that the Renderer receives a colour.
    if (node.mask.isEmpty()) {
      this.node.mask.color = Color2.white();
    }

    // The shape is sized to the widget's width and height, with the widget's stroke style, stroke
    // scale, mask colour and the formulas built above.
    Renderer renderer = new Renderer(52, (int) this.node.width, (int) this.node.height, this.node.stroke.defaultStyle, this.node.stroke.scale, (Color2) this.node.mask.color, formulas);
    Widget target = this.node;
    int rotation = target.rotation;
    renderer.draw(this.canvas, target, bounds);
    // Runs after the shape is drawn but before restore, inside the same saved canvas state.
    super.paintAll();
    this.canvas.restore();
  }

  static {
    // The first five vertices trace the corners of the 0 to 21600 square and close back at the
    // origin.
    PATH_VERTICES = new IntPoint[] {new IntPoint(0, 0), new IntPoint(21600, 0), new IntPoint(21600, 21600), new IntPoint(0, 21600), new IntPoint(0, 0), new IntPoint(Integer.MIN_VALUE, -2147483647), new IntPoint(-2147483646, -2147483645), new IntPoint(-2147483644, -2147483643), new IntPoint(-2147483642, -2147483641), new IntPoint(-2147483642, 0), new IntPoint(-2147483642, 21600)};
    PATH_TYPES = new int[] {4, 24576, 32768, 3, 43520, 32768, 1, 43520, 32803};
    ARC_POINTS = new IntPoint[] {new IntPoint(10800, 0), new IntPoint(0, 10800), new IntPoint(10800, 21600), new IntPoint(21600, 10800), new IntPoint(Integer.MIN_VALUE, -2147483647)};
    ADJUST_VALUES = new GuideDef[] {new GuideDef(8192, 327, 0, 0), new GuideDef(8192, 328, 0, 0), new GuideDef(8192, 329, 0, 0), new GuideDef(8192, 330, 0, 0), new GuideDef(8192, 331, 0, 0), new GuideDef(8192, 332, 0, 0), new GuideDef(8192, 333, 0, 0), new GuideDef(8192, 334, 0, 0)};
    // One triple spanning the whole 0 to 21600 square.
    BOUNDS = new GuideTriple[] {new GuideTriple(0, 0, 21600, 21600)};
  }
}
