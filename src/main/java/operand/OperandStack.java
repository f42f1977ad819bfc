package operand;

import java.util.List;

/**
 * Steps of formula decoding.
 */
public final class OperandStack {

    /**
     * Notes where the next operand starts in the text (its length now) and returns the position
     * past a token of the given size.
     */
    public static int pushOperand(StringBuilder text, List starts, int position, int size) {
        // Recorded before the operand is appended, so it marks where that operand begins.
        starts.add(text.length());
        return position + size;
    }
}
