package tasks;

/** A task in a linked queue: next is the task after it. */
public class Node {
    /**
     * null for the last task of the queue.
     */
    public Node next;
}
