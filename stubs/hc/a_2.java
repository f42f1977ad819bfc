// Stand-in for the crash reporter's breadcrumb handler: records one breadcrumb line.
package hc;

public interface a_2 {
    void a(String breadcrumb);
}
