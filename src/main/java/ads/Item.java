package ads;

/** A piece of work queued on a TaskQueue through an ExecutionTask. */
public interface Item {
    /**
     * The only abstract method, so an Item can be written as a lambda.
     */
    void run();
}
