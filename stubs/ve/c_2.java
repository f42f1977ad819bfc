// Stand-in for Kotlin's ArrayDeque: a double-ended queue.
package ve;

/**
 * Adding null throws here; Kotlin's ArrayDeque accepts null elements.
 */
public final class c_2<E> extends java.util.ArrayDeque<E> {
}
