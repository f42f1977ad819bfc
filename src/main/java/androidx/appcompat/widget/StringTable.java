// The app's table of hidden strings: its entries stay hidden (as app.text.StringDecoder):
// asking for one fails.
package androidx.appcompat.widget;

public final class StringTable {
    private StringTable() {
    }

    public static String get(int index) {
        // Every index fails, in range or not; nothing is ever returned.
        throw new UnsupportedOperationException("hidden string");
    }
}
