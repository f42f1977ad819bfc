package app.bounds;

/**
 * Placement arithmetic.
 */
public final class BoundsMath {

    /** Where the space between the two edges over divisor (2: half) lies past start. */
    public static float centered(float right, float left, float divisor, float start) {
        // Example: right 100, left 20, divisor 2 and start 10 give 50.
        return (right - left) / divisor + start;
    }

    /** The protection list (Worksheet2.protection) of the sheet a part is written for; null while the sheet has none. */
    public static app.render.NodeList protectionOf(app.render.SheetData data) {
        return data.sheet.protection;
    }
}
