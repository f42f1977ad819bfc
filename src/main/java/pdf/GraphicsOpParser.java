/*
 * Decodes drawing records such as text, polylines, Bezier curves, polygons, paths, bitmaps and
 * chords from a little-endian record stream, and replays them onto a PathCanvas or the writer's
 * command list. Each operation method expects the reader to be positioned just after a record
 * header, and it reads every field in order, even the ones it discards, so that the stream stays
 * aligned for the next record. The parser shares mutable state with the ContentWriter: the
 * graphics state, the saved-state stack, the bounds and the lastPoint that links consecutive path
 * segments.
 */
package pdf;

import app.brush.AffineMatrix;
import app.geometry.Bounds;
import app.geometry.EmptyShader;
import app.geometry.FloatPoint;
import app.geometry.Size;
import app.io.ByteStream;
import app.render.Attributes;
import app.render.Color2;
import app.render.DeviceCanvas;
import app.render.EntryRegistry;
import app.render.FontFamilyFallback;
import app.render.ImageFormat;
import app.render.WorkbookException;
import app.stream.SeekableStream;

import java.util.Hashtable;

public final class GraphicsOpParser {
    public DeviceCanvas deviceCanvas;
    public final PathCanvas pathCanvas;
    public final ContentWriter writer;
    public PdfObjectReader reader;
    public int pointStride;
    public ByteStream stream;

    /**
     * The reader and stream fields are not set here, so the caller must assign reader before any
     * operation method runs.
     */
    public GraphicsOpParser(ContentWriter writer, PathCanvas pathCanvas, FontFamilyFallback context) {
        this.writer = writer;
        this.pathCanvas = pathCanvas;
        PointF document = writer.document;
        // pointStride is 2 only when the document kind is 4 or 5 and the document is high
        // resolution; in every other case it is 1.
        boolean wideKind = document.kind == 5 || document.kind == 4;
        if (wideKind && document.highResolution) {
            this.pointStride = 2;
        } else {
            this.pointStride = 1;
        }

        // Creates a 1x1 canvas and marks it offscreen, so it is never used as a visible drawing
        // surface.
        this.deviceCanvas = androidx.lifecycle.l0_2.newDeviceCanvas(1, 1, ImageFormat.DEFAULT, null, null, null, context);
        this.deviceCanvas.offscreen = true;
    }

    /**
     * Reads the header (bounds, graphics mode and two scale factors) and a single text entry, then
     * draws the text inside a saved-and-restored graphics state.
     */
    public final void showTextOp() {
        this.reader.readRectangle();
        int graphicsMode = this.reader.readInt();
        float scaleX = this.reader.readFloat();
        float scaleY = this.reader.readFloat();
        this.writer.saveState();
        // The scales are applied only in graphics mode 1, and a zero scale is replaced by 1 so
        // that text is not collapsed to nothing.
        if (graphicsMode == 1) {
            FormulaException state = this.writer.graphicsState;
            state.scaleX = scaleX == 0.0F ? 1.0F : scaleX;
            state.scaleY = scaleY == 0.0F ? 1.0F : scaleY;
        }

        FloatPoint origin = this.reader.readPoint();
        int charCount = this.reader.readInt();
        this.reader.readInt();
        int options = this.reader.readInt();
        // With options equal to 2, a solid opaque pattern in the text colour fills the rectangle
        // that follows. Otherwise that rectangle is still read, so that the widths offset stays in
        // position.
        if (options == 2) {
            EmptyShader shader = new EmptyShader(Color2.fromArgb(255, this.writer.graphicsState.textColor.getRed() & 255, this.writer.graphicsState.textColor.getGreen() & 255, (byte) (this.writer.graphicsState.textColor.argb & 255) & 255));
            this.pathCanvas.emitPattern(shader, this.reader.readRectangle());
        } else {
            this.reader.readRectangle();
        }

        int widthsOffset = this.reader.readInt();
        String text = this.reader.readString(charCount);
        if (charCount != 0) {
            // The widths offset is counted from the record start, and the fixed fields plus two
            // bytes per character end at 76 + 2*charCount. For example, 5 characters give 86, and
            // an offset of 100 skips 14 bytes. Smaller offsets, or any of the masked option bits,
            // leave charWidths untouched.
            int minOffset = 76 + charCount * 2;
            if (widthsOffset >= minOffset && (options & 8320) == 0) {
                try {
                    widthsOffset -= minOffset;
                    this.reader.stream.moveBy(widthsOffset);
                    this.writer.graphicsState.charWidths = new long[charCount];

                    for (int index = 0; index < charCount; ++index) {
                        this.writer.graphicsState.charWidths[index] = this.reader.readUInt32();
                    }
                } catch (Exception e) {
                    this.writer.graphicsState.charWidths = null;
                }
            }

            this.pathCanvas.drawText(origin, text);
        }

        // restore the state saved above
        this.writer.graphicsState = (FormulaException) this.writer.savedStates.pop();
        this.writer.bounds = (Bounds) this.writer.savedStates.pop();
    }

    /**
     * The header fields are read and discarded, and no state is saved. Each of stringCount entries
     * uses the same layout as a single text record, but its widths offset is skipped and no widths
     * are loaded.
     */
    public final void showTextArrayOp() {
        this.reader.readRectangle();
        this.reader.readInt();
        this.reader.readFloat();
        this.reader.readFloat();
        int stringCount = this.reader.readInt();

        for (int index = 0; index < stringCount; ++index) {
            FloatPoint origin = this.reader.readPoint();
            int charCount = this.reader.readInt();
            this.reader.readInt();
            int options = this.reader.readInt();
            if (options == 2) {
                EmptyShader shader = new EmptyShader(Color2.fromArgb(255, this.writer.graphicsState.textColor.getRed() & 255, this.writer.graphicsState.textColor.getGreen() & 255, (byte) (this.writer.graphicsState.textColor.argb & 255) & 255));
                this.pathCanvas.emitPattern(shader, this.reader.readRectangle());
            } else {
                this.reader.readRectangle();
            }

            this.reader.readInt();
            String text = this.reader.readString(charCount);
            if (charCount != 0) {
                this.pathCanvas.drawText(origin, text);
            }
        }

    }

    public final void emit(OperatorParser record) {
        this.writer.commands.insert(record);
    }

    public final void parseInlineImage() {
        OperatorParser record = new OperatorParser();
        PdfObjectReader reader = this.reader;
        // The value is masked to 64 bits so that it is treated as unsigned.
        record.offset = reader.readUInt32() & 4294967295L;
        record.state = 240;
        reader.readInt();
        int imageOffset = reader.readInt();
        int infoSize = reader.readInt();
        reader.readInt();
        int dataSize = reader.readInt();

        try {
            SeekableStream input = reader.stream;
            long position = input.getPosition();
            long headerSize = 16L;
            // The stream sits 32 bytes past the point that imageOffset is measured from. For
            // example, position 1000 with imageOffset 80 seeks to 1048.
            input.seek(position - headerSize - headerSize + imageOffset);
            record.source = app.geometry.ImageDecoder.create(new ByteStream(ImageParser.readImage(reader, infoSize, dataSize), true));
        } catch (Exception e) {
            // unreadable image data is left out of the record
        }

        // The record is emitted even if decoding failed, in which case its source is left
        // unassigned.
        this.emit(record);
    }

    /**
     * Each dimension is multiplied by its denominator and divided by its numerator. For example,
     * width 100 with numerator 2 and denominator 3 gives 150. Only zero numerators are rejected.
     */
    public final Size scaleSize(Size size) {
        int xNum = this.reader.readInt();
        int xDenom = this.reader.readInt();
        int yNum = this.reader.readInt();
        int yDenom = this.reader.readInt();
        if (xNum != 0 && yNum != 0) {
            return new Size(size.width * xDenom / xNum, size.height * yDenom / yNum);
        } else {
            Hashtable<Integer, Attributes> entries = EntryRegistry.cache;
            throw new WorkbookException("Invalid scale values.", 6);
        }
    }

    public final void fillPointsOp(int flags) {
        this.reader.readRectangle();
        FloatPoint[] points;
        if (isFlagSet(flags)) {
            points = this.reader.readShortPoints(this.reader.readInt());
        } else {
            points = this.reader.readPoints(this.reader.readInt());
        }

        // An empty point list draws nothing and leaves lastPoint unchanged.
        if (points.length < 1) {
            return;
        }

        // continue from the current position
        boolean fromLastPoint = (flags & 4) == 4;
        if (fromLastPoint) {
            // The current lastPoint is placed first so that the polyline continues from where the
            // previous segment ended, and the new end becomes lastPoint. Without flag bit 2,
            // lastPoint is not updated.
            FloatPoint[] joined = new FloatPoint[points.length + 1];
            joined[0] = this.writer.lastPoint;
            System.arraycopy(points, 0, joined, 1, points.length);
            this.pathCanvas.polyline(joined);
            this.writer.lastPoint = joined[joined.length - 1];
        } else {
            this.pathCanvas.polyline(points);
        }
    }

    /**
     * This follows the same layout and lastPoint rules as fillPointsOp, but the points go to
     * polyBezier instead of polyline.
     */
    public final void strokePointsOp(int flags) {
        this.reader.readRectangle();
        FloatPoint[] points;
        if (isFlagSet(flags)) {
            points = this.reader.readShortPoints(this.reader.readInt());
        } else {
            points = this.reader.readPoints(this.reader.readInt());
        }

        if (points.length < 1) {
            return;
        }

        boolean fromLastPoint = (flags & 4) == 4;
        if (fromLastPoint) {
            FloatPoint[] joined = new FloatPoint[points.length + 1];
            joined[0] = this.writer.lastPoint;
            System.arraycopy(points, 0, joined, 1, points.length);
            this.pathCanvas.polyBezier(joined);
            this.writer.lastPoint = joined[joined.length - 1];
        } else {
            this.pathCanvas.polyBezier(points);
        }
    }

    public final void strokePolygonsOp(int flags) {
        this.reader.readRectangle();
        FloatPoint[][] polylines;
        int count;
        if (isFlagSet(flags)) {
            // Reads the polygon count, a skipped total, and then one point count per polygon. For
            // example, count 2 with sizes [3, 4] reads 3 points and then 4 points.
            count = this.reader.readInt();
            this.reader.readInt();
            polylines = new FloatPoint[count][];
            int[] sizes = this.reader.readIntArray(count);

            for (int index = 0; index < count; ++index) {
                polylines[index] = this.reader.readShortPoints(sizes[index]);
            }
        } else {
            count = this.reader.readInt();
            this.reader.readInt();
            polylines = new FloatPoint[count][];
            int[] sizes = this.reader.readIntArray(count);

            for (int index = 0; index < count; ++index) {
                polylines[index] = this.reader.readPoints(sizes[index]);
            }
        }

        // The group is handed over as a whole and does not touch lastPoint.
        this.pathCanvas.strokePolygons(polylines);
    }

    public final void polygonOp(int flags) {
        FloatPoint[] points;
        this.reader.readRectangle();
        if (isFlagSet(flags)) {
            points = this.reader.readShortPoints(this.reader.readInt());
        } else {
            points = this.reader.readPoints(this.reader.readInt());
        }

        // Unlike the polyline operations, an empty point array is passed on without a check.
        this.pathCanvas.polygon(points);
    }

    public final void polyPolygonOp(int flags) {
        FloatPoint[][] polygons;
        int count;
        this.reader.readRectangle();
        if (isFlagSet(flags)) {
            count = this.reader.readInt();
            this.reader.readInt();
            polygons = new FloatPoint[count][];
            int[] sizes = this.reader.readIntArray(count);

            for (int index = 0; index < count; ++index) {
                polygons[index] = this.reader.readShortPoints(sizes[index]);
            }
        } else {
            count = this.reader.readInt();
            this.reader.readInt();
            polygons = new FloatPoint[count][];
            int[] sizes = this.reader.readIntArray(count);

            for (int index = 0; index < count; ++index) {
                polygons[index] = this.reader.readPoints(sizes[index]);
            }
        }

        this.pathCanvas.polyPolygon(polygons);
    }

    public final void pathOp(int flags) {
        FloatPoint[] points;
        this.reader.readRectangle();
        int count = this.reader.readInt();
        // All points come first, followed by one unsigned type byte per point, so count must
        // describe both arrays.
        if (isFlagSet(flags)) {
            points = this.reader.readShortPoints(count);
        } else {
            points = this.reader.readPoints(count);
        }

        int[] types = new int[count];
        for (int index = 0; index < count; ++index) {
            types[index] = this.reader.readByte() & 255;
        }

        // point types: 6 move, 2 line, 4 bezier, bit 1 closes the figure
        for (int index = 0; index < count; ++index) {
            if ((types[index] & 6) == 6) {
                // A move only records the start point and emits nothing, so the next line or curve
                // begins from it.
                this.writer.lastPoint = points[index];
            } else if ((types[index] & 2) == 2) {
                this.pathCanvas.lineTo(points[index]);
                this.writer.lastPoint = points[index];
                if ((types[index] & 1) == 1) {
                    this.pathCanvas.endPath(true);
                }
            } else {
                if ((types[index] & 4) != 4) {
                    throw new UnsupportedOperationException("PointsType = " + types[index]);
                }

                // A curve needs this point and the next two. For example, with count 5, a Bezier
                // type at index 3 would need index 5 and is rejected.
                if (index + 2 >= count || index + 2 >= points.length) {
                    throw new WorkbookException("Invalid path points.", 6);
                }

                FloatPoint[] bezier = new FloatPoint[4];
                bezier[0] = this.writer.lastPoint;
                bezier[1] = points[index];
                // index is advanced past both control points, so the outer loop resumes after the
                // curve, and the close bit is taken from the curve's final point.
                ++index;
                bezier[2] = points[index];
                ++index;
                bezier[3] = points[index];
                this.pathCanvas.polyBezier(bezier);
                this.writer.lastPoint = points[index];
                if ((types[index] & 1) == 1) {
                    this.pathCanvas.endPath(true);
                }
            }
        }
    }

    public final void imageOp() {
        // Steps back over the 8-byte record header, so that the header and bits offsets read below
        // resolve relative to the start of the record.
        long recordStart = this.reader.stream.getPosition() - 8L;
        this.reader.readRectangle();
        int x = this.reader.readInt();
        int y = this.reader.readInt();
        int width = this.reader.readInt();
        int height = this.reader.readInt();
        long rasterOperation = this.reader.readUInt32() & 4294967295L;
        this.reader.readInt();
        this.reader.readInt();
        AffineMatrix transform = this.reader.readMatrix();
        this.reader.readColor();
        this.reader.readUInt32();
        long headerOffset = this.reader.readUInt32();
        this.reader.readUInt32();
        long bitsOffset = this.reader.readUInt32();
        long bitsSize = this.reader.readUInt32();
        Bounds destination = new Bounds(x, y, width, height);
        long dataSize = bitsSize & 4294967295L;
        // Without bitmap data, only the two listed raster operations produce output, as a filled
        // destination rectangle. Every other operation is dropped.
        if (dataSize == 0L) {
            // copy raster operations without bitmap data
            if (rasterOperation == 13369376L || rasterOperation == 15728673L) {
                this.pathCanvas.fillRect(destination);
            }
            return;
        }

        this.reader.readInt();
        this.reader.readInt();
        // Both offsets are masked as unsigned and added to recordStart. For example, recordStart
        // 1000 with a header offset of 80 reads the header at 1080.
        byte[] bitmap = ImageParser.readBitmap(this.reader, recordStart + (headerOffset & 4294967295L), recordStart + (4294967295L & bitsOffset), dataSize);
        PathCanvas canvas = this.pathCanvas;
        ShapeNode element = new ShapeNode();
        FloatPoint location = new FloatPoint(destination.x, destination.y);
        Size extent = new Size(destination.width, destination.height);
        element.addChild(new ImageStream(location, extent, bitmap));
        (element.transform = canvas.writer.graphicsState.transform().copy()).concat(transform, 0);
        canvas.output.addChild(element);
    }

    /**
     * Bit 0 of the flags selects the compact short-point encoding instead of full-size points.
     */
    public static boolean isFlagSet(int flags) {
        return (flags & 1) == 1;
    }

    public final void curveOp(int flags) {
        Bounds bounds = this.reader.readRectangle();
        FloatPoint start = this.reader.readPoint();
        FloatPoint end = this.reader.readPoint();
        // The start and end points are passed as read, and the bounds define the ellipse the chord
        // is cut from.
        this.pathCanvas.chord(bounds, start, end);
        // lastPoint moves to the chord's end only when flag bit 2 is set, matching the
        // continuation rule of the polyline operations.
        if ((flags & 4) == 4) {
            this.writer.lastPoint = end;
        }

    }
}
