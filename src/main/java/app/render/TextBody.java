package app.render;

/**
 * Text properties of a chart label or of one of its runs. flags records which ones are set: 8 the
 * size, 32 the font name, 2048 the rotation; 2 marks a data label body already prepared.
 */
public final class TextBody {
    public final Flags flags = new Flags();
    public boolean dirty;
    public String latin;
    public BaseList fonts;
    public double fontSize;
    public int rotation;

    public final void setFontSize(double size) {
        this.fontSize = size;
        // Each setter also sets its flag, so applyStyle, applyTo and mergeInto treat the property
        // as explicit.
        this.flags.setFlag(8L);
    }

    public final void setFontName(String name) {
        this.latin = name;
        this.flags.setFlag(32L);
    }

    public final void setRotation(int rotation) {
        this.rotation = rotation;
        this.flags.setFlag(2048L);
    }

    /** Takes each property the other body sets and this one does not; its size is scaled. */
    public final void applyStyle(TextBody other, double scale) {
        // Only unset properties are filled, so values already set here win. The scale applies to
        // the size only: 10 at 1.5 gives 15.
        if (!this.flags.hasFlag(8L) && other.flags.hasFlag(8L)) {
            setFontSize(other.fontSize * scale);
        }
        if (!this.flags.hasFlag(32L) && other.flags.hasFlag(32L)) {
            setFontName(other.latin);
        }
        if (!this.flags.hasFlag(2048L) && other.flags.hasFlag(2048L)) {
            setRotation(other.rotation);
        }
    }

    /** Writes the set size and font name onto a font. */
    public final void applyTo(CellName font) {
        // Properties that are not set leave the font unchanged.
        if (this.flags.hasFlag(8L)) {
            font.setSize(this.fontSize);
        }
        if (this.flags.hasFlag(32L)) {
            font.setName(this.latin);
        }
    }

    /** As applyTo, but a size or name the font already sets is kept. */
    public final void mergeInto(CellName font) {
        // Here the font's own set marks decide, not the values it holds.
        if (this.flags.hasFlag(8L) && !font.isAttributeSet(2)) {
            font.setSize(this.fontSize);
        }
        if (this.flags.hasFlag(32L) && !font.isAttributeSet(1)) {
            font.setName(this.latin);
        }
    }

    /** The set-property bits of a text body. */
    public static final class Flags {
        public long bits;

        public final boolean hasFlag(long flag) {
            return (this.bits & flag) != 0;
        }

        public final void setFlag(long flag) {
            // Bits are only ever added. Nothing in this class clears one.
            this.bits |= flag;
        }
    }
}
