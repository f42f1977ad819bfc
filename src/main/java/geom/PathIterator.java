package geom;

/**
 * Walks the segments of a shape's outline one at a time.
 */
public interface PathIterator {

    /** The current segment's kind (0 move, 1 line, 2 quadratic, 3 cubic, 4 close); its points go into coords. */
    int currentSegment(double[] coords);

    /**
     * Same segment kinds as the double form, with the points as floats.
     */
    int currentSegment(float[] coords);

    /** 0 for even-odd, 1 for non-zero winding. */
    int getWindingRule();

    boolean isDone();

    /**
     * Moves to the next segment; isDone tells when there is none left.
     */
    void next();
}
