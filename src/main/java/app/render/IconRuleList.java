/*
 * List of icon rules filled through accept and read back by index through iconAt.
 */
package app.render;

import app.util.ListUtil;

public final class IconRuleList extends BaseList implements Acceptor {
    /**
     * initialCapacity is ignored; the base list is always built with 0.
     */
    public IconRuleList(int initialCapacity) {
        super(0);
    }

    public IconRuleList() {
        super(0);
    }

    @Override
    public void accept(Settings settings) {
        ListUtil.addAndGetIndex(settings, this.items);
    }

    public IconRule iconAt(int i) {
        // An index at or past the size throws IllegalArgumentException here; a negative index
        // reaches the list's own get.
        if (i >= this.items.size()) {
            throw new IllegalArgumentException(ListAccess.message("Invalid conditionalFormattingIcon index : ", i));
        }
        return (IconRule) items.get(i);
    }
}
