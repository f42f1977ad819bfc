/*
 * Builds the outline polygon of one of two shapes inside bounds r, chosen by kind. Kind 0 gives an
 * 18-point outline: a horizontal band with pointed left and right ends, crossed by a vertical bar
 * that reaches the top and bottom edges. Every other kind gives an 8-point arrow with a notched
 * tail, whose direction comes from the flip mode. Both read adjust values from node.pivot.items,
 * where each item's y is an id and its x a value in 21600 units. When adjusts are absent they fall
 * back to fixed fractions of the bounds.
 */
package app.render;

import app.brush.PathBuilder;
import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.FloatPoint;
import app.math.Scaling;
import app.numeric.Arith;

public final class ShapePathBuilder2 extends ShapeBase {
 public final int kind;

 @Override
 public final PathBuilder newPath(Bounds r) {
  // Only kind 0 returns inside this switch; kind 1 and any other value break out to the arrow code
  // below.
  switch (kind) {
  default:
   break;
  case 0:
   float i = 0.0F;
   float l = 0.0F;
   float j;
   float k;
   // adjust values are told apart by their property ids 327 to 330
   switch (node.pivot.items.size()) {
   // Zero items, or more than four, keep all four defaults.
   default:
    j = (0.25462964F * r.width);
    k = ((r.height * 5200.0F) / 21600.0F);
    l = ((r.width * 2630.0F) / 21600.0F);
    i = ((8193.0F * r.height) / 21600.0F);
    break;
   case 1:
    if (((node.pivot.items.get(0)).y == 327)) {
     j = (Scaling.ofFraction(((node.pivot.items.get(0)).x), 21600.0F, r.width));
     k = ((r.height * 5200.0F) / 21600.0F);
     l = ((r.width * 2630.0F) / 21600.0F);
     i = ((r.height * 8193.0F) / 21600.0F);
     break;
    }
    if (((node.pivot.items.get(0)).y == 328)) {
     j = (r.width * 0.25462964F);
     k = (ScaleMath.mulDiv(((node.pivot.items.get(0)).x), r.height, 21600.0F));
     l = ((r.width * 2630.0F) / 21600.0F);
     i = ((r.height * 8193.0F) / 21600.0F);
     break;
    }
    if (((node.pivot.items.get(0)).y == 329)) {
     j = (r.width * 0.25462964F);
     k = (r.height * 5200.0F / 21600.0F);
     l = (ScaleMath.mulDiv(((node.pivot.items.get(0)).x), r.width, 21600.0F));
     i = ((r.height * 8193.0F) / 21600.0F);
     break;
    }
    // Any single id other than 327, 328 or 329 lands here and is used as the adjust for i.
    j = (r.width * 0.25462964F);
    k = (r.height * 5200.0F / 21600.0F);
    l = (r.width * 2630.0F / 21600.0F);
    i = (ScaleMath.mulDiv(((node.pivot.items.get(0)).x), r.height, 21600.0F));
    break;
   // Pairs must appear in ascending id order; any other order or combination sets all four values
   // to zero.
   case 2:
    if ((node.pivot.items.get(0)).y == 327 &&
     (node.pivot.items.get(1)).y == 328) {
     j = (Scaling.ofFraction(((node.pivot.items.get(0)).x), 21600.0F, r.width));
     k = (ScaleMath.mulDiv(((node.pivot.items.get(1)).x), r.height, 21600.0F));
     l = ((r.width * 2630.0F) / 21600.0F);
     i = ((r.height * 8193.0F) / 21600.0F);
     break;
    }
    if ((node.pivot.items.get(0)).y == 327 &&
     (node.pivot.items.get(1)).y == 329) {
     j = (Scaling.ofFraction(((node.pivot.items.get(0)).x), 21600.0F, r.width));
     k = ((r.height * 5200.0F) / 21600.0F);
     l = (ScaleMath.mulDiv(((node.pivot.items.get(1)).x), r.width, 21600.0F));
     i = ((r.height * 8193.0F) / 21600.0F);
     break;
    }
    if ((node.pivot.items.get(0)).y == 327 &&
     (node.pivot.items.get(1)).y == 330) {
     j = (Scaling.ofFraction(((node.pivot.items.get(0)).x), 21600.0F, r.width));
     k = ((r.height * 5200.0F) / 21600.0F);
     l = ((r.width * 2630.0F) / 21600.0F);
     i = (ScaleMath.mulDiv(((node.pivot.items.get(1)).x), r.height, 21600.0F));
     break;
    }
    if ((node.pivot.items.get(0)).y == 328 &&
     (node.pivot.items.get(1)).y == 329) {
     j = (r.width * 0.25462964F);
     k = (ScaleMath.mulDiv(((node.pivot.items.get(0)).x), r.height, 21600.0F));
     l = (ScaleMath.mulDiv(((node.pivot.items.get(1)).x), r.width, 21600.0F));
     i = ((r.height * 8193.0F) / 21600.0F);
     break;
    }
    if ((node.pivot.items.get(0)).y == 328 &&
     (node.pivot.items.get(1)).y == 330) {
     j = (r.width * 0.25462964F);
     k = (ScaleMath.mulDiv(((node.pivot.items.get(0)).x), r.height, 21600.0F));
     l = ((r.width * 2630.0F) / 21600.0F);
     i = (ScaleMath.mulDiv(((node.pivot.items.get(1)).x), r.height, 21600.0F));
     break;
    }
    if ((node.pivot.items.get(0)).y == 329 &&
     (node.pivot.items.get(1)).y == 330) {
     j = (r.width * 0.25462964F);
     k = ((r.height * 5200.0F) / 21600.0F);
     l = (ScaleMath.mulDiv(((node.pivot.items.get(0)).x), r.width, 21600.0F));
     i = (ScaleMath.mulDiv(((node.pivot.items.get(1)).x), r.height, 21600.0F));
     break;
    }
    j = 0.0F;
    k = 0.0F;
    l = 0.0F;
    i = 0.0F;
    break;
   // Triples follow the same rule: ascending ids, otherwise all four are zero.
   case 3:
    if ((node.pivot.items.get(0)).y == 327 &&
     (node.pivot.items.get(1)).y == 328 &&
     (node.pivot.items.get(2)).y == 329) {
     j = (Scaling.ofFraction(((node.pivot.items.get(0)).x), 21600.0F, r.width));
     k = (ScaleMath.mulDiv(((node.pivot.items.get(1)).x), r.height, 21600.0F));
     l = (ScaleMath.mulDiv(((node.pivot.items.get(2)).x), r.width, 21600.0F));
     i = ((r.height * 8193.0F) / 21600.0F);
     break;
    }
    if ((node.pivot.items.get(0)).y == 327 &&
     (node.pivot.items.get(1)).y == 328 &&
     (node.pivot.items.get(2)).y == 330) {
     j = (Scaling.ofFraction(((node.pivot.items.get(0)).x), 21600.0F, r.width));
     k = (ScaleMath.mulDiv(((node.pivot.items.get(1)).x), r.height, 21600.0F));
     l = ((r.width * 2630.0F) / 21600.0F);
     i = (ScaleMath.mulDiv(((node.pivot.items.get(2)).x), r.height, 21600.0F));
     break;
    }
    if ((node.pivot.items.get(0)).y == 327 &&
     (node.pivot.items.get(1)).y == 329 &&
     (node.pivot.items.get(2)).y == 330) {
     j = (Scaling.ofFraction(((node.pivot.items.get(0)).x), 21600.0F, r.width));
     k = ((r.height * 5200.0F) / 21600.0F);
     l = (ScaleMath.mulDiv(((node.pivot.items.get(1)).x), r.width, 21600.0F));
     i = (ScaleMath.mulDiv(((node.pivot.items.get(2)).x), r.height, 21600.0F));
     break;
    }
    if ((node.pivot.items.get(0)).y == 328 &&
     (node.pivot.items.get(1)).y == 329 &&
     (node.pivot.items.get(2)).y == 330) {
     j = (r.width * 0.25462964F);
     k = (ScaleMath.mulDiv(((node.pivot.items.get(0)).x), r.height, 21600.0F));
     l = (ScaleMath.mulDiv(((node.pivot.items.get(1)).x), r.width, 21600.0F));
     i = (ScaleMath.mulDiv(((node.pivot.items.get(2)).x), r.height, 21600.0F));
     break;
    }
    j = 0.0F;
    k = 0.0F;
    l = 0.0F;
    i = 0.0F;
    break;
   // Four items are taken by position, without checking their ids.
   case 4:
    j = (Scaling.ofFraction(((node.pivot.items.get(0)).x), 21600.0F, r.width));
    k = (ScaleMath.mulDiv(((node.pivot.items.get(1)).x), r.height, 21600.0F));
    l = (ScaleMath.mulDiv(((node.pivot.items.get(2)).x), r.width, 21600.0F));
    i = (ScaleMath.mulDiv(((node.pivot.items.get(3)).x), r.height, 21600.0F));
    break;
   }
   float f2 = r.width;
   float f3 = r.height;
   // f4 is the band height, the box height less i at top and bottom; a 21600 box with i=8193 gives
   // 5214, so bodyTopY = 10800 - 2607 = r.y + 8193.
   float f4 = r.height - 2.0F * i;
   // f5 is the half-height of each pointed end, which puts armTopY at r.y + k; with k=5200 that is
   // 10800 - 5200 = 5600 above midY.
   float f5 = r.height / 2.0F - k;
   // f6 is the width of the vertical bar, the box width less j on each side; j=5500 leaves 10600
   // in a 21600 box.
   float f6 = r.width - 2.0F * j;
   float midY = r.y + f3 / 2.0F;
   // l is how far each pointed end reaches in from its side edge before meeting the band.
   float leftX = r.x + l;
   float armTopY = midY - f5;
   float bodyTopY = midY - f4 / 2.0F;
   float stemLeftX = Arith.centerOffset(f2, f6, 2.0F, r.x);
   float stemRightX = f6 + stemLeftX;
   float rightX = r.x + f2;
   float innerRightX = rightX - l;
   float armBottomY = midY + f5;
   float bodyBottomY = bodyTopY + f4;
   float bottomY = r.y + f3;
   PathBuilder f = new PathBuilder();
   // Vertices run from the left tip over the top, across the bar, to the right tip, then back
   // along the bottom as a mirror image.
   FloatPoint[] points = new FloatPoint[18];
   points[0] = new FloatPoint(r.x, midY);
   points[1] = new FloatPoint(leftX, armTopY);
   points[2] = new FloatPoint(leftX, bodyTopY);
   points[3] = new FloatPoint(stemLeftX, bodyTopY);
   points[4] = new FloatPoint(stemLeftX, r.y);
   points[5] = new FloatPoint(stemRightX, r.y);
   points[6] = new FloatPoint(stemRightX, bodyTopY);
   points[7] = new FloatPoint(innerRightX, bodyTopY);
   points[8] = new FloatPoint(innerRightX, armTopY);
   points[9] = new FloatPoint(rightX, midY);
   points[10] = new FloatPoint(innerRightX, armBottomY);
   points[11] = new FloatPoint(innerRightX, bodyBottomY);
   points[12] = new FloatPoint(stemRightX, bodyBottomY);
   points[13] = new FloatPoint(stemRightX, bottomY);
   points[14] = new FloatPoint(stemLeftX, bottomY);
   points[15] = new FloatPoint(stemLeftX, bodyBottomY);
   points[16] = new FloatPoint(leftX, bodyBottomY);
   points[17] = new FloatPoint(leftX, armBottomY);
   f.addPolygon(points);
   return f;
  case 1:
   break;
  }
  float f3 = r.x;
  float f2 = r.y;
  float f4 = r.width;
  float f5 = r.height;
  float f6;
  float f1;
  // Two items are read by position, first as the head adjust and second as the shaft adjust, with
  // no id check; with one item, only id 327 counts as the head adjust and any other id as the
  // shaft.
  if (node.pivot.items.size() == 2) {
   // Head length is (21600 - adjust)/21600 of the width; an adjust of 16560 gives the default
   // 0.23333333, which is 5040/21600.
   f1 = ConversionUtils.toFloat(21600 - (node.pivot.items.get(0)).x) / 21600.0F * f4;
   // Shaft thickness is (10800 - adjust)/10800 of the height; 5760 gives the default 0.46666667,
   // and 10800 gives zero thickness.
   f6 = (ConversionUtils.toFloat(10800 - (node.pivot.items.get(1)).x) * f5 / 10800.0F);
  } else if (node.pivot.items.size() == 1) {
   if ((node.pivot.items.get(0)).y == 327) {
    f1 = ConversionUtils.toFloat(21600 - (node.pivot.items.get(0)).x) / 21600.0F * f4;
    f6 = 0.46666667F * f5;
   } else {
    f1 = f4 * 0.23333333F;
    f6 = (ConversionUtils.toFloat(10800 - (node.pivot.items.get(0)).x) * f5 / 10800.0F);
   }
  } else {
   f1 = f4 * 0.23333333F;
   f6 = f5 * 0.46666667F;
  }
  // f7 + f8 always equals half the height, so f7 centres the shaft vertically.
  float f7 = (f5 - f6) / 2.0F;
  float f8 = f6 / 2.0F;
  // Notch depth scales the head length by half-shaft over half-height, which gives the notch the
  // same slope as the head; a 21600 box with defaults has f1=5040, f8=5040 and f7=5760, giving
  // 5040/10800*5040 = 2352.
  float tipOffset = f8 / (f7 + f8) * f1;
  PathBuilder f = new PathBuilder();
  FloatPoint[] points = new FloatPoint[8];
  // orientations 1 and 2 point right, 3 and 4 point left
  switch (node.getFlipMode()) {
  case 1:
  case 2:
   points[0] = new FloatPoint(f3, f2 + f7);
   points[1] = new FloatPoint(f3 + f4 - f1, f2 + f7);
   points[2] = new FloatPoint(f3 + f4 - f1, f2);
   points[3] = new FloatPoint(f3 + f4, f5 / 2.0F + f2);
   points[4] = new FloatPoint(f3 + f4 - f1, f2 + f5);
   points[5] = new FloatPoint(f3 + f4 - f1, f2 + f5 - f7);
   points[6] = new FloatPoint(f3, f2 + f5 - f7);
   // The last vertex is the notch, pushed into the tail at mid-height.
   points[7] = new FloatPoint(f3 + tipOffset, f2 + f7 + f8);
   break;
  case 3:
  case 4:
   points[0] = new FloatPoint(f3 + f4, f2 + f7);
   points[1] = new FloatPoint(f1 + f3, f2 + f7);
   points[2] = new FloatPoint(f1 + f3, f2);
   points[3] = new FloatPoint(f3, f5 / 2.0F + f2);
   points[4] = new FloatPoint(f1 + f3, f2 + f5);
   points[5] = new FloatPoint(f1 + f3, f2 + f5 - f7);
   points[6] = new FloatPoint(f3 + f4, f2 + f5 - f7);
   // Mirror of the right-pointing case: the tip sits at r.x and the notch is measured in from the
   // right edge.
   points[7] = new FloatPoint(f3 + f4 - tipOffset, f2 + f7 + f8);
   break;
  }
  f.addPolygon(points);
  return f;
 }

 public ShapePathBuilder2(AbstractCanvas canvas, float x, float y, Widget context, int kind) {
  super(canvas, x, y, context);
  this.kind = kind;
 }
}
