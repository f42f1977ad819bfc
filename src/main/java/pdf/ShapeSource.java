package pdf;

import app.geometry.Fill;

/**
 * A fill that stands for another: the brush it draws with.
 */
public interface ShapeSource {
    Fill getBrush();
}
