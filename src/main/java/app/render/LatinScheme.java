package app.render;

/**
 * Font scheme rule of type 3.
 */
public final class LatinScheme extends RuleBase {
    @Override
    public final int getType() {
        // Always 3; nothing the rule holds changes its type.
        return 3;
    }
}
