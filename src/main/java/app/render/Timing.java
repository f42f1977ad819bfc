package app.render;

/**
 * Duration and color attributes of an entry on a timeline.
 */
public final class Timing {

	public int millis = 0;// /< The duration in milliseconds.

	public Timeline owner;

	public ColorValue attributes;

	public Timing(Timeline owner) {
		this.owner = owner;
		this.attributes = new ColorValue(true);
	}

	/**
	 * Returns the configured duration in seconds.
	 */
	public final double getSeconds() {
		return millis / 1000.0;
	}

	/**
	 * Sets the duration from seconds, rounded to milliseconds.
	 */
	public final void setSeconds(double seconds) {
		// Adding 0.5 before truncating rounds non-negative values to the nearest millisecond, e.g.
		// 1.2345 s gives 1235.
		this.millis = (int) (seconds * 1000.0 + 0.5);
	}

	/**
	 * Copies the attributes and duration of the other timing.
	 */
	public final void copyFrom(Timing other, Bounds effects) {
		ColorValue destinationColor = this.attributes;
		ColorValue sourceColor = other.attributes;

		// A fill-type 4 color with 12 RGB bits takes the effects fill color when one is present.
		destinationColor.rgb = effects != null && effects.formulaContext != null && sourceColor.getFillType() == 4
				&& sourceColor.getRgbBits() == 12 ? effects.formulaContext.rgb : sourceColor.rgb;

		destinationColor.flags = sourceColor.flags;

		if (sourceColor.effects != null) {
			// A new map is made so later edits do not reach the source's effects.
			destinationColor.effects = new IntMap(2);
			destinationColor.effects.putAll(sourceColor.effects);
		} else {
			destinationColor.effects = null;
		}

		destinationColor.placeholder = sourceColor.placeholder;
		this.millis = other.millis;
	}

	/**
	 * Creates a colour for the owner's document carrying these attributes.
	 */
	public final Task createColor() {
		TextDocument document = ((MotionState) owner.project).owner;
		Task color = new Task(document);
		// The colour shares this attributes object rather than a copy.
		color.attributes = attributes;
		return color;
	}
}
