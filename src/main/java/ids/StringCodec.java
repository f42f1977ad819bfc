package ids;

/**
 * A GUID read from its text form (with or without hyphens and braces) and written back in one of
 * the .NET formats: "N" 32 digits, "D" hyphenated, "B" in braces, "P" in parentheses.
 */
public final class StringCodec {
    public final String digits;

    public StringCodec(String text) {
        StringBuilder hex = new StringBuilder(32);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Hyphens, braces and parentheses are dropped wherever they stand, even unpaired.
            if (c == '-' || c == '{' || c == '}' || c == '(' || c == ')') {
                continue;
            }
            if (Character.digit(c, 16) < 0) {
                throw new IllegalArgumentException("Not a GUID: " + text);
            }
            // Lower-cased, so "A" and "a" give the same GUID.
            hex.append(Character.toLowerCase(c));
        }
        // Exactly 32 hex digits must remain; 31 or 33 throws.
        if (hex.length() != 32) {
            throw new IllegalArgumentException("Not a GUID: " + text);
        }
        this.digits = hex.toString();
    }

    public String format(String format) {
        if ("N".equalsIgnoreCase(format)) {
            return this.digits;
        }
        // D groups the digits 8-4-4-4-12.
        String d = this.digits.substring(0, 8) + "-" + this.digits.substring(8, 12) + "-"
                + this.digits.substring(12, 16) + "-" + this.digits.substring(16, 20) + "-"
                + this.digits.substring(20);
        if ("B".equalsIgnoreCase(format)) {
            return "{" + d + "}";
        }
        if ("P".equalsIgnoreCase(format)) {
            return "(" + d + ")";
        }
        // Any other format, null included, gives D.
        return d;
    }

    @Override
    public String toString() {
        return format("D");
    }
}
