/*
 * Declares a cursor over Formattable items: positional get, set, insert, remove and swap, a
 * current item, size queries, and movement through skip and advance, which return an ElementCursor
 * so calls can be chained.
 */
package app.render;

public interface ElementCursor {
    void setItem(final int position, final Formattable context);

    Formattable getItemAt(final int index);
    CellRangeView createEntry(int rev, ScriptCursor ci);
    void attach(ScriptCursor data);
    Formattable current();
    boolean isFlagSet(int mask);
    void setCurrent(Formattable e);
    ElementCursor withEntry(CellRangeView entry);
    int size();
    boolean isEmpty();
    void clear();
    ElementCursor skip(final int count);
    int count();
    void insertAt(final int count, final int pageIndex,final Formattable formattable);
    ElementCursor advance(final int count);
    int position();
    boolean isRangeValid(final int pageIndex, final int length);

    void remove(final int i);

    void swap(final int a, final int b);

    Formattable get(int item, int args);

    void reset();
}
