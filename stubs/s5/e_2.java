// Stand-in for the transport library's Scheduler: plans the upload of stored events.
package s5;

public interface e_2 {
}
