/*
 * Declares six no-argument callbacks on top of those of k_2.
 */
package androidx.lifecycle;

public interface d_2 extends k_2 {
    void c();

    void f();

    void h();

    void i();

    void j();

    void l();
}
