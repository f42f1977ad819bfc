package pdf;

import app.geometry.Bounds;
import app.geometry.FloatPoint;
import app.geometry.Size;
import app.io.ByteStream;
import app.render.FontFamilyFallback;

import java.nio.charset.StandardCharsets;

/**
 * Plays a metafile image (WMF or EMF) into a node tree drawn at the image's place and size: a WMF
 * through ContentParser, an EMF record by record through GraphicsOpParser and the state records
 * below; both draw on a PathCanvas.
 */
public final class MetafileRenderer {
    public final PointF document;
    public final ContentWriter writer;
    public final PathCanvas canvas;
    public final GraphicsOpParser parser;

    public MetafileRenderer(PointF document, FontFamilyFallback fallback) {
        this.document = document;
        this.writer = new ContentWriter(document);
        this.canvas = new PathCanvas(this.writer, fallback);
        this.parser = document.kind == 2 ? new GraphicsOpParser(this.writer, this.canvas, fallback) : null;
    }

    /** The image's drawing as a node tree (the canvas' pattern group, placed by its transform). */
    public static ShapeNode render(ImageStream image, FontFamilyFallback fallback) {
        PointF document = image.getDecoded();
        MetafileRenderer renderer = new MetafileRenderer(document, fallback);
        FloatPoint origin = new FloatPoint(image.origin.xCoord, image.origin.yCoord);
        if (document.kind == 3) {
            renderer.canvas.useDocumentSize = true;
            // the window starts at the frame's corner, which the viewport puts at the origin
            renderer.writer.graphicsState.window.x = document.frameLeft;
            renderer.writer.graphicsState.window.y = document.frameTop;
            renderer.writer.bounds.x = 0.0F;
            renderer.writer.bounds.y = 0.0F;
            renderer.writer.graphicsState.updateTransform();
            new ContentParser(renderer.writer, renderer.canvas).parse(origin, image.size);
        } else {
            renderer.playEmf(origin, image.size);
        }
        return renderer.canvas.patternStream;
    }

    /** Plays the EMF records in order; a record that cannot be read ends the drawing there. */
    public void playEmf(FloatPoint origin, Size size) {
        // Device units until the file sets a window or viewport: the frame maps onto itself.
        Bounds viewport = this.writer.bounds;
        viewport.x = this.document.frameLeft;
        viewport.y = this.document.frameTop;
        viewport.width = this.document.frameWidth;
        viewport.height = this.document.frameHeight;
        FormulaException mode = this.writer.graphicsState;
        mode.window.x = this.document.frameLeft;
        mode.window.y = this.document.frameTop;
        mode.setExtent(this.document.getSize());
        mode.updateTransform();
        this.canvas.begin(origin, size);
        ByteStream stream = new ByteStream(this.document.bytes, 0, this.document.bytes.length, false);
        this.parser.stream = stream;
        this.parser.reader = new PdfObjectReader(stream);
        try {
            for (int i = 0; i < this.document.records.size(); i++) {
                ContentEntry record = (ContentEntry) this.document.records.get(i);
                stream.seek(record.offset + 8L);
                try {
                    play(record);
                } catch (UnsupportedOperationException e) {
                    // a path point type the canvas cannot draw: the record is left out
                }
            }
        } catch (RuntimeException e) {
            // a damaged record: what was drawn so far stands
        }
    }

    private FormulaException state() {
        return this.writer.graphicsState;
    }

    /** One EMR record, the stream positioned after its type and size. */
    public void play(ContentEntry record) {
        PdfObjectReader in = this.parser.reader;
        FormulaException mode = state();
        switch (record.function) {
            case 2: this.parser.strokePointsOp(0); break;            // POLYBEZIER
            case 3: this.parser.polygonOp(0); break;                 // POLYGON
            case 4: this.parser.fillPointsOp(0); break;              // POLYLINE
            case 5: this.parser.strokePointsOp(4); break;            // POLYBEZIERTO
            case 6: this.parser.fillPointsOp(4); break;              // POLYLINETO
            case 7: this.parser.strokePolygonsOp(0); break;          // POLYPOLYLINE
            case 8: this.parser.polyPolygonOp(0); break;             // POLYPOLYGON
            case 85: this.parser.strokePointsOp(1); break;           // POLYBEZIER16
            case 86: this.parser.polygonOp(1); break;                // POLYGON16
            case 87: this.parser.fillPointsOp(1); break;             // POLYLINE16
            case 88: this.parser.strokePointsOp(5); break;           // POLYBEZIERTO16
            case 89: this.parser.fillPointsOp(5); break;             // POLYLINETO16
            case 90: this.parser.strokePolygonsOp(1); break;         // POLYPOLYLINE16
            case 91: this.parser.polyPolygonOp(1); break;            // POLYPOLYGON16
            case 56: this.parser.pathOp(0); break;                   // POLYDRAW
            case 92: this.parser.pathOp(1); break;                   // POLYDRAW16
            case 46: this.parser.curveOp(0); break;                  // CHORD
            case 76:                                                 // BITBLT
            case 77: this.parser.imageOp(); break;                   // STRETCHBLT
            case 84: this.parser.showTextOp(); break;                // EXTTEXTOUTW
            case 93:                                                 // CREATEMONOBRUSH
            case 94: this.parser.parseInlineImage(); break;          // CREATEDIBPATTERNBRUSHPT
            case 97: this.parser.showTextArrayOp(); break;           // POLYTEXTOUTW
            case 9: {                                                // SETWINDOWEXTEX
                int cx = in.readInt();
                int cy = in.readInt();
                mode.setExtent(new Size(cx, cy));
                mode.updateTransform();
                break;
            }
            case 10: {                                               // SETWINDOWORGEX
                mode.window.x = in.readInt();
                mode.window.y = in.readInt();
                mode.updateTransform();
                break;
            }
            case 11: {                                               // SETVIEWPORTEXTEX
                this.writer.bounds.width = in.readInt();
                this.writer.bounds.height = in.readInt();
                mode.updateTransform();
                break;
            }
            case 12: {                                               // SETVIEWPORTORGEX
                this.writer.bounds.x = in.readInt();
                this.writer.bounds.y = in.readInt();
                mode.updateTransform();
                break;
            }
            case 31: {                                               // SCALEVIEWPORTEXTEX
                this.writer.setSize(this.parser.scaleSize(this.writer.bounds.getSize()));
                mode.updateTransform();
                break;
            }
            case 32: {                                               // SCALEWINDOWEXTEX
                mode.setExtent(this.parser.scaleSize(mode.window.getSize()));
                mode.updateTransform();
                break;
            }
            case 17: {                                               // SETMAPMODE
                mode.mapMode = in.readInt();
                // MM_TEXT: one logical unit is one device unit, whatever extents were set
                if (mode.mapMode == 1) {
                    mode.setExtent(this.writer.bounds.getSize());
                }
                mode.updateTransform();
                break;
            }
            case 18: mode.backgroundMode = in.readInt(); mode.updateBackground(); break;   // SETBKMODE
            case 19: mode.fillMode = in.readInt(); break;            // SETPOLYFILLMODE
            case 20: mode.rasterOperation = in.readInt(); break;     // SETROP2
            case 22: mode.textAlign = in.readInt(); break;           // SETTEXTALIGN
            case 24: mode.textColor = in.readColor(); break;         // SETTEXTCOLOR
            case 25: mode.backgroundColor = in.readColor(); mode.updateBackground(); break; // SETBKCOLOR
            case 27: {                                               // MOVETOEX
                FloatPoint point = in.readPoint();
                if (this.canvas.pathOpen) {
                    this.canvas.endPath(false);
                }
                this.writer.lastPoint = point;
                break;
            }
            case 54: {                                               // LINETO
                FloatPoint point = in.readPoint();
                this.canvas.lineTo(point);
                this.writer.lastPoint = point;
                break;
            }
            case 15: {                                               // SETPIXELV
                FloatPoint point = in.readPoint();
                this.canvas.setPixel(point, in.readColor());
                break;
            }
            case 33: this.writer.saveState(); break;                 // SAVEDC
            case 34: {                                               // RESTOREDC
                int relative = in.readInt();
                for (int n = relative < 0 ? -relative : 1; n > 0 && this.writer.savedStates.size() >= 2; n--) {
                    this.writer.graphicsState = (FormulaException) this.writer.savedStates.pop();
                    this.writer.bounds = (Bounds) this.writer.savedStates.pop();
                }
                break;
            }
            case 37: mode.selectObject(in.readInt() & 0xFFFFFFFFL); break;     // SELECTOBJECT
            case 40: this.writer.commands.discard(in.readInt() & 0xFFFFFFFFL); break; // DELETEOBJECT
            case 38: {                                               // CREATEPEN
                long index = in.readInt() & 0xFFFFFFFFL;
                ContentMarker pen = new ContentMarker();
                pen.style = in.readInt();
                pen.width = Math.max(in.readInt(), 1);
                in.readInt();
                pen.color = in.readColor();
                pen.update();
                pen.setPosition(index);
                this.writer.commands.insert(pen);
                break;
            }
            case 95: {                                               // EXTCREATEPEN
                long index = in.readInt() & 0xFFFFFFFFL;
                in.readIntArray(4);
                ContentMarker pen = new ContentMarker();
                pen.style = in.readInt();
                pen.width = Math.max(in.readInt(), 1);
                int brushStyle = in.readInt();
                pen.color = in.readColor();
                // a hollow brush (BS_NULL) draws nothing, as the null pen style does
                if (brushStyle == 1) {
                    pen.style = 5;
                }
                pen.update();
                pen.setPosition(index);
                this.writer.commands.insert(pen);
                break;
            }
            case 39: {                                               // CREATEBRUSHINDIRECT
                long index = in.readInt() & 0xFFFFFFFFL;
                OperatorParser brush = new OperatorParser();
                brush.state = in.readInt();
                brush.color = in.readColor();
                brush.hatchStyle = in.readInt();
                brush.setPosition(index);
                this.writer.commands.insert(brush);
                break;
            }
            case 82: {                                               // EXTCREATEFONTINDIRECTW
                long index = in.readInt() & 0xFFFFFFFFL;
                FontSettings font = new FontSettings();
                font.size = in.readInt();
                in.readInt();
                font.rotation = in.readInt();
                in.readInt();
                font.weight = in.readInt();
                font.bold = font.weight >= 600;
                font.italic = in.readByte() != 0;
                font.underline = in.readByte() != 0;
                font.strikeOut = in.readByte() != 0;
                font.charset = in.readByte() & 255;
                in.readIntArray(1);
                String face = new String(in.readBytes(64), StandardCharsets.UTF_16LE);
                int end = face.indexOf('\u0000');
                font.fontName = (end >= 0 ? face.substring(0, end) : face).trim();
                font.setPosition(index);
                this.writer.commands.insert(font);
                break;
            }
            case 42: this.canvas.ellipse(in.readRectangle()); break;           // ELLIPSE
            case 43: this.canvas.rectangle(in.readRectangle()); break;         // RECTANGLE
            case 44: {                                               // ROUNDRECT
                Bounds bounds = in.readRectangle();
                int cx = in.readInt();
                this.canvas.roundRect(bounds, new Size(cx, in.readInt()));
                break;
            }
            case 45:                                                 // ARC
            case 55: {                                               // ARCTO
                Bounds bounds = in.readRectangle();
                FloatPoint start = in.readPoint();
                FloatPoint end = in.readPoint();
                this.canvas.arc(bounds, start, end);
                if (record.function == 55) {
                    this.writer.lastPoint = end;
                }
                break;
            }
            case 47: {                                               // PIE
                Bounds bounds = in.readRectangle();
                FloatPoint start = in.readPoint();
                this.canvas.pie(bounds, start, in.readPoint());
                break;
            }
            case 59: {                                               // BEGINPATH
                this.canvas.pathOpen = true;
                this.canvas.currentSubpath = null;
                this.canvas.lastPath = new ShapeNode2();
                this.canvas.ensureEndPoint();
                break;
            }
            case 61: this.canvas.endPath(true); break;              // CLOSEFIGURE
            case 60: {                                               // ENDPATH
                if (this.canvas.lastPath != null) {
                    this.canvas.endPath(false);
                }
                this.canvas.pathOpen = false;
                break;
            }
            case 68: {                                               // ABORTPATH
                this.canvas.pathOpen = false;
                this.canvas.currentSubpath = null;
                this.canvas.lastPath = null;
                break;
            }
            case 62:                                                 // FILLPATH
            case 63:                                                 // STROKEANDFILLPATH
            case 64: {                                               // STROKEPATH
                ShapeNode2 path = this.canvas.lastPath;
                if (path != null) {
                    this.canvas.pathOpen = false;
                    this.canvas.endPath(false);
                    if (record.function != 62) {
                        path.brush = TextState.fromFontState(mode.getPen(), 72.0F);
                    }
                    if (record.function != 64) {
                        path.shape = mode.currentShape();
                    }
                    if (path.transform == null) {
                        path.transform = mode.transform();
                    }
                    this.canvas.flushPending();
                }
                break;
            }
            case 81: {                                               // STRETCHDIBITS
                long start = record.offset;
                in.readRectangle();
                int x = in.readInt();
                int y = in.readInt();
                in.readIntArray(4);
                int headerOffset = in.readInt();
                in.readInt();
                int bitsOffset = in.readInt();
                int bitsSize = in.readInt();
                in.readIntArray(2);
                int width = in.readInt();
                int height = in.readInt();
                if (bitsSize > 0) {
                    byte[] bitmap = ImageParser.readBitmap(in, start + headerOffset, start + bitsOffset, bitsSize);
                    this.canvas.drawImage(new Bounds(x, y, width, height), bitmap);
                }
                break;
            }
            default:
                // headers, comments, clipping, palettes and the EOF record draw nothing
                break;
        }
    }
}
