// Stand-in for Glide's BaseRequestOptions: the options set (v), transformation flags (I, T).
package d5;

public abstract class a_2<T extends a_2<T>> implements Cloneable {
    /** Flags of the options set; 2048 is the transformation. */
    public int v;
    /** Whether transformations are allowed. */
    public boolean I = true;
    /** Whether the transformation was chosen from the view's scale type. */
    public boolean T;
    private Object transformation;
    private Object downsample;
    private Object diskCache;

    public static boolean e(int flags, int flag) {
        return (flags & flag) != 0;
    }

    /** Sets the transformation. */
    public T p(l4.m_2<?> transformation, boolean required) {
        this.transformation = transformation;
        // The required flag is ignored here; Glide also marks the transformation required.
        v |= 2048;
        return (T) this;
    }

    /** Sets the downsampling strategy and the transformation. */
    public T f(u4.k_2 strategy, l4.m_2<?> transformation) {
        downsample = strategy;
        return p(transformation, false);
    }

    /** Sets the disk cache strategy. */
    public T d(n4.l_2 strategy) {
        diskCache = strategy;
        return (T) this;
    }

    @Override
    public T clone() {
        try {
            return (T) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
