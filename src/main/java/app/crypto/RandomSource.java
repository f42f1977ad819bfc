package app.crypto;

/**
 * The unique id of app.core.RandomSource, under the name these callers use; DEFAULT is the empty
 * id.
 */
public final class RandomSource extends app.model.RandomSource {
    public static final RandomSource DEFAULT = new RandomSource(new byte[16]);

    public RandomSource(byte[] bytes) {
        super(bytes);
    }
}
