package app.render;

/**
 * What a number pattern holds, as NumberFormatter.parsePattern reads it. Flags: 1 no '0' or '?'
 * before the decimal point (a zero integer part is left out), 2 no '0' or '?' after it, 4
 * thousands separators between the integer digits, 8 an opening parenthesis.
 */
public final class NumberSpec {
    /**
     * parsePattern sets or clears bits 1 and 2 on every call, but it only ever adds bits 4 and 8
     * and never clears them.
     */
    public int flags;
    /** the digits of the exponent, or -1 when the pattern has none */
    public int decimals = -1;
    /** the digit placeholders after the decimal point: the digits the value is rounded to */
    public int precision;
    /** the decimal count CELL("format") reports after its letter */
    public int code;
    /** the factor the value is multiplied by: 100 a percent sign, 1/1000 a comma after the digits */
    public double scale = 1.0;
    /** where the decimal point stands in the rebuilt pattern, -1 before it is met */
    public short decimalPosition = -1;

    /**
     * True when any bit of flag is set.
     */
    public final boolean hasFlag(int flag) {
        return (this.flags & flag) != 0;
    }

    public final void setFlag(int flag, boolean on) {
        // Sets or clears only the given bits and leaves the others as they are.
        this.flags = on ? this.flags | flag : this.flags & ~flag;
    }
}
