package app.draw;

/** The region of a graphics context that a chart is drawn into. */
public class DrawRegion {
}
