package ads.internal;

import app.render.ShapeBounds2;
import app.render.VarIntReader;

/**
 * A message digest being computed: reader holds the algorithm and the digest length, state the
 * four chaining words. kind 1 is MD5.
 */
public final class DigestContext {
    public final int kind;
    /**
     * Each context makes its own reader and state, so contexts share no digest state.
     */
    public final Object reader = new VarIntReader(0);
    public final Object state = new ShapeBounds2();

    public DigestContext(int kind) {
        this.kind = kind;
    }
}
