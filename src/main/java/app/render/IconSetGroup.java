/*
 * Rule group variant whose getType always reports 1.
 */
package app.render;

public final class IconSetGroup extends RuleBase {
    @Override
    public final int getType() {
        return 1;
    }
}
