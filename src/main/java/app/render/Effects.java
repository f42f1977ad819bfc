package app.render;

import app.brush.PathBuilder;
import app.brush.PatternBrush;
import app.geometry.EmptyShader;
import app.geometry.Image;
import app.geometry.TextureBrush;

/**
 * The fill effects of a chart fill (Fill, SectionState): the gradient (owner mode 3), the texture
 * picture kept in properties (mode 4) and the pattern (mode 5), with the colour sources the
 * pattern colours were resolved from.
 */
public final class Effects {
    /** The fill these effects belong to; its getCount() is the fill mode. */
    public RenderTarget owner;
    /**
     * This is never null at construction. setPattern replaces its pattern rather than editing it.
     */
    public FillData fillData = new FillData();
    /** The texture of mode 4 (an Image), shared when a fill is copied. */
    public Object properties;
    public GradientFill2 gradient;
    public ColorValue foreColorSource;
    public ColorValue backColorSource;
    public boolean visible;
    /** The picture fill's blip bytes (its image decoded lazily by ShapeRenderer4); null without a picture. */
    public ResourceHolder2 resource;

    /** The pattern of a pattern fill: its index and its two colours. */
    public static final class PatternData {
        public int type;
        public Color2 foreColor = new Color2();
        public Color2 backColor = new Color2();
    }

    public static final class FillData {
        public PatternData pattern = new PatternData();
    }

    public Effects(RenderTarget owner) {
        this.owner = owner;
    }

    public final ResourceHolder2 getResource() {
        return this.resource;
    }

    /** The owner's fill mode: 3 gradient, 4 texture, 5 pattern. */
    public final int getCount() {
        return this.owner.getCount();
    }

    public final GradientFill2 getGradient() {
        // The gradient is created on first use, so getGradient never returns null. sameAs in mode
        // 3 creates it on both fills.
        if (this.gradient == null) {
            this.gradient = new GradientFill2();
        }
        return this.gradient;
    }

    public final void setPattern(int type, Color2 foreColor, Color2 backColor) {
        // A new PatternData is built each time, so any holder of the previous one keeps its old
        // colours.
        PatternData pattern = new PatternData();
        pattern.type = type;
        pattern.foreColor = foreColor;
        pattern.backColor = backColor;
        this.fillData.pattern = pattern;
    }

    /** Gives the gradient stops and pattern colours their own copies of their colours. */
    public final void adjustColors() {
        if (this.gradient != null) {
            this.gradient.updateStopPositions();
        }
        PatternData pattern = this.fillData.pattern;
        // The pattern colours are copied so that this fill stops sharing Color2 instances with the
        // fill it was copied from.
        this.setPattern(pattern.type, pattern.foreColor.copy(), pattern.backColor.copy());
    }

    public final void reset() {
        this.adjustColors();
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void setEnabled(boolean enabled) {
        // setVisible and setEnabled set the same flag.
        this.visible = enabled;
    }

    /** The paint of the owner's mode over bounds, colours scaled by brightness (1 leaves them). */
    public final app.geometry.Fill createPaint(PathBuilder bounds, boolean useAlt, float brightness) {
        // Any mode other than 3 or 4 is painted as a pattern.
        switch (this.getCount()) {
            case 3:
                return this.getGradient().buildPaint(bounds, brightness);
            case 4:
                if (this.properties instanceof Image) {
                    return new TextureBrush((Image) this.properties);
                }
                // A texture fill whose properties is not an Image paints with a default Color2.
                return new EmptyShader(new Color2());
            default: {
                PatternData pattern = this.fillData.pattern;
                // PatternBrush takes the back colour before the fore colour.
                return new PatternBrush(pattern.type, scale(pattern.backColor, brightness), scale(pattern.foreColor, brightness));
            }
        }
    }

    private static Color2 scale(Color2 c, float brightness) {
        if (brightness == 1.0F) {
            // At brightness 1 the same instance is returned, unscaled.
            return c;
        }
        // Alpha is kept as it is. Each colour channel is masked to 0..255, scaled and truncated,
        // so red 200 at 0.5 becomes 100. The last channel is read from the low byte of argb.
        return Color2.fromArgb(c.getAlpha() & 0xff, (int) ((c.getRed() & 0xff) * brightness),
                (int) ((c.getGreen() & 0xff) * brightness), (int) ((c.argb & 0xff) * brightness));
    }

    /** Same mode and the same gradient, texture or pattern. */
    public final boolean sameAs(Effects other) {
        // A null fill, or a fill with a different mode, never matches.
        if (other == null || this.getCount() != other.getCount()) {
            return false;
        }
        switch (this.getCount()) {
            case 3:
                return this.getGradient().matches(other.getGradient());
            case 4:
                // Texture fills are compared with equals on properties, and two nulls count as
                // equal.
                return this.properties == null ? other.properties == null : this.properties.equals(other.properties);
            default: {
                PatternData a = this.fillData.pattern;
                PatternData b = other.fillData.pattern;
                return a.type == b.type && a.foreColor.equals(b.foreColor) && a.backColor.equals(b.backColor);
            }
        }
    }

    public final boolean isSameAs(Effects other) {
        return this.sameAs(other);
    }
}
