// Stand-in for Kotlin's CoroutineContext: the element stored under a key, or null.
package we;

public interface f_2 {
    <E> E a(Object key);
}
