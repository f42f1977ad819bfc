package app.render;

/**
 * Font scheme rule of type 0.
 */
public final class CsScheme extends RuleBase {
    @Override
    public final int getType() {
        // Type 0 is what marks a font scheme rule.
        return 0;
    }
}
