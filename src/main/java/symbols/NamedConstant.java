package symbols;

/**
 * A marker value that is compared by identity and printed by its name.
 */
public final class NamedConstant {
    public final int kind;
    public final String name;

    public NamedConstant(int kind, String name) {
        this.kind = kind;
        this.name = name;
    }

    @Override
    public String toString() {
        // Only the name is printed; kind does not show in the text.
        return name;
    }
}
