package resource;

/**
 * A loaded resource: the value it holds, and its release once it is no longer used.
 */
public interface AttributeReader<Z> {
    Z get();

    /**
     * Callers release the resource once they no longer need the value from get.
     */
    void release();
}
