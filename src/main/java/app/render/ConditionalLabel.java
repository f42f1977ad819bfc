/*
 * Appends one of two stored labels, chosen by a control point's value.
 */
package app.render;

public final class ConditionalLabel extends DatePatternElement {
	public String shortLabel;
	public String longLabel;

	public ConditionalLabel(final ColorTagParser parser, final String shortLabel,
			final String longLabel) {
		super(parser, null, null);
		this.shortLabel = shortLabel;
		this.longLabel = longLabel;
	}

	@Override
	public final void appendContent(final RenderBinding renderInfo,
			final ControlPoint pageInfo,
			final double horizDpi,
			final StringBuilder out) {
		// Values below 12 pick shortLabel: 11 gives the short text, 12 the long one.
		out.append(pageInfo.getValue() < 12 ? shortLabel : longLabel);
	}
}
