package labels;

/**
 * Holds the shared default label style (GlyphIndexUtils.getSharedInstance).
 */
public final class ShapeLabel {
    /**
     * One instance for the process, made when the class loads.
     */
    public static final LabelStyle DEFAULT_STYLE = new LabelStyle();

    private ShapeLabel() {
    }
}
