package app.event;

/**
 * An event offered to a chart's handlers phase by phase, until one consumes it.
 */
public class ChartEvent {
    public int phase;
    public boolean consumed;

    /** Moves the event into the phase; a consumed event enters no further phase. */
    public boolean enterPhase(int phase) {
        // A consumed event keeps its phase, and false tells the caller to stop offering it.
        if (consumed) {
            return false;
        }
        this.phase = phase;
        return true;
    }

    public boolean isConsumed() {
        return consumed;
    }
}
