/*
 * A drawable shape node whose children are path builders or nested shapes, built by factory
 * methods for lines, plain or rounded rectangles, triangles and polygons. When accept meets a
 * visitor that is not a DirectVisitor and lacks native gradients, a GradientBrush, ShapeCopy or
 * GradientPaint fill is rewritten into a subtree of plain parts: axial-gradient bands, concentric
 * stroked rings, or image tiles. That subtree is wrapped in a ShapeNode that points back at this
 * node and carries its transform, and the wrapper is visited instead. In every other case the
 * visitor brackets the children with visitShape2 and leaveShape2.
 */
package pdf;

import app.brush.AffineMatrix;
import app.brush.GradientBrush;
import app.brush.ColorBrush;
import app.chart3.AxisLayout;
import app.blend.FileSet;
import app.draw.ChartDrawUtils;
import app.geometry.BitmapBuffer;
import app.geometry.Bounds;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import app.geometry.ImageDecoder;
import app.geometry.Size;
import app.geometry.TextRenderer;
import app.graphics.UnsupportedGraphics2D;
import app.geometry.Image;
import app.io.ByteStream;
import app.outline.OutlineSource;
import app.render.AbstractCanvas;
import app.render.Color2;
import app.render.DeviceCanvas;
import app.render.FloatMath;
import app.render.ImageFormat;
import app.shapes.Coordinate;
import app.shapes.Graphics2D;
import app.util.BorderPainter;
import app.vector.VectorImage;

import java.util.ArrayList;
import java.util.Collections;

public final class ShapeNode2 extends CompositeNode implements ContentSource {
   /**
    * Stroke pen; hasContent reports true only when this is set, and the ring expansion builds pens
    * of this type from a color and a width.
    */
   public TextState brush;
   /**
    * Fill checked by accept; three fill types trigger expansion into plain shapes, and any other
    * is passed to the visitor unchanged.
    */
   public Fill shape;
   /**
    * Returned by getMatrix and copied onto the expanded subtree, so the replacement shapes keep
    * this node's placement.
    */
   public AffineMatrix transform;
   public int depth = 0;
   /**
    * Visible area that gradient strips are tiled to cover; it starts empty, and an empty area
    * turns tiling off.
    */
   public Bounds bounds = Bounds.empty();

   @Override
   public final AffineMatrix getMatrix() {
      return this.transform;
   }

   public static ShapeNode2 createLine(FloatPoint start, FloatPoint end) {
      ShapeNode2 node;
      (node = new ShapeNode2()).addChild(PathBuilder.ofLine(start, end));
      return node;
   }

   /**
    * A rectangle with corners rounded by the radii (elliptic quarter arcs as cubic curves); without
    * radii a plain rectangle.
    */
   public static ShapeNode2 fromRectangle(Bounds r, app.geometry.Size radius) {
      // A missing radius, or one with a zero or negative side, gives a plain rectangle.
      if (radius == null || radius.width <= 0.0F || radius.height <= 0.0F) {
         return createRect(r);
      }
      // Clamped to half the side so the two corners on one edge never overlap; for example, radius
      // 30 on a 40-wide rectangle gives rx 20.
      float rx = Math.min(radius.width, r.width / 2.0F);
      float ry = Math.min(radius.height, r.height / 2.0F);
      // control point distance of a quarter ellipse
      float kx = rx * 0.5522848F;
      float ky = ry * 0.5522848F;
      float left = r.x;
      float top = r.y;
      float right = r.x + r.width;
      float bottom = r.y + r.height;
      PathBuilder path = new PathBuilder();
      // Closed, so the last arc joins back to the start of the top edge.
      path.closed = true;
      // The path runs clockwise from just past the top-left corner: edge, arc, edge, arc. Each arc
      // starts at the point where the previous edge ended, and the single segment is taken out of
      // a one-line builder.
      path.addChild((Drawable) PathBuilder.ofLine(new FloatPoint(left + rx, top), new FloatPoint(right - rx, top)).children.get(0));
      // The inner control points are pushed kx and ky along the tangent at each end of the corner
      // arc.
      path.addCurves(new FloatPoint[]{new FloatPoint(right - rx, top), new FloatPoint(right - rx + kx, top), new FloatPoint(right, top + ry - ky), new FloatPoint(right, top + ry)});
      path.addChild((Drawable) PathBuilder.ofLine(new FloatPoint(right, top + ry), new FloatPoint(right, bottom - ry)).children.get(0));
      path.addCurves(new FloatPoint[]{new FloatPoint(right, bottom - ry), new FloatPoint(right, bottom - ry + ky), new FloatPoint(right - rx + kx, bottom), new FloatPoint(right - rx, bottom)});
      path.addChild((Drawable) PathBuilder.ofLine(new FloatPoint(right - rx, bottom), new FloatPoint(left + rx, bottom)).children.get(0));
      path.addCurves(new FloatPoint[]{new FloatPoint(left + rx, bottom), new FloatPoint(left + rx - kx, bottom), new FloatPoint(left, bottom - ry + ky), new FloatPoint(left, bottom - ry)});
      path.addChild((Drawable) PathBuilder.ofLine(new FloatPoint(left, bottom - ry), new FloatPoint(left, top + ry)).children.get(0));
      path.addCurves(new FloatPoint[]{new FloatPoint(left, top + ry), new FloatPoint(left, top + ry - ky), new FloatPoint(left + rx - kx, top), new FloatPoint(left + rx, top)});
      ShapeNode2 node = new ShapeNode2();
      node.addChild(path);
      return node;
   }

   public static ShapeNode2 createRect(Bounds rect) {
      ShapeNode2 node;
      (node = new ShapeNode2()).addChild(PathBuilder.ofRect(rect));
      return node;
   }

   public static ShapeNode2 createTriangle(FloatPoint first, FloatPoint second, FloatPoint third) {
      ShapeNode2 node = new ShapeNode2();
      PathBuilder path;
      (path = new PathBuilder()).closed = true;
      node.addChild(path);
      // A flat x,y array of the three points; the closed path adds the edge back to the first
      // point.
      path.addChild(new PolyLine(new float[]{first.xCoord, first.yCoord, second.xCoord, second.yCoord, third.xCoord, third.yCoord}));
      return node;
   }

   public ShapeNode2(Bounds rect) {
      this.addChild(PathBuilder.ofRect(rect));
   }

   public static ShapeNode2 fromPoints(FloatPoint[] points) {
      ShapeNode2 node = new ShapeNode2();
      PathBuilder path;
      (path = new PathBuilder()).closed = true;
      // Any number of points becomes one closed polygon.
      path.addPolyline(points);
      node.addChild(path);
      return node;
   }

   @Override
   public final void accept(PathVisitor visitor) {
      // Fills the visitor can't draw natively are expanded into plain shapes first.
      if (!(visitor instanceof DirectVisitor) && !visitor.nativeGradients) {
         Fill fill = this.shape;
         if (fill != null) {
            boolean isGradient = fill instanceof GradientBrush;
            // Fills of any other type also fall through to the plain visit.
            if (isGradient || fill instanceof ShapeCopy || fill instanceof GradientPaint) {
               ShapeNode result;
               if (isGradient) {
                  GradientBrush gradient = (GradientBrush) fill;
                  Bounds visible = this.bounds;
                  ShapeNode bands = new ShapeNode();
                  result = bands;
                  FileSet colorBlend = gradient.colorBlend;
                  // Without a color blend, result stays an empty group, and only that group is
                  // wrapped and visited.
                  if (colorBlend != null) {
                     Bounds area = gradient.bounds;
                     // The snapped values are used only by the rotated branch.
                     float left = (float) BorderPainter.snap(area.x);
                     float top = (float) BorderPainter.snap(area.y);
                     float width = (float) BorderPainter.snap(area.width);
                     float height = (float) BorderPainter.snap(area.height);
                     Float angle = gradient.gradientAngle;
                     if (angle != null) {
                        // Rotated gradient: cut the rotated bounding box into one band per color stop.
                        double degrees = angle.doubleValue();
                        Coordinate.Precise center = new Coordinate.Precise(width / 2.0F + left, height / 2.0F + top);
                        double radians = 3.141592653589793 * degrees / 180.0;
                        // The size of the upright box that covers the rotated rectangle. At 90
                        // degrees, a 100 by 50 area gives rotatedWidth 50 and rotatedHeight 100.
                        double rotatedWidth = Math.abs(Math.sin(radians)) * height + Math.abs(Math.cos(radians)) * width;
                        double rotatedHeight = Math.abs(Math.sin(radians)) * width + Math.abs(Math.cos(radians)) * height;
                        Graphics2D.Rectangle rotatedBox = new Graphics2D.Rectangle(center.x - rotatedWidth / 2.0, center.y - rotatedHeight / 2.0, rotatedWidth, rotatedHeight);
                        AffineMatrix rotation = new AffineMatrix();
                        FloatPoint pivot = new FloatPoint(center.x, center.y);
                        // Rotates about the area center, so bands laid out side by side in the
                        // upright box are turned into place.
                        rotation.matrix.matrix.preRotate((float) degrees, pivot.xCoord, pivot.yCoord);
                        double bandLeft = rotatedBox.x;
                        Color2[] colors = (Color2[]) colorBlend.colors;
                        float[] positions = (float[]) colorBlend.positions;

                        // One band for each pair of neighbouring stops, with a width equal to its
                        // share of the box. Stops 0, 0.5 and 1 in a box 200 wide give two bands of
                        // 100.
                        for (int stop = 1; stop < colors.length; ++stop) {
                           double bandWidth = (positions[stop] - positions[stop - 1]) * rotatedBox.width;
                           // Every band except the last is drawn one unit wider so that it
                           // overlaps the next band and no gap opens between them.
                           double drawnWidth = stop != colors.length - 1 ? 1.0 + bandWidth : bandWidth;
                           Graphics2D.Rectangle band = new Graphics2D.Rectangle(bandLeft, rotatedBox.y, drawnWidth, rotatedHeight);
                           // The four band corners, plus the midpoints of its left and right
                           // edges, which become the gradient axis after rotation.
                           FloatPoint[] corners = new FloatPoint[]{
                              new FloatPoint(band.x, band.y),
                              new FloatPoint(band.x, band.y + band.height),
                              new FloatPoint(band.x + band.width, band.y + band.height),
                              new FloatPoint(band.x + band.width, band.y),
                              new FloatPoint(band.x, center.y),
                              new FloatPoint(band.x + band.width, center.y)};
                           rotation.transformPoints(corners);
                           ShapeNode2 piece = fromPoints(new FloatPoint[]{corners[0], corners[1], corners[2], corners[3]});
                           // The band shades from the earlier stop color at its left edge to the
                           // later one at its right edge.
                           piece.shape = new AxialGradient(corners[4], corners[5], colors[stop - 1], colors[stop]);
                           bands.addChild(piece);
                           // Advances by the unpadded width, so the one-unit overlap does not
                           // build up across bands.
                           bandLeft += bandWidth;
                        }
                     } else {
                        AffineMatrix matrix = gradient.getMatrix();
                        Color2[] colors = (Color2[]) colorBlend.colors;
                        float[] positions = (float[]) colorBlend.positions;
                        if (positions.length > 1) {
                           // Drop repeated stop positions, keeping the last color given for each.
                           ArrayList<Float> uniquePositions = new ArrayList<>();
                           ArrayList<Color2> uniqueColors = new ArrayList<>();
                           // The scan starts from the last stop and compares each position only
                           // with the last one kept. A run of equal positions therefore keeps its
                           // final color: positions 0, 0.5, 0.5, 1 with colors A, B, C, D keep
                           // 0/A, 0.5/C and 1/D.
                           uniquePositions.add(Float.valueOf(positions[positions.length - 1]));
                           uniqueColors.add(colors[positions.length - 1]);
                           float previous = positions[positions.length - 1];

                           for (int i = positions.length - 2; i >= 0; --i) {
                              float current = positions[i];
                              if (current != previous) {
                                 uniquePositions.add(Float.valueOf(current));
                                 uniqueColors.add(colors[i]);
                                 previous = current;
                              }
                           }

                           // The scan collected stops from last to first, so reversing restores
                           // ascending order.
                           Collections.reverse(uniquePositions);
                           Collections.reverse(uniqueColors);

                           positions = new float[uniquePositions.size()];
                           for (int i = 0; i < uniquePositions.size(); ++i) {
                              positions[i] = uniquePositions.get(i);
                           }

                           Object converted = AxisLayout.toTypedArray(uniqueColors, Color2.class);
                           colors = converted instanceof Color2[] ? (Color2[]) converted : null;
                        }

                        // The two end stops get one point each and every inner stop gets two, so n
                        // stops need 2n-2 points; three stops give 4.
                        int pointCount = positions.length * 2 - 2;
                        FloatPoint[] topEdge = new FloatPoint[pointCount];
                        FloatPoint[] bottomEdge = new FloatPoint[positions.length * 2 - 2];
                        int index = 0;

                        for (int i = 0; i < positions.length; ++i) {
                           // An inner stop adds a second point one unit to the left. The band that
                           // starts here uses that copy, so it begins one unit early and overlaps
                           // the band before it.
                           if (i > 0 && i < positions.length - 1) {
                              float x = FloatMath.scaleAndOffset(positions[i], area.width, area.x, 1.0F);
                              topEdge[index] = new FloatPoint(x, area.y);
                              bottomEdge[index] = new FloatPoint(x, area.y + area.height);
                              ++index;
                              topEdge[index] = new FloatPoint(topEdge[index - 1].xCoord - 1.0F, topEdge[index - 1].yCoord);
                              bottomEdge[index] = new FloatPoint(bottomEdge[index - 1].xCoord - 1.0F, bottomEdge[index - 1].yCoord);
                           } else {
                              // End stops are placed straight at their fraction of the area width.
                              float x = positions[i] * area.width + area.x;
                              topEdge[index] = new FloatPoint(x, area.y);
                              bottomEdge[index] = new FloatPoint(x, area.y + area.height);
                           }

                           ++index;
                        }

                        // Both edges go through the gradient matrix, so the bands follow its
                        // placement and orientation.
                        matrix.transformPoints(topEdge);
                        matrix.transformPoints(bottomEdge);
                        GradientShapes.alignPoints(topEdge);
                        GradientShapes.alignPoints(bottomEdge);

                        for (int i = 0; i < pointCount; ++i) {
                           topEdge[i] = new FloatPoint((float) BorderPainter.snap(topEdge[i].xCoord), (float) BorderPainter.snap(topEdge[i].yCoord));
                           bottomEdge[i] = new FloatPoint((float) BorderPainter.snap(bottomEdge[i].xCoord), (float) BorderPainter.snap(bottomEdge[i].yCoord));
                        }

                        int colorIndex = 0;
                        int pointIndex = 0;

                        // Each pair of colors takes two consecutive top-edge points as its
                        // gradient axis and as the top of its quadrilateral. pointIndex then steps
                        // by 2 to skip to the next band's pair, so three colors use points 0-1 and
                        // 2-3.
                        while (colorIndex < colors.length - 1) {
                           FloatPoint start = topEdge[pointIndex];
                           int next = pointIndex + 1;
                           FloatPoint end = topEdge[next];
                           Color2 from = colors[colorIndex];
                           ++colorIndex;
                           Color2 to = colors[colorIndex];
                           AxialGradient axial = new AxialGradient(start, end, from, to);
                           ShapeNode2 piece = fromPoints(new FloatPoint[]{topEdge[pointIndex], topEdge[next], bottomEdge[next], bottomEdge[pointIndex]});
                           piece.shape = axial;
                           bands.addChild(piece);
                           pointIndex += 2;
                        }

                        // Tiling happens only when a visible area is set and gradient.flags is not
                        // 4; otherwise the single strip is used.
                        if (!visible.isEmpty() && gradient.flags != 4) {
                           // Repeat the gradient strip until it covers the visible area.
                           ShapeNode tiled = new ShapeNode();
                           // The original strip stays in place, and every copy reuses the same
                           // bands node, shifted only by its own translation.
                           tiled.addChild(bands);
                           app.brush.PathBuilder outline = new app.brush.PathBuilder();
                           outline.addRectangle(area);
                           // The tile size is the bounding box of the gradient area after the
                           // matrix.
                           Bounds transformed = outline.getBounds(matrix);
                           float tileX = (float) BorderPainter.snap(transformed.x);
                           float tileY = (float) BorderPainter.snap(transformed.y);
                           float tileWidth = (float) BorderPainter.snap(transformed.width);
                           float tileHeight = (float) BorderPainter.snap(transformed.height);

                           int leftCount = 0;
                           // Adds copies shifted left by whole tile widths while the last copy
                           // still starts right of the visible edge. With tileX 100, width 40 and
                           // visible.x 0, three copies are added, at -40, -80 and -120.
                           while (tileX - 1.0F - leftCount * tileWidth > visible.x) {
                              ++leftCount;
                              ShapeNode tile = new ShapeNode();
                              tile.transform = new AffineMatrix(1.0F, 0.0F, 0.0F, 1.0F, -leftCount * tileWidth, 0.0F);
                              tile.addChild(bands);
                              tiled.addChild(tile);
                           }

                           int rightCount = 0;
                           // The same rule to the right, repeated until the copies reach past the
                           // visible right edge.
                           while (rightCount * tileWidth + (tileX + tileWidth + 1.0F) < visible.x + visible.width) {
                              ++rightCount;
                              ShapeNode tile = new ShapeNode();
                              tile.transform = new AffineMatrix(1.0F, 0.0F, 0.0F, 1.0F, rightCount * tileWidth, 0.0F);
                              tile.addChild(bands);
                              tiled.addChild(tile);
                           }

                           int upCount = 0;
                           // Vertical copies shift only along y, each by a whole tile height.
                           while (tileY - 1.0F - upCount * tileHeight > visible.y) {
                              ++upCount;
                              ShapeNode tile = new ShapeNode();
                              tile.transform = new AffineMatrix(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, -upCount * tileHeight);
                              tile.addChild(bands);
                              tiled.addChild(tile);
                           }

                           int downCount = 0;
                           while (downCount * tileHeight + (tileY + tileHeight + 1.0F) < visible.y + visible.height) {
                              ++downCount;
                              ShapeNode tile = new ShapeNode();
                              tile.transform = new AffineMatrix(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, downCount * tileHeight);
                              tile.addChild(bands);
                              tiled.addChild(tile);
                           }

                           result = tiled;
                        }
                     }
                  }
               } else if (fill instanceof ShapeCopy) {
                  ShapeCopy copy = (ShapeCopy) fill;
                  result = new ShapeNode();
                  ColorBrush pathGradient = copy.brush;
                  FileSet colorBlend = pathGradient.colorBlendData;
                  if (colorBlend != null) {
                     // The ring center and size come from the bounding box of the brush's path.
                     Graphics2D outlineBox = pathGradient.transform.getBoundingBox();
                     Bounds box = new Bounds(outlineBox);
                     float left = (float) BorderPainter.snap(box.x);
                     float top = (float) BorderPainter.snap(box.y);
                     float width = (float) BorderPainter.snap(box.width);
                     float height = (float) BorderPainter.snap(box.height);
                     int length = ((Color2[]) colorBlend.colors).length;
                     Color2[] colors = new Color2[length];
                     float[] stops = new float[length];

                     // The blend is reversed, and each position p becomes 1 - p; positions 0, 0.3
                     // and 1 turn into 0, 0.7 and 1.
                     for (int i = 0; i < length; ++i) {
                        int source = length - 1 - i;
                        colors[i] = ((Color2[]) colorBlend.colors)[source];
                        stops[i] = 1.0F - ((float[]) colorBlend.positions)[source];
                     }

                     // Radius is the larger half-extent: an 80 by 120 box gives 60. The center is
                     // the middle of the box.
                     float radius = width / 2.0F;
                     float centerX = left + radius;
                     float halfHeight = height / 2.0F;
                     float centerY = top + halfHeight;
                     if (width < height) {
                        radius = halfHeight;
                     }

                     // Concentric scaled outlines, each stroked in an interpolated color.
                     CompositeNode rings = new ShapeNode();
                     // Running distance from the center across all stops; each ring is scaled by
                     // distance / radius.
                     double distance = 0.0;

                     outer:
                     for (int stop = 1; stop < length; ++stop) {
                        int previous = stop - 1;
                        int startRed;
                        int startGreen;
                        int startBlue;
                        int endRed;
                        int endGreen;
                        int endBlue;
                        double span;
                        double step;
                        try {
                           Color2 from = colors[previous];
                           Color2 to = colors[stop];
                           startRed = from.getRed() & 0xff;
                           startGreen = from.getGreen() & 0xff;
                           startBlue = (byte) (from.argb & 0xff) & 0xff;
                           endRed = to.getRed() & 0xff;
                           endGreen = to.getGreen() & 0xff;
                           endBlue = (byte) (to.argb & 0xff) & 0xff;
                           // Gaps shorter than 30 units are cut into 30 steps, and longer gaps use
                           // steps of one unit. A span of 15 gives a step of 0.5.
                           span = (stops[stop] - stops[previous]) * radius;
                           if (span < 30.0) {
                              step = span / 30.0;
                           } else {
                              step = 1.0;
                           }
                        } catch (Exception e) {
                           break;
                        }

                        double offset = 0.0;
                        // The loop runs until offset passes span by half a step, so the end color
                        // is also drawn; span 15 with step 0.5 gives 31 passes. Equal neighbouring
                        // stops give span 0 and step 0, so the body never runs.
                        while (offset < step / 2.0 + span) {
                           double ratio = offset / span;
                           // Each channel is interpolated linearly between the two stop colors.
                           int red = (int) ((endRed - startRed) * ratio + startRed);
                           int green = (int) ((endGreen - startGreen) * ratio + startGreen);
                           int blue = (int) ((endBlue - startBlue) * ratio + startBlue);
                           // The clamps keep channels within 0..255 even when ratio passes 1 on
                           // the last pass.
                           if (red < 0) {
                              red = 0;
                           }

                           if (red > 255) {
                              red = 255;
                           }

                           if (green < 0) {
                              green = 0;
                           }

                           if (green > 255) {
                              green = 255;
                           }

                           if (blue < 0) {
                              blue = 0;
                           }

                           if (blue > 255) {
                              blue = 255;
                           }

                           try {
                              Color2 color = Color2.fromRgb(red, green, blue);
                              // No ring at distance zero, because scale 0 would collapse the
                              // outline and make penWidth divide by zero.
                              if (distance > 0.0) {
                                 // The scale uses translation c*(1-s), which keeps the center
                                 // fixed: at scale 0.5 with centerX 100, x maps to 0.5x+50, so 100
                                 // stays at 100.
                                 float scale = (float) (distance / radius);
                                 // The ring transform scales the stroke too, so dividing by scale
                                 // makes it 1.5 steps wide on screen. That is wider than the
                                 // one-step spacing between rings, so neighbouring rings overlap.
                                 float penWidth = (float) Math.abs(1.5 * step / scale);
                                 TextState pen = new TextState(color, penWidth);
                                 ShapeNode ring = new ShapeNode();
                                 ring.transform = new AffineMatrix(scale, 0.0F, 0.0F, scale, centerX * (1.0F - scale), centerY * (1.0F - scale));
                                 OutlineSource outline = copy.shape;
                                 AbstractCanvas canvas = new DeviceCanvas();
                                 canvas.quality = 2;
                                 // The outline is rebuilt from the fill's shape for every ring.
                                 ShapeNode2 stroke = ChartDrawUtils.buildShape(outline.createPath(null), canvas);
                                 stroke.brush = pen;
                                 ring.addChild(stroke);
                                 rings.addChild(ring);
                              }

                              offset += step;
                              distance += step;
                           } catch (Exception e) {
                              break outer;
                           }
                        }
                     }

                     result.addChild(rings);
                  }
               } else {
                  GradientPaint anchor = (GradientPaint) fill;
                  result = new ShapeNode();
                  ImageDecoder image = anchor.decoder;
                  Bounds area = anchor.frameBounds();
                  float left = (float) BorderPainter.snap(area.x);
                  float top = (float) BorderPainter.snap(area.y);
                  float width = (float) BorderPainter.snap(area.width);
                  float height = (float) BorderPainter.snap(area.height);
                  // The number of image copies needed to cover the area, rounded up; an area 250
                  // wide with a 100-wide image needs 3 columns.
                  int columns = (int) Math.ceil(area.width / image.getWidth());
                  int rows = (int) Math.ceil(area.height / image.getHeight());
                  if (image instanceof BitmapBuffer) {
                     ByteStream output = new ByteStream();
                     // A raster image is composed into one bitmap of the area's size, with the
                     // source DPI carried over, and that bitmap is added as a single encoded
                     // image.
                     BitmapBuffer bitmap = new BitmapBuffer((int) area.width, (int) area.height);
                     float dpiX = image.dpiX;
                     float dpiY = image.dpiY;
                     bitmap.dpiX = dpiX;
                     bitmap.dpiY = dpiY;
                     TextRenderer renderer = TextRenderer.measureOf(bitmap);
                     // Wrap mode 0 tiles copies from the top-left corner; any other mode stretches
                     // one copy over the whole bitmap.
                     if (anchor.region.wrapMode == 0) {
                        int x = 0;

                        for (int column = 0; column < columns; ++column) {
                           int y = 0;

                           for (int row = 0; row < rows; ++row) {
                              image.getWidth();
                              image.getHeight();
                              renderer.graphics.drawImage(image.getBitmap(), x, y);
                              y += image.getHeight();
                           }

                           x += image.getWidth();
                        }
                     } else {
                        float targetWidth = bitmap.getWidth();
                        float targetHeight = bitmap.getHeight();
                        float sourceWidth = image.getWidth();
                        float sourceHeight = image.getHeight();
                        UnsupportedGraphics2D graphics = renderer.graphics;
                        Image source = image.getBitmap();
                        graphics.drawImageCropped(source, 0, 0, (int) targetWidth, (int) targetHeight, 0, 0, (int) sourceWidth, (int) sourceHeight);
                     }

                     // Flushed before encoding, so all drawing has reached the bitmap.
                     renderer.flush();

                     try {
                        // If encoding fails, the exception is swallowed and no image child is
                        // added.
                        bitmap.writeTo(output, ImageFormat.DEFAULT);
                        bitmap.dispose();
                        result.addChild(ImageStream.fromStream(new FloatPoint(left, top), new Size(width, height), output));
                     } catch (Exception e) {
                     }
                  } else if (image instanceof VectorImage) {
                     // Vector images are not rasterized; their raw data is added once for each
                     // tile, or once stretched to the area.
                     if (anchor.region.wrapMode == 0) {
                        for (int column = 0; column < columns; ++column) {
                           // Each column restarts at the top, while left moves right by one image
                           // width after every column.
                           float y = top;

                           for (int row = 0; row < rows; ++row) {
                              FloatPoint position = new FloatPoint(left, y);
                              float tileWidth = image.getWidth();
                              float tileHeight = image.getHeight();
                              Size size = new Size(tileWidth, tileHeight);
                              byte[] data = image.imageData;
                              result.addChild(new ImageStream(position, size, data));
                              y += (float) image.getHeight();
                           }

                           left += (float) image.getWidth();
                        }
                     } else {
                        FloatPoint position = new FloatPoint(left, top);
                        Size size = new Size(width, height);
                        byte[] data = image.imageData;
                        result.addChild(new ImageStream(position, size, data));
                     }
                  }
               }

               ShapeNode wrapper = new ShapeNode();
               // The wrapper points back at this node, the subtree takes this node's transform,
               // and the return skips the plain visit below.
               wrapper.content = this;
               result.transform = this.transform;
               wrapper.addChild(result);
               wrapper.accept(visitor);
               return;
            }
         }
      }

      // The plain visit: the children are visited between the enter and leave calls.
      visitor.visitShape2(this);
      super.accept(visitor);
      visitor.leaveShape2(this);
   }

   @Override
   public final boolean hasContent() {
      // Only a stroke brush counts; a node that has only a fill reports no content.
      return this.brush != null;
   }

   @Override
   public final ShapeNode2 getResources() {
      // This node supplies no resources of its own.
      return null;
   }

   /**
    * Only the last child decides: a builder reports its closed flag, a nested shape is checked
    * recursively, and no children or any other child type gives false.
    */
   public final boolean isClosed() {
      if (this.children.size() == 0) {
         return false;
      } else {
         Object last = this.children.get(this.children.size() - 1);
         PathBuilder path = (PathBuilder)(last instanceof PathBuilder ? last : null);
         if (path == null) {
            ShapeNode2 node = (ShapeNode2)(last instanceof ShapeNode2 ? last : null);
            if (node == null) {
               return false;
            } else {
               return node.isClosed();
            }
         } else {
            return path.closed;
         }
      }
   }

   public ShapeNode2() {
   }

   /** Adds a child node (= addChild). */
   public final void addNode(CompositeNode node) {
      this.addChild(node);
   }
}
