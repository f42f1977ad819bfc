package app.render;

import java.util.ArrayList;

/**
 * Column runs of a sheet: the run used for columns without one of their own, and the runs set.
 */
public final class ListHolder {
    public Worksheet owner;
    public Run defaultRun;
    public ArrayList<Run> runs = new ArrayList<>();

    public final int count() {
        return this.runs.size();
    }

    public final Run getRun(int index) {
        return this.runs.get(index);
    }
}
