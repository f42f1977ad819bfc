// Stand-in for Play services' OnFailureListener.
package ba;

public interface e_2 {
    void t(Exception exception);
}
