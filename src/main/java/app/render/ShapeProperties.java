/*
 * Holds fill settings for a shape in a TextDocument and keeps a style entry in the book's resource
 * cache in step with fontSize. A fontSize other than 24 is turned into a header that an
 * ImageDecoder parses. getStyleEntry registers that decoder once and keeps its index in
 * cachedStyleIndex, while getStyleBytes produces the bytes without registering. attachTo copies
 * another instance, sharing the cache index within one document and reloading the bytes into this
 * document's cache otherwise. extra holds either tile or path settings, read through
 * getGraphicsExtra and getPathExtra.
 */
package app.render;

import app.graphics.BlipHeaders;
import app.paint.BorderPainter;
import fonts.FontStrategy;
import pdf.DefaultDpi;

/**
 * A simple properties holder.
 */
public final class ShapeProperties extends FontStrategy {
    /**
     * 24 is the value for which no style entry is built, and getEncoding reports this field.
     */
    public int fontSize = 24;
    public String text = "";
    public int rotation = 0;
    public int cachedStyleIndex = -1;
    public int lineWidth = 100000;
    public TextDocument owner;
    // either a TileSettings or a ChartConfig
    public Object extra;

    public ShapeProperties(TextDocument document) {
        super(6);
        this.owner = document;
        // extra starts as a ChartConfig, so getPathExtra returns it and getGraphicsExtra returns
        // null until extra is replaced.
        extra = new ChartConfig();
    }

    public static int mapTypefaceCode(BaseImageDecoder fEntry) {

        int type;
        // Maps types 0 to 23 one-to-one onto 0 to 23 in another order, so 0 gives 13 and 16 gives
        // 0. Any other type gives 24.
        switch (fEntry.getType()) {
            case 0:
                type = 13;
                break;
            case 1:
                type = 3;
                break;
            case 2:
                type = 5;
                break;
            case 3:
                type = 23;
                break;
            case 4:

                type = 21;
                break;
            case 5:
                type = 12;
                break;
            case 6:
                type = 6;
                break;
            case 7:
                type = 18;
                break;
            case 8:
                type = 8;
                break;
            case 9:
                type = 22;
                break;
            case 10:
                type = 2;
                break;
            case 11:
                type = 7;
                break;
            case 12:
                type = 10;
                break;
            case 13:
                type = 17;
                break;
            case 14:
                type = 14;
                break;
            case 15:
                type = 19;
                break;
            case 16:
                type = 0;
                break;
            case 17:
                type = 15;
                break;
            case 18:
                type = 16;
                break;
            case 19:
                type = 1;
                break;
            case 20:
                type = 4;
                break;
            case 21:
                type = 20;
                break;
            case 22:
                type = 11;
                break;
            case 23:
                type = 9;
                break;
            default:
                type = 24;
                break;
        }

        if (type != 24)
            return type;

        // unknown type: read it from the entry header
        byte[] rawData = fEntry.getBytes();
        // Without bytes the result stays 24.
        if (rawData != null)
            return BlipHeaders.readType(rawData);

        return type;
    }

    public final BaseImageDecoder getStyleEntry() {

        // Registers at most once. After an index is cached, a changed fontSize no longer creates a
        // new entry here.
        if (cachedStyleIndex == -1 && fontSize != 24) {
            ImageDecoder se = new ImageDecoder();

            byte[] h = BorderPainter.createHeader(fontSize);
            se.parseHeader((int) DefaultDpi.getDefaultDpi(), h);
            cachedStyleIndex = owner.book.getChartData().getResourceCache().addOrMatch(se);
        }
        // fontSize 24 with no cached index means there is no style entry, so the result is null.
        if (cachedStyleIndex == -1)
            return null;
        return owner.book.getChartData().getResourceCache().getEntry(cachedStyleIndex);
    }

    @Override
    public final void attachTo(FontStrategy font, Bounds boundsConstraint) {

        // font must be a ShapeProperties, since any other FontStrategy throws ClassCastException
        // at this cast.
        final ShapeProperties props = (ShapeProperties) font;
        if (props.cachedStyleIndex != -1) {
            // Within the same document the entry is shared by index and adjust(1) is called on it.
            // Another document gets its own copy, loaded from the source's style bytes.
            if (props.owner == owner) {
                cachedStyleIndex = props.cachedStyleIndex;
                getStyleEntry().adjust(1);
            } else {
                cachedStyleIndex = owner.book.getChartData().getResourceCache().loadFromBytes(null, props.getStyleBytes());
                byte[] f = owner.book.getChartData().getResourceCache().getEntry(cachedStyleIndex).getBytes();
                // fontSize is read back from the loaded entry's header, or set to 24 when the
                // entry has no bytes.
                fontSize = (f != null ? BlipHeaders.readType(f) : 24);

            }
        }
        // These values are copied after the cache step, so this instance always ends with the
        // source's fontSize and lineWidth.
        this.fontSize = props.fontSize;
        lineWidth = props.lineWidth;
        // extra is copied field by field into a new object of the same kind, so the two instances
        // do not share it. Anything that is not TileSettings is treated as ChartConfig.
        if (props.extra instanceof TileSettings) {
            final TileSettings tile = new TileSettings();
            this.extra = tile;
            final TileSettings b = props.getGraphicsExtra();
            tile.offsetX = b.offsetX;
            tile.scaleX = b.scaleX;
            tile.offsetY = b.offsetY;
            tile.scaleY = b.scaleY;

            tile.flip = b.flip;
            tile.alignment = b.alignment;
        } else {
            final ChartConfig config = new ChartConfig();
            this.extra = config;
            final ChartConfig h = props.getPathExtra();
            config.left = h.left;
            config.top = h.top;
            config.right = h.right;
            config.width = h.width;
            config.bottom = h.bottom;
            config.height = h.height;
            config.scale = h.scale;
            config.fontSize = h.fontSize;
        }
    }

    public final byte[] getStyleBytes() {
        // Without a cached index the bytes come from a fresh decoder that is not stored, and
        // fontSize 24 gives null.
        if (cachedStyleIndex == -1) {
            byte[] bytes = null;

            if (fontSize != 24) {
                ImageDecoder se = new ImageDecoder();

                byte[] h = BorderPainter.createHeader(fontSize);
                se.parseHeader((int) DefaultDpi.getDefaultDpi(), h);
                bytes = se.getPixels();
            }
            return bytes;
        }
        return owner.book.getChartData().getResourceCache().getEntry(cachedStyleIndex).getBytes();
    }

    @Override
    public final int getEncoding() {
        return fontSize;
    }

    @Override
    public final int size2() {
        return 4;
    }

    public final ChartConfig getPathExtra() {
        Object extra = this.extra;
        // Returns null while extra is TileSettings, otherwise casts, so a null extra stays null.
        if (extra instanceof TileSettings)
            return null;
        return (ChartConfig) extra;
    }

    public final TileSettings getGraphicsExtra() {
        Object extra = this.extra;
        if (extra instanceof TileSettings)
            return (TileSettings) extra;
        return null;
    }
}
