package ads;

/** A held resource, given back by release. */
public interface ResourceHandle {
    /**
     * The only method; implementations decide what a second release does.
     */
    void release();
}
