/*
 * Converts a CellFormat's alignment data into a holder of public fields, with horizontal and
 * vertical alignment turned into string names. read first checks the format's dirty flag, falling
 * back to its parent format in the owner's cellFormats list, and returns null when neither is set.
 * It then fills the fields, throwing WorkbookException for an alignment code its switch does not
 * list, and stores rotation through setRotation.
 */
package app.render;

/** Alignment settings read from a {@link CellFormat}. */
public final class AlignmentInfo {
    public String horizontal = null;
    public String vertical = null;
    public int rotation = 0;
    public boolean shrinkToFit = false;
    public int relativeIndent = 0;
    public int indent = 0;
    public boolean justifyLastLine = false;
    public int leftIndent = 0;
    public int rightIndent = 0;
    public int verticalIndent = 0;
    public boolean wrapText = false;

    /** Builds an AlignmentInfo from a {@link CellFormat}.
     * Returns {@code null} when neither the format nor its parent format is flagged. */
    public static AlignmentInfo read(CellFormat f) {
        boolean hasAlignment = f.isDirty();
        // The parent is consulted only when its index is strictly between 0 and the list count, so
        // a parent index of 0 or one out of range leaves hasAlignment false.
        if (!hasAlignment && f.parentIndex > 0 && f.parentIndex < f.owner.cellFormats.count()) {
            hasAlignment = f.owner.cellFormats.getNode(f.parentIndex).isDirty();
        }
        if (!hasAlignment) return null;

        AlignmentInfo info = new AlignmentInfo();
        if (f.isAttributeSet(0x19)) {
            // Codes 1 to 8 map to names; any other code, 0 included, throws with error code 6.
            switch (f.getHorizontalAlignment()) {
                case 1: info.horizontal = "center"; break;
                case 2: info.horizontal = "centerContinuous"; break;
                case 3: info.horizontal = "distributed"; break;
                case 4: info.horizontal = "fill"; break;
                case 5: info.horizontal = "general"; break;
                case 6: info.horizontal = "justify"; break;
                case 7: info.horizontal = "left"; break;
                case 8: info.horizontal = "right"; break;
                default: throw new WorkbookException("Invalid Horizontal AlignmentType value", 6);
            }
        }

        if ((f.styleFlags & 0x200) != 0) info.wrapText = true;
        if (f.isAttributeSet(0x1A)) {
            // Only codes 0, 1, 3, 6 and 9 are accepted; a code such as 2 throws with error code 6.
            switch (f.getVerticalAlignment()) {
                case 0: info.vertical = "bottom"; break;
                case 1: info.vertical = "center"; break;
                case 3: info.vertical = "distributed"; break;
                case 6: info.vertical = "justify"; break;
                case 9: info.vertical = "top"; break;
                default: throw new WorkbookException("Invalid Vertical AlignmentType value", 6);
            }
        }
        // Negative rotations are shifted, so -45 becomes 90 - (-45) = 135, while zero and positive
        // values pass through unchanged.
        info.setRotation(f.rotation < 0 ? (90 - f.rotation) : f.rotation);

        info.shrinkToFit = f.isShrinkToFit();
        info.relativeIndent = f.getIndent();
        info.indent = f.protectionFlags;
        info.justifyLastLine = f.isJustifyLast();
        info.leftIndent = f.getTextDirection();
        info.rightIndent = f.getHorizontalAlignment();
        info.verticalIndent = f.getVerticalAlignment();
        return info;
    }

    public final void setRotation(int rot) {
        rotation = rot;
        validateRotation(28);
    }

    public final void validateRotation(int rot) {
        switch (rot) {
            default: return;
        }
    }
}
