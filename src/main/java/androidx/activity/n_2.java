// String helpers, and a chart label's adjust value.
package androidx.activity;

public final class n_2 {
    private n_2() {
    }

    /** first + middle + last. */
    public static String f(String first, Object middle, String last) {
        return first + middle + last;
    }

    /** A builder of the given capacity that starts with text. */
    public static StringBuilder g(int capacity, String text) {
        return new StringBuilder(capacity).append(text);
    }

    /** The label shape's adjust value at index as a length: value / 100000 of size (CalloutShapeBuilder's connector offsets). */
    public static float adjustLength(app.render.ChartLayer cell, int index, float size) {
        return cell.getGeometry().getAdjustment(index).value * size / 100000.0F;
    }

    /** text without trim characters, start of them taken from the front and the rest from the end. */
    public static String e(String text, int trim, int start, int unused) {
        return text.substring(start, text.length() - trim + start);
    }
}
