package app.render;

/**
 * One hyperlink of an .xlsb sheet as the sheet writer writes it (BrtHLink): the r:id of its
 * external target (null for a link inside the workbook), its kind (2: a location in the workbook)
 * and the link's cell area, location, tooltip and display text.
 */
public final class Hyperlink {
    /**
     * Null for a link inside the workbook; only external targets get a relationship id.
     */
    public String relationId;
    public int kind;
    /**
     * Created along with the link, so target is non-null unless it is replaced.
     */
    public Target target = new Target();

    /** The cell area the link covers and the strings written with it. */
    public static final class Target {
        public CellArea area;
        public String location;
        public String tooltip;
        public String display;

        public String getDisplay() {
            return this.display;
        }
    }
}
