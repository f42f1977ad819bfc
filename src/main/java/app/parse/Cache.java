package app.parse;

/**
 * base.Cache (a handler of the header and footer text layout) under the name CharStateSelector
 * extends; target is the layout it switches, as the other handlers keep it in layout.
 */
public abstract class Cache extends base.Cache {
    public Object target;

    public Cache(int kind) {
        super(kind);
    }
}
