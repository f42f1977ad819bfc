/*
 * Turns device drawing calls such as lines, arcs, pies, polygons, text and images into a tree of
 * ShapeNode nodes under output. begin hangs output beneath patternStream, with a transform from
 * the requested size to the document page. Each shape takes its pen, fill shape, fill mode and
 * transform from writer.graphicsState at the moment it is emitted. While pathOpen is set, lineTo,
 * polyline, polygon, strokePolygons and polyBezier append to currentSubpath instead. endPath moves
 * that subpath into lastPath and flushPending adds lastPath to output, so lastPath must be
 * non-null when endPath finds a subpath or when flushPending is called.
 */
package pdf;

import app.render.Attributes;
import app.render.BidiReorderer;
import app.render.Color2;
import app.render.EntryRegistry;
import app.render.FontCatalog;
import app.render.FontFamilyFallback;
import app.render.TextRun;
import app.render.WorkbookException;
import app.util.StringUtils;
import app.chart3.AxisLayout;
import app.geometry.Bounds;
import app.geometry.FloatPoint;
import app.geometry.Size;
import app.geometry.EmptyShader;
import app.brush.AffineMatrix;
import app.format.ArcMath;
import app.util2.Listener;
import app.chart.render.GlyphIndexUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;

public final class PathCanvas extends ChartTitle {
   /**
    * Shape that endPath attaches subpaths to and flushPending emits; arc, ellipse, chord, polygon
    * and other shape calls also leave their shape here.
    */
   public ShapeNode2 lastPath;
   /**
    * Subpath being built while pathOpen is set; null until the first path call and again after
    * endPath.
    */
   public PathBuilder currentSubpath;
   public boolean pathOpen = false;
   public final Stack stateStack = new Stack();
   public ShapeNode output = new ShapeNode();
   /**
    * Root node that carries the page transform set in begin and holds output as its child.
    */
   public final ShapeNode patternStream = new ShapeNode();
   /**
    * Queried by showText for a font family that has the glyphs the current font lacks.
    */
   public FontFamilyFallback context;

   /**
    * Maps fill mode 1 to 0 and 2 to 1; 0 and every other value throw a WorkbookException with code
    * 6, so an unsupported mode aborts any emit that reads it.
    */
   public static int fillModeCode(int mode) {
      switch(mode) {
      case 0:
      default:
         String message = ArcMath.concat("Unknown GDI fill mode[", mode, "].");
         Hashtable<Integer, Attributes> entries = EntryRegistry.cache;
         throw new WorkbookException(message, 6);
      case 1:
         return 0;
      case 2:
         return 1;
      }
   }

   @Override
   public final void lineTo(FloatPoint point) {
      // Inside an open path the segment joins the current subpath; outside one it becomes its own
      // pen-only line. Either way it starts at writer.lastPoint, which this method does not move.
      if (this.pathOpen) {
         this.ensureCurrentPath();
         this.currentSubpath.addPolyline(new FloatPoint[]{this.writer.lastPoint, point});
      } else {
         ShapeNode2 line = ShapeNode2.createLine(this.writer.lastPoint, point);
         this.emitPath(line, true, false);
      }
   }

   @Override
   public final void setPixel(FloatPoint point, Color2 color) {
      // A zero-length line stands for the pixel, and emitPath is told not to take the pen, so the
      // colour brush set here is kept.
      ShapeNode2 dot = ShapeNode2.createLine(point, point);
      dot.brush = new TextState(color);
      this.emitPath(dot, false, false);
   }

   @Override
   public final void begin(FloatPoint origin, Size size) {
      Size pageSize = this.writer.document.pageSize();
      float scaleX = 0.0F;
      float scaleY = 0.0F;
      // Both dimensions negative means no target size, so the drawing is at scale 1. Otherwise
      // each scale is size over page size; for example, 100x50 on a 200x100 page gives 0.5 by 0.5.
      if (size.width < 0.0F && size.height < 0.0F) {
         scaleX = scaleY = 1.0F;
      } else {
         scaleX = size.width / pageSize.width;
         scaleY = size.height / pageSize.height;
         // A zero or negative area on either side, such as width -1 with height 5, overrides the
         // quotients and sets both scales to 1.0E-4.
         if (pageSize.width * pageSize.height <= 0.0F || size.width * size.height <= 0.0F) {
            scaleY = scaleX = 1.0E-4F;
         }
      }

      this.patternStream.transform = new AffineMatrix(scaleX, 0.0F, 0.0F, scaleY, origin.xCoord, origin.yCoord);
      this.patternStream.transform.translate(-this.writer.document.cropBox().origin().x, -this.writer.document.cropBox().origin().y);
      // Shapes are added to output, not to patternStream, so anything emitted into output is drawn
      // under the transform set here.
      this.patternStream.addChild(this.output);
   }

   @Override
   public final void arc(Bounds bounds, FloatPoint start, FloatPoint end) {
      // An open arc stroked with the pen only; no fill shape is taken.
      ShapeNode2 shape = new ShapeNode2();
      CompositeNode path = new PathBuilder();
      shape.addChild(path);
      path.addChild(GlyphIndexUtils.computeArc(bounds, start, end));
      this.emitPath(shape, true, false);
      this.lastPath = shape;
   }

   @Override
   public final void roundRect(Bounds bounds, Size corner) {
      ShapeNode2 shape = new ShapeNode2();
      CompositeNode path = new PathBuilder();
      shape.addChild(path);
      // The corner size is the full ellipse box of each corner, so the radii are half of it.
      float radiusX = corner.width / 2.0F;
      float radiusY = corner.height / 2.0F;
      PolyLine topEdge = new PolyLine();

      // The outline runs clockwise from the top edge, and each one-point PolyLine marks where a
      // straight edge ends and the next corner arc begins. For bounds (0,0,100,50) and corner
      // (20,10), this point is (90,0) and the arc below spans box (80,0,20,10) from (90,0) to
      // (100,5).
      AxisLayout.addAndGetIndex(new FloatPoint(bounds.x + bounds.width - radiusX, bounds.y), topEdge.points);
      path.addChild(topEdge);
      path.addChild(
         GlyphIndexUtils.computeArc(
            new Bounds(bounds.x + bounds.width - corner.width, bounds.y, corner.width, corner.height),
            new FloatPoint(bounds.x + bounds.width - radiusX, bounds.y),
            new FloatPoint(bounds.x + bounds.width, bounds.y + radiusY)
         )
      );
      PolyLine rightEdge = new PolyLine();

      AxisLayout.addAndGetIndex(new FloatPoint(bounds.x + bounds.width, bounds.y + bounds.height - radiusY), rightEdge.points);
      path.addChild(rightEdge);
      path.addChild(
         GlyphIndexUtils.computeArc(
            new Bounds(bounds.x + bounds.width - corner.width, bounds.y + bounds.height - corner.height, corner.width, corner.height),
            new FloatPoint(bounds.x + bounds.width, bounds.y + bounds.height - radiusY),
            new FloatPoint(bounds.x + bounds.width - radiusX, bounds.y + bounds.height)
         )
      );
      PolyLine bottomEdge = new PolyLine();

      AxisLayout.addAndGetIndex(new FloatPoint(bounds.x + radiusX, bounds.y + bounds.height), bottomEdge.points);
      path.addChild(bottomEdge);
      path.addChild(
         GlyphIndexUtils.computeArc(
            new Bounds(bounds.x, bounds.y + bounds.height - corner.height, corner.width, corner.height),
            new FloatPoint(bounds.x + radiusX, bounds.y + bounds.height),
            new FloatPoint(bounds.x, bounds.y + bounds.height - radiusY)
         )
      );
      PolyLine leftEdge = new PolyLine();

      AxisLayout.addAndGetIndex(new FloatPoint(bounds.x, bounds.y + radiusY), leftEdge.points);
      path.addChild(leftEdge);
      path.addChild(
         GlyphIndexUtils.computeArc(
            new Bounds(bounds.x, bounds.y, corner.width, corner.height), new FloatPoint(bounds.x, bounds.y + radiusY), new FloatPoint(bounds.x + radiusX, bounds.y)
         )
      );
      // Stroked with the pen and filled with the current shape.
      this.emitPath(shape, true, true);
   }

   @Override
   public final void drawImage(Bounds bounds, byte[] data) {
      // Images bypass emitPath: the node gets only the current transform, with no pen, fill shape
      // or fill mode, so an unsupported fill mode cannot stop an image.
      ShapeNode node = new ShapeNode();
      FloatPoint origin = new FloatPoint(bounds.x, bounds.y);
      Size size = new Size(bounds.width, bounds.height);
      node.addChild(new ImageStream(origin, size, data));
      node.transform = this.writer.graphicsState.transform();
      this.output.addChild(node);
   }

   @Override
   public final void polyline(FloatPoint[] points) {
      // Outside an open path each polyline is a separate open, pen-only shape.
      if (this.pathOpen) {
         this.ensureCurrentPath();
         this.currentSubpath.addPolyline(points);
      } else {
         ShapeNode2 shape = new ShapeNode2();
         PathBuilder path = new PathBuilder();
         path.closed = false;
         path.addPolyline(points);
         shape.addChild(path);
         this.emitPath(shape, true, false);
      }
   }

   @Override
   public final void polyPolygon(FloatPoint[][] polygons) {
      ShapeNode2 shape = new ShapeNode2();

      // Each polygon becomes a closed subpath of the same shape, so all of them are stroked and
      // filled together.
      for(int index = 0; index < polygons.length; ++index) {
         FloatPoint[] polygon = polygons[index];
         PathBuilder path = new PathBuilder();
         path.closed = true;
         path.addPolyline(polygon);
         shape.addChild(path);
      }

      this.emitPath(shape, true, true);
      this.lastPath = shape;
   }

   @Override
   public final void chord(Bounds bounds, FloatPoint start, FloatPoint end) {
      ShapeNode2 shape = new ShapeNode2();
      PathBuilder path = new PathBuilder();
      shape.addChild(path);
      ArcElement arc = GlyphIndexUtils.computeArc(bounds, start, end);
      path.addChild(arc);
      PolyLine chord = new PolyLine();
      // The chord PolyLine holds the arc's start point and its end point, taken at the negated sum
      // of start and sweep angles in radians, the same end point pie uses; closing the path joins
      // them.
      AxisLayout.addAndGetIndex(arc.startPoint(), chord.points);
      AxisLayout.addAndGetIndex(arc.pointAt((float)Listener.toRadians(-(arc.startAngle + arc.sweepAngle))), chord.points);
      path.addChild(chord);
      path.closed = true;
      this.emitPath(shape, true, true);
      this.lastPath = shape;
   }

   @Override
   public final void polygon(FloatPoint[] points) {
      // Outside an open path the polygon is closed, stroked and filled, and kept as lastPath.
      if (this.pathOpen) {
         this.ensureCurrentPath();
         this.currentSubpath.addPolyline(points);
      } else {
         ShapeNode2 shape = new ShapeNode2();
         PathBuilder path = new PathBuilder();
         path.closed = true;
         path.addPolyline(points);
         shape.addChild(path);
         this.emitPath(shape, true, true);
         this.lastPath = shape;
      }
   }

   @Override
   public final void pie(Bounds bounds, FloatPoint start, FloatPoint end) {
      ShapeNode2 shape = new ShapeNode2();
      PathBuilder path = new PathBuilder();
      shape.addChild(path);
      ArcElement arc = GlyphIndexUtils.computeArc(bounds, start, end);
      path.addChild(arc);
      PolyLine closing = new PolyLine();

      // A pie adds the end point and the ellipse centre after the arc, and the path is closed.
      AxisLayout.addAndGetIndex(arc.pointAt((float)Listener.toRadians(-(arc.startAngle + arc.sweepAngle))), closing.points);
      // The centre is the middle of the bounds; for example, bounds (10,20,100,60) give (60,50).
      AxisLayout.addAndGetIndex(new FloatPoint(bounds.x + bounds.width / 2.0F, bounds.y + bounds.height / 2.0F), closing.points);
      path.addChild(closing);
      path.closed = true;
      this.emitPath(shape, true, true);
   }

   public final void emitPath(ShapeNode2 shape, boolean withBrush, boolean withShape) {
      if (withBrush) {
         // withBrush replaces any brush already on the shape with one built from the current pen.
         shape.brush = TextState.fromFontState(this.writer.graphicsState.getPen(), 72.0F);
      }

      if (withShape) {
         // withShape sets the fill from the current graphics state, and a null result leaves the
         // shape unfilled.
         shape.shape = this.writer.graphicsState.currentShape();
      }

      // nothing is emitted when neither a brush nor a shape is set
      if (shape.brush != null || shape.shape != null) {
         // An unknown fill mode throws here, before the shape reaches output.
         shape.depth = fillModeCode(this.writer.graphicsState.fillMode);
         shape.transform = this.writer.graphicsState.transform();
         this.output.addChild(shape);
      }
   }

   public final void emitPattern(EmptyShader shader, Bounds bounds) {
      // Unlike emitPath, this always adds the rectangle, filled by the given shader and with no
      // pen.
      ShapeNode2 shape = ShapeNode2.createRect(bounds);
      shape.shape = shader;
      shape.depth = fillModeCode(this.writer.graphicsState.fillMode);
      shape.transform = this.writer.graphicsState.transform();
      this.output.addChild(shape);
   }

   public final void strokePolygons(FloatPoint[][] polylines) {
      int index;
      // Inside an open path all polylines join the one current subpath; otherwise each becomes its
      // own open subpath of a single pen-only shape.
      if (this.pathOpen) {
         this.ensureCurrentPath();

         for(index = 0; index < polylines.length; ++index) {
            this.currentSubpath.addPolyline(polylines[index]);
         }
      } else {
         ShapeNode2 shape = new ShapeNode2();

         for(index = 0; index < polylines.length; ++index) {
            FloatPoint[] polyline = polylines[index];
            PathBuilder path = new PathBuilder();
            path.closed = false;
            path.addPolyline(polyline);
            shape.addChild(path);
         }

         this.emitPath(shape, true, false);
         this.lastPath = shape;
      }
   }

   public final void showText(FloatPoint position, String text) {
      FontSpec fontSpec = this.writer.graphicsState.fontSpec();
      // Right-to-left text is put into visual order first: the single run is reordered, the run
      // list is reversed and the run texts are joined.
      boolean rightToLeft = app.text.StringUtil.isRtl(text);
      String displayed = null;
      String ordered = text;
      if (rightToLeft) {
         try {
            ArrayList runs = new ArrayList();
            TextRun run = new TextRun();
            run.text = text;
            run.style = null;
            AxisLayout.addAndGetIndex(run, runs);
            new BidiReorderer().reorder(runs, rightToLeft, rightToLeft);
            ordered = "";
            Collections.reverse(runs);
            Iterator iterator = runs.iterator();
            while (iterator.hasNext()) {
               ordered = ordered + ((TextRun)iterator.next()).text;
            }
         } catch (Exception e) {
            // keep the text as far as it was reordered
         }
      }

      // Missing glyphs start a fallback chain: a symbolic font is tried with remapped characters
      // first, then a substitute font family.
      if (!FontCatalog.instance().hasGlyphs(fontSpec.familyName, fontSpec.styleFlags, ordered, false)) {
         if (fontSpec.fontData.cmap.symbolicFlag) {
            // shift the characters into the symbol range starting at U+F000
            StringBuilder builder = new StringBuilder(ordered.length());

            for(int index = 0; index < ordered.length(); ++index) {
               // Only the low byte survives, so 'A' (0x41) becomes U+F041, and so does U+0141.
               builder.append((char)((ordered.charAt(index) & 255) + '\uf000'));
            }

            displayed = StringUtils.fromBuilder(builder);
         }

         // If remapping was not possible or still lacks glyphs, the unmapped text is drawn, in a
         // fallback family when context finds one and in the original family otherwise.
         if (displayed == null || !FontCatalog.instance().hasGlyphs(fontSpec.familyName, fontSpec.styleFlags, displayed, false)) {
            String fallback = this.context.findFont(fontSpec.familyName, fontSpec.styleFlags, ordered);
            if (fallback != null) {
               fontSpec = FontSpec.obtain(fontSpec.size, fontSpec.styleFlags, fallback);
            }
            displayed = ordered;
         }
      } else {
         displayed = ordered;
      }

      TextFragment fragment = new TextFragment(fontSpec, this.writer.graphicsState.textColor, position, this.writer.graphicsState.charSpacing, displayed);
      if ((fontSpec.styleFlags & 4) != 0) {
         fragment.anchor = 1;
      }

      ShapeNode group = new ShapeNode();
      AffineMatrix matrix = group.transform = this.writer.graphicsState.transform();
      FloatPoint[] points = new FloatPoint[]{position};
      // The alignment moves the reference point to the text box's top left before the transform.
      this.writer.graphicsState.computeTransform(points, fragment.getTextSize(), fragment.fontInfo);
      // matrix is the same object as group.transform, so the point is mapped by the transform
      // before the sign scaling below changes it.
      matrix.transformPoints(points);
      FloatPoint origin = points[0];
      float signX = Math.signum(this.writer.graphicsState.scaleX);
      float signY = Math.signum(this.writer.graphicsState.scaleY);
      // Multiplying by the signs of the state's scales cancels a negative scale in the group
      // transform. Dividing the origin by the same sign undoes that for the position, since
      // dividing by ±1 equals multiplying by it.
      group.transform.scale(signX, signY);
      FontSpec glyphFont = FontSpec.obtain(fontSpec.size, fontSpec.styleFlags, fontSpec.familyName);
      float x = origin.xCoord;
      fragment.origin = new FloatPoint(x / signX, origin.yCoord / signY);
      if (this.writer.graphicsState.charWidths != null) {
         // one fragment per code point, advanced by the explicit glyph widths
         CodePoint[] codePoints = SurrogateSplitter.INSTANCE.split(displayed);
         // widthIndex counts UTF-16 units, so a surrogate pair uses two entries of charWidths
         // while producing one fragment.
         int widthIndex = 0;

         for(int index = 0; index < codePoints.length; ++index) {
            FloatPoint glyphPosition = new FloatPoint(x / signX, origin.yCoord / signY);
            String glyph = SurrogateSplitter.codePointToString(codePoints[index].codePoint);
            TextFragment glyphFragment = new TextFragment(glyphFont, this.writer.graphicsState.textColor, glyphPosition, this.writer.graphicsState.charSpacing, glyph);
            if ((glyphFont.styleFlags & 4) != 0) {
               glyphFragment.anchor = 1;
            }

            group.addChild(glyphFragment);

            for(int charIndex = 0; charIndex < glyph.length(); ++widthIndex) {
               // Widths are read as unsigned 32-bit values; with widths {10, 12}, the second glyph
               // starts 10 units further along x than the first.
               x += (float)(this.writer.graphicsState.charWidths[widthIndex] & 0xFFFFFFFFL);
               ++charIndex;
            }
         }
      } else {
         // Without explicit widths the whole text is one fragment, drawn in a font rebuilt from
         // the current size, style and family.
         fragment.fontInfo = glyphFont;
         group.addChild(fragment);
      }

      ShapeNode2 background = ShapeNode2.createRect(new Bounds(fragment.origin, fragment.getTextSize()));
      background.shape = new EmptyShader(this.writer.graphicsState.fillColor());
      // The background rectangle is drawn unless the background mode is 1 (transparent), which
      // gives no fill colour.
      if (this.writer.graphicsState.fillColor() != null) {
         // The background copies the group transform, so raising it by the ascent leaves the
         // text's transform untouched. Because it is added before the group, it lies beneath the
         // text.
         background.transform = group.transform.copy();
         background.transform.translate(0.0F, -fragment.fontInfo.ascent);
         this.output.addChild(background);
      }

      this.output.addChild(group);
      // When bit 1 of the text alignment is set, the current point moves to the untransformed
      // start position that was passed in.
      if ((this.writer.graphicsState.textAlign & 1) == 1) {
         this.writer.lastPoint = position;
      }
   }

   public final void polyBezier(FloatPoint[] points) {
      if (this.pathOpen) {
         // In an open path the first point becomes the current point before the curves are added;
         // an empty array leaves the current point unchanged.
         if (points.length > 0) {
            this.writer.lastPoint = points[0];
         }

         this.ensureCurrentPath();
         this.currentSubpath.addCurves(points);
      } else {
         ShapeNode2 shape = new ShapeNode2();
         PathBuilder path = new PathBuilder();
         path.closed = false;
         path.addCurves(points);
         shape.addChild(path);
         this.emitPath(shape, true, false);
         this.lastPath = shape;
      }
   }

   public final void endPath(boolean closed) {
      // Does nothing when no subpath has been started; otherwise lastPath must be non-null to
      // receive it. Clearing currentSubpath makes the next path call start a fresh one.
      if (this.currentSubpath != null) {
         this.currentSubpath.closed = closed;
         this.lastPath.depth = fillModeCode(this.writer.graphicsState.fillMode);
         this.lastPath.addChild(this.currentSubpath);
         this.currentSubpath = null;
      }
   }

   public final void ensureEndPoint() {
      // Only the first call while a path is open sets lastPath's transform, and later calls keep
      // it; lastPath must be non-null while pathOpen is set.
      if (this.pathOpen && this.lastPath.transform == null) {
         this.lastPath.transform = this.writer.graphicsState.transform().copy();
      }
   }

   public final void flushPending() {
      // Requires lastPath to be non-null. The fill mode is read at flush time, and lastPath is
      // cleared so the shape is added only once.
      this.lastPath.depth = fillModeCode(this.writer.graphicsState.fillMode);
      this.output.addChild(this.lastPath);
      this.lastPath = null;
   }

   public PathCanvas(ContentWriter writer, FontFamilyFallback fallback) {
      super(writer);
      new Bounds();
      this.initialized = true;
      this.context = fallback;
   }

   @Override
   public final void drawText(FloatPoint position, String text) {
      this.showText(position, text);
   }

   @Override
   public final void rectangle(Bounds bounds) {
      // Stroked and filled; fillRect below takes the fill only.
      this.emitPath(ShapeNode2.createRect(bounds), true, true);
   }

   @Override
   public final void fillRect(Bounds bounds) {
      this.emitPath(ShapeNode2.createRect(bounds), false, true);
   }

   @Override
   public final void ellipse(Bounds bounds) {
      // Stroked and filled, and kept as lastPath like the other closed shapes.
      ShapeNode2 shape = GlyphIndexUtils.createEllipse(bounds);
      this.emitPath(shape, true, true);
      this.lastPath = shape;
   }

   public final void ensureCurrentPath() {
      // Created on first need, so each open path collects into one subpath until endPath clears
      // it.
      if (this.currentSubpath == null) {
         this.currentSubpath = new PathBuilder();
      }
   }
}
