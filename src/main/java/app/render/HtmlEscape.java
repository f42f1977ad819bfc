package app.render;

/**
 * Text helpers for the HTML export: XML and JavaScript string escaping, and the three-digit
 * numbers of the sheet files (sheet001.htm).
 */
public final class HtmlEscape {
    public static String escapeXml(String text) {
        // Null escapes to an empty string, so callers can pass text that is missing.
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only &, <, > and the double quote are escaped; an apostrophe passes through, which
            // suits double-quoted attribute values.
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Escapes text for a double-quoted JavaScript string. */
    public static String escapeJs(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Both quote characters and the backslash get a backslash before them, so the result
            // works inside single- or double-quoted strings.
            if (c == '\\' || c == '"' || c == '\'') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    public static String formatIndex(int index) {
        String digits = Integer.toString(index);
        // Pads to three digits: 7 gives "007" and 42 gives "042"; 1234 stays "1234".
        return digits.length() >= 3 ? digits : "000".substring(digits.length()) + digits;
    }
}
