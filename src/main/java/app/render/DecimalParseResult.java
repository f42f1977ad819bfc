package app.render;

/**
 * What DecimalParser found in its last input: the text before and after the number, whether an
 * exponent was read, the digits as formatted, and the value.
 */
public final class DecimalParseResult {
    public String prefix;
    public String suffix;
    public boolean exponentValid;
    public Object formatted;
    public double value;

    /**
     * Clears every field, so nothing from the previous input carries over.
     */
    public final void reset() {
        this.prefix = null;
        this.suffix = null;
        this.exponentValid = false;
        this.formatted = null;
        this.value = 0.0;
    }
}
