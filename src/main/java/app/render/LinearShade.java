package app.render;

/**
 * The direction of a linear gradient fill (MotionState.value): its angle in 1/60000 of a degree,
 * and whether it is scaled with the shape.
 */
public final class LinearShade {
	public boolean scaled;

	public int angle;
}
