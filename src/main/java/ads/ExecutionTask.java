package ads;

/** Runs a queued item; kind tells what the task is for (5: a display item). */
public final class ExecutionTask implements Runnable {
    public final int kind;
    public final Item item;

    public ExecutionTask(int kind, Item item) {
        this.kind = kind;
        this.item = item;
    }

    @Override
    public void run() {
        // kind is not read here; run always runs the item.
        item.run();
    }
}
