/*
 * Draws a bevelled box: the block's rectangle is split into an inner rectangle, inset by the same
 * amount on every side, and four trapezoid faces around it. Each face gets the block's mask fill
 * passed through its own shade, lighter on the top and left faces and darker on the right and
 * bottom. The inner face keeps the plain fill, the outlines are stroked, and the text is laid out
 * in the inner rectangle. Everything runs between one canvas save and restore.
 */
package app.render;

import app.brush.PathBuilder;
import app.geometry.Bounds;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import fonts.FontStrategy;
import pdf.Paint2;

import java.util.ArrayList;

public final class ShadedBoxShape extends BaseShape {
    @Override
    public final void render() {
        canvas.save();

        float left = originX;
        float top = originY;
        float right = left + block.getWidth();
        float height = block.getHeight();
        float bottom = top + height;

// 外枠 PathBuilder
        PathBuilder outerPb = new PathBuilder();
        outerPb.path.moveTo(left, top);
        outerPb.path.lineTo(right, top);
        outerPb.path.lineTo(right, bottom);
        outerPb.path.lineTo(left, bottom);
        outerPb.path.close();

        Paint2 geomPaint = Clipper.createPen(block.stroke);

        // Depth is a fraction of the height. When the bridge list has entries, it comes from the
        // first entry through a helper given 100000. Otherwise it is 12500 / 100000 = 0.125.
        float depth = block.bridge != null && ((ArrayList) block.bridge.delegate).size() > 0
                ? androidx.appcompat.widget.e_2.h((ArrayList) block.bridge.delegate, 0, 100000.0F) : 12500f / 100000f;

        // The same inset, derived from the height alone, is used on all four sides. Example: a 200
        // by 80 box at (0, 0) with depth 0.125 gets an inset of 10 and inner corners at (10, 10)
        // and (190, 70).
        float inset = depth * height;
        float innerLeft = left + inset;
        float innerTop = top + inset;
        float innerRight = right - inset;
        float innerBottom = bottom - inset;

// 共有頂点
        FloatPoint A1 = new FloatPoint(left, top);
        FloatPoint A2 = new FloatPoint(right, top);
        FloatPoint B1 = new FloatPoint(right, bottom);
        FloatPoint B2 = new FloatPoint(left, bottom);
        FloatPoint C1 = new FloatPoint(innerLeft, innerTop);
        FloatPoint C2 = new FloatPoint(innerRight, innerTop);
        FloatPoint D1 = new FloatPoint(innerRight, innerBottom);
        FloatPoint D2 = new FloatPoint(innerLeft, innerBottom);

        // Each face lists an outer edge followed by the matching inner edge in reverse order, so
        // its four points trace a closed trapezoid.
        FloatPoint[] topFace = { A1, A2, C2, C1 };
        FloatPoint[] rightFace = { A2, B1, D1, C2 };
        FloatPoint[] bottomFace = { B1, B2, D2, D1 };
        FloatPoint[] leftFace = { B2, A1, C1, D2 };
        FloatPoint[] insetFace = { C1, C2, D1, D2 };

        // Each face gets its own fill, built from the mask over the outer path, and the inner face
        // is left unshaded.
        Fill topFill = Clipper.applyShade(Clipper.createFill(block.mask, outerPb), new ShadedBoxShape.LightShade());
        Fill rightFill = Clipper.applyShade(Clipper.createFill(block.mask, outerPb), new ShadedBoxShape.DarkerShade());
        Fill bottomFill = Clipper.applyShade(Clipper.createFill(block.mask, outerPb), new ShadedBoxShape.DarkShade());
        Fill leftFill = Clipper.applyShade(Clipper.createFill(block.mask, outerPb), new ShadedBoxShape.BrightShade());
        Fill insetFill = Clipper.createFill(block.mask, outerPb);

        // Fills are drawn only when the mask is non-empty. The outlines are drawn only when
        // stroke.isSet() is false.
        if (!block.mask.isEmpty()) {
            canvas.fillPolygon(topFill, topFace);
            canvas.fillPolygon(rightFill, rightFace);
            canvas.fillPolygon(bottomFill, bottomFace);
            canvas.fillPolygon(leftFill, leftFace);
            canvas.fillPolygon(insetFill, insetFace);
        }

        if (!block.stroke.isSet()) {
            canvas.strokePolyline(geomPaint, topFace);
            canvas.strokePolyline(geomPaint, rightFace);
            canvas.strokePolyline(geomPaint, bottomFace);
            canvas.strokePolyline(geomPaint, leftFace);
            canvas.strokePolyline(geomPaint, insetFace);
        }

        // 内側矩形 = C1 と D2
        float innerRectLeft = C1.xCoord;
        float innerRectTop = C1.yCoord;
        float innerRectRight = C2.xCoord;
        float innerRectBottom = D2.yCoord;

        // With the example above, the text bounds are (10, 10, 180, 60).
        Bounds textBounds = new Bounds(
                innerRectLeft,
                innerRectTop,
                innerRectRight - innerRectLeft,
                innerRectBottom - innerRectTop
        );

        drawText(textBounds);

        canvas.restore();
    }

    public ShadedBoxShape(AbstractCanvas canvas, float ctx1, float ctx2, Widget cursor) {
        super(canvas, ctx1, ctx2, cursor);
    }

    public final class DarkerShade extends FontStrategy {
        @Override
        public final Color2 resolveEntry(Color2 payload) {
            // Scales red, green and blue by 0.6 and keeps alpha. Blue is read from the low byte of
            // argb and masked back into the range 0 to 255. Example: a channel of 200 becomes 120.
            int r = (int) ((payload.getRed() & 0xFF) * 0.6);  // 輝度を下げて暗め
            int g = (int) ((payload.getGreen() & 0xFF) * 0.6);
            int b = (int) (((byte) (payload.argb & 0xFF) & 0xFF) * 0.6);
            int a = payload.getAlpha() & 0xFF;
            return Color2.fromArgb(a, r, g, b);
        }

        public DarkerShade() {
            super(15);
        }
    }

    public final class LightShade extends FontStrategy {
        @Override
        public final Color2 resolveEntry(Color2 payload) {
            // Scales by 1.2 and caps at 255, so 200 becomes 240 and 230 becomes 255 instead of
            // 276.
            int r = Math.min((int) ((payload.getRed() & 0xFF) * 1.2), 255);  // 輝度を上げて明るくし、255で上限
            int g = Math.min((int) ((payload.getGreen() & 0xFF) * 1.2), 255);
            int b = Math.min((int) (((byte) (payload.argb & 0xFF) & 0xFF) * 1.2), 255);
            int a = payload.getAlpha() & 0xFF;
            return Color2.fromArgb(a, r, g, b);
        }

        public LightShade() {
            super(15);
        }
    }

    public final class DarkShade extends FontStrategy {
        @Override
        public final Color2 resolveEntry(Color2 payload) {
            // Scales by 0.8, so a channel of 200 becomes 160. The result never exceeds the input,
            // so no cap is needed.
            int r = (int) ((payload.getRed() & 0xFF) * 0.8);  // Darkerより少し明るめ
            int g = (int) ((payload.getGreen() & 0xFF) * 0.8);
            int b = (int) (((byte) (payload.argb & 0xFF) & 0xFF) * 0.8);
            int a = payload.getAlpha() & 0xFF;
            return Color2.fromArgb(a, r, g, b);
        }

        public DarkShade() {
            super(15);
        }
    }

    public final class BrightShade extends FontStrategy {
        @Override
        public final Color2 resolveEntry(Color2 payload) {
            // Uses the same 1.2 scaling and 255 cap as LightShade, and is applied to the left
            // face.
            int r = Math.min((int) ((payload.getRed() & 0xFF) * 1.2), 255);
            int g = Math.min((int) ((payload.getGreen() & 0xFF) * 1.2), 255);
            int b = Math.min((int) (((byte) (payload.argb & 0xFF) & 0xFF) * 1.2), 255);
            int a = payload.getAlpha() & 0xFF;
            return Color2.fromArgb(a, r, g, b);
        }

        public BrightShade() {
            super(15);
        }
    }
}
