// Stand-in for Play services' OnSuccessListener.
package ba;

public interface f_2 {
    void e(Object result);
}
