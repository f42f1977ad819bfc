/*
 * Matches text against a fixed string for TextSource lookups, using a collated comparison and a
 * precomputed hash; every constructor sets ignoreCase to false, so the StringUtil.matches branches
 * are not taken.
 */
package app.render;

import app.chart.ChartUtils;
import app.text.StringUtil;

public final class CaseInsensitiveMatcher implements TextSource {

    public final boolean ignoreCase;

    public final String text;

    public final long hash;

    public CaseInsensitiveMatcher(final MutableNode entry) {
        this.text = entry.text;
        this.ignoreCase = false;
        this.hash = entry.nameHash();
    }

    public CaseInsensitiveMatcher(final String text) {
        this.text = text;
        this.ignoreCase = false;
        // The hash is the upper-cased string's hashCode, widened to long.
        this.hash = text.toUpperCase().hashCode();
    }

    public CaseInsensitiveMatcher(final String text, final int i) {
        this.text = text;
        this.ignoreCase = false;
        this.hash = text.toUpperCase().hashCode();
    }

    @Override
    public final int indexOf(final String s) {
        // Passes !ignoreCase, which is true for every instance built here.
        return StringUtil.indexOf(this.text, s, !this.ignoreCase);
    }

    @Override
    public final String getText() {
        return this.text;
    }

    @Override
    public final boolean contains(final String s) {
        return this.ignoreCase ? StringUtil.matches(this.text, s)
                : ChartUtils.equalsCollated(this.text, s);
    }

    @Override
    public final boolean accepts(final MutableNode entry) {
        // A hash mismatch rejects the entry before the collated comparison runs.
        return this.ignoreCase ? StringUtil.matches(this.text, entry.text)
                : (this.hash == entry.nameHash() && ChartUtils.equalsCollated(this.text, entry.text));
    }
}
