package app.render;

/**
 * One icon of an icon-set rule: the icon set it is taken from and its position in that set.
 */
public final class IconRule {
    public int iconSet;
    public int index;

    public IconRule() {
    }

    public IconRule(int iconSet, int index) {
        this.iconSet = iconSet;
        this.index = index;
    }
}
