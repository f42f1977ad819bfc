package app.ole;

/**
 * The unique id of app.core.RandomSource, under the name these callers use; NONE is the empty id.
 */
public final class RandomSource extends app.model.RandomSource {
    public static final RandomSource NONE = new RandomSource(new byte[16]);

    public RandomSource(byte[] bytes) {
        super(bytes);
    }
}
