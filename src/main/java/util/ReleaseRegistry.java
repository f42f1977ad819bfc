package util;

/** Releases resources. */
public final class ReleaseRegistry {

    /** Releases one resource. */
    public interface Releasable {
        /**
         * target is the resource to release.
         */
        void release(Object target);
    }
}
