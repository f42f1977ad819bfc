/*
 * Reads a list of content records and turns them into drawing calls on a handler, while keeping
 * the writer's graphics state, viewport and object commands up to date. The class also serves two
 * other uses, and the five Object fields hold different things in each. After the writer
 * constructor, parse fills buffer with each record's bytes, reads them through reader, and stores
 * extra image chunks in stream for decodeImage. After the Class constructor, addPrimitive fills
 * buffer as a map and stream as a list. After the first constructor, get() unwraps all five slots,
 * so each method depends on the field types its matching constructor sets.
 */
package pdf;

import app.render.Attributes;
import app.render.Color2;
import app.render.EntryRegistry;
import app.render.ListenerSnapshot;
import app.render.WorkbookException;

import app.geometry.BitmapBuffer;
import app.geometry.Bounds;
import app.geometry.FloatPoint;
import app.geometry.ImageDecoder;
import app.geometry.Size;

import app.io.ByteStream;
import app.io.PdfReaderBase;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import app.ads.di.i32;
import app.ads.di.k82;
import app.ads.di.CryptoKey;
import app.ads.di.s52;
import app.ads.di.uy1;
import app.ads.di.vy1;
import app.ads.di.w72;
import app.ads.di.x32;

/**
 * Parses the records of a content document and passes the drawing calls to a handler.
 */
public final class ContentParser implements p5.b_2{
    /**
     * Receives the drawing calls (cast to ChartTitle) in the writer path; the other constructors
     * store their own value here.
     */
    public Object handler;
    /**
     * Image bytes gathered from embedded chunk records during parse, consumed and cleared by
     * decodeImage; in the Class path, the list of every added entry in order.
     */
    public Object stream;
    /**
     * The ContentWriter whose document, graphics state, saved states and commands parse works on;
     * in the Class path, the key type passed in.
     */
    public Object context;
    /**
     * Record reader that parse rebuilds over buffer; in the Class path, the primary entry, which
     * stays null until addPrimitive sets one.
     */
    public Object reader;
    /**
     * Stream that parse appends each record's payload to; in the Class path, the concurrent map of
     * entries, which addPrimitive checks for null.
     */
    public Object buffer;


    /**
     * Stores three given objects and fills context and buffer from static values, so all five
     * slots are set before get() reads them.
     */
    public ContentParser(s5.d_2 stream, t5.p reader, ListenerSnapshot handler) {
        this.context = w5.b_2.a_2.a;
        this.buffer = w5.c_2.a_2.a;
        this.stream = stream;
        this.reader = reader;
        this.handler = handler;
    }


    /**
     * Only context and handler are set here; parse creates buffer and reader, and stream stays
     * null until a chunk record needs it.
     */
    public ContentParser(ContentWriter context, ChartTitle handler)
    {
        this.context=context;
        this.handler=handler;
    }
    /**
     * Prepares empty storage for addPrimitive: a concurrent map in buffer, an ordered list in
     * stream, and reader left null so that one primary entry can be set later.
     */
    public ContentParser(Class<?> keyType) {
        this.buffer = new ConcurrentHashMap<vy1, List<uy1>>();
        this.stream = new ArrayList<uy1>();
        this.context = keyType;
        this.handler = s52.b;
    }


    /**
     * The graphics state is looked up again on every call because the restore record replaces the
     * writer's object, so a copy kept from an earlier record could be stale.
     */
    public FormulaException getMode()
{
    return ((ContentWriter)this.context).graphicsState;
}

    // Reads an image record and passes the image data to the handler.
public void decodeImage() {
    ((DateTime)reader).readExtentRect();
    // The first extent rectangle is read and discarded and the second is the destination, which
    // leaves the reader at the start of the image bytes.
    Bounds drawRect = ((DateTime)reader).readExtentRect();
	
	// All bytes left in the buffer are taken as image data, e.g. a buffer of length 100 read up to
	// position 40 gives 60 bytes.
	int size = (int)(((DateTime)reader).input.getLength() - ((DateTime)reader).input.getPosition() );
	
	// A record with no image bytes draws nothing and leaves any collected chunk data in place.
	if (size < 1) return;
		
	byte[] data = ImageParser.copyBytes( ((DateTime)reader).readBytes(size) );
	ByteStream extraStream = (ByteStream)this.stream;
	// Collected chunk data is considered only when some exists; the record's own bytes are
	// test-decoded first and are replaced only if decoding throws.
	if (extraStream != null && extraStream.getLength() > 0) {
      ByteStream localByteStream = new ByteStream(data,true);
	try {
              ImageDecoder.create(localByteStream).dispose();
            }
            catch (Exception ex)
            {
                // the record's image can't be decoded, use the data collected from escape records
                data = ((ByteStream)this.stream).toByteArray();
                // Clearing the slot means collected bytes are used at most once, and the next
                // chunk record starts a new stream.
                this.stream = null;
            }
            finally
            {
                // The probe stream is closed whether or not decoding failed.
                localByteStream.close();
            }
	}
	
	((ChartTitle)this.handler).drawImage(drawRect, data);
}

    /**
     * Scales the given size by the ratios read from the stream.
     * @param size size to scale
     * @return scaled size
     */
    public Size applyScale(Size size) {
        // The four shorts are read in the record's order: y denominator, y numerator, x
        // denominator, x numerator.
        short yDenom = ((DateTime)reader).readShort();
        short yNum = ((DateTime)reader).readShort();
        short xDenom = ((DateTime)reader).readShort();
        short xNum = ((DateTime)reader).readShort();

        // A zero denominator on either axis is rejected with error code 6 before any division
        // takes place.
        if (yDenom == 0 || xDenom == 0) {
            Hashtable<Integer, Attributes> entries = EntryRegistry.cache;
            throw new WorkbookException("Invalid scale values.", 6);
        }

        // Example: width 200 with xNum 3 and xDenom 2 gives 300, and height 100 with yNum 1 and
        // yDenom 4 gives 25.
        return new Size(size.width * xNum / xDenom, size.height * yNum / yDenom);
    }


    /* Adds an item to the writer's commands. */
    public void addItem(PositionTracker rec) {
        ((ContentWriter)context).commands.insert(rec);
    }


    /**
     * Parses the content records.
     */
    public void parse(FloatPoint from, Size scale)  {


    // When the handler asks for the document size, the writer size and the window extent are both
    // set from it before any record can change them.
    if (((ChartTitle)handler).useDocumentSize)
    {
        ContentWriter wr = (ContentWriter)context;
        wr.setSize(wr.document.getSize());
        getMode().setExtent(((ContentWriter)context).document.getSize());
    }
    // Each call makes a new buffer and reader, so the loop reads only records appended during this
    // parse.
    ByteStream newBuffer = new ByteStream();
    buffer = newBuffer;
    reader = new DateTime(newBuffer);

    ((ChartTitle)this.handler).begin(from, scale);


    // Records are handled strictly in list order, because saves, restores, object selections and
    // origin changes affect every record after them.
    for (int i = 0; i < ((ContentWriter)context).document.records.size(); i ++) {
        ContentEntry record = (ContentEntry)((ContentWriter)context).document.records.get(i);

        // A positive size appends the payload and seeks back to its first byte, so each case reads
        // its record from the start; records of size zero append nothing but still reach the
        // switch.
        int recordSize = record.size;
        if (recordSize > 0 ) {
            ((ByteStream)buffer).write(record.data, 0, recordSize);
            ((ByteStream)buffer).seek( ((ByteStream)buffer).getPosition() - record.size);
        }

        // Codes with no case fall through to default and are skipped.
        int code = record.function;
        switch (code) {
            case 30: {
                ((ContentWriter)context).saveState();
            }
            break;
            case 247: {
                addItem(new ContentMarker());
            }
            break;
            case 258: {
                FormulaException mode = getMode();
                // Masking with 0xFFFF reads the word as unsigned, so a stored 0xFFFF becomes 65535
                // and not -1; the background is then recomputed from the new mode.
                mode.backgroundMode = ((DateTime)reader).readWord() & 0xFFFF;
                mode.updateBackground();
            }
            break;
            case 259: {
                FormulaException mode = getMode();
                // Changing the map mode resets the extent to 1024 by -1024 and clears
                // hasWindowExtent, which only a later window-extent record (case 524) sets again.
                mode.mapMode = ((DateTime)reader).readShort();
                mode.mapExtent = new Size(1024.0F, -1024.0F);
                mode.hasWindowExtent = false;
                getMode().updateTransform();
            }
            break;
            case 260: {
                getMode().rasterOperation = ((DateTime)reader).readWord() & 0xFFFF;
            }
            break;
            case 262: {
                getMode().fillMode = ((DateTime)reader).readWord() & 0xFFFF;
            }
            break;
            case 264: {
                // Character spacing is kept as a signed short, so negative spacing is preserved.
                short charSpacing = ((DateTime)reader).readShort();
                getMode().charSpacing = charSpacing;
            }
            break;
            case 295: {
                ContentWriter wr=(ContentWriter)context;
                // Pops the graphics state first and then the bounds, so this order must be the
                // reverse of the pushes made by saveState.
                wr.graphicsState=(FormulaException)wr.savedStates.pop();
                wr.bounds=(Bounds)wr.savedStates.pop();
            }
            break;
            case 301: {
                // The object index is read as an unsigned word before it is selected on the
                // current state.
                long index = ((DateTime)reader).readWord() & 0xFFFF;
                getMode().selectObject(index);
            }
            break;
            case 302: {
                getMode().textAlign = ((DateTime)reader).readWord() & 0xFFFF;
            }
            break;
            case 322: {
                ((DateTime)reader).readDWord();
                // Skips a four-byte value, then decodes every remaining record byte as the bitmap
                // of a new brush whose state is 0xF0.
                OperatorParser brush = new OperatorParser();
                DateTime mode = (DateTime)reader;
                brush.state = 0xF0;
                int imageSize =(int)(mode.input.getLength()-mode.input.getPosition());
                // If the decoder is not a BitmapBuffer, this cast throws, whereas case 505 stores
                // null in that situation.
                brush.source = (BitmapBuffer)ImageDecoder.create(new ByteStream(ImageParser.readImage(imageSize,mode),true) );
                addItem(brush);
            }
            break;
            case 496: {
                // Removes the command at the unsigned word index from the writer's command list.
                long index = ((DateTime)reader).readWord() & 0xFFFF;
                ((ContentWriter)context).commands.discard(index);
            }
            break;
            case 505: {
                OperatorParser brush = new OperatorParser();
                DateTime mode = (DateTime)reader;
                brush.state = 0xF0;

                Class<BitmapBuffer> dstBitmapClass= BitmapBuffer.class;

                // Decodes from the reader's input at its current position with no length limit,
                // unlike case 322, which first copies exactly the bytes that remain.
                final ImageDecoder imageDecoder = ImageDecoder.create(mode.input);
                  if (dstBitmapClass.isInstance(imageDecoder)) {
                          brush.source=( BitmapBuffer) imageDecoder;
                      }
                     else
                          brush.source= null;
                addItem(brush);
            }
            break;
            case 513: {
                FormulaException mode = getMode();
                mode.backgroundColor = ((DateTime)reader).readColor();
                mode.updateBackground();
            }
            break;
            case 521: {
                getMode().textColor = ((DateTime)reader).readColor();
            }
            break;
            case 523: {
                FormulaException mode = getMode();
                // Replaces the window origin with the point that was read, then rebuilds the
                // transform.
                FloatPoint origin = ((DateTime)reader).readPoint();
                Bounds window = mode.window;
                window.x = origin.xCoord;
                window.y = origin.yCoord;
                getMode().updateTransform();
            }
            break;
            case 524: {
                FormulaException mode = getMode();
                PdfReaderBase in = (DateTime)reader;
                // Height is read before width, both as signed shorts, and hasWindowExtent records
                // that the window size was set explicitly.
                short height = in.readShort();
                float width = in.readShort();
                Bounds window = mode.window;
                window.width = width;
                window.height = height;
                mode.hasWindowExtent = true;
                getMode().updateTransform();
            }
            break;
            case 525: {
                ContentWriter wr = (ContentWriter)context;
                FloatPoint origin = ((DateTime)reader).readPoint();
                // The viewport lives in the writer's bounds and not in the graphics state, but the
                // state's transform is still rebuilt from it.
                Bounds viewport = wr.bounds;
                viewport.x = origin.xCoord;
                viewport.y = origin.yCoord;
                getMode().updateTransform();
            }
            break;
            case 526: {
                ContentWriter wr = (ContentWriter)context;
                PdfReaderBase in = (DateTime)reader;
                short height = in.readShort();
                float width = in.readShort();
                Bounds viewport = wr.bounds;
                viewport.width = width;
                viewport.height = height;
                getMode().updateTransform();
            }
            break;
            case 527: {
                // Moves the window origin by the point that was read: origin (10, 20) with offset
                // (5, -3) ends at (15, 17).
                FloatPoint from_ = getMode().window.getLocation();
                FloatPoint by = ((DateTime)reader).readPoint();
                FormulaException mode = getMode();
                float x = from_.xCoord + by.xCoord;
                float y = from_.yCoord + by.yCoord;
                Bounds window = mode.window;
                window.x = x;
                window.y = y;
                getMode().updateTransform();
            }
            break;
            case 529: {
                // Moves the viewport origin in the same way, adding the point that was read to the
                // writer's bounds location.
                FloatPoint from_ = ((ContentWriter)context).bounds.getLocation();
                FloatPoint by = ((DateTime)reader).readPoint();
                ContentWriter wr = (ContentWriter)context;
                float x = from_.xCoord + by.xCoord;
                float y = from_.yCoord + by.yCoord;
                Bounds viewport = wr.bounds;
                viewport.x = x;
                viewport.y = y;
                getMode().updateTransform();
            }
            break;
            case 531: {
                // Draws a line from the current point, then stores its end point so the next line
                // starts there; case 532 only moves the point.
                FloatPoint v = ((DateTime)reader).readPoint();
                ((ChartTitle)handler).lineTo(v);
                ((ContentWriter)context).lastPoint = v;
            }
            break;
            case 532: {
                ((ContentWriter)context).lastPoint = ((DateTime)reader).readPoint();
            }
            break;
            case 762: {
                ContentMarker pen = new ContentMarker();
                DateTime in = (DateTime)reader;
                pen.style = in.readShort();
                // The width is raised to at least 1, so a stored 0 or a negative width becomes 1;
                // the short read next is skipped.
                pen.width = Math.max(in.readShort(), 1);
                in.readShort();
                pen.color = in.readColor();
                pen.update();
                addItem(pen);
            }
            break;
            case 763: {
                // The font fields follow a fixed layout: size, a skipped short, rotation, another
                // skipped short, weight, three flags, charset, four skipped bytes, then the name.
                FontSettings j = new FontSettings();
                DateTime in = (DateTime)reader;
                j.size = in.readShort();
                in.readShort();
                j.rotation = in.readShort();
                in.readShort();
                j.weight = in.readShort();

                j.italic = in.readFlag();
                j.underline = in.readFlag();
                j.strikeOut = in.readFlag();

                // The charset is read as unsigned, so 200 stays 200, and it must be set before
                // getEncoding is used for the name below.
                j.charset = in.readByte()&0xFF;

                in.readByte();
                in.readByte();
                in.readByte();
                in.readByte();

                // The name field is always 32 bytes wide, and trimming removes the surrounding
                // whitespace.
                j.fontName = in.readString( 32, j.getEncoding() ).trim();
                addItem(j);
            }
            break;
            case 764: {
                OperatorParser brush = new OperatorParser();
                DateTime in = (DateTime)reader;
                // Builds a brush from a state short, a color and a hatch style, read in that
                // order.
                brush.state = in.readShort();
                brush.color = in.readColor();
                brush.hatchStyle = in.readShort();
                addItem(brush);
            }
            break;
            // The point count comes first as an unsigned word, followed by that many points.
            case 804: {
                DateTime in = (DateTime)reader;
                ((ChartTitle)handler).polygon(in.readPoints(in.readWord() & 0xffff));
            }
            break;
            case 805: {
                DateTime in = (DateTime)reader;
                ((ChartTitle)handler).polyline(in.readPoints(in.readWord() & 0xffff));
            }
            break;
            case 1040: {
                // Scales the window's current size with applyScale, which throws on a zero
                // denominator before the extent changes.
                getMode().setExtent(applyScale(getMode().window.getSize()));
                getMode().updateTransform();
            }
            break;
            case 1042: {
                ContentWriter wr = (ContentWriter)context;
                // Scales the viewport size held in the writer's bounds in the same way.
                wr.setSize(applyScale(wr.bounds.getSize()));
                getMode().updateTransform();
            }
            break;
            case 1048: {
                ((ChartTitle)handler).ellipse(((DateTime)reader).readRect());
            }
            break;
            case 1051: {
                ((ChartTitle)handler).rectangle(((DateTime)reader).readRect());
            }
            break;
            case 1055: {
                // The color is read before the point, the reverse of the order in the setPixel
                // call.
                Color2 color = ((DateTime)reader).readColor();
                FloatPoint point = ((DateTime)reader).readPoint();
                ((ChartTitle)handler).setPixel(point,color);
            }
            break;
            case 1313:
            {
                String text;
                // Zero-length text ends the case before the point is read; an odd length is
                // followed by one padding byte, e.g. length 5 reads 5 bytes, one pad byte, then
                // the point.
                int length = ((DateTime)reader).readWord() & 0xFFFF;
                if (length == 0) {
                    break;
                }
                // The text is decoded with the encoding of the font currently selected in the
                // graphics state.
                text = ((DateTime)this.reader).readString( length, getMode().font.getEncoding());
                if (length % 2 > 0) {
                    ((DateTime)reader).readByte();
                }
                FloatPoint point = ((DateTime)reader).readPoint();
                ((ChartTitle)handler).drawText(point,text);

            }break;
            case 1336: {
                DateTime in = (DateTime)reader;
                // The record lists every polygon's point count first and then the points of each
                // polygon in the same order, so all counts are read before any point.
                int count = in.readWord();
                FloatPoint[][] points = new FloatPoint[count][];
                int polygons = count & 0xFFFF;

                int[] numPoints = new int[polygons];
                for (int j = 0; j < polygons; j++) {
                    numPoints[j] = in.readShort();
                }

                for (int j = 0; j < polygons; j++) {
                    points[j] = in.readPoints(numPoints[j]);
                }
                ((ChartTitle)handler).polyPolygon(points);
            }
            break;
            case 1564: {
                PdfReaderBase in = (DateTime)reader;
                // The corner height comes before its width, and the rectangle follows them.
                short height = in.readShort();
                short width = in.readShort();
                Size corner = new Size(width, height);
                Bounds drawRect = ((DateTime)reader).readRect();
                ((ChartTitle)handler).roundRect(drawRect, corner);
            }
            break;
            case 1574: {
                // Only a record whose first word is 15 and whose second, unsigned word is at least
                // 34 is examined; any other record is skipped.
                if (((DateTime)reader).readWord() != 15 || (((DateTime)reader).readWord() & 0xFFFF) < 34)
                    break;

                long id = ((DateTime)reader).readDWord();
                long revision = ((DateTime)reader).readDWord();

                // Only this id and revision are handled; the header fields around the chunk size
                // are read and ignored.
                if (id == 1128680791L && revision == 1L) {
                    ((DateTime)reader).readDWord();
                    ((DateTime)reader).readWord();
                    ((DateTime)reader).readDWord();
                    ((DateTime)reader).readDWord();
                    long chunkSize = ((DateTime)reader).readDWord();
                    ((DateTime)reader).readDWord();

                    // When the last header value is zero, the case ends without collecting
                    // anything.
                    if ((((DateTime)reader).readDWord() & 0xFFFFFFFFL) <= 0L) break;
                    long chunkLength = chunkSize & 0xFFFFFFFFL;
                    long available = ((DateTime)reader).input.getLength() - ((DateTime)reader).input.getPosition();
                    // A chunk longer than the remaining bytes is ignored, so no partial chunk is
                    // ever appended.
                    if (chunkLength > available) break;
                    // collect the embedded chunks for decodeImage
                    if ((ByteStream)stream == null) stream = new ByteStream();

                    // Chunks from successive records are appended to the same stream until
                    // decodeImage uses it and clears it.
                    byte[] data =  ((DateTime)reader).readBytes((int)chunkLength);
                    ((ByteStream)this.stream).write(data, 0, data.length);
                }
            }
            break;
            case 1791: {
                addItem(new ContentMarker());
            }
            break;
            case 2071: {
                FloatPoint p1 = ((DateTime)reader).readPoint();
                FloatPoint p2 = ((DateTime)reader).readPoint();
                Bounds dstBounds =((DateTime)reader).readRect();
                ((ChartTitle)handler).arc(dstBounds, p1, p2);
            }
            break;
            case 2074: {
                FloatPoint p1 = ((DateTime)reader).readPoint();
                FloatPoint p2 = ((DateTime)reader).readPoint();
                Bounds dstBounds =((DateTime)reader).readRect();
                ((ChartTitle)handler).pie(dstBounds, p1, p2);
            }
            break;
            case 2096: {
                FloatPoint p1 = ((DateTime)reader).readPoint();
                FloatPoint p2 = ((DateTime)reader).readPoint();
                Bounds dstBounds =((DateTime)reader).readRect();
                ((ChartTitle)handler).chord(dstBounds, p1, p2);
            }
            break;
            case 2368: {
                int size = record.size;
                // The record size selects the form: size 18 gives (18 + 6) / 2 = 12 and means no
                // bitmap (19 also gives 12 by integer division), while any other size, e.g. 100,
                // carries image bytes.
                boolean withBitmap = (size + 6) / 2 != 12;
                if (withBitmap) {
                    ((DateTime)reader).readInt();
                    ((DateTime)reader).readWord();
                    ((DateTime)reader).readWord();
                    Bounds drawRect = ((DateTime)reader).readExtentRect();
                    // Subtracts 16 from the size before the image bytes are read, e.g. a size of
                    // 100 leaves 84 bytes.
                    size -= 16;
                    if (size > 0) {
                        byte[] data = ImageParser.copyBytes( ((DateTime)reader).readBytes(size) );
                        ((ChartTitle)handler).drawImage(drawRect, data);
                    }
                    break;
                }
                int rasterOperation = ((DateTime)reader).readInt();
                ((DateTime)reader).readWord();
                ((DateTime)reader).readWord();
                ((DateTime)reader).readWord();
                Bounds drawRect = ((DateTime)reader).readExtentRect();
                // The rectangle is filled only for this one raster operation value; for any other
                // value it is read and dropped.
                if (rasterOperation != 15728673) {
                    break;
                }
                ((ChartTitle)handler).fillRect(drawRect);
            } break;
            case 2610: {
                FloatPoint point = ((DateTime)reader).readPoint();
                String text;

                // Text of length zero ends the case; a nonzero options short means a rectangle
                // follows, which is read and ignored before the text.
                int length = ((DateTime)reader).readWord() & 0xFFFF;
                if (length == 0) {
                    break;
                }

                if (((DateTime)reader).readShort() !=0) {
                    ((DateTime)reader).readRect();
                }


                text = ((DateTime)reader).readString(length,getMode().font.getEncoding());
                ((ChartTitle)handler).drawText(point,text);

            }break;
            // Skips two words before the image rectangles, whereas case 3907 skips three; both
            // then pass to decodeImage.
            case 2881: {
                ((DateTime)reader).readWord();
                ((DateTime)reader).readWord();
                decodeImage();
            }
            break;
            case 3907: {
                ((DateTime)reader).readWord();
                ((DateTime)reader).readWord();
                ((DateTime)reader).readWord();
                decodeImage();
            }
            break;
            default:
                break;
        }

        ((ByteStream)buffer).advance(2, 0L);
    }

    ((ByteStream)buffer).close();

}

    /**
     * Adds an entry for the given key; only enabled keys are accepted.
     *
     * @throws GeneralSecurityException if the key is not enabled or its output prefix type is unknown
     */
    public void addPrimitive(Object primitive,
                              Object fullPrimitive, w72 key, boolean asPrimary) throws GeneralSecurityException {

        // A null map means building has already finished, so no more entries can be added.
        if ((ConcurrentMap<vy1, List<uy1>>) buffer == null) {
            throw new IllegalStateException("addPrimitive cannot be called after build");
        }
        // At least one of the two objects must be non-null.
        if (primitive == null && fullPrimitive == null) {
            throw new GeneralSecurityException("at least one of the `fullPrimitive` or `primitive` must be set");
        }
        // Only keys whose G() returns 3 are accepted; the exception message calls these ENABLED.
        if (key.G() != 3) {
            throw new GeneralSecurityException("only ENABLED key is allowed");
        }
        uy1 lf;
        // For RAW keys the descriptor gets a null identifier in place of key.x().
        Integer identifier = key.x();
        if (key.B() == k82.RAW) {
            identifier = null;
        }
        CryptoKey desc = i32.b.a(x32.a(key.y()
                        .C(),
                key.y().B(), key.y().y(),
                key.B(), identifier));
        byte[] prefix;
        // The prefix depends on the ordinal: 1 gives byte 1 then key.x() as four big-endian bytes,
        // 2 and 4 give byte 0 then the same four bytes, 3 uses the shared RAW_PREFIX, and any
        // other ordinal throws. Example: ordinal 1 with x() = 258 gives 01 00 00 01 02.
        switch (key.B().ordinal()) {
            case 1:
                ByteBuffer buffer2 = ByteBuffer.allocate(1 + 4);
                buffer2.put((byte) 1);
                buffer2.putInt(key.x());
                prefix = buffer2.array();
                break;

            case 2:
            case 4:
                ByteBuffer buffer1 = ByteBuffer.allocate(1 + 4);
                buffer1.put((byte) 0);
                buffer1.putInt(key.x());
                prefix = buffer1.array();
                break;

            case 3:
                prefix = androidx.lifecycle.l0_2.RAW_PREFIX;
                break;
            default:
                throw new GeneralSecurityException("unknown output prefix type");
        }
        lf = new uy1(primitive, fullPrimitive,
                prefix, key.G(),
                key.B(), key.x(),
                key.y().C(),
                desc);
        ConcurrentMap<vy1, List<uy1>> primitives = (ConcurrentMap<vy1, List<uy1>>) buffer;
        List<uy1> primitiveList = (List<uy1>) stream;
        List<uy1> list = new ArrayList<>();
        list.add(lf);
        // The entry's identifier bytes are copied before being wrapped, so later changes to the
        // entry's array cannot alter the map key.
        byte[] identifier1 = lf.c;
        if (identifier1 != null) {
            identifier1 = Arrays.copyOf(identifier1, identifier1.length);
        } else {
            identifier1 = null;
        }
        vy1 wrapper = new vy1(identifier1);
        // put replaces the existing list; when one was there, the new value is the old entries
        // followed by this one, so entries sharing an identifier build up in insertion order
        // inside unmodifiable lists.
        List<uy1> oldList = primitives.put(wrapper, Collections.unmodifiableList(list));
        if (oldList != null) {
            List<uy1> newList = new ArrayList<>();
            newList.addAll(oldList);
            newList.add(lf);
            primitives.put(
                    wrapper, Collections.unmodifiableList(newList));
        }
        // Every entry is also added to the ordered list, including duplicates.
        primitiveList.add(lf);
        // A second primary throws here, but only after the entry has already been added to the map
        // and the list.
        if (asPrimary) {
            if ((uy1) reader != null) {
                throw new IllegalStateException(
                        "you cannot set two primary primitives");
            }
            this.reader = lf;
        }
    }

    @Override
    public Object get() {
        // Calls get() on each of the five slots and passes the results to a new instance in the
        // order context, buffer, stream, reader, handler.
        w5.a_2 eventClock = (w5.a_2) ((te.a_2)this.context).get();
        w5.a_2 uptimeClock = (w5.a_2) ((te.a_2)this.buffer).get();
        s5.e_2 scheduler = (s5.e_2) ((te.a_2)this.stream).get();
        t5.o_2 uploader = (t5.o_2) ((te.a_2)this.reader).get();
        t5.s_2 initializer = (t5.s_2) ((te.a_2)this.handler).get();
        return new n5.v_2(eventClock, uptimeClock, scheduler, uploader, initializer);
    }
}
