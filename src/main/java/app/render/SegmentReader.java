package app.render;

import app.codec.Codec;
import app.util.StringUtil;
import app.io.AbstractByteStream;
import app.io.ByteStream;
import app.support.Defaults;
import app.util.StringUtils;
import pdf.DefaultDpi;

public final class SegmentReader extends SheetShape
{
    public double startTime;
    public double endTime;
    public boolean ready;
    public short mode;
    public LinkInfo link;
    /** The picture OBJ's ftPioGrbit flags (16 = fCtl: an ActiveX control's picture). */
    public int flags;
    /** The media index of a 3-D model shape's model file (type 35, kept as xl/media), -1 when none. */
    public int modelIndex = -1;
    
    public SegmentReader(final SheetShapeList list) {
        super(list, 8, list);
        this.startTime = -1.0;
        this.endTime = -1.0;
        this.ready = false;
        this.mode = 1;
    }
    
    /**
     * Property 16644 holds a 1-based segment number, so counter 3 reads segment 2. Below 1, or
     * past the end of the store, there is no segment.
     */
    public final BaseImageDecoder getLastSegment() {
        final int counter = this.getCounter();
        if (counter < 1) {
            return null;
        }
        final int n = counter - 1;
        if (n >= ((SourceStream)this.owner.counter.stream).getResourceCache().size()) {
            return null;
        }
        return ((SourceStream)this.owner.counter.stream).getResourceCache().getEntry(n);
    }
    
    /**
     * Ready only when a link exists and has either an index other than -1 or a non-empty address.
     */
    public final boolean isReady() {
        final LinkInfo link = this.link;
        return link != null && (link.index != -1 || !StringUtil.isEmpty(link.address));
    }
    
    public final void setCounter(final int n) {
        this.builder.getTable().putEntry(16644, 0, n);
    }
    
    public final byte[] getBytes() {
        final BaseImageDecoder lastSegment = this.getLastSegment();
        if (lastSegment == null) {
            return null;
        }
        return lastSegment.getBytes();
    }
    
    public final int getLength() {
        final BaseImageDecoder lastSegment = this.getLastSegment();
        if (lastSegment == null) {
            return 0;
        }
        return lastSegment.getLength();
    }
    
    /**
     * The old segment is released after the counter is reset to 0, so the property never names a
     * released slot. With a null array the old segment is still released and nothing new is
     * stored.
     */
    public final void setData(final byte[] array) {
        if (this.getCounter() != -1) {
            final int counter = this.getCounter();
            this.setCounter(0);
            this.owner.removeAt(counter);
        }
        if (array == null) {
            return;
        }
        // loadFromBytes gives a 0-based position and 1 is added to keep 0 for "none"; position 4 is
        // stored as 5.
        this.setCounter(((SourceStream)this.owner.counter.stream).getResourceCache().loadFromBytes(null, array) + 1);
    }
    
    public final int getCounter() {
        return this.builder.getTable().getInt(16644, 0);
    }
    
    /**
     * The tag is read only when bit 0x2 or 0x8 of property 262 is set.
     */
    /** The linked file's name (readTag), as the drawing writers key external links by it. */
    public final String getTagId() {
        return this.readTag();
    }

    public final String readTag() {
        if ((this.builder.getTable().getInt(262, 0) & 0xA) != 0x0) {
            return this.builder.getTable().getString(49413);
        }
        return null;
    }
    
    /**
     * Stored bytes win. An empty stream is closed and null is returned. Without bytes, bit 0x8 of
     * property 262 sends the tag through the renderer's style callback.
     */
    public final AbstractByteStream decodeImage() {
        final byte[] bytes = this.getBytes();
        if (bytes != null) {
            if (!this.isReady()) {
                this.getLength();
            }
            final Codec codec = Defaults.codec;
            final ByteStream stream = new ByteStream(bytes, true);
            if (stream.length() == 0L) {
                if (stream.length() == 0L) {
                    stream.close();
                }
                return null;
            }
            return stream;
        }
        else {
            if ((this.builder.getTable().getInt(262, 0) & 0x8) != 0x0) {
                final String tag = this.readTag();
                final DocumentOptions settings = this.owner.sheet.host.options;
                if (settings.style == null) {
                    // Created on first use and kept in the settings for later calls.
                    settings.style = new StringUtils();
                }
                final OnEventCallback style = settings.style;
                final TagRequest request = new TagRequest();
                request.tag = tag;
                style.onEvent(request);
                return request.getResult();
            }
            return null;
        }
    }

    /** A stored picture (counter above 0) or a linked one. */
    public final boolean hasPicture() {
        return this.getCounter() > 0 || this.isReady();
    }

    /**
     * The crop of the picture as fractions of its size: properties 256 to 259 (top, bottom, left,
     * right) in 16.16 fixed point.
     */
    public final Margins getMargins() {
        final TableExporter props = this.builder.getFirstSection();
        final Margins margins = new Margins();
        margins.top = props.getInt(256, 0) / 65536.0;
        margins.bottom = props.getInt(257, 0) / 65536.0;
        margins.left = props.getInt(258, 0) / 65536.0;
        margins.right = props.getInt(259, 0) / 65536.0;
        return margins;
    }

    /** The shape's width in points. */
    public final double getWidthPoints() {
        return this.getExtentX() * 72.0 / DefaultDpi.getDefaultDpi();
    }

    /** The shape's height in points. */
    public final double getPointSize() {
        return this.getExtentY() * 72.0 / DefaultDpi.getDefaultDpi();
    }
}
