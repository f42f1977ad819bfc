/*
 * Measurable source of Formattable entries that can be set, walked, restarted or created on
 * request.
 */
package app.render;

public interface StyleProvider extends Measurable {
    boolean setEntry(int i, Formattable entry);

    boolean hasNext();

    Formattable getLeft();

    void restart();

    Formattable getOrCreate(boolean create);

    Formattable last();
}
