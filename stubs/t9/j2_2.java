// Stand-in for the analytics measurement client: runs the event tasks given to it.
package t9;

public class j2_2 {
    /**
     * Runs the task on the calling thread; the real client queues it on its executor.
     */
    public void b(x1_2 task) {
        task.run();
    }
}
