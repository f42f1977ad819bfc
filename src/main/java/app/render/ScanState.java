package app.render;

/**
 * Mutable scan position with visited and done flags, all starting at zero or false.
 */
public final class ScanState {
    public int row;
    public int column;
    public boolean visited;
    public boolean done;

    public ScanState() {
        this.row = 0;
        this.column = 0;
        this.visited = false;
        this.done = false;
    }
}
