package app.model;

/**
 * The unique id of app.core.RandomSource, under the name these callers use.
 */
public class RandomSource extends app.core.RandomSource {
    public static final RandomSource EMPTY = new RandomSource(new byte[16]);

    public RandomSource(byte[] bytes) {
        super(bytes);
    }
}
