package geom;

import app.graphics.Rectangle;

/**
 * Rectangles of floating-point coordinates.
 */
public final class Rect2D {

    /** A rectangle of float coordinates. */
    public static class FloatRect extends Rect3 {
        public float x;
        public float y;
        public float width;
        public float height;

        public FloatRect(double x, double y, double width, double height) {
            // Narrowed to float, so large or very precise doubles are rounded.
            this.x = (float) x;
            this.y = (float) y;
            this.width = (float) width;
            this.height = (float) height;
        }

        @Override
        public Rect3 copy() {
            return new FloatRect(x, y, width, height);
        }

        @Override
        public double getX() {
            return x;
        }

        @Override
        public double getY() {
            return y;
        }

        @Override
        public double getWidth() {
            return width;
        }

        @Override
        public double getHeight() {
            return height;
        }

        @Override
        public double getCenterX2() {
            // Example: x 10 and width 5 give 12.5.
            return x + width / 2.0;
        }

        @Override
        public double getCenterY2() {
            return y + height / 2.0;
        }

        @Override
        public Rectangle getBounds() {
            // Left and top are floored while right and bottom are ceiled, so the bounds cover the
            // whole rectangle. Example: x 1.5 and width 2 give left 1 and width 3.
            int left = (int) Math.floor(x);
            int top = (int) Math.floor(y);
            return new Rectangle(left, top, (int) Math.ceil(x + width) - left, (int) Math.ceil(y + height) - top);
        }
    }
}
