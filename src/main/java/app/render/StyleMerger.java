package app.render;

/**
 * Carries a text run's explicitly set font properties onto another run's font (RichTextBody, when
 * runs are split or restyled). The run attribute ids are those the CF font block and the rich text
 * share (ParagraphProperties, RichTextBody.flushPending): 12 size, 13 name, 16 colour, 17 bold,
 * 18 italic, 19 underline, 20 strikeout, 23 escapement (super/subscript). Each copied property is
 * marked as set on the target too.
 */
public final class StyleMerger {

    /** Copies the properties flagged in which from source to target. */
    public static void merge(CellName source, CellName target, RunFlags which) {
        // Any null argument makes the merge do nothing, and nothing is marked as set on the
        // target.
        if (source == null || target == null || which == null) {
            return;
        }
        if (which.attr12) {
            target.setSize(source.getSize());
            // Each property is marked as set right after it is copied, so the target treats it as
            // explicit.
            target.setAttribute(12);
        }
        if (which.attr13) {
            target.setName(source.getName());
            target.setAttribute(13);
        }
        if (which.attr16) {
            target.setColor(source.getColor());
            target.setAttribute(16);
        }
        if (which.attr17) {
            target.setBold(source.isBold());
            target.setAttribute(17);
        }
        if (which.attr18) {
            target.setItalic(source.isItalic());
            target.setAttribute(18);
        }
        if (which.attr19) {
            target.setUnderline(source.getUnderline());
            target.setAttribute(19);
        }
        if (which.attr20) {
            target.setStrikeout(source.isStrikeout());
            target.setAttribute(20);
        }
        if (which.attr23) {
            // Subscript takes precedence. A subscript source sets subscript on the target.
            // Otherwise the target takes the source's superscript state, false included.
            if (source.isSubscript()) {
                target.setSubscript(true);
            } else {
                target.setSuperscript(source.isSuperscript());
            }
            target.setAttribute(23);
        }
    }
}
