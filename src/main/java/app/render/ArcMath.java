package app.render;

import collection.ColorTable;

/**
 * Small shared steps of the drawing and palette code.
 */
public final class ArcMath {
    /**
     * Puts value under key in the table and returns next, the key of the following entry.
     */
    public static int writeInteger(int value, ColorTable<Integer, Integer> table, int key, int next) {
        // next is returned unchanged, so a sequence of calls can pass each returned key on to the
        // next call.
        table.put(key, value);
        return next;
    }

    /**
     * The x of the point at the given angle (degrees) on an ellipse of the given width around
     * center: cos(angle) * width / divisor + center.
     */
    public static double projectCos(double angle, double width, double divisor, double center) {
        // Divisor 2 makes half the width the radius: angle 0, width 100 and center 50 give 100.
        return Math.cos(Math.toRadians(angle)) * width / divisor + center;
    }
}
