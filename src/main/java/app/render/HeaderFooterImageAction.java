/*
 * Places a picture into a header or footer while its text is laid out. advance first finds the
 * header/footer record for the current section and page. It then loads that record's image bytes,
 * derives a crop rectangle from the record's margins, and adds an image item to a line of the
 * layout's style data. The layout is set once in the constructor. glyphCache, keyed by image
 * index, lets later calls reuse a raster image that was already re-encoded. Both normal exits set
 * fontHolder back to paintHelper and return 1; failures are rethrown through sneakyThrow.
 */
package app.render;

import app.vector.VectorImage;
import app.util.StringUtils;
import app.io.ByteStream;
import app.util.ListUtil;
import pdf.DefaultDpi;
import pdf.ImageConverter;
import base.Cache;
import app.geometry.Bounds;
import app.geometry.ImageDecoder;
import app.geometry.Size;

public final class HeaderFooterImageAction extends Cache
{

    @Override
    public final int advance(String[] args)
    {
        try
        {
            // Drops the first two characters of the first argument in place, so the caller's array
            // sees the change too.
            args[0] = args[0].substring(2);
            TextLayout textFill = (TextLayout) this.layout;
            PrintSetup setup = textFill.frame.getPrintSetup();
            textFill.fontInfo = setup;
            SheetShapeList records = setup.items;
            HeaderLayout styleData = textFill.styleData;
            int kind = styleData.kind;
            int section;
            // kind 1 maps to section 1 and kind 8 to section 2; every other kind is section 0.
            if (kind != 1)
            {
                if (kind == 8)
                {
                    section = 2;
                }
                else
                {
                    section = 0;
                }
            }
            else
            {
                section = 1;
            }
            boolean header = styleData.vertical != 0;
            // Both flags test originX: firstPage needs it to be 1, evenPage needs it to be even.
            // When the record name is built, firstPage wins over evenPage.
            boolean firstPage = setup.isRowHeadersPrinted() && textFill.originX == 1;
            boolean evenPage = textFill.fontInfo.isLandscape() && textFill.originX % 2 == 0;

            // look up the record named e.g. "LHFIRST", "CF" or "RHEVEN"
            SegmentReader record;
            if (records != null)
            {
                PrintSetup current = textFill.fontInfo;
                StringBuilder builder = new StringBuilder();
                int letter;
                // Sections 0, 1 and 2 give the letters L, C and R. Then comes H for a header or F
                // for a footer, then FIRST or EVEN, so section 2 on an even-page header looks up
                // "RHEVEN".
                if (section != 0)
                {
                    if (section != 1)
                    {
                        if (section != 2)
                        {
                            throw new IllegalArgumentException("The section number is out of range.");
                        }
                        letter = 82;
                    }
                    else
                    {
                        letter = 67;
                    }
                }
                else
                {
                    letter = 76;
                }
                builder.append((char) letter);
                builder.append(header ? "H" : "F");
                String suffix;
                if (firstPage)
                {
                    suffix = "FIRST";
                    builder.append(suffix);
                }
                else if (evenPage)
                {
                    suffix = "EVEN";
                    builder.append(suffix);
                }
                int index = current.indexOfName(StringUtils.toText(builder));
                if (index != -1)
                {
                    // The record list is created on demand from the sheet's workbook, and the
                    // workbook's chartLayout is created first if it is missing.
                    if (current.items == null)
                    {
                        Worksheet2 sheet = current.worksheet;
                        Workbook2 workbook = sheet.workbook;
                        if (workbook.chartLayout == null)
                        {
                            workbook.chartLayout = new SourceStream();
                        }
                        SourceStream layout = workbook.chartLayout;
                        current.items = new SheetShapeList(workbook, sheet, layout, current);
                    }
                    record = (SegmentReader) current.items.getRecord(index);
                }
                else
                {
                    record = null;
                }
            }
            else
            {
                record = null;
            }

            if (record == null)
            {
                textFill.fontHolder = textFill.paintHelper;
                return 1;
            }

            // Counters are one-based, so counter 1 reads entry 0 of chartLayout and of glyphCache.
            int imageIndex = record.getCounter() - 1;
            ByteStream stream;
            if (textFill.glyphCache.get(imageIndex) != null)
            {
                stream = (ByteStream) textFill.glyphCache.get(imageIndex);
                // A cached stream is reused across calls, so it has to be rewound before it is
                // read again.
                stream.seek(0L);
            }
            else
            {
                Workbook2 book = textFill.frame.workbook;
                if (book.chartLayout == null)
                {
                    book.chartLayout = new SourceStream();
                }
                if (imageIndex >= book.chartLayout.getEntries().count())
                {
                    stream = new ByteStream();
                }
                else
                {
                    Workbook2 sourceBook = textFill.frame.workbook;
                    if (sourceBook.chartLayout == null)
                    {
                        sourceBook.chartLayout = new SourceStream();
                    }
                    Chunk chunk = ChunkReader.read(sourceBook.chartLayout.getEntries().getEntry(imageIndex));
                    stream = new ByteStream();
                    byte[] bytes = chunk.bytes;
                    if (bytes != null)
                    {
                        stream.write(bytes, 0, bytes.length);
                        stream.seek(0L);
                        ImageDecoder decoder = ImageDecoder.create(stream);
                        // Vector images keep the original stream and are not cached, so they are
                        // read and decoded again on every call. Raster images are copied or
                        // re-encoded into a new stream and cached under imageIndex.
                        if (decoder instanceof VectorImage)
                        {
                            decoder.dispose();
                        }
                        else
                        {
                            // raster images are re-encoded and cached
                            stream = new ByteStream();
                            // Raster images narrower or shorter than 8 pixels go to
                            // ImageConverter.rejectTooSmall and never reach the cache.
                            if (decoder.getWidth() < 8 || decoder.getHeight() < 8)
                            {
                                ImageConverter.rejectTooSmall(decoder);
                                throw null;
                            }
                            int format = decoder.getFormat();
                            // Two particular decoder formats are copied as already encoded; every
                            // other format goes through ImageConverter.encode.
                            if (format != 137224 && format != 139273)
                            {
                                ImageConverter.encode(decoder, stream);
                            }
                            else
                            {
                                ImageConverter.copyEncoded(decoder, stream);
                            }
                            decoder.dispose();
                            textFill.glyphCache.put(imageIndex, stream);
                            stream.seek(0L);
                        }
                    }
                    else
                    {
                        stream = new ByteStream();
                    }
                }
            }

            Margins margins = record.getMargins();
            double left = margins.getLeft();
            double right = margins.getRight();
            double top = margins.getTop();
            double bottom = margins.getBottom();
            Bounds cropBounds;
            SegmentReader segment;
            // The threshold is the float 0.001 widened to double. When the four margin fractions
            // sum to zero within it, no crop is made.
            if (!(Math.abs(left + right + top + bottom) < 0.0010000000474974513))
            {
                ImageDecoder decoder = ImageDecoder.create(stream);
                segment = record;
                try
                {
                    // Pixels are converted to points as pixels / dpi * 72, so 192 pixels at 96 dpi
                    // is 144 points. Margins are fractions of that size: left 0.1 and right 0.2 on
                    // 100 points give x 10 and width 70.
                    float widthPoints = (float) ((double) decoder.getWidth() / DefaultDpi.getDefaultDpi() * 72.0);
                    double height = decoder.getHeight();
                    float dpi = DefaultDpi.getDefaultDpi();
                    double width = widthPoints;
                    double heightPoints = (float) (height / dpi * 72.0);
                    cropBounds = new Bounds((float) (width * left), (float) (heightPoints * top),
                            (float) ((1.0 - left - right) * width), (float) ((1.0 - top - bottom) * heightPoints));
                }
                finally
                {
                    decoder.reset();
                }
            }
            else
            {
                cropBounds = Bounds.empty();
                segment = record;
            }

            // The decoders above may have read from the stream, so it is rewound before it is
            // handed to ShapeDrawer2.
            stream.seek(0L);
            HeaderLayout style = textFill.styleData;
            // The drawn size is the record's width in points and its point size, each scaled by
            // one of the layout's two metrics factors.
            float drawWidth = (float) (segment.getWidthPoints() * textFill.metrics[0]);
            float drawHeight = (float) (segment.getPointSize() * textFill.metrics[1]);
            Size size = new Size(drawWidth, drawHeight);
            ((LineLayout) ListUtil.elementAt(style.lines, -1)).addItem(new ShapeDrawer2(stream, cropBounds, size));
            style.extent = style.computeExtent();
            TextLayout layout = (TextLayout) this.layout;
            layout.fontHolder = layout.paintHelper;
            return 1;
        }
        catch (Throwable thrown)
        {
            // Every Throwable, checked ones included, leaves advance unwrapped. sneakyThrow
            // declares a RuntimeException result only so that the throw statement compiles.
            throw sneakyThrow(thrown);
        }
    }

    public HeaderFooterImageAction(TextLayout layout)
    {
        super(2);
        this.layout = layout;
    }

    /**
     * Type erasure makes the cast to T unchecked, so a checked exception is thrown without being
     * wrapped or declared; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
