/*
 * Adds an integer level to FrameHolder, reports kind 1, and includes the level in copying and in
 * equality checks.
 */
package app.render;

public final class SizedItem extends FrameHolder {
    public int level;

    public SizedItem(androidx.appcompat.widget.l_2 owner) {
        super(owner);
    }

    @Override
    public final int getKind() {
        return 1;
    }

    @Override
    public final void copyFrom(FrameHolder cfp, Bounds data) {
        super.copyFrom(cfp, data);
        this.level = ((SizedItem) cfp).level;
    }

    @Override
    public final boolean isSameAs(FrameHolder cfp) {
        // Differing levels compare unequal without consulting the base check.
        return this.level != ((SizedItem) cfp).level
                ? false
                : super.isSameAs(cfp);
    }
}
