/*
 * Positions a builder's LayoutItems along an axis by setting each item's width and topPadding from
 * their padding values. computeSize collects the largest leftPadding into total and adds every
 * rightPadding to spacing. layoutItems then reads total, spacing, extent, placement and alignment.
 * For rotations 0, 255, 90 and -90 the items are processed from last to first and aligned on one
 * line. Any other rotation places them along a slant whose step comes from the sine, cosine and
 * tangent of the angle.
 */
package app.render;

import model.LayoutBuilder;
import geom.ArcMath;
import java.util.ArrayList;

public abstract class AxisLayout extends LayoutBuilder {

	@Override
	public void layoutItems(LayoutNode node) {
		CellFormat format = node.resolvedBox;
		final int rotation = format.rotation;
		float offset = 0.0f;
		if (rotation == 0 || rotation == 255 || rotation == 90 || rotation == -90) {
			this.total += node.horizontalWeight;
			if (this.hasRotatedAxis()) {
				// Dividing by dpi and multiplying by 72 converts dots to points at 72 per inch:
				// width 300 at dpi 150 gives 144.
				this.total = this.width / LayoutBuilder.dpi * 72.0f;
			}
			final float targetExtent = this.extent / LayoutBuilder.dpi * 72.0f;
			float dx = 0.0f;
			// The test reduces to spacing - targetExtent < spacing / 6, since threshold * spacing
			// / n equals spacing / 6. With spacing 120, target 110 and 3 items, 10 < 20, so dx =
			// (110 - 120) / 2 = -5 per gap and spacing becomes 110.
			if ((this.placement == 3 || this.placement == 6) && this.items.size() > 0) {
				final float threshold = this.items.size() / 6.0f;
				final float spacing = this.spacing;
				if (spacing - targetExtent < threshold * spacing / this.items.size()) {
					if (this.items.size() > 1) {
						dx = (targetExtent - this.spacing) / (this.items.size() - 1);
					}
					else if (this.items.size() == 1) {
						offset = ArcMath.adjust(targetExtent, this.spacing, 2.0f, 0.0f);
					}
					this.spacing = targetExtent;
				}
			}
			// Runs from the last item back, so offset accumulates each item's rightPadding plus
			// dx, and the first item gets the largest reduction of width.
			for (int i = this.items.size() - 1; i >= 0; --i) {
				final LayoutItem textMeasurer2 = (LayoutItem) this.items.get(i);
				textMeasurer2.width -= offset;
				offset += textMeasurer2.rightPadding + dx;
				float topPadding = 0.0f;
				switch (this.alignment) {
					case 1:
					case 2: {
						// Centres the item in total: total 20 and leftPadding 8 give 6.
						topPadding = (this.total - textMeasurer2.leftPadding) / 2.0f;
						break;
					}
					case 3: {
						topPadding = 1.0f;
						this.total = this.width / LayoutBuilder.dpi * 72.0f;
						if (textMeasurer2.entries.size() >= 2) {
							// Spreads the entries evenly over total - 2 - leftPadding. A single
							// entry is centred instead, and zero entries keep topPadding 1.
							textMeasurer2.baseline = (this.total - 2.0f - textMeasurer2.leftPadding) / (textMeasurer2.entries.size() - 1);
							break;
						}
						if (textMeasurer2.entries.size() != 1) {
							break;
						}
						topPadding = (this.total - textMeasurer2.leftPadding) / 2.0f;
						break;
					}
					case 6: {
						topPadding = 1.0f;
						this.total = this.width / LayoutBuilder.dpi * 72.0f;
						if (textMeasurer2.entries.size() >= 2 && !textMeasurer2.bold) {
							textMeasurer2.baseline = (this.total - 2.0f - textMeasurer2.leftPadding) / (textMeasurer2.entries.size() - 1);
						}
						// The last item, processed first, has a non-negative baseline reset to 0.
						if (textMeasurer2.baseline >= 0.0f && i == this.items.size() - 1) {
							textMeasurer2.baseline = 0.0f;
							break;
						}
						break;
					}
					case 7: {
						if (node.isHorizontalChain) {
							// Chain nodes align to the far side of total and others to the near
							// side; case 8 reverses this unless expanded.
							topPadding = this.total - textMeasurer2.leftPadding - 1.0f - node.horizontalWeight;
							break;
						}
						topPadding = 1.0f + node.horizontalWeight;
						break;
					}
					case 8: {
						if (this.expanded) {
							topPadding = 1.0f;
							break;
						}
						if (node.isHorizontalChain) {
							topPadding = 1.0f + node.horizontalWeight;
							break;
						}
						topPadding = this.total - textMeasurer2.leftPadding - 1.0f - node.horizontalWeight;
						break;
					}
					default: {
						// other positions keep their current top padding
						continue;
					}
				}
				textMeasurer2.topPadding = topPadding;
			}
		}
		else {
			// Converts degrees to radians. Rotation 0 never reaches here, so one of the two
			// branches below always runs.
			final double angle = rotation / 180.0f * Math.PI;
			int i = 0;
			// widest item; the value is not used further
			float widest = 0.0f;
			for (int index = 0; index < this.items.size(); index++) {
				final float leftPadding = ((LayoutItem) this.items.get(index)).leftPadding;
				if (leftPadding > widest) {
					widest = leftPadding;
				}
			}
			float x = 0.0f;
			if (rotation > 0) {
				final float sin = (float)Math.sin(angle);
				final float cos = (float)Math.cos(angle);
				final float tan = (float)Math.tan(angle);
				while (i < this.items.size()) {
					final LayoutItem current = (LayoutItem) this.items.get(i);
					// Each item starts at the current offset, and its width holds x, the sum of
					// rightPadding over the items before it.
					current.topPadding = offset;
					current.width = x;
					if (i == this.items.size() - 1) {
						break;
					}
					x += current.rightPadding;
					i++;
					final LayoutItem next = (LayoutItem) this.items.get(i);
					switch (this.alignment) {
						case 1: {
							final float currentProjection = current.rightPadding * cos + current.leftPadding * sin;
							// The offset moves by the next item's rightPadding over tan and is
							// corrected by half the difference of the two items' projected
							// extents, divided by sin.
							offset = next.rightPadding / tan + offset - (next.rightPadding * cos + next.leftPadding * sin - currentProjection) * 0.5f / sin;
							continue;
						}
						case 8: {
							offset += current.rightPadding / tan + (current.leftPadding - next.leftPadding);
							continue;
						}
						default: {
							offset += next.rightPadding / tan;
							continue;
						}
					}
				}
			}
			else if (rotation < 0) {
				// Mirrors the positive branch through the negated angle, subtracting from offset
				// instead of adding.
				final double negatedAngle = -angle;
				final float sin = (float)Math.sin(negatedAngle);
				final float cos = (float)Math.cos(negatedAngle);
				final float tan = (float)Math.tan(negatedAngle);
				while (i < this.items.size()) {
					final LayoutItem current = (LayoutItem) this.items.get(i);
					current.topPadding = offset;
					current.width = x;
					if (i == this.items.size() - 1) {
						break;
					}
					x += current.rightPadding;
					i++;
					final LayoutItem next = (LayoutItem) this.items.get(i);
					switch (this.alignment) {
						case 1: {
							final float currentProjection = current.rightPadding * cos + current.leftPadding * sin;
							offset = offset - current.rightPadding / tan - (next.rightPadding * cos + next.leftPadding * sin - currentProjection) * 0.5f / sin;
							continue;
						}
						case 7: {
							offset -= current.rightPadding / tan;
							continue;
						}
						default: {
							offset -= next.rightPadding / tan + (next.leftPadding - current.leftPadding);
							continue;
						}
					}
				}
			}
		}
	}

	public AxisLayout(LayoutNode node, float x, float y, float width, double[] values) {
		super( node, x, y, width, values);
	}

	/**
	 * Total becomes the largest leftPadding, and spacing grows by the sum of all rightPadding
	 * values. Spacing is never reset, so repeated calls keep adding to it.
	 */
	@Override
	public void computeSize() {
		for (final LayoutItem textMeasurer2 : (ArrayList<LayoutItem>) items) {
			if (this.total < textMeasurer2.leftPadding) {
				this.total = textMeasurer2.leftPadding;
			}
			this.spacing += textMeasurer2.rightPadding;
		}
	}

	/**
	 * False when there are no items, the node has no chain, or there is no resolved box or ext
	 * style. Otherwise true only for axis type 3 or 4 when groupIndex is not 4.
	 */
	public final boolean hasRotatedAxis() {
		if (items.size() == 0) {
			return false;
		}
		LayoutNode node = super.node;
		if (node.chain == null) {
			return false;
		}
		CellFormat format = node.resolvedBox;
		if ( format == null || format.getExtStyle() == null) {
			return false;
		}
		final CellName style = super.node.resolvedBox.getExtStyle();
		return (style.getAxisType() == 3 || style.getAxisType() == 4) && super.node.groupIndex != 4;
	}
}
