package base;

import java.util.Random;

/**
 * The unique ids of app.core.RandomSource, under the name these callers use, and random seeds.
 */
public final class RandomSource extends app.core.RandomSource {
    private static final Random RANDOM = new Random();

    public RandomSource(byte[] bytes) {
        super(bytes);
    }

    /** A random non-negative number. */
    public static int nextSeed() {
        return RANDOM.nextInt() & Integer.MAX_VALUE;
    }
}
