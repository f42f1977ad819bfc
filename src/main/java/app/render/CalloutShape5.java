/*
 * Draws three shapes, chosen by kind: a rectangular callout with a wedge-shaped tail, a trapezoid,
 * and a rectangle whose corners are cut by quarter arcs. For the callout, paintAll and newPath
 * each read the same two tail adjustments from node.pivot.items. Each turns them into offsets dx
 * and dy and classifies the tail as an angle around the body. newPath uses that angle to pick the
 * outline points, and paintAll uses it to move the label rectangle to where the body sits. The
 * angle logic is repeated in both methods, so the sectors must change together or text and outline
 * drift apart. paintContent narrows the content area for the trapezoid only.
 */
package app.render;

import app.brush.PathBuilder;
import app.convert.ConversionUtils;
import app.geometry.FloatPoint;
import app.geometry.Bounds;
import app.geometry.RectF;
import app.geometry.Size;
import java.util.ArrayList;

public final class CalloutShape5 extends ElementRenderer {
	/**
	 * Selects the variant. 0 gives the callout in paintAll and newPath. 1 gives the trapezoid in
	 * newPath and a narrowed content area in paintContent. Any other value uses the default branch
	 * of newPath and the inherited paintAll.
	 */
	public final int kind;

	@Override
	public final void paintAll() {
		switch (kind) {
			case 0: {
				RectF bounds;
				float angle, diagAngle;
				// These defaults stay in force when node.pivot.items is empty or lacks both keys,
				// and their signs, both positive, then decide which angle branch runs.
				float adjX = 1111;
				float adjY = 26041;

				float dx = 0.051435184f;
				float dy = 1.2056018f;

				ArrayList<Point> items = node.pivot.items;

				// keys 327 and 328 carry the horizontal and vertical tail adjustments
				if (items.size() > 0) {
					for (Point item : items) {
						if (item.y == 327) adjX = ConversionUtils.toFloat(item.x);
						if (item.y == 328) adjY = ConversionUtils.toFloat(item.x);
					}
					// An adjustment counts in units of 1/21600 of the size, and only its magnitude
					// becomes the offset; the sign stays in adjX or adjY for the branch tests. For
					// example, adjX 10800 on a width of 200 gives dx = 100.
					dx = Math.abs(adjX / 21600 * node.width);
					dy = Math.abs(adjY / 21600 * node.height);
				} else {
					// Without items, the stored fractions scale the node size directly rather than
					// going through 21600.
					dx = node.width * Math.abs(dx);
					dy = node.height * Math.abs(dy);
				}

				// diagAngle is the angle of the body's diagonal. Adding it to or subtracting it
				// from 90, 180 and 270 splits each quarter into the two sectors tested below; a
				// square node gives 45.
				diagAngle = (float) AngleMath.atan(node.width / node.height, 180.0, Math.PI); // relative angle
				// Each branch measures the tail from the body centre and shifts the arctangent
				// into one quarter. Example on a 100 by 100 node with the defaults: dx is about
				// 5.14 and dy about 120.56, so this branch runs; atan(44.86 / 70.56) is about 32.4
				// when atan is read in degrees, as the thresholds imply, and angle becomes about
				// 122.4.
				if (adjX > 0 && adjY > 0 && dx < node.width / 2f && dy > node.height) {//in top with good width
					angle = (float) AngleMath.atan((node.width / 2f - dx) / (dy - node.height / 2f), 180.0, Math.PI);// from top to center
					angle +=90f;
				} else if(adjX > 0 && adjY > 0 && dx > node.width && dy < node.height / 2f) { //  right side with good height
					angle = (float) AngleMath.atan((node.height / 2f + dy) / (dx - node.width / 2f), 180.0, Math.PI);// from top to right
					angle = 360f - angle;
				} else {
					// Both adjustments are positive here, but neither special case above matched,
					// so dy/dx is used without centring.
					if (adjX > 0 && adjY > 0) {
						angle = (float) AngleMath.atan(dy / dx, 180.0, Math.PI);// from top to bottom
					} else {
						// A negative X with a positive Y puts the tail on the left. If dy is past
						// half the height the angle falls just after 90; otherwise it falls after
						// 180.
						if (adjX < 0 && adjY > 0) {
							if (dy > node.height / 2f) {
								angle = (float) AngleMath.atan((node.width / 2f + dx) / (dy - node.height / 2f), 180.0, Math.PI);// from top to center
								angle += 90f;
							} else {
								angle = (float) AngleMath.atan((node.height / 2f - dy) / (node.width / 2f + dx), 180.0, Math.PI);// from top to left
								angle += 180f;
							}
						} else {
							if (adjX < 0 && adjY < 0) {
								angle = (float) AngleMath.atan((node.height / 2f + dy) / (node.width / 2f + dx), 180.0, Math.PI);// from top to right
								angle += 180f;
							} else {
								// Every other sign combination lands here, including any
								// adjustment of zero. A dx beyond half the width maps the angle
								// near 360; otherwise it falls just past 180.
								if (dx > node.width / 2f) {
									angle = (float) AngleMath.atan((node.height / 2f + dy) / (dx - node.width / 2f), 180.0, Math.PI);// from top to right
									angle = 360f - angle;
								} else {
									angle = (float) AngleMath.atan((node.height / 2f + dy) / (node.width / 2f - dx), 180.0, Math.PI);// from top to left
									angle = 180f + angle;
								}
							}
						}
					}
				}

				// the text area follows the body of the callout, which moves away from a tail on the left or top
				if (angle >= 0 && angle <= 90 - diagAngle) {
					bounds = node.getBounds();
				} else if (angle > 90 - diagAngle && angle < 90) {
					bounds = node.getBounds();
				} else if (angle >= 90 && angle <= 90 + diagAngle) {
					if (adjX < 0) {
						// A tail on the left pushes the body right by dx, so the label starts at
						// posX + dx and keeps the node's width and height.
						bounds = new RectF(node.posX + dx, node.posY, node.getBounds().width, node.getBounds().height);
					} else {
						// The example angle of about 122.4 lies between 90 and 135 for a square,
						// and adjX is positive, so the label keeps the node's own bounds.
						bounds = node.getBounds();
					}
				} else if (angle >= 90 + diagAngle && angle < 180) {
					bounds = new RectF(node.posX + dx, node.posY, node.getBounds().width, node.getBounds().height);
				} else if (angle >= 180 && angle <= 180 + (90 - diagAngle)) {
					if (adjY < 0) {
						// A negative adjY means the body also sits dy lower.
						bounds = new RectF(node.posX + dx, node.posY + dy, node.getBounds().width, node.getBounds().height);
					} else {
						bounds = new RectF(node.posX + dx, node.posY, node.getBounds().width, node.getBounds().height);
					}
				} else if (angle >= (90 - diagAngle) + 180 && angle < 270) {
					if (adjX < 0) {
						bounds = new RectF(node.posX + dx, node.posY + dy, node.getBounds().width, node.getBounds().height);
					} else {
						bounds = new RectF(node.posX, node.posY + dy, node.getBounds().width, node.getBounds().height);
					}
				} else if (angle >= 270 && angle <= diagAngle + 270) {
					bounds = new RectF(node.posX, node.posY + dy, node.getBounds().width, node.getBounds().height);
				} else if (angle >= diagAngle + 270 && angle <= 360) {
					if (adjY < 0) {
						bounds = new RectF(node.posX, node.posY + dy, node.getBounds().width, node.getBounds().height);
					} else {
						bounds = node.getBounds();
					}
				} else {
					// An angle outside every sector, such as one above 360 or below 0, leaves an
					// empty rectangle for the label.
					bounds = new RectF();
				}

				if (!node.stroke.isSet()) {
					// When isSet() is false, inflate receives minus half of stroke.scale on both
					// axes; a scale of 4 passes -2.
					float w = -(node.stroke.scale / 2f);
					bounds.inflate(w, w);
				}

				float fontSize = node.font.getFontSize();
				// The padding is a quarter of the font size: a 12-point font gives 3. It is added
				// to x for gravity 7 or 9 when the left margin truncates to zero, or taken from
				// width for gravity 0 or 8 when the right margin truncates to zero. Because of the
				// int cast, a margin below 1 counts as zero.
				float d = fontSize / 4f;
				switch (node.gravityH) {
					case 7:
					case 9:
						if ((int) node.margins.left == 0)
							bounds.x += d;
						break;
					case 0:
					case 8:
						if ((int) node.margins.right == 0)
							bounds.width -= d;
						break;
				}

				// A text that is only a line break is not drawn.
				if (!node.text.equals("\n"))
					DrawUtil.drawLabel(canvas, node, bounds, node.text, node.maxLines, node.font, node.color,
							node.gravityH, node.gravityV);
				break;
			}
			// Kinds other than 0 keep the inherited painting.
			default: super.paintAll();
		}
	}

	@Override
	public final PathBuilder newPath(Bounds bounds) {
		switch (kind) {
			case 0: {
				PathBuilder path = new PathBuilder();
				FloatPoint[] l = new FloatPoint[7];
				float angle, diagAngle;
				float adjX = 1111;
				float adjY = 26041;

				float dx = 0.051435184f;
				float dy = 1.2056018f;

				ArrayList<Point> items = node.pivot.items;

				if (items.size() > 0) {
					for (Point item : items) {
						if (item.y == 327) adjX = ConversionUtils.toFloat(item.x);
						if (item.y == 328) adjY = ConversionUtils.toFloat(item.x);
					}
					dx = Math.abs(adjX / 21600 * bounds.width);
					dy = Math.abs(adjY / 21600 * bounds.height);
					// This test runs only when items exist. With both adjustments positive and
					// both offsets within the size, the bounds rectangle alone is returned and no
					// angle is computed.
					if (adjX > 0 && adjY > 0 && dx <= bounds.width && dy <= bounds.height) {
						// the tail lies inside the body: a plain rectangle
						path.addRectangle(bounds);
						return path;
					}
				} else {
					dx = bounds.width * Math.abs(dx);
					dy = bounds.height * Math.abs(dy);
				}

				// This is the same classification as in paintAll, but measured against the bounds
				// argument rather than the node size.
				diagAngle = (float) AngleMath.atan(bounds.width / bounds.height, 180.0, Math.PI); // relative angle
				if (adjX > 0 && adjY > 0 && dx < bounds.width / 2f && dy > bounds.height) {
					angle = (float) AngleMath.atan((bounds.width / 2f - dx) / (dy - bounds.height / 2f), 180.0, Math.PI);// from top to center
					angle += 90f;
				} else if (adjX > 0 && adjY > 0 && dx > bounds.width && dy < bounds.height / 2f) {
					angle = (float) AngleMath.atan((bounds.height / 2f + dy) / (dx - bounds.width / 2f), 180.0, Math.PI);// from top to right
					angle = 360f - angle;
				} else {
					if (adjX > 0 && adjY > 0) {
						angle = (float) AngleMath.atan(dy / dx, 180.0, Math.PI);// from top to bottom
					} else {
						if (adjX < 0 && adjY > 0) {
							if (dy > bounds.height / 2f) {
								angle = (float) AngleMath.atan((bounds.width / 2f + dx) / (dy - bounds.height / 2f), 180.0, Math.PI);// from top to center
								angle += 90f;
							} else {
								angle = (float) AngleMath.atan((bounds.height / 2f - dy) / (bounds.width / 2f + dx), 180.0, Math.PI);// from top to left
								angle += 180f;
							}
						} else {
							if (adjX < 0 && adjY < 0) {
								angle = (float) AngleMath.atan((bounds.height / 2f + dy) / (bounds.width / 2f + dx), 180.0, Math.PI);// from top to right
								angle += 180f;
							} else {
								if (dx > bounds.width / 2f) {
									angle = (float) AngleMath.atan((bounds.height / 2f + dy) / (dx - bounds.width / 2f), 180.0, Math.PI);// from top to right
									angle = 360f - angle;
								} else {
									angle = (float) AngleMath.atan((bounds.height / 2f + dy) / (bounds.width / 2f - dx), 180.0, Math.PI);// from top to left
									angle = 180f + angle;
								}
							}
						}
					}
				}

				float x = bounds.x, y = bounds.y, w = bounds.width, h = bounds.height;

				// l[0] is the tail tip, the other points outline the body around it
				if (angle >= 0 && angle < 90 - diagAngle) {
					// Each sector opens the body edge facing the tail between two fixed fractions
					// of that edge (0.58 and 0.83, or 0.17 and 0.42) and joins both ends to the
					// tip in l[0].
					l[0] = new FloatPoint(dx + x, dy + y);
					l[1] = new FloatPoint(w + x, 0.83f * h + y);
					l[2] = new FloatPoint(w + x, y + h);
					l[3] = new FloatPoint(x, y + h);
					l[4] = new FloatPoint(x, y);
					l[5] = new FloatPoint(w + x, y);
					l[6] = new FloatPoint(w + x, h * 0.58f + y);
				} else if (angle >= 90 - diagAngle && angle < 90) {
					l[0] = new FloatPoint(dx + x, dy + y);
					l[1] = new FloatPoint(0.58f * w + x, h + y);
					l[2] = new FloatPoint(x, h + y);
					l[3] = new FloatPoint(x, y);
					l[4] = new FloatPoint(x + w, y);
					l[5] = new FloatPoint(x + w, h + y);
					l[6] = new FloatPoint(w * 0.83f + x, h + y);
				} else if (angle >= 90 && angle <= diagAngle + 90) {
					if (adjX < 0) {
						l[0] = new FloatPoint(x, dy + y);
						// With the tail on the left the body shifts right by dx, so the base
						// points are computed through linearCombine from the width fraction, dx
						// and x.
						l[1] = new FloatPoint(ComponentFactory.linearCombine(w, 0.17f, dx, x), h + y);
						l[2] = new FloatPoint(dx + x, h + y);
						l[3] = new FloatPoint(dx + x, y);
						l[4] = new FloatPoint(dx + w + x, y);
						l[5] = new FloatPoint(dx + w + x, h + y);
						l[6] = new FloatPoint(ComponentFactory.linearCombine(w, 0.42f, dx, x), h + y);
					} else {
						// For the example on 100 by 100 bounds at the origin, the tip is about
						// (5.14, 120.56) and the base points on the bottom edge are (17, 100) and
						// (42, 100).
						l[0] = new FloatPoint(dx + x, dy + y);
						l[1] = new FloatPoint(0.17f * w + x, h + y);
						l[2] = new FloatPoint(x, h + y);
						l[3] = new FloatPoint(x, y);
						l[4] = new FloatPoint(w + x, y);
						l[5] = new FloatPoint(w + x, h + y);
						l[6] = new FloatPoint(w * 0.42f + x, h + y);
					}
				} else if (angle >= diagAngle + 90 && angle < 180) {
					l[0] = new FloatPoint(x, dy + y);
					l[1] = new FloatPoint(dx + x, 0.58f * h + y);
					l[2] = new FloatPoint(dx + x, y);
					l[3] = new FloatPoint(dx + w + x, y);
					l[4] = new FloatPoint(dx + w + x, y + h);
					l[5] = new FloatPoint(dx + x, y + h);
					l[6] = new FloatPoint(dx + x, h * 0.83f + y);
				} else if (angle >= 180 && angle <= (90 - diagAngle) + 180) {
					if (adjY < 0) {
						l[0] = new FloatPoint(x, y);
						// A negative adjY with the tail up-left moves the whole body down by dy
						// and right by dx, and l[0] stays at the bounds origin.
						l[1] = new FloatPoint(dx + x, ComponentFactory.linearCombine(h, 0.17f, dy, y));
						l[2] = new FloatPoint(dx + x, dy + y);
						l[3] = new FloatPoint(dx + w + x, dy + y);
						l[4] = new FloatPoint(dx + w + x, y + h + dy);
						l[5] = new FloatPoint(dx + x, dy + h + y);
						l[6] = new FloatPoint(dx + x, ComponentFactory.linearCombine(h, 0.42f, dy, y));
					} else {
						l[0] = new FloatPoint(x, dy + y);
						l[1] = new FloatPoint(dx + x, 0.17f * h + y);
						l[2] = new FloatPoint(dx + x, y);
						l[3] = new FloatPoint(dx + w + x, y);
						l[4] = new FloatPoint(dx + w + x, y + h);
						l[5] = new FloatPoint(dx + x, y + h);
						l[6] = new FloatPoint(dx + x, h * 0.42f + y);
					}
				} else if (angle >= (90 - diagAngle) + 180 && angle < 270) {
					if (adjX < 0) {
						l[0] = new FloatPoint(x, y);
						l[1] = new FloatPoint(ComponentFactory.linearCombine(w, 0.42f, dx, x), y + dy);
						l[2] = new FloatPoint(w + dx + x, y + dy);
						l[3] = new FloatPoint(w + dx + x, h + dy + y);
						l[4] = new FloatPoint(x + dx, h + y + dy);
						l[5] = new FloatPoint(x + dx, y + dy);
						l[6] = new FloatPoint(ComponentFactory.linearCombine(w, 0.17f, dx, x), y + dy);
					} else {
						l[0] = new FloatPoint(dx + x, y);
						l[1] = new FloatPoint(0.42f * w + x, dy + y);
						l[2] = new FloatPoint(w + x, dy + y);
						l[3] = new FloatPoint(w + x, dy + h + y);
						l[4] = new FloatPoint(x, h + (dy + y));
						l[5] = new FloatPoint(x, dy + y);
						l[6] = new FloatPoint(w * 0.17f + x, dy + y);
					}
				} else if (angle >= 270 && angle <= diagAngle + 270) {
					// Both arms of this test build the same seven points.
					if (dx > w) {
						l[0] = new FloatPoint(dx + x, y);
						l[1] = new FloatPoint(w * 0.83f + x, y + dy);
						l[2] = new FloatPoint(x + w, y + dy);
						l[3] = new FloatPoint(x + w, h + dy + y);
						l[4] = new FloatPoint(x, y + dy + h);
						l[5] = new FloatPoint(x, y + dy);
						l[6] = new FloatPoint(w * 0.58f + x, y + dy);
					} else {
						l[0] = new FloatPoint(dx + x, y);
						l[1] = new FloatPoint(w * 0.83f + x, y + dy);
						l[2] = new FloatPoint(x + w, y + dy);
						l[3] = new FloatPoint(x + w, h + dy + y);
						l[4] = new FloatPoint(x, y + dy + h);
						l[5] = new FloatPoint(x, y + dy);
						l[6] = new FloatPoint(w * 0.58f + x, y + dy);
					}
				} else if (angle >= diagAngle + 270 && angle <= 360) {
					if (adjY < 0) {
						l[0] = new FloatPoint(dx + x, y);
						l[1] = new FloatPoint(x + w, ComponentFactory.linearCombine(h, 0.42f, dy, y));
						l[2] = new FloatPoint(x + w, h + dy + y);
						l[3] = new FloatPoint(x, h + dy + y);
						l[4] = new FloatPoint(x, y + dy);
						l[5] = new FloatPoint(x + w, y + dy);
						l[6] = new FloatPoint(x + w, ComponentFactory.linearCombine(h, 0.17f, dy, y));
					} else {
						l[0] = new FloatPoint(dx + x, dy + y);
						l[1] = new FloatPoint(x + w, 0.42f * h + y);
						l[2] = new FloatPoint(x + w, y + h);
						l[3] = new FloatPoint(x, y + h);
						l[4] = new FloatPoint(x, y);
						l[5] = new FloatPoint(x + w, y);
						l[6] = new FloatPoint(x + w, h * 0.17f + y);
					}
				}

				// Seven edges go from the tip round the body and back to the tip, and closeSubpath
				// ends the figure.
				path.addLine(l[0], l[1]);
				path.addLine(l[1], l[2]);
				path.addLine(l[2], l[3]);
				path.addLine(l[3], l[4]);
				path.addLine(l[4], l[5]);
				path.addLine(l[5], l[6]);
				path.addLine(l[6], l[0]);
				path.closeSubpath();
				return path;
			}
			case 1: {
				// The quadrilateral has one full-width edge and one edge inset by 20% at each
				// side. The flip mode chooses whether the narrow edge is at the bottom (1 and 4) or
				// at the top (2 and 3). Any other value leaves l empty.
				float x1 = bounds.x, y1 = bounds.y, w1 = bounds.width, h1 = bounds.height;
				FloatPoint[] l = new FloatPoint[4];
				switch (node.getFlipMode()) {
					case 1:
					case 4:
						l[0] = new FloatPoint(x1,
								y1);
						l[1] = new FloatPoint(x1 + w1,
								y1);
						l[2] = new FloatPoint(x1 + w1 * .8f,
								y1 + h1);
						l[3] = new FloatPoint(x1 + w1 * .2f,
								y1 + h1);
						break;
					case 2:
					case 3:
						l[0] = new FloatPoint(x1 + w1 * .2f,
								y1);
						l[1] = new FloatPoint(x1 + w1 * .8f,
								y1);
						l[2] = new FloatPoint(x1 + w1,
								y1 + h1);
						l[3] = new FloatPoint(x1,
								y1 + h1);
						break;
				}
				// The four points run top-left, top-right, bottom-right, bottom-left and are
				// passed to polygonPath in that order.
				return androidx.appcompat.widget.e_2.polygonPath(l);
			}
			default: {
				PathBuilder path = new PathBuilder();
				float arc, x, y;
				// With items, the first item's x is scaled against the smaller side, with 21600
				// passed to ScaleCalc as the full scale. Without items the radius is 13% of the
				// height, for example 7.8 for a height of 60.
				if (node.pivot.items.size() > 0) {
					arc = Math.min(bounds.width, bounds.height);
					arc = ScaleCalc.scale(node.pivot.items.get(0).x, arc, 21600f);
				} else {
					arc = bounds.height * 0.13f;
				}
				// A radius of zero or less gives a plain rectangle.
				if (arc <= 0) {
					path.addRectangle(bounds);
					path.closeSubpath();
				} else {
					float arcW = arc * 2f, arcH = arcW;

					// the arcs are centred on the corners of the shape
					bounds.x = startX - arc;
					bounds.y = startY - arc;
					FloatPoint first = bounds.getLocation();

					FloatPoint[] l = new FloatPoint[8];

					// l holds the two ends of each straight edge, inset by arc from each corner,
					// in the order top, right, bottom, left. With width 100 and arc 7.8, l[0] is
					// at startX + 7.8 and l[1] at startX + 92.2.
					l[0] = new FloatPoint(arc + startX, startY);
					l[1] = new FloatPoint(bounds.width - arc + startX, startY);

					l[2] = new FloatPoint(bounds.width + startX, arc + startY);
					l[3] = new FloatPoint(bounds.width + startX, bounds.height - arc + startY);

					l[4] = new FloatPoint(bounds.width - arc + startX, bounds.height + startY);
					l[5] = new FloatPoint(arc + startX, bounds.height + startY);

					l[6] = new FloatPoint(startX, bounds.height - arc + startY);
					l[7] = new FloatPoint(startX, arc + startY);
					// 1
					path.addLine(l[6], l[7]);
					x = first.xCoord;
					y = first.yCoord;
					// Each corner arc sweeps -90, starting at 90, 180, 270 and 360 in turn, going
					// clockwise from the top-left. Each one joins the ends of two adjacent
					// straight edges.
					path.addArc(x, y, arcW, arcH, 90, -90);
					// 2
					path.addLine(l[0], l[1]);
					x = bounds.x + bounds.width;
					path.addArc(x, y, arcW, arcH, 180, -90);
					// 3
					path.addLine(l[2], l[3]);
					y = bounds.y + bounds.height;
					path.addArc(x, y, arcW, arcH, 90 + 180, -90);
					// 4
					path.addLine(l[4], l[5]);
					x = bounds.x;
					path.addArc(x, y, arcW, arcH, 90 + 180 + 90, -90);
					// The left edge is added again after the last arc, which brings the outline
					// back to its starting point.
					path.addLine(l[6], l[7]);
				}
				return path;
			}
		}
	}

	@Override
	public final void paintContent(Bounds bounds) {
		if (kind == 1) {
			// The trapezoid's content uses only the middle 60% of the width, starting a fifth in,
			// which matches the 20% insets of its narrow edge. A width of 100 at x 0 gives x 20
			// and width 60.
			super.paintContent(new Bounds(bounds.width / 5f + bounds.x, bounds.y, bounds.width * 0.6f, bounds.height));
			return;
		}
		super.paintContent(bounds);
	}

	/**
	 * Passes the canvas, position and node to the base class and fixes the variant for the
	 * lifetime of the renderer.
	 */
	public CalloutShape5(AbstractCanvas canvas, float x, float y, Widget node, int kind) {
		super(canvas, x, y, node);
		this.kind = kind;
	}
}
