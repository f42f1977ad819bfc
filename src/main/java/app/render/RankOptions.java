package app.render;

/**
 * Options of a rank computation: the mode, the reference range and whether ranking is on.
 */
public final class RankOptions {
    public int mode;
    /**
     * The reference is untyped and is kept exactly as setReference stores it.
     */
    public Object reference;
    public boolean enabled;

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setReference(Object reference) {
        this.reference = reference;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
