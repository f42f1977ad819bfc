/*
 * Holds split-pane view settings; pane defaults to topLeft, others unset.
 */
package app.render;

public final class SplitPane {

    public String pane = "topLeft";

    public String state = null;
    public int split = 0;
    public String topLeftCell = null;

    public SplitPane() {}
}
