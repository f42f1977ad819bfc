package app.ads.di;

import java.util.Arrays;

/** An output prefix used as a map key: equal when the bytes are equal. */
public final class vy1 {
    private final byte[] a;

    /**
     * The array is kept, not copied; changing it later changes equals and hashCode.
     */
    public vy1(byte[] prefix) {
        a = prefix;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof vy1 && Arrays.equals(a, ((vy1) other).a);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(a);
    }
}
