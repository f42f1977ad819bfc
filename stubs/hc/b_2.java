// Stand-in for the crash reporter's breadcrumb source: given the handler its breadcrumbs go to.
package hc;

public interface b_2 {
    void a(a_2 handler);
}
