package labels;

/**
 * A shared label style; one default instance is handed out (labels.ShapeLabel.DEFAULT_STYLE).
 */
public final class LabelStyle {
}
