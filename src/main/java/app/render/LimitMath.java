package app.render;

import java.util.Stack;

/**
 * Helpers of the formula text builder and the shape geometry.
 */
public final class LimitMath {
    /**
     * Starts the next operand of the formula text: its start is pushed, where the caller then
     * writes the separator that a binary operator later replaces with itself.
     */
    public static void prepareOutput(StringBuilder output, Stack operands) {
        // Nothing is written here; only the current length is pushed, so an empty output pushes 0.
        operands.push(output.length());
    }

    /**
     * The end coordinate pulled back by factor line widths of the shape's outline, where the
     * start is pushed forward by the same amount (e_2.g): 100 with a 2-wide line and factor 4
     * gives 92.
     */
    public static float clamp(Widget block, float factor, float coordinate) {
        return coordinate - block.getLineStyle().scale * factor;
    }

    /**
     * The angle of step index of a full turn cut into count steps, shifted by offset, in whole
     * degrees (integer division, as the caller's own start angle): step 1 of 360 / 7 less 12 gives 39.
     */
    public static int angleStep(int index, int turn, int count, int offset) {
        // Multiplying before dividing rounds only once: step 3 of 360 / 7 gives 154, not 3 * 51 =
        // 153.
        return index * turn / count + offset;
    }
}
