// Stand-in for Play services' task Continuation.
package ba;

public interface a_2 {
    Object n(i_2 task) throws Exception;
}
