// Stand-in for Play services' OnCanceledListener.
package ba;

public interface c_2 {
    void m();
}
