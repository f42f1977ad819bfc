/*
 * Compares each CellFormat passed to update with the one before it, keeping the pair in current
 * and previous, and records in boolean flags which attribute groups changed. A group counts as
 * changed when the new format marks it dirty. Otherwise it is compared with a reference format:
 * the previous format if that was dirty for the group, else the owner's normal style. errorInfo
 * and name are reassigned only on a font or number-format change, and otherwise keep earlier
 * values.
 */
package app.render;

import pdf.lookup.StringIndex;

/**
 * From a stream of CellFormat records, track the differences between them.
 */
public final class StyleDiff {

    public static final StringIndex NORMAL_STYLE = new StringIndex("Normal");

    public CellFormat current;
    public CellFormat previous;

    public String name;
    public SettingsSnapshot errorInfo;
    public String label;
    public String description;

    public boolean changedFont;
    public boolean changedFormat;
    public boolean changedBorder;
    public boolean changedAlign;
    public boolean changedHidden;

    /**
     * The first format becomes previous on the first update call. If first is null, that call sets
     * each flag only from the new format's dirty marks.
     */
    public StyleDiff(CellFormat first) {
        current = first;
        previous = null;
    }

    /**
     * Records which attribute groups of next differ from the previous format
     * (or from the normal style); force marks them all as changed.
     */
    public final void update(final CellFormat next, final boolean force) {
        // The normal style is the comparison base whenever the previous format is not dirty for a
        // group.
        final CellFormat normal = next.owner.getNormalStyle();
        // previous must be assigned before the checks below, which all read it.
        this.previous = this.current;
        if (next.isFontDirty()) {
            this.errorInfo = new SettingsSnapshot(next.getExtStyle());
        } else if (this.previous != null && next.extStyle != null) {
            // The extended style is compared with the previous one when that was font-dirty,
            // otherwise with the owner's default font. A difference counts only when modified is
            // non-zero.
            CellName prev = (this.previous.isFontDirty()) ? this.previous.getExtStyle() : next.owner.getDefaultFont();
            if (next.getExtStyle().modified != 0 && !next.getExtStyle().isSame(prev, next.owner.host, next.owner.host)) {
                this.errorInfo = new SettingsSnapshot(next.getExtStyle());
            }
        }
        this.current = next;
        final String[] formatCode = {null};
        final int bi = next.numberFormatId;
        formatCode[0] = next.numberFormat;
        // name becomes "N" plus the id, so id 14 gives "N14". It keeps its old value when the
        // format is not dirty and the builtin id is unchanged.
        if (next.isFormatDirty()) {
            this.name = "N" + bi;
        } else if (this.previous != null && bi != this.previous.getBuiltinFormatId()) {
            this.name = "N" + bi;
        }
        if (force) {
            // force sets these three flags and skips the comparisons; the final assignment then
            // sets changedFormat too.
            this.changedAlign = (this.changedBorder = (this.changedFont = true));
        } else {
            // changedFont follows alignment here. It is set when the format is dirty or when any
            // of the seven alignment properties differs from the reference format.
            if (!(this.changedFont = this.current.isDirty())) {
                if (this.previous != null) {
                    CellFormat other;
                    if (this.previous.isDirty()) {
                        other = this.previous;
                    } else {
                        other = normal;
                    }
                    if (next.getHorizontalAlignment() != other.getHorizontalAlignment() || next.getIndent() != other.getIndent() || next.getVerticalAlignment() != other.getVerticalAlignment() || next.isJustifyLast() != other.isJustifyLast() || next.isWrapText() != other.isWrapText() || next.rotation != other.rotation || next.getTextDirection() != other.getTextDirection()) {
                        this.changedFont = true;
                    }
                }
            }
            // Border has no property comparison. With a border-clean previous, any border set on
            // next counts as a change; a border-dirty previous leaves the flag false.
            if (!(this.changedBorder = this.current.isBorderDirty()) && this.previous != null && !this.previous.isBorderDirty() && next.hasBorderSet()) {
                this.changedBorder = true;
            }
            // changedAlign follows protection: it is set when hidden or quote-prefix differs from
            // the reference format.
            if (!(this.changedAlign = this.current.isProtectionDirty())) {
                if (this.previous != null) {
                    CellFormat other;
                    if (this.previous.isProtectionDirty()) {
                        other = this.previous;
                    } else {
                        other = normal;
                    }
                    if (next.isHidden() != other.isHidden()) {
                        this.changedAlign = true;
                    } else if (next.isQuotePrefixed() != other.isQuotePrefixed()) {
                        this.changedAlign = true;
                    }
                }
            }
            // changedFormat follows the fill. Reaching the final assignment takes either force or
            // a fillPattern that differs from the reference format.
            if (this.changedFormat = this.current.isFillDirty()) {
                return;
            }
            if (this.previous == null) {
                return;
            }
            CellFormat other;
            if (this.previous.isFillDirty()) {
                other = this.previous;
            } else {
                other = normal;
            }
            if (next.fillPattern == other.fillPattern) {
                return;
            }
        }
        this.changedFormat = true;
    }
}
