/*
 * Converts integer sizes using a scale stored as the given value divided by 16, and routes CONVERT
 * to UnitConversion.
 */
package app.render;

public final class UnitConverter implements TextMeasurer {
    public static final int[] ROUND_TABLE;
    public double scale;

    static {
        // Entries 0 to 39 equal index times 16; entries 40 to 44 all hold 634.
        ROUND_TABLE = new int[]{0, 16, 32, 48, 64, 80, 96, 112, 128, 144, 160, 176, 192, 208, 224, 240, 256, 272,
                288, 304, 320, 336, 352, 368, 384, 400, 416, 432, 448, 464, 480, 496, 512, 528, 544, 560, 576, 592, 608,
                624, 634, 634, 634, 634, 634};
    }

    public UnitConverter(final double scale) {
        this.scale = scale / 16.0;
    }

    public static boolean isReserved(final int n) {
        return n > 40 && n < 45;
    }

    public static boolean requiresConversion(final int n) {
        return isReserved(n);
    }

    /** CONVERT (function 468): number from one measuring unit to another (UnitConversion). */
    public static Formattable convert(final double value, final String from, final String to) {
        return UnitConversion.convert(value, from, to);
    }

    @Override
    public final int ascent(final int n) {
        // E.g. scale 32 stores 2.0, so ascent(10) is 20 while leading(10) is 5.
        return (int) (n * this.scale);
    }

    @Override
    public final int charWidth(final int n) {
        // Below 45 the table is read, so charWidth(40) is 634; from 45 up it is n times 16, e.g.
        // 50 gives 800.
        return (n < 45) ? UnitConverter.ROUND_TABLE[n] : (n << 4);
    }

    @Override
    public final int leading(final int n) {
        return (int) (n / this.scale);
    }

    @Override
    public final int descent(final int n) {
        // Shifting right by 4 divides by 16 rounding down, e.g. 100 gives 6.
        return n >> 4;
    }

    @Override
    public final double scale(final int n) {
        return n / 320.0;
    }

    @Override
    public final void setScale(final double scale) {
        this.scale = scale / 16.0;
    }
}
