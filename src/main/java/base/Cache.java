package base;

/**
 * One handler of the header and footer text layout (TextLayout.fontHolder): advance consumes the
 * next code or run from codes[0] and returns the layout status (1 to go on).
 */
public abstract class Cache {
    public final int kind;
    public Object layout;

    /**
     * kind is fixed per handler, while layout and target stay null until assigned.
     */
    public Cache(int kind) {
        this.kind = kind;
    }

    public abstract int advance(String[] codes);

    public Object target;
}
