package ads.internal;

/** Copies a range of characters unchanged. */
public final class CharRangeWriter {

    /** Appends chars[start, end) to the builder. */
    public static void write(int start, int end, StringBuilder builder, char[] chars) {
        // append takes a count, end - start: start 2 and end 5 copy three chars.
        builder.append(chars, start, end - start);
    }
}
