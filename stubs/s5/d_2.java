// Stand-in for the transport library's scheduler factory: provides the Scheduler.
package s5;

public abstract class d_2 implements p5.b_2 {
}
