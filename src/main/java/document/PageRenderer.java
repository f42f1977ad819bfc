package document;

import android.graphics.Paint;
import android.graphics.Path;
import app.curve.CubicCurve;
import app.geometry.EmptyShader;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import app.graphics.CanvasGraphics;
import app.render.FontFamilyFallback;
import pdf.ArcElement;
import pdf.CurveSegment;
import pdf.LineSegment;
import pdf.PageStart;
import pdf.PathBuilder;
import pdf.DirectVisitor;
import pdf.PolyLine;
import pdf.ShapeNode2;
import pdf.TextState;

/**
 * Paints a page of drawing elements (a vector image turned into a page by
 * ConversionUtils.renderPage) onto a bitmap's graphics: each shape's outline, through the
 * shape's matrix, filled with its solid fill (depth 0 even-odd, else non-zero winding) and
 * stroked with its pen, and every single line with its pen. Pens and fills other than a plain
 * colour are not painted.
 */
public final class PageRenderer extends DirectVisitor {
    private CanvasGraphics graphics;
    private ShapeNode2 shape;
    private Path path;
    private boolean pendingMove;

    public PageRenderer(FontFamilyFallback fallback) {
        super(fallback);
    }

    /** Paints the page with every coordinate scaled by scaleX and scaleY. */
    public void render(PageStart page, CanvasGraphics graphics, float scaleX, float scaleY) {
        this.graphics = graphics;
        graphics.scale(scaleX, scaleY);
        page.accept(this);
    }

    @Override
    public void visitShape2(ShapeNode2 shape) {
        this.shape = shape;
        this.path = new Path();
        this.path.setFillType(shape.depth == 0 ? Path.FillType.EVEN_ODD : Path.FillType.WINDING);
    }

    @Override
    public void visitPath(PathBuilder builder) {
        this.pendingMove = true;
    }

    @Override
    public void visitPolyLine(PolyLine polyline) {
        for (int i = 0; i < polyline.points.size(); i++) {
            lineTo(polyline.points.get(i));
        }
    }

    @Override
    public void visitCurve(CurveSegment segment) {
        curveTo(segment.segment);
    }

    @Override
    public void visitArc(ArcElement arc) {
        CubicCurve[] curves = arc.toBezierCurves();
        for (int i = 0; i < curves.length; i++) {
            curveTo(curves[i]);
        }
    }

    @Override
    public void leavePath(PathBuilder builder) {
        if (builder.closed && this.path != null) {
            this.path.close();
        }
    }

    @Override
    public void leaveShape2(ShapeNode2 shape) {
        if (this.path != null) {
            int fill = colorOf(shape.shape);
            if (fill != 0) {
                draw(this.path, fill, Paint.Style.FILL, 0.0F);
            }
            if (shape.brush != null) {
                draw(this.path, penColor(shape.brush), Paint.Style.STROKE, shape.brush.fontSize);
            }
        }
        this.path = null;
        this.shape = null;
    }

    @Override
    public void visitLine(LineSegment line) {
        if (line.pen == null) {
            return;
        }
        Path segment = new Path();
        segment.moveTo(line.start.xCoord, line.start.yCoord);
        segment.lineTo(line.end.xCoord, line.end.yCoord);
        draw(segment, penColor(line.pen), Paint.Style.STROKE, line.pen.fontSize);
    }

    private void draw(Path outline, int argb, Paint.Style style, float width) {
        if (argb == 0) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(argb);
        paint.setStyle(style);
        paint.setStrokeWidth(width);
        this.graphics.canvas.drawPath(outline, paint);
    }

    /** The ARGB of a plain colour fill; 0 (nothing painted) for none or any other fill. */
    private static int colorOf(Fill fill) {
        return fill instanceof EmptyShader && ((EmptyShader) fill).color != null ? ((EmptyShader) fill).color.argb : 0;
    }

    private static int penColor(TextState pen) {
        return pen.font != null ? pen.font.argb : colorOf(pen.fontRef);
    }

    /** The point through the current shape's matrix. */
    private FloatPoint map(FloatPoint point) {
        FloatPoint[] mapped = {new FloatPoint(point.xCoord, point.yCoord)};
        if (this.shape != null && this.shape.transform != null) {
            this.shape.transform.transformPoints(mapped);
        }
        return mapped[0];
    }

    private void lineTo(FloatPoint point) {
        if (this.path == null) {
            return;
        }
        FloatPoint p = map(point);
        if (this.pendingMove) {
            this.path.moveTo(p.xCoord, p.yCoord);
            this.pendingMove = false;
        } else {
            this.path.lineTo(p.xCoord, p.yCoord);
        }
    }

    private void curveTo(CubicCurve curve) {
        if (this.path == null) {
            return;
        }
        lineTo(curve.start);
        FloatPoint c1 = map(curve.control1);
        FloatPoint c2 = map(curve.control2);
        FloatPoint end = map(curve.end);
        this.path.cubicTo(c1.xCoord, c1.yCoord, c2.xCoord, c2.yCoord, end.xCoord, end.yCoord);
    }
}
