// Stand-in for Glide's Preconditions.checkNotNull.
package a2;

public class a_2 {
    public static <T> T l0(T reference) {
        if (reference == null) throw new NullPointerException("Argument must not be null");
        return reference;
    }
}
