package androidx.lifecycle;

/** Marks an observer of a lifecycle. */
public interface k_2 {
}
