package app.render;

/**
 * The shared default theme palette (Palette's default colours), read where no workbook theme is at hand.
 */
public final class PaletteDefaults {
    /**
     * One instance serves every caller, so changing its colours changes them for all readers.
     */
    public static final Palette palette = new Palette();
}
