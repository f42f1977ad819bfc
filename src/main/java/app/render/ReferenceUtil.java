package app.render;

/**
 * Reading sheet references written as text (a hyperlink's "Sheet1!A1" or "'My Sheet'!A1" target).
 */
public final class ReferenceUtil {

    private ReferenceUtil() {
    }

    /**
     * The position of the '!' that ends the sheet part of the reference, or -1 when there is none.
     * A '!' inside a quoted sheet name ('It''s!'!A1: '' is a quote within the name) does not count.
     */
    public static int indexOfSheetSeparator(String reference) {
        if (reference == null) {
            return -1;
        }
        boolean quoted = false;
        int found = -1;
        for (int i = 0; i < reference.length(); i++) {
            char c = reference.charAt(i);
            if (c == '\'') {
                // A doubled quote flips the state twice and leaves it as it was, so a '!' in
                // 'It''s!' stays quoted.
                quoted = !quoted;
            } else if (c == '!' && !quoted) {
                // Later matches overwrite earlier ones, so the last unquoted '!' is returned.
                found = i;
            }
        }
        return found;
    }
}
