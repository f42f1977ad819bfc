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
}
