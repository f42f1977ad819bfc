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

    public int charSpacing;

    public int wordSpacing;

    public float horizontalScale;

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

    public float verticalScale;

    public float alpha;

    public float miterLimit;

    public GraphicsState() {
        matrix = new AffineMatrix();
        fillColor = ColorSpaceType.deviceGray;
        strokeColor = ColorSpaceType.deviceGray;
        fillPaint = Color2.black();
        strokePaint = Color2.black();
        horizontalScale = 1.0f;
        verticalScale = 1.0f;
        alpha = 1.0f;
        miterLimit = 10.0f;
    }

    /** Returns a shallow clone that has its own copies of the matrices. */
    public final GraphicsState copy() {
        GraphicsState result;
        try {
            result = (GraphicsState) clone();

            result.matrix = matrix.copy();
            if (clipPath != null) {
                result.clipPath = clipPath.copy();
            }

        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
        return result;
    }
}
