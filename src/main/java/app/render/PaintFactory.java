/*
 * Turns the fill settings selected by mode into a Fill for a shape's interior path: 0 builds a
 * gradient from color stops, 1 draws a picture with optional percentage cropping, 2 builds a
 * two-color pattern paint from solidPaint, and anything else gives plain white. Modes 0 and 1 size
 * their result from the bounds of the interior path, so a path with no width or height yields an
 * empty shader. The gradient and picture settings are created on first use, while solidPaint must
 * be set before mode 2 is used.
 */
package app.render;

import app.brush.GradientBrush;
import app.brush.PathBuilder;
import app.util.ListUtil;
import app.convert.ConversionUtils;
import app.geometry.BitmapBuffer;
import app.geometry.Bounds;
import app.geometry.Painter;
import app.geometry.EmptyShader;
import app.geometry.Fill;
import app.geometry.ImageDecoder;
import app.geometry.TextRenderer;
import app.graphics.CanvasGraphics;
import app.geometry.Image;
import app.blend.FileSet;
import app.util.NumberUtils;
import java.util.ArrayList;
import java.util.Collections;
import pdf.GradientPaint;
import pdf.ShapeCopy;
import pdf.SolidPaint;

public final class PaintFactory {
    public SolidPaint solidPaint = null;

    public GradientFill linearSpec;
    public PictureFill radialSpec;
    public int mode;

    /**
     * Each call builds a new Fill, so changes to the settings show up on the next call.
     */
    public final Fill createPaint(PathBuilder interiorPath) {
        switch (mode) {
            case 0: {
                // Gradient built from the sorted color stops
                if (linearSpec == null) linearSpec = new GradientFill();
                GradientFill spec = linearSpec;
                Bounds bounds = app.util.PathMetrics.getBounds(interiorPath);
                Fill fill;
                // A degenerate path, where width or height is zero or negative, skips stop
                // building and falls to the empty shader at the end of this case.
                if (!(bounds.width <= 0.0F) && !(bounds.height <= 0.0F)) {
                    FileSet stops;
                    if (spec.colorStops.count() == 0) {
                        stops = null;
                    } else {
                        ArrayList list = new ArrayList<>();
                        for (int i = 0; i < spec.colorStops.count(); i++) {
                            ListUtil.append((ColorStop) spec.colorStops.items.get(i), list);
                        }
                        // Sorting first makes the stop order follow the comparator rather than
                        // insertion order, so the padding below is checked against the smallest
                        // and largest positions.
                        Collections.sort(list, new AscendingValueComparator());
                        int size = list.size();
                        ArrayList colors = new ArrayList<>();
                        ArrayList positions = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            ColorStop stop = (ColorStop) list.get(i);
                            // Each channel is copied unchanged, since the multiply by 1.0 has no
                            // effect; blue is read from the low byte of argb.
                            Color2 color = Color2.fromArgb(stop.color.getAlpha() & 0xff, (int) ((stop.color.getRed() & 0xff) * 1.0F),
                                    (int) ((stop.color.getGreen() & 0xff) * 1.0F), (int) (((byte) (stop.color.argb & 0xff) & 0xff) * 1.0F));
                            // Stop positions are percentages; 25 becomes 0.25.
                            float position = stop.position / 100.0F;
                            ListUtil.append(color, colors);
                            ListUtil.append(position, positions);
                            // pad the ends so that the stops cover 0..1
                            if (i == 0 && position != 0.0F) {
                                colors.add(0, color);
                                positions.add(0, Integer.valueOf(0));
                            }
                            if (i == size - 1 && position != 1.0F) {
                                ListUtil.append(color, colors);
                                ListUtil.append(1, positions);
                            }
                        }
                        Color2[] colorArray = new Color2[colors.size()];
                        float[] fractions = new float[positions.size()];
                        // Every gradient type other than 0 walks the stops backwards and mirrors
                        // each fraction, so the example above becomes blue at 0, blue at 0.2, red
                        // at 0.8 and red at 1, which keeps the fractions ascending.
                        boolean reversed = spec.gradientType != 0;
                        for (int i = 0; i < colors.size(); i++) {
                            int index = reversed ? colors.size() - 1 - i : i;
                            Color2 color = (Color2) colors.get(index);
                            float fraction = (float) NumberUtils.toDouble(positions.get(index));
                            if (reversed) {
                                fraction = 1.0F - fraction;
                            }
                            colorArray[i] = color;
                            fractions[i] = fraction;
                        }
                        stops = new FileSet(1, 0);
                        stops.colors = colorArray;
                        stops.positions = fractions;
                    }
                    if (stops == null) {
                        fill = new EmptyShader(Color2.white());
                    } else {
                        int type = spec.gradientType;
                        if (type == 0) {
                            // The two colors given here are passed before the sorted stop set is
                            // attached by setColorBlend.
                            GradientBrush brush = new GradientBrush(bounds, Color2.red(), Color2.green(), spec.angle);
                            fill = brush;
                            brush.setColorBlend(stops);
                        } else {
                            ShapeCopy paint;
                            // Types 1 and 2 shape the paint from spec.computeBounds over the path
                            // bounds; any other nonzero type uses the interior path itself.
                            if (type == 1) {
                                paint = new ShapeCopy(spec.computeBounds(bounds), 1);
                            } else if (type == 2) {
                                paint = new ShapeCopy(spec.computeBounds(bounds), 2);
                            } else {
                                paint = new ShapeCopy(interiorPath, 3);
                            }
                            fill = paint;
                            paint.brush.colorBlendData = stops;
                        }
                    }
                } else {
                    fill = new EmptyShader(new Color2());
                }
                return fill;
            }
            case 1: {
                // Picture fill, optionally cropped by percentage margins
                if (radialSpec == null) radialSpec = new PictureFill();
                PictureFill spec = radialSpec;
                Bounds bounds = app.util.PathMetrics.getBounds(interiorPath);
                float width = bounds.width;
                if (!(width <= 0.0F)) {
                    float height = bounds.height;
                    if (!(height <= 0.0F)) {
                        // Sizes between 0 and 1 are raised to 1 so the bitmap created from these
                        // bounds has at least one pixel per side.
                        if (width < 1.0F) {
                            bounds.width = 1.0F;
                        }
                        if (height < 1.0F) {
                            bounds.height = 1.0F;
                        }
                        ImageDecoder picture = new BitmapBuffer(MathUtil.createBitmap(spec.bytes, bounds.toRect()), 2498570);
                        // A stretched picture ignores the crop margins and is scaled over the
                        // whole bounds.
                        if (spec.stretched) {
                            return new GradientPaint(picture, bounds.x, bounds.y, bounds.width, bounds.height);
                        }
                        BitmapBuffer bitmap = new BitmapBuffer((int) bounds.width, (int) bounds.height);
                        Painter surface = TextRenderer.measureOf(bitmap);
                        // Margins are percentages of the target bitmap: width 200 with left 10 and
                        // right 25 gives left 20 and right 150.
                        float left = (float) (bitmap.getWidth() * spec.left / 100.0);
                        float top = (float) (bitmap.getHeight() * spec.top / 100.0);
                        float right = (float) bitmap.getWidth() - (float) (bitmap.getWidth() * spec.right / 100.0);
                        float bottom = (float) bitmap.getHeight() - (float) (bitmap.getHeight() * spec.bottom / 100.0);
                        float imageWidth = picture.getWidth();
                        float imageHeight = picture.getHeight();
                        CanvasGraphics graphics = surface.graphics;
                        Image image = picture.getBitmap();
                        int zero = (int) 0.0F;
                        // The computed values reduce to the right and bottom edges, so the whole
                        // source image is drawn into the rectangle inside the margins.
                        graphics.drawImageCropped(image, (int) left, (int) top, (int) (right - left + left), (int) (top + (bottom - top)), zero, zero,
                                (int) (imageWidth + 0.0F), (int) (imageHeight + 0.0F));
                        // With all four margins at zero the decoded picture is used directly and
                        // the drawn bitmap is discarded.
                        return spec.left == 0.0 && spec.top == 0.0 && spec.bottom == 0.0 && spec.right == 0.0
                                ? new GradientPaint(picture, bounds)
                                : new GradientPaint(bitmap, bounds);
                    }
                }
                return new EmptyShader(new Color2());
            }
            case 2: {
                // Two-color paint
                Color2 startColor = Color2.fromArgb(solidPaint.brush.foreground.getAlpha() & 0xff, (int) ((solidPaint.brush.foreground.getRed() & 0xff) * 1.0F),
                        (int) ((solidPaint.brush.foreground.getGreen() & 0xff) * 1.0F), (int) (((byte) (solidPaint.brush.foreground.argb & 0xff) & 0xff) * 1.0F));
                Color2 endColor = Color2.fromArgb(solidPaint.brush.background.getAlpha() & 0xff, (int) ((solidPaint.brush.background.getRed() & 0xff) * 1.0F),
                        (int) ((solidPaint.brush.background.getGreen() & 0xff) * 1.0F), (int) (((byte) (solidPaint.brush.background.argb & 0xff) & 0xff) * 1.0F));
                return new SolidPaint(solidPaint.brush.patternIndex, startColor, endColor);
            }
            default:
                return new EmptyShader(Color2.white());
        }
    }
}
