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
}
