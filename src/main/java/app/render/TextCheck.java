package app.render;

/**
 * Checks a name the sheet writer stores in a length-prefixed record field (data validation and
 * table names): such a field holds at most 255 characters; null stands for no name.
 */
public final class TextCheck {
    public static void verify(String text) {
        // Exactly 255 characters passes, and so does null.
        if (text != null && text.length() > 255) {
            throw new WorkbookException("The name is longer than 255 characters.", 6);
        }
    }
}
