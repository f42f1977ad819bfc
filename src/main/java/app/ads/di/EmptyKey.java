/*
 * equals and hashCode both throw NullPointerException via throw null, and the static block's
 * base-36 strings are discarded.
 */
package app.ads.di;

public final class EmptyKey {
    static {
        Integer.toString(0, 36);
        Integer.toString(1, 36);
    }

    @Override
    public final boolean equals(Object o) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
