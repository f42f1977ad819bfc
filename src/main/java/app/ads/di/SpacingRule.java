package app.ads.di;

/** The grid layout's spacing rule; kind names which rule. */
public final class SpacingRule {
    /**
     * Fixed at construction; it is the only field that tells rules apart.
     */
    public final int kind;

    public SpacingRule(int kind) {
        this.kind = kind;
    }
}
