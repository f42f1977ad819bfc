/*
 * Paints one element's figure onto a canvas, choosing the drawing routine by an integer mode fixed
 * at construction. The three-argument constructor sets mode 3 and, depending on the element's flip
 * mode, appends a mirroring transform to the canvas before anything is drawn, while the
 * five-argument one only records the given mode. render fills and outlines the figure for the
 * selected mode, usually inside a canvas save/restore pair, and then calls renderBlock.
 * unrotatedBounds and drawText adjust the rectangle used for the element's bounds and text.
 * buildSegments and render's default branch evaluate a ShapeFormula from up to two adjustment
 * values read from the element's bridge list.
 */
package app.render;

import app.common.Listener;
import app.brush.AffineMatrix;
import app.brush.PathBuilder;
import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.Fill;
import app.util.BorderPainter;
import java.util.ArrayList;
import pdf.Paint2;

public final class FigurePainter extends BaseShape
{
  /**
   * Fixed at construction. In render, values 0, 1 and 2 each have their own branch, and every
   * other value, including 3, takes the default formula branch. unrotatedBounds treats only 3
   * specially, and drawText only 0.
   */
  public final int mode;

  public FigurePainter(AbstractCanvas canvas, float startX, float startY, Widget block)
  {
    super(canvas, startX, startY, block);
    mode = 3;
    // flipped elements get a mirroring transform on the canvas
    {
      AffineMatrix m;
      // Flip mode 4 negates x and shifts by the width, mirroring across the vertical centre line;
      // 2 does the same for y using the height; 3 does both. Any other flip mode returns from the
      // constructor without touching the canvas.
      switch(this.block.getFlipMode())
      {
        case 4: m = new AffineMatrix(-1, 0, 0, 1, this.block.getBounds().width, 0); break;
        case 3: m = new AffineMatrix(-1, 0, 0, -1, this.block.getBounds().width, this.block.getBounds().height); break;
        case 2: m = new AffineMatrix(1, 0, 0, -1, 0, this.block.getBounds().height); break;
        default: return;
      }
      this.canvas.getClass();
      this.canvas.appendTransform(m, 0);
    }
  }

  /**
   * Applies no flip transform, whatever the element's flip mode.
   */
  public FigurePainter(AbstractCanvas canvas, float startX, float startY, Widget block, int mode)
  {
    super(canvas, startX, startY, block);
    this.mode = mode;
  }

  // evaluates the preset guide formulas for the element's two adjustment values
  public static PathBuilder[] buildSegments(Widget block, Bounds bounds)
  {
    // Each adjustment value defaults to 50000 when the bridge is null or its list is empty; with a
    // single entry, only the first value is replaced and the second stays 50000.
    long adjustX = 50000L;
    long adjustY;
    if(block.bridge != null && ((ArrayList) block.bridge.delegate).size() > 0)
    {
      adjustX = ConversionUtils.toLong(((ArrayList) block.bridge.delegate).get(0));
      adjustY = ((ArrayList) block.bridge.delegate).size() > 1 ? ConversionUtils.toLong(((ArrayList) block.bridge.delegate).get(1)) : 50000L;
    }
    else
    {
      adjustY = 50000L;
    }
    // The two adjustment values become the formula's unnamed stamps, alongside a fixed segment
    // table and no markers.
    ShapeFormula shape = new ShapeFormula(new Stamp[]{new Stamp("", adjustX), new Stamp("", adjustY)},
        new Segment[]{new Segment((byte) 0, -27273042329602L, 27273042316901L, 100000L),
        new Segment((byte) 2, -27273042329608L, -27273042329612L, 2L),
        new Segment((byte) 2, -27273042329610L, -27273042329612L, 2L),
        new Segment((byte) 2, -27273042329612L, -27273042329614L, 2L),
        new Segment((byte) 2, -27273042329614L, -27273042329610L, 2L),
        new Segment((byte) 0, -27273042329603L, 27273042316902L, 100000L),
        new Segment((byte) 2, -27273042329609L, -27273042329617L, 2L),
        new Segment((byte) 2, -27273042329609L, -27273042329618L, 2L),
        new Segment((byte) 2, -27273042329618L, -27273042329617L, 2L),
        new Segment((byte) 2, -27273042329611L, -27273042329617L, 2L)},
        new Marker[]{},
        new Listener(), new Listener());
    // The formula is loaded before paths are built from the given bounds' position and size, the
    // same order render's default branch uses.
    shape.load(0);
    return shape.buildPaths(bounds.x, bounds.y, bounds.width, bounds.height);
  }

  @Override
  public Bounds unrotatedBounds(Bounds b)
  {
    // Only mode 3 insets the bounds through BorderPainter; all other modes keep the parent's
    // result.
    switch(mode)
    {
      case 3: return BorderPainter.insetBounds(b);
      default:
        return super.unrotatedBounds(b);
    }
  }

  @Override
  public void drawText(Bounds b)
  {
    switch(mode)
    {
      case 0:
      {
        // Text is confined to the middle three quarters of the width. For example, x=0 and width
        // 80 give a rectangle from x=10 with width 60, which matches the inner lines drawn by
        // render's mode 0.
        float x = b.x + b.width / 8;
        float y = b.y;
        float w = b.width * 3.0f / 4;
        float h = b.height;
        Bounds r = new Bounds(x, y, w, h);
        // Vertical text swaps width and height around the same centre. For example, 60x40 at
        // (10,0) has its centre at (40,20), so it becomes 40x60 at (20,-10).
        if(block.isVerticalText())
        {
          float midX = r.x + r.width / 2;
          float midY = r.y + r.height / 2;
          r.x = midX - r.height / 2;
          r.y = midY - r.width / 2;
          float tmp = r.width;
          r.width = r.height;
          r.height = tmp;
        }
        super.drawText(r);
      }
      break;
      default:
        super.drawText(b);
    }
  }

  @Override
  public void render()
  {
    final Widget block = this.block;
    switch(mode)
    {
      case 2:
      {
        // The figure box starts at the painter's start point and takes the element's own width and
        // height.
        float ShapeRectAdjustXMin = startX;
        float ShapeRectAdjustYMin = startY;
        float ShapeRectAdjustWidth = block.getBounds().width;
        float ShapeRectAdjustHeight = block.getBounds().height;
        Bounds b = new Bounds(ShapeRectAdjustXMin, ShapeRectAdjustYMin, ShapeRectAdjustWidth, ShapeRectAdjustHeight);
        PathBuilder[] paths = buildSegments(block, b);
        int n = paths.length;
        // When the formula yields no paths, nothing is drawn, the canvas is not saved and
        // renderBlock is not called.
        if(n > 0)
        {
          canvas.save();
          PathBuilder clip = new PathBuilder();
          clip.addRectangle(b);
          Clipper.createFill(block.mask, clip);
          Paint2 strokePaint = Clipper.createPen(block.stroke);
          for(int i = 0; i < n; ++i)
          {
            if(!block.stroke.isSet())
            {
              canvas.strokePath(strokePaint, paths[i]);
            }
          }
          // renderBlock runs before restore, so it draws under the same saved canvas state as the
          // figure.
          this.renderBlock();
          canvas.restore();
        }
        break;
      }
      case 1:
      {
        canvas.save();
        float ShapeRectAdjustXMin = startX;
        float ShapeRectAdjustYMin = startY;
        float ShapeRectAdjustWidth = block.getBounds().width;
        float ShapeRectAdjustHeight = block.getBounds().height;
        Paint2 strokePaint = Clipper.createPen(block.stroke);
        float endValue;
        float startValue;
        if(!block.mask.isEmpty())
        {
          // With no bridge, these defaults make the start negative, which selects the quarter-pie
          // shape below. A bridge with an empty list instead gives 0 and 0.
          startValue = -1;
          endValue = 0;
          PathBuilder path = new PathBuilder();
          if(block.bridge != null)
          {
            if(((ArrayList) block.bridge.delegate).size() > 0)
            {
              startValue = ConversionUtils.toFloat(((ArrayList) block.bridge.delegate).get(0));
              endValue = ((ArrayList) block.bridge.delegate).size() > 1 ? ConversionUtils.toFloat(((ArrayList) block.bridge.delegate).get(1)) : 0;
            }
            else
            {
              startValue = 0;
              endValue = 0;
            }
          }
          // A negative start draws the quarter from 270 sweeping 90 degrees, then closes it as a
          // pie with lines from the right-middle point to the centre and up to the top-middle
          // point.
          if(startValue < 0)
          {
            path.addArc(ShapeRectAdjustXMin, ShapeRectAdjustYMin, ShapeRectAdjustWidth, ShapeRectAdjustHeight, 270, 90);
            path.addLineCoords(startX + ShapeRectAdjustWidth, startY + ShapeRectAdjustHeight / 2, startX + ShapeRectAdjustWidth / 2, startY + ShapeRectAdjustHeight / 2);
            path.addLineCoords(startX + ShapeRectAdjustWidth / 2, startY + ShapeRectAdjustHeight / 2, startX + ShapeRectAdjustWidth / 2, startY);
          }
          else
          {
            // adjustment angles are given in 60000ths of a degree
            float startAngle = ((startValue / 21600000f * 360) % 360);
            // For example, a start of 5400000 gives 90 degrees and an end of 0 gives 0, so arc is
            // -90, which the next step turns into 270.
            float arc = ((endValue / 21600000f * 360) % 360) - startAngle;
            if(arc < 0)
            {
              // A negative sweep is wrapped into the 0–360 range, so the arc always runs forward
              // from the start to the end angle. Equal angles give a sweep of 0.
              arc = 360 - Math.abs(arc);
            }
            // The fill arc is built from integer-truncated bounds, while the outline below uses
            // the float bounds.
            path.addArcSegment((int)ShapeRectAdjustXMin, (int)ShapeRectAdjustYMin, (int)ShapeRectAdjustWidth, (int)ShapeRectAdjustHeight, startAngle, arc);
          }
          Fill fill = Clipper.createFill(block.mask, path);
          canvas.drawPath(null, fill, path);
        }
        // The outline recomputes its angles on its own. A null bridge again gives a negative start
        // and the fixed quarter arc, but here without the lines to the centre, so only the arc is
        // stroked.
        if(!block.stroke.isSet())
        {
          PathBuilder path = new PathBuilder();
          if(block.bridge != null)
          {
            // an empty list gives zero angles, as in the fill above
            startValue = ((ArrayList) block.bridge.delegate).size() > 0 ? ConversionUtils.toFloat(((ArrayList) block.bridge.delegate).get(0)) : 0;
            endValue = ((ArrayList) block.bridge.delegate).size() > 1 ? ConversionUtils.toFloat(((ArrayList) block.bridge.delegate).get(1)) : 0;
          }
          else
          {
            startValue = -1;
            endValue = 0;
          }
          float startAngle, arc;
          if(startValue < 0)
          {
            startAngle = 270;
            arc = 90;
          }
          else
          {
            startAngle = ((startValue / 21600000f * 360) % 360);
            arc = ((endValue / 21600000f * 360) % 360) - startAngle;
            if(arc < 0)
            {
              arc = 360 - Math.abs(arc);
            }
          }
          path.addArc(ShapeRectAdjustXMin, ShapeRectAdjustYMin, ShapeRectAdjustWidth, ShapeRectAdjustHeight, startAngle, arc);
          canvas.strokePath(strokePaint, path);
        }
        renderBlock();
        canvas.restore();
        break;
      }
      case 0:
      {
        float ShapeRectAdjustXMin = startX;
        float ShapeRectAdjustYMin = startY;
        float ShapeRectAdjustWidth = block.getBounds().width;
        float ShapeRectAdjustHeight = block.getBounds().height;
        float x = ShapeRectAdjustXMin;
        float y = ShapeRectAdjustYMin;
        float w = ShapeRectAdjustWidth;
        float h = ShapeRectAdjustHeight;
        canvas.save();
        PathBuilder rect = new PathBuilder();
        rect.path.moveTo(x, y);
        rect.path.lineTo(x + w, y);
        rect.path.lineTo(x + w, y + h);
        rect.path.lineTo(x, y + h);
        rect.path.close();
        // The fill is built from the closed rectangle path, even though the rectangle is drawn
        // with drawRect.
        Fill fill = Clipper.createFill(block.mask, rect);
        Paint2 strokePaint = Clipper.createPen(block.stroke);
        if(!block.mask.isEmpty())
        {
          canvas.drawRect(null, fill, x, y, w, h);
        }
        if(!block.stroke.isSet())
        {
          canvas.paintRect(strokePaint, x, y, w, h);
          // The two inner verticals sit at one eighth and seven eighths of the width. For example,
          // x=0 and w=80 give lines at x=10 and x=70.
          canvas.drawLine(strokePaint, x + w / 8, y, x + w / 8, y + h);
          canvas.drawLine(strokePaint, x + w * 7 / 8, y, x + w * 7 / 8, y + h);
        }
        renderBlock();
        canvas.restore();
        break;
      }
      default:
      {
        // The plain-ellipse test below runs only when a bridge exists. A null bridge goes straight
        // to the formula with these defaults.
        long adjustX = -20833;
        long adjustY = 62500;
        if(block.bridge != null)
        {
          if(((ArrayList) block.bridge.delegate).size() > 0)
          {
            adjustX = ConversionUtils.toLong(((ArrayList) block.bridge.delegate).get(0));
            if(((ArrayList) block.bridge.delegate).size() > 1)
              adjustY = ConversionUtils.toLong(((ArrayList) block.bridge.delegate).get(1));
          }
          // Each needed size is half the dimension plus the absolute adjustment as a fraction of
          // 100000 of that dimension. With the defaults and a 100x100 element, width needs
          // 50+20.833 and fits, but height needs 50+62.5=112.5 and does not, so the formula path
          // is used.
          float neededWidth = (((float) block.width) / 1) / 2 + Math.abs(((float)adjustX) / 100000) * ((float) block.width);
          float neededHeight = (((float) block.height) / 1) / 2 + Math.abs(((float)adjustY) / 100000) * ((float) block.height);
          // a plain ellipse is enough while the adjusted size fits the element
          if(neededWidth <= (float) block.width && neededHeight <= (float) block.height)
          {
            if(!block.mask.isEmpty())
            {
              PathBuilder p = new PathBuilder();
              // This branch takes position and size from the element's posX, posY, width and
              // height, not from startX and getBounds. The rectangle path only serves to build the
              // ellipse's fill.
              p.path.moveTo(((float) block.posX), ((float) block.posY));
              p.path.lineTo(((float) block.posX) + ((float) block.width), ((float) block.posY));
              p.path.lineTo(((float) block.posX) + ((float) block.width), ((float) block.posY) + ((float) block.height));
              p.path.lineTo(((float) block.posX), ((float) block.posY) + ((float) block.height));
              p.path.close();
              Fill f = Clipper.createFill(block.mask, p);
              canvas.fillEllipse(f, (float) block.posX, (float) block.posY, (float) block.width, (float) block.height);
            }
            if(!block.stroke.isSet())
            {
              final Paint2 strokePaint = Clipper.createPen(block.stroke);
              canvas.paintEllipse(strokePaint, ((float) block.posX), ((float) block.posY), ((float) block.width), ((float) block.height));
            }
            // This branch ends without a canvas save/restore pair around its drawing.
            renderBlock();
            break;
          }
        }
        // The adjustment values become the formula's unnamed stamps, with a fixed segment table
        // and no markers.
        ShapeFormula shape = new ShapeFormula(new Stamp[]{new Stamp("", adjustX), new Stamp("", adjustY)},
            new Segment[]{new Segment((byte) 0, -27273042329602L, 27273042316901L, 100000L),
            new Segment((byte) 0, -27273042329603L, 27273042316902L, 100000L),
            new Segment((byte) 1, -27273042329606L, -27273042329612L, 0L),
            new Segment((byte) 1, -27273042329607L, -27273042329613L, 0L),
            new Segment((byte) 0, -27273042329612L, -27273042329603L, 1L),
            new Segment((byte) 0, -27273042329613L, -27273042329602L, 1L),
            new Segment((byte) 5, -27273042329616L, -27273042329617L, 0L),
            new Segment((byte) 1, -27273042329618L, 660000L, 0L),
            new Segment((byte) 1, -27273042329618L, 0L, 660000L),
            new Segment((byte) 7, -27273042329640L, -27273042329619L, 0L),
            new Segment((byte) 13, -27273042329641L, -27273042329619L, 0L),
            new Segment((byte) 1, -27273042329606L, -27273042329621L, 0L),
            new Segment((byte) 1, -27273042329607L, -27273042329622L, 0L),
            new Segment((byte) 7, -27273042329640L, -27273042329620L, 0L),
            new Segment((byte) 13, -27273042329641L, -27273042329620L, 0L),
            new Segment((byte) 1, -27273042329606L, -27273042329625L, 0L),
            new Segment((byte) 1, -27273042329607L, -27273042329626L, 0L),
            new Segment((byte) 5, -27273042329621L, -27273042329622L, 0L),
            new Segment((byte) 5, -27273042329625L, -27273042329626L, 0L),
            new Segment((byte) 1, -27273042329630L, 0L, -27273042329629L),
            new Segment((byte) 1, -27273042329631L, 21600000L, 0L),
            new Segment((byte) 3, -27273042329631L, -27273042329631L, -27273042329632L),
            new Segment((byte) 7, -27273042329640L, 2700000L, 0L),
            new Segment((byte) 13, -27273042329641L, 2700000L, 0L),
            new Segment((byte) 1, -27273042329606L, 0L, -27273042329634L),
            new Segment((byte) 1, -27273042329606L, -27273042329634L, 0L),
            new Segment((byte) 1, -27273042329607L, 0L, -27273042329635L),
            new Segment((byte) 1, -27273042329607L, -27273042329635L, 0L),
            new Segment((byte) 0, -27273042329602L, 1L, 2L), new Segment((byte) 0, -27273042329603L, 1L, 2L),
            new Segment((byte) 0, -27273042329601L, 3L, 4L), new Segment((byte) 0, -27273042329601L, 1L, 4L)},
            new Marker[]{},
            new Listener(), new Listener());
        shape.load(0);
        float ShapeRectAdjustXMin = startX;
        float ShapeRectAdjustYMin = startY;
        float ShapeRectAdjustWidth = block.getBounds().width;
        float ShapeRectAdjustHeight = block.getBounds().height;
        Paint2 strokePaint = Clipper.createPen(block.stroke);
        PathBuilder[] paths = shape.buildPaths(ShapeRectAdjustXMin, ShapeRectAdjustYMin, ShapeRectAdjustWidth, ShapeRectAdjustHeight);
        // With no paths, the branch ends before saving the canvas, and renderBlock is not called.
        if(paths.length == 0)
        {
          break;
        }
        canvas.save();
        int count = paths.length;
        // Each path is filled before it is stroked, so its outline lies on top of its own fill.
        for(int i = 0; i < count; ++i)
        {
          if(!block.mask.isEmpty())
          {
            Fill fill = Clipper.createFill(block.mask, paths[i]);
            canvas.drawPath(null, fill, paths[i]);
          }
          if(!block.stroke.isSet())
          {
            canvas.strokePath(strokePaint, paths[i]);
          }
        }
        this.renderBlock();
        canvas.restore();
      }
    }
  }
}
