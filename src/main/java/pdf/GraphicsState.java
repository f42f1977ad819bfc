package pdf;

import app.brush.AffineMatrix;
import app.render.Color2;

/** Paint and text state that is saved by copying. */
public final class GraphicsState implements Cloneable {

    /** Matrix that is always copied with the state. */
    public AffineMatrix matrix;

    /** Optional matrix; copied only when set. */
    public AffineMatrix clipPath;

    /** Text rendering mode last written with {@code Tr}. */
    public int renderMode;

    /** Line cap last written with {@code J}. */
    public int lineCap;

    public int wordSpacing;

    /** Line width last written with {@code w}. */
    public float lineWidth;

    /** Leading last written with {@code TD} or {@code TL}. */
    public float leading;

    /** Font last selected with {@code Tf}. */
    public TimedEffect font;

    /** Font size last selected with {@code Tf}. */
    public float fontSize;

    public ColorSpaceType fillColor;

    public ColorSpaceType strokeColor;

    public Color2 fillPaint;

    /** Paint compared against the text colour before filling text. */
    public Color2 strokePaint;

    public AlphaStateObject pattern;

    /** Stroke and fill opacity of the ExtGState in use. */
    public float strokeAlpha;

    public float fillAlpha;

    public float miterLimit;

    public GraphicsState() {
        // These start values match the initial state of a PDF content stream: line width 1, miter
        // limit 10, full opacity and black in DeviceGray.
        matrix = new AffineMatrix();
        fillColor = ColorSpaceType.deviceGray;
        strokeColor = ColorSpaceType.deviceGray;
        fillPaint = Color2.black();
        strokePaint = Color2.black();
        lineWidth = 1.0f;
        strokeAlpha = 1.0f;
        fillAlpha = 1.0f;
        miterLimit = 10.0f;
    }

    /** Returns a shallow clone that has its own copies of the matrices. */
    public final GraphicsState copy() {
        // clone copies every field, so colours, colour spaces, font and pattern stay shared with
        // the original. Only the two matrices are copied again, and changing a shared object
        // affects both states.
        GraphicsState result;
        try {
            result = (GraphicsState) clone();

            result.matrix = matrix.copy();
            if (clipPath != null) {
                result.clipPath = clipPath.copy();
            }

        } catch (CloneNotSupportedException ex) {
            // Cannot happen while the class implements Cloneable.
            throw new IllegalStateException(ex);
        }
        return result;
    }
}
