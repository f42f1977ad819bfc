// Stand-in for the transport library's Priority of an event.
package k5;

public enum d_2 {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
