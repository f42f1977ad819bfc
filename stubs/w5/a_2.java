// Stand-in for the transport library's Clock.
package w5;

public interface a_2 {
}
