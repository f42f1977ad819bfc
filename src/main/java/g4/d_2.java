package g4;

/**
 * A regular expression of the engine's regex classes; a is its compiled form.
 */
public final class d_2 {
    public final h4.b_2 a;

    public d_2(String expression) {
        // Compiles at once, so a malformed expression throws here.
        this.a = new h4.b_2(expression);
    }
}
