package app.ads.di;

/** A group of cell ranges of one kind, written out with the request. */
public final class ReferenceGroup {
    /**
     * kind tells which sort of ranges the group holds; ranges is untyped.
     */
    public int kind;
    public Object ranges;
}
