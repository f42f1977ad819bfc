package app.geometry;

/**
 * How text is laid out in its box: the format flags, the horizontal alignment (align) and the
 * alignment of the lines (justify), each 0 near, 1 centre, 2 far.
 */
public final class TextOptions {
    public int flags;
    public int align;
    /**
     * align and justify default to 0 (near).
     */
    public int justify;
    /** Set for typographic layout, which adds no padding around the text. */
    public boolean noPadding;

    public TextOptions() {
    }

    /**
     * Copies every field; a field added to this class must be copied here too.
     */
    public TextOptions(TextOptions other) {
        this.flags = other.flags;
        this.align = other.align;
        this.justify = other.justify;
        this.noPadding = other.noPadding;
    }

    /** Typographic options: fit to the glyphs, whole lines only, no clipping and no padding. */
    public static TextOptions defaults() {
        TextOptions options = new TextOptions();
        // Of these bits, the code itself reads none: isVertical, isReversed and isWrapped test
        // flags 2, 1 and 0x1000, so these options are horizontal, left to right and wrapped.
        options.flags = 0x4 | 0x2000 | 0x4000;
        options.noPadding = true;
        return options;
    }

    public boolean isVertical() {
        // Flag 2 marks vertical text.
        return (flags & 2) != 0;
    }

    public boolean isReversed() {
        // Flag 1 lays the text out right to left.
        return (flags & 1) != 0;
    }

    public boolean isWrapped() {
        // Flag 0x1000 turns wrapping off.
        return (flags & 0x1000) == 0;
    }

    /** Loads this class ahead of its first use (FontSpec's static setup); there is nothing more to prepare. */
    public static void initialize() {
    }
}
