/*
 * Records six readings of a SheetShape, taken while it is switched to state 1, and then restores
 * its earlier mode.
 */
package app.render;

public final class StateSnapshot {
    public SheetShape source;
    public int mode;
    public int flags;
    public double scaleX;
    public double scaleY;
    public double maxBound;
    public double lowerBound;

    public StateSnapshot(SheetShape source) {
        this.source = source;
        int previousMode = source.getMode();
        source.setState(1);
        mode = source.getPositionX();
        flags = source.getXPosition();
        scaleX = source.getHeightPixels();
        scaleY = source.getExtentY();
        maxBound = source.getExtentPixels(true);
        lowerBound = source.getExtentPixels(false);
        // Restores the value that getMode() reported before the switch.
        source.setState(previousMode);
    }
}
