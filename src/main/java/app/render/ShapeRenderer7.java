package app.render;

/**
 * The preset-geometry renderer under the name the shape classes use; it is {@link Renderer}.
 */
public final class ShapeRenderer7 extends Renderer {

    public ShapeRenderer7(int shapeType, int viewWidth, int viewHeight,
                          Color2 fillColor, float lineWidth, Color2 lineColor, ShapeFormulas shapeData) {
        super(shapeType, viewWidth, viewHeight, fillColor, lineWidth, lineColor, shapeData);
    }
}
