/*
 * Keeps an icon-set rule's stops and size for a ConditionRule. addStops adds evenly spaced stops
 * to an IconSetCfvos editor, and buildCache creates one IconRule per stop, once. Because
 * resolveSize checks whether that cache is non-empty, building it after stops exist changes what
 * getValue and resolveSize report.
 */
package app.render;

import app.util.ListUtil;

public final class ProgressTracker {

    public ConditionRule host;
    public IconSetCfvos editor;
    public int size = 6;
    public boolean visible = true;
    public boolean dirty;
    public IconRuleList cache;

    public ProgressTracker(ConditionRule host) {
        this.dirty = false;
        this.cache = null;
        this.host = host;
        this.editor = new IconSetCfvos(host);
        this.editor.rejectMinMax = true;
    }

    /**
     * Adds n stops of kind 4 at steps of 100/n, rounded: n = 3 gives 0, 33, 67 and n = 4 gives 0,
     * 25, 50, 75. Any n other than 3, 4 or 5 adds nothing.
     */
    public final void addStops(int n) {
        if (n == 3) {
            this.editor.addCfvo(new ValueAxis(this.host, 4, 0));
            this.editor.addCfvo(new ValueAxis(this.host, 4, 33));
            this.editor.addCfvo(new ValueAxis(this.host, 4, 67));
        } else if (n == 4) {
            this.editor.addCfvo(new ValueAxis(this.host, 4, 0));
            this.editor.addCfvo(new ValueAxis(this.host, 4, 25));
            this.editor.addCfvo(new ValueAxis(this.host, 4, 50));
            this.editor.addCfvo(new ValueAxis(this.host, 4, 75));
        } else {
            if (n != 5) {
                return;
            }
            this.editor.addCfvo(new ValueAxis(this.host, 4, 0));
            this.editor.addCfvo(new ValueAxis(this.host, 4, 20));
            this.editor.addCfvo(new ValueAxis(this.host, 4, 40));
            this.editor.addCfvo(new ValueAxis(this.host, 4, 60));
            this.editor.addCfvo(new ValueAxis(this.host, 4, 80));
        }
    }

    public final boolean hasCache() {
        BaseList list = this.cache;
        // A null cache and a cache with no rules both count as none.
        return list != null && list.getCount() != 0;
    }

    /** The icon set the rule shows: 21 for a custom set (a built cache), else size. */
    public final int getValue() {
        return resolveSize();
    }

    public final int resolveSize() {
        return this.hasCache() ? 21 : this.size;
    }

    public final IconRuleList buildCache() {
        // Built only on the first call; stops added afterwards are not reflected. Each rule gets
        // the current size and its stop index, and an editor with no stops yields an empty cache
        // that hasCache treats as absent.
        if (this.cache == null) {
            IconSetCfvos cfvos = this.editor;

            int count = cfvos.getCount();
            this.cache = new IconRuleList(0);
            for (int i = 0; i < count; i = i + 1) {
                IconRule rule = new IconRule(this.size, i);
                BaseList list = this.cache;

                ListUtil.add(rule, list.items);
                list.getCount();
            }
        }

        return this.cache;
    }
}
