// Stand-in for the transport library's SchedulerConfig: per priority, the upload delay, the longest
// allowed delay and the device conditions required.
package t5;

public abstract class e_2 {
    /** The config of one priority. */
    public abstract static class a_2 {
    }

    /** A device condition an upload waits for. */
    public enum b_2 {
        DEVICE_IDLE
    }
}
