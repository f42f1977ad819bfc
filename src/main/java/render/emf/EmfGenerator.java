/*
 * Builds an EMF image in memory. writeBrush and writePath append records through one EmfWriter
 * into buffer, taking object ids from a shared HandleTable, while PathEmitter batches path points
 * into point records. writeTo finishes the output: it deletes every handle still marked used and
 * appends a final record. It then writes a header sized from the finished body, followed by the
 * body. Path coordinates are multiplied by 20 before they are stored.
 */
package render.emf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.BitSet;

import app.graphics.Dimension;
import app.graphics.GradientPaint;
import app.graphics.Paint2;
import app.graphics.Point;
import app.graphics.Rectangle;
import app.graphics.RgbColor;
import app.graphics.Shape;
import app.graphics.TransformedRectangle;

import emfrecords.CatalogWriter;
import emfrecords.CloseFigure;
import emfrecords.ConditionRule;
import emfrecords.DeleteObject;
import emfrecords.DestinationBase;
import emfrecords.ExifWriter;
import emfrecords.LogBrush;
import emfrecords.RangeCursor;
import emfrecords.SelectObject;
import emfrecords.SetPolyFillMode;
import emfrecords.WorkbookView;

import geom.PathIterator;
import mathutil.OffsetMath;
import util.HandleTable;

public final class EmfGenerator {

    /**
     * Collects every record that follows the header; writeTo measures it for the header and then
     * copies it out.
     */
    public ByteArrayOutputStream buffer = null;
    public EmfWriter recordWriter = null;

    /**
     * The used-handle bit set tells writeTo which ids still need a delete record.
     */
    public HandleTable handles;
    public boolean finished;
    public final EmfPlusSupport options;
    public Rectangle bounds;
    public Dimension deviceSize;
    public Dimension referenceSize;

    public PathEmitter pathState;

    {
        // The initializer runs before the constructor body, so recordWriter already exists when
        // the constructor passes it to PathEmitter.
        finished = false;
        buffer = new ByteArrayOutputStream();
        recordWriter = new EmfWriter(buffer, 1);
        handles = new HandleTable();
    }

    public EmfGenerator(Rectangle bounds, Dimension deviceSize, Dimension referenceSize, EmfPlusSupport options) {
        this.options = options;
        this.bounds = bounds;
        this.deviceSize = deviceSize;
        this.referenceSize = referenceSize;
        this.pathState = new PathEmitter(this, this.recordWriter, bounds);
    }

    /**
     * Allocates an id, writes the record that creates the brush under it, then selects it and
     * returns the id. A colour with alpha zero gets 1 as LogBrush's first argument and any other
     * colour gets 0. A gradient becomes a brush of its start colour alone, and a
     * TransformedRectangle supplies its image. Any other Paint2 still gets an id and a select
     * record, with no creating record.
     */
    public final int writeBrush(Paint2 brush) {
        int brushId = handles.allocate();
        if (brush instanceof RgbColor) {
            RgbColor colour = (RgbColor) brush;
            boolean ignoreAlpha = colour.alpha() == 0;
            LogBrush args = new LogBrush(ignoreAlpha ? 1 : 0, colour);
            options.getClass();
            recordWriter.writeRecord(new RangeCursor(brushId, args));
        } else if (brush instanceof TransformedRectangle) {
            TransformedRectangle hatchBrush = (TransformedRectangle) brush;
            recordWriter.writeRecord(new CatalogWriter(brushId, hatchBrush.image));
        } else if (brush instanceof GradientPaint) {
            RgbColor colour = ((GradientPaint) brush).startColor;
            LogBrush args = new LogBrush(0, colour);
            recordWriter.writeRecord(new RangeCursor(brushId, args));
        }
        recordWriter.writeRecord(new SelectObject(brushId));
        return brushId;
    }

    /**
     * Writes the fill mode, a WorkbookView record, the segment records and a ConditionRule record,
     * and returns a newly allocated id. Winding rule 0 gives fill mode 1 and any other rule gives
     * 2. Throws once finished is true.
     */
    public final int writePath(Shape path) {
        if (finished) {
            throw null;
        }
        PathIterator pathIter = path.getPathIterator(null);
        boolean fillEvenOdd = (pathIter.getWindingRule()) == 0;
        recordWriter.writeRecord(new SetPolyFillMode(fillEvenOdd ? 1 : 2));
        int pathId = handles.allocate();
        this.recordWriter.writeRecord(new WorkbookView());

        PathEmitter emitter = this.pathState;
        pathIter = path.getPathIterator(null);
        double[] coords = new double[6];
        while (!pathIter.isDone()) {
            switch (pathIter.currentSegment(coords)) {
                case 0: {
                    double x = coords[0];
                    double y = coords[1];
                    // Pending points go out first. The starting point is written at once as its
                    // own record, scaled by 20 and truncated toward zero, so x = 1.57 gives 31.
                    emitter.flush();
                    emitter.lastX = x;
                    emitter.lastY = y;
                    emitter.output.writeRecord(new ExifWriter(new Point((int) (float) (x * 1.0 * 20.0),
                            (int) (float) (y * 1.0 * 20.0))));
                    break;
                }
                case 1: {
                    double x = coords[0];
                    double y = coords[1];
                    // A batch holds only line points or only curve points, so leftover curve
                    // points are flushed before a line point joins.
                    if (emitter.curved && emitter.pointCount > 0) {
                        emitter.flush();
                    }
                    emitter.curved = false;
                    emitter.addPoint(x, y);
                    emitter.lastX = x;
                    emitter.lastY = y;
                    break;
                }
                case 2: {
                    double cx = coords[0];
                    double cy = coords[1];
                    double x = coords[2];
                    double y = coords[3];
                    // Quadratic segment, written as the matching cubic control points.
                    double c1x = (emitter.lastX - cx) / 3.0 + cx;
                    // Each cubic control lies two thirds of the way from an end point to the
                    // quadratic control: from (0,0) via (3,0) to (6,0), c1x = -3/3 + 3 = 2 and c2x
                    // = 3/3 + 3 = 4.
                    double c1y = (emitter.lastY - cy) / 3.0 + cy;
                    double c2x = (x - cx) / 3.0 + cx;
                    double c2y = (y - cy) / 3.0 + cy;
                    // The controls above are computed before this flush, which zeroes lastX and
                    // lastY.
                    if (!emitter.curved && emitter.pointCount > 0) {
                        emitter.flush();
                    }
                    emitter.curved = true;
                    emitter.addPoint(c1x, c1y);
                    emitter.addPoint(c2x, c2y);
                    emitter.addPoint(x, y);
                    emitter.lastX = x;
                    emitter.lastY = y;
                    break;
                }
                case 3: {
                    double c1x = coords[0];
                    double c1y = coords[1];
                    double c2x = coords[2];
                    double c2y = coords[3];
                    double x = coords[4];
                    double y = coords[5];
                    if (!emitter.curved && emitter.pointCount > 0) {
                        emitter.flush();
                    }
                    emitter.curved = true;
                    emitter.addPoint(c1x, c1y);
                    emitter.addPoint(c2x, c2y);
                    emitter.addPoint(x, y);
                    emitter.lastX = x;
                    emitter.lastY = y;
                    break;
                }
                case 4: {
                    // The figure's batched points must come before its close record.
                    emitter.flush();
                    emitter.output.writeRecord(new CloseFigure());
                    emitter.lastX = 0.0;
                    emitter.lastY = 0.0;
                    break;
                }
                default:
                    break;
            }
            pathIter.next();
        }
        emitter.flush();
        pathIter.getWindingRule();

        recordWriter.writeRecord(new ConditionRule());
        return pathId;
    }

    /**
     * Handles are deleted and the final record is written before the body is measured, so the
     * header's size and count include them; the count adds one for the header itself. An
     * IOException is rethrown unchecked.
     */
    public final void writeTo(OutputStream stream) {
        try {
            // Release handles from the highest one still in use downwards.
            while (true) {
                // BitSet.length() - 1 is the highest set bit, or -1 when none is set;
                // releaseHandle clears that bit, so the loop ends.
                int handleId = ((BitSet) handles.usedHandles).length() - 1;
                if (handleId < 0) {
                    break;
                }
                this.releaseHandle(handleId);
            }
            options.getClass();
            recordWriter.writeRecord(new DestinationBase());
            byte[] bytes = buffer.toByteArray();

            int metafileByteSize = bytes.length;
            int metafileRecordCount = recordWriter.recordCount;

            ByteArrayOutputStream headerBuffer = new ByteArrayOutputStream();
            LittleEndianOutputStream lw = new LittleEndianOutputStream(headerBuffer);

            EmfHeader header = new EmfHeader(bounds, metafileByteSize, metafileRecordCount + 1, handles.highestHandle + 1, deviceSize, referenceSize);
            {
                int firstRecordOffset = 108;
                // Padding zero bytes bring 108 plus the UTF-16 name bytes to a multiple of 4: a
                // 13-character name gives 108 + 26 = 134, and 134 % 4 = 2, so 2 bytes follow the
                // name.
                int metadataRecordPadding = (4 - (header.productName.length() * 2 + firstRecordOffset) % 4) % 4;
                int firstRecordSize = OffsetMath.recordSize(header.productName, 2, firstRecordOffset, metadataRecordPadding);

                lw.writeInt(1);
                lw.writeInt(firstRecordSize);
                lw.writeRect(header.bounds);
                lw.writeRect(header.frame);
                lw.writeBytes(header.description.getBytes());
                lw.writeInt(header.versionMajor << 16 | header.versionMinor);
                lw.writeInt(firstRecordSize + header.byteSize);
                lw.writeInt(header.recordCount);
                lw.writeShort(header.handleCount);
                lw.writeShort(0);
                // This length counts characters; the UTF-16 name bytes written below are twice as
                // many.
                lw.writeInt(header.productName.length());
                lw.writeInt(firstRecordOffset);
                lw.writeUInt(0L);
                lw.writeSize(header.deviceSize);
                lw.writeSize(header.referenceSize);
                lw.writeUInt(0L);
                lw.writeUInt(0L);
                lw.writeUInt(0L);
                lw.writeSize(header.millimeters);
                lw.writeBytes(header.productName.getBytes("UTF-16LE"));

                for (int i = 0; i < metadataRecordPadding; i++) {
                    lw.write(0);
                }
            }

            stream.write(headerBuffer.toByteArray());
            stream.write(bytes);
            stream.flush();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Records the deletion, then frees the bit. highestHandle is left untouched, so writeTo still
     * counts highestHandle + 1 handles.
     */
    public final void releaseHandle(int handleId) {
        EmfWriter writer = this.recordWriter;
        DeleteObject record = new DeleteObject();
        record.handleIndex = handleId;
        writer.writeRecord(record);
        ((BitSet) handles.usedHandles).clear(handleId);
    }

    /**
     * Scales by 20 and rounds down, unlike writePath's truncating casts: -0.01 gives -0.2 and then
     * -1.0 here, where an (int) cast would give 0.
     */
    public static float toTwips(double value) {
        value *= 20;
        return (float) Math.floor(value);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
