package app.render;

/**
 * What DateParser found in its last input: the date fields seen (flags), the kind of value
 * (recordType), its serial value and the number format pattern that matches the input.
 */
public final class DateParseResult {
    public int flags;
    public int recordType;
    public double dateValue;
    public String text;

    /**
     * Flags accumulate by OR, so call reset before parsing a new input.
     */
    public final void addFlag(int flag) {
        this.flags |= flag;
    }

    public final void reset() {
        this.flags = 0;
        this.recordType = 0;
        this.dateValue = 0.0;
        this.text = null;
    }

    /**
     * Only the serial value changes; flags, recordType and text are left as they were.
     */
    public final void setDate(ControlPoint date) {
        this.dateValue = StreamCopier.toSerial(date);
    }
}
