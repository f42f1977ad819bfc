/*
 * Builds and paints one of several shapes chosen by a variant number fixed at construction.
 * newPath turns bounds into geometry: variant 1 gives an outline of paired top and bottom arcs
 * joined by straight sides, 2 a five-pointed star, 3 an eleven-vertex polygon whose proportions
 * come from the node's pivot items, and any other variant an empty path. Variant 0 instead paints
 * its own filled and outlined shape in drawDecorations between canvas save and restore.
 * paintContent narrows the content bounds through transformBounds for variants 0 and 1, and
 * node.scale chooses between mirrored orientations inside each path builder.
 */
package app.render;

import app.convert.ConversionUtils;
import app.geometry.FloatPoint;
import app.geometry.Bounds;
import app.geometry.RectF;
import app.geometry.Fill;
import pdf.Paint2;
import app.brush.PathBuilder;

public final class IconShape extends ElementRenderer {
   /**
    * Final and read by every override to pick its branch; values not handled there take each
    * method's default branch.
    */
   public final int variant;

   @Override
   public final PathBuilder newPath(Bounds bounds) {
      // Variant 0 and any unlisted variant fall through to the default and get an empty
      // PathBuilder, leaving variant 0's drawing to drawDecorations.
      switch (this.variant) {
         case 1: {
            float x = bounds.x;
            float y = bounds.y;
            float w = bounds.width;
            float h = bounds.height;
            PathBuilder path = new PathBuilder();
            // Scale 1 or 3 and scale 2 or 4 trace the same rectangles with opposite arc sweeps;
            // any other scale returns the path still empty.
            switch (this.node.scale) {
               case 1:
               case 3: {
                  // Each arc spans half the width and a fifth of the height; for w=100, h=50 the
                  // arcs are 50 by 10, the sides run from y+5 to y+45 and the bottom arcs start at
                  // y+40.
                  float arcW = w * 0.5F;
                  float arcH = h * 0.2F;
                  path.addArc(x, y, arcW, arcH, 180.0F, -180.0F);
                  float midX = x + arcW;
                  path.addArc(midX, y, arcW, arcH, 180.0F, 180.0F);
                  float tx = w + x;
                  // 0.1h and 0.9h are the vertical middles of the top and bottom arc boxes, so the
                  // straight sides meet the arcs' ends.
                  float ty = 0.1F * h + y;
                  float tyh = 0.9F * h + y;
                  path.addLineCoords(tx, ty, tx, tyh);
                  // The bottom arcs sit in the last fifth of the height, from 0.8h to h, mirroring
                  // the top pair.
                  float bottomArcY = y + h * 0.8F;
                  path.addArc(midX, bottomArcY, arcW, arcH, 0.0F, -180.0F);
                  path.addArc(x, bottomArcY, arcW, arcH, 0.0F, 180.0F);
                  path.addLineCoords(x, tyh, x, ty);
                  return path;
               }
               case 2:
               case 4: {
                  float arcW = w * 0.5F;
                  float arcH = h * 0.2F;
                  // Here the sweep signs are swapped relative to scale 1 and 3, mirroring each
                  // bulge; the second arc's left edge, width*0.5+x, is the same midX as above.
                  path.addArc(x, y, arcW, arcH, 180.0F, 180.0F);
                  path.addArc(bounds.width * 0.5F + x, y, arcW, arcH, 180.0F, -180.0F);
                  float tx = w + x;
                  float ty = 0.1F * h + y;
                  float tyh = 0.9F * h + y;
                  path.addLineCoords(tx, ty, tx, tyh);
                  float midX = bounds.width * 0.5F + x;
                  float bottomArcY = y + h * 0.8F;
                  path.addArc(midX, bottomArcY, arcW, arcH, 0.0F, 180.0F);
                  path.addArc(x, bottomArcY, arcW, arcH, 0.0F, -180.0F);
                  path.addLineCoords(x, tyh, x, ty);
                  return path;
               }
            }

            return path;
         }
         case 2: {
            float x = bounds.x;
            float y = bounds.y;
            float w = bounds.width;
            float h = bounds.height;
            // Sizes the star from the bounds: for h=100, radius = 200/(sin 54° + 1) ≈ 110.6, and
            // for w=100, polygonRadius = 100/cos 18° ≈ 105.1.
            float radius = (float)(h * 2.0F / (Math.sin(ChartDrawUtils.toRadians(54.0)) + 1.0));
            float polygonRadius = (float)(w / Math.cos(ChartDrawUtils.toRadians(18.0)));
            // Because bounds.height equals h, this reduces to radius − 0.6h − 12; for h=100 that
            // is 110.6 − 72 ≈ 38.6, and the inner horizontal size scales by the same ratio to
            // about 36.7.
            float smallRadius = radius - (bounds.height / 2.0F - h / 2.0F * 0.4F + 6.0F) * 2.0F;
            float smallPolygonRadius = smallRadius * polygonRadius / radius;
            double outerSize = polygonRadius;
            // Shifts the left edge by half of (1 − cos 18°)·polygonRadius, about 2.6 units for
            // w=100, so the widest span of the star stays at the bounds' left edge.
            float left = (float)(x - (1.0 - Math.cos(ChartDrawUtils.toRadians(18.0))) * outerSize / 2.0);
            PathBuilder path = new PathBuilder();
            FloatPoint[] bezier = new FloatPoint[3];
            // Scale 2 or 3 and scale 1 or 4 mirror the star vertically about y + radius/2; any
            // other scale returns the empty path.
            switch (this.node.scale) {
               case 2:
               case 3:
                  // Each pass adds two segments, outer point at 72i+18°, inner point 36° later and
                  // the next outer point, so the five passes make ten segments and the last one
                  // ends at 378°, back on the first point.
                  for (int i = 0; i < 5; i++) {
                     double centerX = polygonRadius / 2.0F + left;
                     double bottom = y + radius;
                     double halfRadius = radius / 2.0F;
                     double angle = i * 72 + 18;
                     // Horizontal offsets use outerSize/2 and vertical ones radius/2, so points
                     // lie on an ellipse rather than a circle, and the int casts truncate every
                     // coordinate to whole units.
                     bezier[0] = new FloatPoint(
                        (int)(Math.cos(ChartDrawUtils.toRadians(angle)) * outerSize / 2.0 + centerX),
                        (int)(bottom - (-Math.sin(ChartDrawUtils.toRadians(angle)) * radius / 2.0 + halfRadius))
                     );
                     double innerAngle = i * 72 + 54;
                     bezier[1] = new FloatPoint(
                        (int)(Math.cos(ChartDrawUtils.toRadians(innerAngle)) * smallPolygonRadius / 2.0 + centerX),
                        (int)(bottom - (-Math.sin(ChartDrawUtils.toRadians(innerAngle)) * smallRadius / 2.0 + halfRadius))
                     );
                     double nextAngle = (i + 1) * 72 + 18;
                     bezier[2] = new FloatPoint(
                        (int)(Math.cos(ChartDrawUtils.toRadians(nextAngle)) * outerSize / 2.0 + centerX),
                        (int)(bottom - (-Math.sin(ChartDrawUtils.toRadians(nextAngle)) * radius / 2.0 + halfRadius))
                     );
                     path.addLine(bezier[0], bezier[1]);
                     path.addLine(bezier[1], bezier[2]);
                  }

                  return path;
               case 1:
               case 4:
                  for (int i = 0; i < 5; i++) {
                     double centerX = polygonRadius / 2.0F + left;
                     double outerRadius = radius;
                     // Subtracting the sine term from the centre puts the 90° point above centre
                     // here, where the scale 2 and 3 branch adds it instead.
                     double centerY = radius / 2.0F + y;
                     double angle = i * 72 + 18;
                     bezier[0] = new FloatPoint(
                        (int)(Math.cos(ChartDrawUtils.toRadians(angle)) * outerSize / 2.0 + centerX),
                        (int)(-Math.sin(ChartDrawUtils.toRadians(angle)) * outerRadius / 2.0 + centerY)
                     );
                     double innerAngle = i * 72 + 54;
                     bezier[1] = new FloatPoint(
                        (int)(Math.cos(ChartDrawUtils.toRadians(innerAngle)) * smallPolygonRadius / 2.0 + centerX),
                        (int)(-Math.sin(ChartDrawUtils.toRadians(innerAngle)) * smallRadius / 2.0 + centerY)
                     );
                     double nextAngle = (i + 1) * 72 + 18;
                     bezier[2] = new FloatPoint(
                        (int)(Math.cos(ChartDrawUtils.toRadians(nextAngle)) * outerSize / 2.0 + centerX),
                        (int)(-Math.sin(ChartDrawUtils.toRadians(nextAngle)) * outerRadius / 2.0 + centerY)
                     );
                     path.addLine(bezier[0], bezier[1]);
                     path.addLine(bezier[1], bezier[2]);
                  }

                  return path;
            }

            return path;
         }
         case 3: {
               // This case ignores the bounds parameter and takes its origin from startX and
               // startY and its size from the node's own bounds.
               float x = this.startX;
               float y = this.startY;
               float w = this.node.getBounds().width;
               float h = this.node.getBounds().height;
               int size = this.node.pivot.items.size();
               // adjust values are given in a 21600-unit shape space
               float x2 = 0.0F;
               float y1;
               float x1;
               float y2;
               // Each pivot item carries a value in x and a tag in y: tag 327 sets y1, 328 sets
               // x1, 329 sets y2 and 330 sets x2, and any of the four not supplied keeps its
               // default fraction of 21600.
               if (size != 1) {
                  if (size != 2) {
                     if (size != 3) {
                        if (size != 4) {
                           // With no items or more than four, all four take the defaults 14294,
                           // 5233, 18106 and 7905 out of 21600.
                           y1 = 14294.0F * h / 21600.0F;
                           x1 = 5233.0F * w / 21600.0F;
                           y2 = 18106.0F * h / 21600.0F;
                           x2 = 7905.0F * w / 21600.0F;
                        } else {
                           // With four items the values are taken by position, item 0 to 3 for y1,
                           // x1, y2 and x2, without checking tags.
                           y1 = h - ConversionUtils.toFloat(this.node.pivot.items.get(0).x) / 21600.0F * h;
                           x1 = ScaleCalc.scale(this.node.pivot.items.get(1).x, w, 21600.0F);
                           y2 = h
                              - ConversionUtils.toFloat(this.node.pivot.items.get(2).x)
                                 * h
                                 / 21600.0F;
                           x2 = ConversionUtils.toFloat(this.node.pivot.items.get(3).x) * w / 21600.0F;
                        }
                     } else if (this.node.pivot.items.get(0).y == 327
                        && this.node.pivot.items.get(1).y == 328
                        && this.node.pivot.items.get(2).y == 329) {
                        // Three items are accepted only in the ascending tag orders tested here;
                        // the unnamed value keeps its default.
                        y1 = h - ConversionUtils.toFloat(this.node.pivot.items.get(0).x) / 21600.0F * h;
                        x1 = ScaleCalc.scale(this.node.pivot.items.get(1).x, w, 21600.0F);
                        y2 = h
                           - ConversionUtils.toFloat(this.node.pivot.items.get(2).x) * h / 21600.0F;
                        x2 = 7905.0F * w / 21600.0F;
                     } else if (this.node.pivot.items.get(0).y == 327
                        && this.node.pivot.items.get(1).y == 328
                        && this.node.pivot.items.get(2).y == 330) {
                        y1 = h - ConversionUtils.toFloat(this.node.pivot.items.get(0).x) / 21600.0F * h;
                        x1 = ScaleCalc.scale(this.node.pivot.items.get(1).x, w, 21600.0F);
                        y2 = 18106.0F * h / 21600.0F;
                        x2 = ScaleCalc.scale(this.node.pivot.items.get(2).x, w, 21600.0F);
                     } else if (this.node.pivot.items.get(0).y == 327
                        && this.node.pivot.items.get(1).y == 329
                        && this.node.pivot.items.get(2).y == 330) {
                        y1 = h - ConversionUtils.toFloat(this.node.pivot.items.get(0).x) / 21600.0F * h;
                        x1 = 5233.0F * w / 21600.0F;
                        y2 = h
                           - ConversionUtils.toFloat(this.node.pivot.items.get(1).x) * h / 21600.0F;
                        x2 = ScaleCalc.scale(this.node.pivot.items.get(2).x, w, 21600.0F);
                     } else if (this.node.pivot.items.get(0).y == 328
                        && this.node.pivot.items.get(1).y == 329
                        && this.node.pivot.items.get(2).y == 330) {
                        y1 = 14294.0F * h / 21600.0F;
                        x1 = ScaleCalc.scale(this.node.pivot.items.get(0).x, w, 21600.0F);
                        y2 = h
                           - ConversionUtils.toFloat(this.node.pivot.items.get(1).x) * h / 21600.0F;
                        x2 = ScaleCalc.scale(this.node.pivot.items.get(2).x, w, 21600.0F);
                     } else {
                        // A tag combination not listed leaves y1, x1 and y2 at zero and x2 at the
                        // zero it was given above.
                        y1 = 0.0F;
                        y2 = 0.0F;
                        x1 = 0.0F;
                     }
                  } else if (this.node.pivot.items.get(0).y == 327 && this.node.pivot.items.get(1).y == 328) {
                     y1 = h - ConversionUtils.toFloat(this.node.pivot.items.get(0).x) / 21600.0F * h;
                     x1 = ScaleCalc.scale(this.node.pivot.items.get(1).x, w, 21600.0F);
                     y2 = 18106.0F * h / 21600.0F;
                     x2 = 7905.0F * w / 21600.0F;
                  } else if (this.node.pivot.items.get(0).y == 327 && this.node.pivot.items.get(1).y == 329) {
                     y1 = h - ConversionUtils.toFloat(this.node.pivot.items.get(0).x) / 21600.0F * h;
                     x1 = 5233.0F * w / 21600.0F;
                     y2 = h - ConversionUtils.toFloat(this.node.pivot.items.get(1).x) * h / 21600.0F;
                     x2 = 7905.0F * w / 21600.0F;
                  } else if (this.node.pivot.items.get(0).y == 327 && this.node.pivot.items.get(1).y == 330) {
                     y1 = h - ConversionUtils.toFloat(this.node.pivot.items.get(0).x) / 21600.0F * h;
                     x1 = 5233.0F * w / 21600.0F;
                     y2 = 18106.0F * h / 21600.0F;
                     x2 = ScaleCalc.scale(this.node.pivot.items.get(1).x, w, 21600.0F);
                  } else if (this.node.pivot.items.get(0).y == 328 && this.node.pivot.items.get(1).y == 329) {
                     y1 = 14294.0F * h / 21600.0F;
                     x1 = ScaleCalc.scale(this.node.pivot.items.get(0).x, w, 21600.0F);
                     y2 = h
                        - ConversionUtils.toFloat(this.node.pivot.items.get(1).x) * h / 21600.0F;
                     x2 = 7905.0F * w / 21600.0F;
                  } else if (this.node.pivot.items.get(0).y == 328 && this.node.pivot.items.get(1).y == 330) {
                     y1 = 14294.0F * h / 21600.0F;
                     x1 = ScaleCalc.scale(this.node.pivot.items.get(0).x, w, 21600.0F);
                     y2 = 18106.0F * h / 21600.0F;
                     x2 = ScaleCalc.scale(this.node.pivot.items.get(1).x, w, 21600.0F);
                  } else if (this.node.pivot.items.get(0).y == 329 && this.node.pivot.items.get(1).y == 330) {
                     y1 = 14294.0F * h / 21600.0F;
                     x1 = 5233.0F * w / 21600.0F;
                     y2 = h
                        - ConversionUtils.toFloat(this.node.pivot.items.get(0).x) * h / 21600.0F;
                     x2 = ScaleCalc.scale(this.node.pivot.items.get(1).x, w, 21600.0F);
                  } else {
                     y1 = 0.0F;
                     y2 = 0.0F;
                     x1 = 0.0F;
                  }
               } else if (this.node.pivot.items.get(0).y == 327) {
                  y1 = h - ConversionUtils.toFloat(this.node.pivot.items.get(0).x) / 21600.0F * h;
                  x1 = 5233.0F * w / 21600.0F;
                  y2 = 18106.0F * h / 21600.0F;
                  x2 = 7905.0F * w / 21600.0F;
               } else if (this.node.pivot.items.get(0).y == 328) {
                  y1 = 14294.0F * h / 21600.0F;
                  x1 = ScaleCalc.scale(this.node.pivot.items.get(0).x, w, 21600.0F);
                  y2 = 18106.0F * h / 21600.0F;
                  x2 = 7905.0F * w / 21600.0F;
               } else if (this.node.pivot.items.get(0).y == 329) {
                  y1 = 14294.0F * h / 21600.0F;
                  x1 = 5233.0F * w / 21600.0F;
                  y2 = h
                     - ConversionUtils.toFloat(this.node.pivot.items.get(0).x) * h / 21600.0F;
                  x2 = 7905.0F * w / 21600.0F;
               } else if (this.node.pivot.items.get(0).y == 330) {
                  y1 = 14294.0F * h / 21600.0F;
                  x1 = 5233.0F * w / 21600.0F;
                  y2 = 18106.0F * h / 21600.0F;
                  x2 = ScaleCalc.scale(this.node.pivot.items.get(0).x, w, 21600.0F);
               } else {
                  y1 = 0.0F;
                  y2 = 0.0F;
                  x1 = 0.0F;
               }

               // These reduce to neck = y2, headInset = x1 and stemInset = x2; with defaults and w
               // = h = 216, the shoulders sit 142.94 down, the stem is inset 79.05, the neck sits
               // 181.06 down and the head is inset 52.33.
               float halfW = w / 2.0F;
               float bottomGap = h - y2;
               float neck = h - bottomGap;
               float headInset = halfW - (halfW - x1);
               float stemInset = halfW - (w - x2 * 2.0F) / 2.0F;
               // Eleven vertices: the full-width edge, two shoulders, the stem sides, the neck,
               // the head corners and the centred tip.
               FloatPoint[] points = new FloatPoint[11];
               PathBuilder path = new PathBuilder();
               switch (this.node.scale) {
                  case 2:
                  case 3: {
                     // The full-width edge is at the top, the shoulders are y1 below it and the
                     // tip touches the bottom of the box.
                     points[0] = new FloatPoint(x, y);
                     float shoulderY = y1 + y;
                     points[1] = new FloatPoint(x, shoulderY);
                     float stemLeft = x + stemInset;
                     points[2] = new FloatPoint(stemLeft, shoulderY);
                     float neckY = neck + y;
                     points[3] = new FloatPoint(stemLeft, neckY);
                     points[4] = new FloatPoint(x + headInset, neckY);
                     points[5] = new FloatPoint(halfW + x, h + y);
                     float right = x + w;
                     points[6] = new FloatPoint(right - headInset, neckY);
                     float stemRight = right - stemInset;
                     points[7] = new FloatPoint(stemRight, neckY);
                     points[8] = new FloatPoint(stemRight, shoulderY);
                     points[9] = new FloatPoint(right, shoulderY);
                     points[10] = new FloatPoint(right, y);
                     path.addPolygon(points);
                     return path;
                  }
                  case 1:
                  case 4: {
                     // This branch mirrors the one above vertically: the full-width edge is at the
                     // bottom, shoulders and neck are measured up from it, and the tip touches the
                     // top.
                     float bottom = h + y;
                     float shoulderY = bottom - y1;
                     points[0] = new FloatPoint(x, shoulderY);
                     float stemLeft = x + stemInset;
                     points[1] = new FloatPoint(stemLeft, shoulderY);
                     float neckY = bottomGap + y;
                     points[2] = new FloatPoint(stemLeft, neckY);
                     points[3] = new FloatPoint(x + headInset, neckY);
                     points[4] = new FloatPoint(halfW + x, y);
                     float right = w + x;
                     points[5] = new FloatPoint(right - headInset, neckY);
                     float stemRight = right - stemInset;
                     points[6] = new FloatPoint(stemRight, neckY);
                     points[7] = new FloatPoint(stemRight, shoulderY);
                     points[8] = new FloatPoint(right, shoulderY);
                     points[9] = new FloatPoint(right, bottom);
                     points[10] = new FloatPoint(x, bottom);
                     path.addPolygon(points);
                     return path;
                  }
               }

               path.addPolygon(points);
               return path;
            }
         default:
            // Reached by variant 0 and any variant not handled above.
            return new PathBuilder();
      }
   }

   @Override
   public final void drawDecorations() {
      switch (this.variant) {
         case 0:
            // Uses the renderer's start point and the node's bounds, not a passed rectangle, and
            // saves the canvas so the drawing below can be undone by the restore.
            float x = this.startX;
            float y = this.startY;
            float w = this.node.getBounds().width;
            float h = this.node.getBounds().height;
            this.canvas.save();
            PathBuilder path = new PathBuilder();
            // A closed rectangle over the node's bounds, from which createFill builds the fill
            // region.
            path.path.moveTo(x, y);
            path.path.lineTo(x + w, y);
            path.path.lineTo(x + w, y + h);
            path.path.lineTo(x, y + h);
            path.path.close();
            Fill region = DrawUtil.createFill(this.node.mask, path);
            Paint2 stroke = Clipper.createPen(this.node.stroke);
            if (!this.node.mask.isEmpty()) {
               // For w=60 the ellipse spans x+40 to x+60 with centre x+50 = lineEnd, and the left
               // arc's box x to x+20 has centre x+10 = lineStart, so the lines join the two
               // ellipses at their top and bottom points.
               float ellipseLeft = w * 2.0F / 3.0F + x;
               float ellipseW = w / 3.0F;
               this.canvas.fillEllipse(region, ellipseLeft, y, ellipseW, h);
               PathBuilder glowPath = new PathBuilder();
               // Half of the right ellipse, then the bottom line, the left half-arc and the top
               // line form one closed outline that is filled with the region.
               glowPath.addArc(ellipseLeft, y, ellipseW, h, 90.0F, 180.0F);
               float lineEnd = w * 5.0F / 6.0F + x;
               float lineStart = w / 6.0F + x;
               float bottomY = y + h;
               glowPath.addLineCoords(lineEnd, bottomY, lineStart, bottomY);
               glowPath.addArc(x, y, ellipseW, h, 90.0F, 180.0F);
               glowPath.addLineCoords(lineStart, y, lineEnd, y);
               glowPath.closeSubpath();
               // Passing null as the pen fills without outlining.
               this.canvas.drawPath(null, region, glowPath);
            }

            // The outline pass runs when stroke.isSet() is false and retraces the same shape plus
            // the full right ellipse with the pen.
            if (!this.node.stroke.isSet()) {
               float ellipseLeft = w * 2.0F / 3.0F + x;
               float ellipseW = w / 3.0F;
               this.canvas.strokeEllipse(stroke, ellipseLeft, y, ellipseW, h);
               this.canvas.drawArc(stroke, ellipseLeft, y, ellipseW, h, 90.0F, 180.0F);
               float lineEnd = w * 5.0F / 6.0F + x;
               float lineStart = w / 6.0F + x;
               this.canvas.drawLine(stroke, lineEnd, y + h, lineStart, y + h);
               this.canvas.drawArc(stroke, x, y, ellipseW, h, 90.0F, 180.0F);
               this.canvas.drawLine(stroke, lineStart, y, lineEnd, y);
            }

            // paintAll runs while the saved canvas state is still active; restore must follow so
            // the save above stays paired.
            this.paintAll();
            this.canvas.restore();
            break;
         default:
            super.drawDecorations();
      }
   }

   @Override
   public final void paintContent(Bounds bounds) {
      switch (this.variant) {
         case 0:
            // Variants 0 and 1 paint their content inside the narrowed box from transformBounds;
            // other variants use the bounds unchanged.
            super.paintContent(this.transformBounds(bounds));
            break;
         case 1:
            super.paintContent(this.transformBounds(bounds));
            break;
         default:
            super.paintContent(bounds);
      }
   }

   public final Bounds transformBounds(RectF bounds) {
      switch (this.variant) {
         case 0:
            // For w=60 the content box runs from x+10 to x+40, from the left arc's centre to the
            // right ellipse's left edge.
            return new Bounds(
               bounds.x + bounds.width / 6.0F,
               bounds.y,
               bounds.width / 2.0F,
               bounds.height
            );
         default:
            // Keeps the middle 60% of the height, from 0.2h to 0.8h, the band between variant 1's
            // top and bottom arc boxes.
            return new Bounds(
               bounds.x,
               bounds.y + bounds.height * 0.2F,
               bounds.width,
               bounds.height * 0.6F
            );
      }
   }

   public IconShape(AbstractCanvas canvas, float parentX, float parentY, Widget subElement, int variant) {
      super(canvas, parentX, parentY, subElement);
      // The base constructor does not read the variant.
      this.variant = variant;
   }
}
