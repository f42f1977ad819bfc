// Stand-in for the transport library's WorkInitializer: reschedules pending uploads at start.
package t5;

public class s_2 {
}
