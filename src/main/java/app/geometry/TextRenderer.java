/*
 * Measures and draws strings on a CanvasGraphics through StaticLayoutBuilder, which breaks the
 * text into lines. measure lays the text out with a font that resolveFont has checked for glyphs,
 * takes the widest line and the builder's usedWidth as the extent, and clamps that extent to the
 * box. draw aligns its start point using measure, sets paint, clip and transform, draws each line,
 * and restores all three in finally blocks. The static helpers open renderers on an image's
 * bitmap.
 */
package app.geometry;

import app.brush.AffineMatrix;
import app.render.FontCatalog;
import app.render.FontFamilyFallback;
import pdf.FontData;
import document.FontFamily;
import geom.AffineTransform;
import geom.ClipRegion;
import geom.Shapes;
import app.graphics.CanvasGraphics;
import app.graphics.Paint2;
import app.geometry.Image;
import numeric.FloatUtils;
import text.layout.StaticLayoutBuilder;
import text.layout.TextLine;

public class TextRenderer {
    // Pixels per unit at 96 dpi, indexed by unitIndex.
    public static final float[] UNIT_SCALES = new float[]{1.0F, 1.0F, 1.0F, 96.0F / 72.0F, 96.0F, 96.0F / 300.0F, 96.0F / 25.4F};
    public final CanvasGraphics graphics;
    public AffineMatrix cache;
    /**
     * Index 1, the default, gives scale 1; index 3 turns 72 units into 96 pixels, and index 6
     * turns 25.4 units into 96.
     */
    public int unitIndex = 1;

    public TextRenderer(CanvasGraphics g2d) {
        this.graphics = g2d;
        this.cache = new AffineMatrix();
    }

    public final Size measure(String text, SizedFont font, TextOptions box, float gw, float gh) {
        try {
            String resolvedName = resolveFont(text, font);
            SizedFont dstFont = new SizedFont(font.getFontSize(), font.flags(), resolvedName);
            StaticLayoutBuilder route = new StaticLayoutBuilder(text, dstFont, box, gw, gh, this.graphics);
            float maxw = 0.0F;
            int lineCount = 0;

            for(TextLine line = route.nextLine(); line != null; line = route.nextLine()) {
                ++lineCount;
                float lineWidth = line.measureWidth();
                // Each line counts as its measured width plus two space widths, and the widest
                // line sets the width.
                float width = lineWidth + line.layout.spaceWidth * 2.0F;
                if (width > maxw) {
                    maxw = width;
                }
            }

            if (lineCount == 0) {
                return Size.empty();
            } else {
                // The builder's usedWidth serves as the height; for vertical options the two
                // extents swap before clamping.
                float maxh = route.usedWidth;
                if (box != null && box.isVertical()) {
                    float swap = maxw;
                    maxw = maxh;
                    maxh = swap;
                }

                // Flag 16384 (0x4000) turns off clamping to the layout box.
                if (box == null || (box.flags & 16384) == 0) {
                    if (maxw > gw) {
                        maxw = gw;
                    }

                    if (maxh > gh) {
                        maxh = gh;
                    }
                }

                float targetWidth = maxw;
                if (resolvedName.equals("Symbol") && text.length() == 1) {
                    targetWidth += 3.0F;
                }

                return new Size(targetWidth, maxh);
            }
        } catch (Throwable ex) {
            // Any failure, including font lookup, reports the whole box; for measureUnbounded that
            // box is infinite in both directions.
            return new Size(gw, gh);
        }
    }

    public final void draw(String text, SizedFont font, EmptyShader brush, float x, float y, float gw, float gh, TextOptions box) {
        if (brush == null) {
            throw new IllegalArgumentException("brush");
        } else if (font == null) {
            throw new IllegalArgumentException("font");
        } else {
            // box must be non-null, because its align and flags fields are read without a check.
            if (box.align != 0) {
                Size size = this.measure(text, font, box, gw, gh);
                float boxWidth = 0.0F;
                float boxHeight = 0.0F;
                // When gw is unbounded, the box counts as 0 by 0, so delta becomes minus the
                // measured size.
                if (!FloatUtils.isUnbounded(gw)) {
                    boxWidth = gw;
                    boxHeight = gh;
                }

                float delta;
                if (box.isVertical()) {
                    delta = boxWidth - size.width;
                } else {
                    delta = boxHeight - size.height;
                }

                // Alignment 1 centers the text; otherwise the whole remaining space is used.
                float offset = delta;
                // Example for horizontal text with gh 100, a measured height of 40 and align 1:
                // delta is 60, y moves down 30, and gh shrinks to 40.
                if (box.align == 1) {
                    offset = delta / 2.0F;
                }

                if (box.isVertical()) {
                    if (!box.isReversed() || box.align != 2) {
                        x += offset;
                    }

                    if (!FloatUtils.isUnbounded(gw)) {
                        gw -= delta;
                    }
                } else {
                    y += offset;
                    if (!FloatUtils.isUnbounded(gw)) {
                        gh -= delta;
                    }
                }
            }

            Paint2 sourcePaint = this.graphics.getPaint();
            // The caller's paint is saved first and put back in the outermost finally, even if
            // layout or drawing throws.
            this.graphics.setPaint(brush.createPaint());

            try {
                AffineTransform prevTransform = this.graphics.getTransform();

                try {
                    // Clipping is skipped for an unbounded width, or when flag 16384 is set, which
                    // is the same flag that turns off clamping in measure.
                    boolean noClip = FloatUtils.isUnbounded(gw) || (box.flags & 16384) != 0;
                    ClipRegion prevClip = null;
                    if (!noClip) {
                        prevClip = this.graphics.getComposite();
                        Shapes.ClipRect rect = new Shapes.ClipRect(x, y, gw, gh);
                        this.graphics.clip(rect);
                    }

                    try {
                        StaticLayoutBuilder route = new StaticLayoutBuilder(text, font, box, gw, gh, this.graphics);
                        // Vertical lines are drawn under the builder's rotation matrix, with the
                        // baseline and the negated top passed in place of x and y.
                        this.graphics.transform(!route.style.isVertical() ? new AffineTransform() : StaticLayoutBuilder.rotationMatrix);

                        for(TextLine line = route.nextLine(); line != null; line = route.nextLine()) {
                            // Only the start point is scaled by the unit factor, not the line
                            // offsets; with unitIndex 3, x = 72 adds 96 to each line's top.
                            float ps = UNIT_SCALES[this.unitIndex];
                            if (line.layout.style.isVertical()) {
                                this.graphics.drawString(line.text, line.baseline() + y * ps, -(line.top() + x * ps));
                            } else {
                                this.graphics.drawString(line.text, line.top() + x * ps, line.baseline() + y * ps);
                            }
                        }
                    } finally {
                        if (!noClip) {
                            // Only the bounding box of the earlier clip is put back, or the clip
                            // is cleared if there was none.
                            this.graphics.setClip(prevClip != null ? prevClip.bounds() : null);
                        }
                    }
                } finally {
                    this.graphics.setTransform(prevTransform);
                }
            } finally {
                this.graphics.setPaint(sourcePaint);
            }
        }
    }

    public final Size measureUnbounded(String text, SizedFont font) {
        return this.measure(text, font, (TextOptions)null, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
    }

    public final void flush() {
        // Nothing to release.
    }

    public static String resolveFont(String text, SizedFont font) {
        // Fallback order: the requested family if the catalog reports glyphs for the text, then
        // FontFamilyFallback, then any catalog font with the glyphs, and finally
        // FontFamily.DEFAULT.
        String fontName = font.fontInfo.name;
        String fallayName = fontName;
        boolean canDraw = FontCatalog.getInstance().hasGlyphs(fontName, font.flags(), text, false);
        if (!canDraw) {
            FontFamilyFallback fff = new FontFamilyFallback();
            fallayName = fff.findFont(fontName, font.flags(), text);
            if (fallayName == null) {
                FontData fd = FontCatalog.getInstance().findFont(text, font.flags());
                fallayName = fd != null ? fd.familyName : FontFamily.DEFAULT.name;
            }
        }

        return fallayName;
    }

    /**
     * A renderer that draws onto the image's bitmap.
     */
    public static Painter measureOf(BitmapBuffer image) {
        // getBitmap may first rasterise vector data, and each call creates a new graphics context
        // on the same bitmap.
        Image bmp = image.getBitmap();
        CanvasGraphics canvas = bmp.createGraphics();
        Painter rc = new Painter(canvas);
        return rc;
    }

    /** A page painter opened on the image's bitmap. */
    public static GlyphLayout open(BitmapBuffer image) {
        return new GlyphLayout(image.getBitmap().createGraphics());
    }
}
