// Stand-in for the string table the shrinker moved into androidx.appcompat.widget: its entries are
// hidden strings, which stay hidden in this build (as app.text.StringDecoder): asking for one fails.
package androidx.appcompat.widget;

public final class StringTable {
    private StringTable() {
    }

    public static String get(int index) {
        throw new UnsupportedOperationException("hidden string");
    }
}
