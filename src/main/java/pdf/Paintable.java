package pdf;

import app.geometry.Fill;

/** A fill drawn through another fill, the region it stands for. */
public interface Paintable {
    /**
     * Returns the fill standing for the region this one is drawn through.
     */
    Fill getRegion();
}
