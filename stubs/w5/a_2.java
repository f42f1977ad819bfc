// Stand-in for the transport library's Clock: the current time in milliseconds.
package w5;

public interface a_2 {
    long a();
}
