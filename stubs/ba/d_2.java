// Stand-in for Play services' OnCompleteListener.
package ba;

public interface d_2<T> {
    void c(i_2<T> task);
}
