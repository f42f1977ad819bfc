package app.render;

/**
 * A text value of a formula.
 */
public final class MutableNode extends Value {
    public static final MutableNode EMPTY = new MutableNode("");
    public static final MutableNode TRUE = new MutableNode("TRUE");
    public static final MutableNode FALSE = new MutableNode("FALSE");

    public String text;
    public boolean hashed;
    public long hash;

    public MutableNode(String text) {
        this.text = text;
    }

    public final String getText() {
        return this.text;
    }

    public final boolean isEmpty() {
        return this.text.length() == 0;
    }

    /**
     * Hash of the upper-cased text, so texts differing only in case hash alike.
     */
    public final long nameHash() {
        if (!this.hashed) {
            normalize();
        }
        return this.hash;
    }

    /**
     * Computes the case-free hash once, before the text is compared many times.
     */
    public final void normalize() {
        this.hash = this.text.toUpperCase().hashCode();
        this.hashed = true;
    }

    @Override
    public final void appendTo(StringBuilder sb, FormulaTextBuilder formulaTextBuilder) {
        sb.append('"').append(this.text.replace("\"", "\"\"")).append('"');
    }

    @Override
    public final byte getCode() {
        return 23;
    }

    @Override
    public final int getIndex2() {
        return 2;
    }

    @Override
    public final Object getValue() {
        return this.text;
    }
}
