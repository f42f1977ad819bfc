package app.render;

/**
 * One icon of an icon-set rule: the icon set type it is taken from and its offset in that set.
 */
public final class IconRule {
    public int type;
    public int offset;

    /**
     * type and offset stay 0 for the caller to fill in.
     */
    public IconRule() {
    }

    public IconRule(int type, int offset) {
        this.type = type;
        this.offset = offset;
    }
}
