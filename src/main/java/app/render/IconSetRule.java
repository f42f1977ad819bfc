/*
 * Draws one conditional-format icon for a cell: findThresholdIndex evaluates every criterion of
 * iconRule against the cell's number and picks the highest one passed, then buildColors turns that
 * index into a scaled, positioned shape node while getPoints returns it as a Base64 PNG with its
 * 16×16 size. Both cut the icon out of a PNG strip read from a bundled zip resource, caching each
 * strip's bytes in a static map guarded by iconLock. formatter is loaded lazily on first use, and
 * formatStyle, taken from the cell's format index, supplies the font size that scales the icon.
 */
package app.render;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import archive.ValueBox;
import app.brush.AffineMatrix;
import app.chart3.AxisLayout;
import app.convert.ConversionUtils;
import app.geometry.BitmapBuffer;
import app.geometry.Bounds;
import app.geometry.FloatPoint;
import app.geometry.ImageDecoder;
import app.geometry.Size;
import app.geometry.TextRenderer;
import app.glyph.GlyphIndexUtils;
import app.io.ByteStream;
import app.resources.ResourceLoader;
import zip.stream.ZipFile2;
import pdf.ImageStream;
import pdf.ShapeNode;
import pdf.ShapeNode2;

public final class IconSetRule extends ChartBase {

    /**
     * Cell format whose extended style size scales the icon in buildColors; if still null there,
     * it is fetched from the sheet's cell at the context row and column.
     */
    public CellFormat formatStyle;
    /**
     * Icon-set rule being drawn: its editor holds the threshold criteria, resolveSize() selects
     * the icon set, dirty mirrors the chosen index and visible turns off horizontal placement.
     */
    public ProgressTracker iconRule;
    /**
     * PNG strip bytes keyed by boxed ruleType, filled on first request and shared by all
     * instances; read and written only inside the iconLock block.
     */
    public static HashMap iconCache;
    public static Object iconLock = new Object();

    /**
     * A negative format index means the workbook's normal style; otherwise it indexes the
     * workbook's cell-format list. With a null formatCell, formatStyle stays null until
     * loadFormatting or buildColors fills it.
     */
    public IconSetRule(ProgressTracker rule, ScriptCursor region, CellValue3 formatCell, ArrayList frames) {
        super(region, formatCell, frames);
        if (formatCell != null) {
            int xfIndex = formatCell.index;
            Workbook2 wb = region.frame.workbook;
            this.formatStyle = xfIndex < 0 ? wb.getNormalStyle() : wb.cellFormats.getNode(xfIndex);
        }
        this.iconRule = rule;
    }

    /**
     * Returns a new stream holding one icon as a 16×16 bitmap written with
     * NodeVisitor.defaultFormat, cut from the cached strip for ruleType at the row derived from
     * iconIndex.
     */
    public static ByteStream createIconImage(int ruleType, int iconIndex) {
        // Icons per set type: 3, 4 or 5 by the groups below; a type not listed keeps 0.
        int count = 0;
        switch (ruleType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 0x11:
            case 0x13:
                count = 3;
                break;
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                count = 4;
                break;
            case 13:
            case 14:
            case 15:
            case 16:
            case 18:
                count = 5;
                break;
        }
        // Flips the index against the set size so it counts from the other end of the strip: with
        // 4 icons, index 0 becomes row 3 and index 3 becomes row 0.
        iconIndex = count - 1 - iconIndex;

        byte[] imgData;
        // The map is created lazily and both the lookup and the insert happen inside the lock, so
        // concurrent first calls do not race on creating or filling it.
        synchronized(iconLock) {
            if (iconCache == null) {
                iconCache = new HashMap();
            }

            // The zip is opened on every call, but its entry is read only when the strip for this
            // type is not cached yet.
            ByteStream iconStream = ResourceLoader.openResource("Aspose.Cells.StyleObject.ConditionStyle.IconImages.zip");
            ZipFile2 zip = new ZipFile2(iconStream);
            imgData = (byte[])iconCache.get(ruleType);
            if (imgData == null) {
                String entryName = GlyphIndexUtils.iconBaseName(ruleType) + ".png";
                imgData = ValueBox.readEntry(zip, entryName);
                iconCache.put(ruleType, imgData);
            }
        }
        // The target size matches the 16×16 crop window below.
        BitmapBuffer bmp = new BitmapBuffer(16, 16);
        TextRenderer g = TextRenderer.measureOf(bmp);
        ImageDecoder decoder = ImageDecoder.create(new ByteStream(imgData, true));

        // the icons of a set are stacked vertically, 24 pixels apart
        try {
            // The source window spans x 0 to 16 and y iconIndex*24 to iconIndex*24 + 16; for a
            // 5-icon set and iconIndex 1 the flipped row is 3, so y runs 72 to 88.
            g.graphics.drawImageCropped(decoder.getBitmap(), 0, 0, 16, 16, 0, iconIndex * 24, 16, iconIndex * 24 + 16);
        }
        finally {
            // Runs even when drawing throws.
            decoder.reset();
        }

        g.flush();
        ByteStream resultStream = new ByteStream();
        bmp.writeTo(resultStream, NodeVisitor.defaultFormat);
        return resultStream;
    }

    @Override
    public final ShapeNode buildColors(Bounds bounds, double[] layoutSize, int formulaMode, int fontSource) {
        ImageStream iconImg = null;
        int ruleCount = iconRule.editor.size();
        int ruleIndex = findThresholdIndex();
        if (ruleIndex == -1) {
            return null;
        }

        // Set type 21 takes each icon's set type and position from buildCache by threshold index;
        // any other type draws from the one set resolveSize() names.
        if (iconRule.resolveSize() == 21) {
            if (iconRule.buildCache().iconAt(ruleIndex).type != 20) {
                iconImg = createIconTile(iconRule.buildCache().iconAt(ruleIndex).type, iconRule.buildCache().iconAt(ruleIndex).offset);
            }
        }
        else {
            // With dirty set the index is mirrored against the criteria count, before
            // createIconImage applies its own flip based on the set's icon count.
            if (iconRule.dirty) {
                ruleIndex = ruleCount - 1 - ruleIndex;
            }

            iconImg = createIconTile(iconRule.resolveSize(), ruleIndex);
        }

        ShapeNode groupNode = new ShapeNode();
        ShapeNode iconGroup = new ShapeNode();
        if (iconImg != null) {
            if (formatStyle == null) {
                Worksheet sheetObj = sheet.cells;
                formatStyle = sheetObj.getCellAt(context.row, context.column);
            }

            iconGroup.addChild(iconImg);

            // The smaller of the two layout factors is used so the icon keeps a square shape.
            float scaleFactor = (float)Math.min(layoutSize[0], layoutSize[1]);
            // An 11-point font gives a unit of 1; the tile is 12 units, so the icon spans
            // 12*iconSize. Example: size 22 and scale 0.5 give iconSize 1.0 and a 12-wide icon.
            float iconSize = (float) formatStyle.getExtStyle().getSize() / 11.0F;
            iconSize *= scaleFactor;
            float totalSpace = 12.0F * iconSize;
            float offsetX = bounds.x;
            float offsetY;
            // Vertical placement: 1 centres the icon, 9 pins it to the top, anything else puts it
            // one unit above the bottom edge. With y 0, height 20 and iconSize 1, centre gives 4
            // and bottom gives 7.
            switch (fontSource) {
                case 1:
                    offsetY = (bounds.height + bounds.y + bounds.y) / 2.0F - iconSize * 6.0F;
                    break;
                case 0x9:
                    offsetY = bounds.y;
                    break;
                default:
                    offsetY = bounds.y + bounds.height - iconSize * 12.0F - 1.0F;
                    break;
            }

            // Horizontal shift applies only when iconRule.visible is false: 7 keeps the left edge,
            // 8 right-aligns by totalSpace, other values centre the icon in the bounds.
            if (!iconRule.visible) {
                switch (formulaMode) {
                    case 0x7:
                        break;
                    case 0x8:
                        offsetX = offsetX + bounds.width - totalSpace;
                        break;
                    default:
                        offsetX = bounds.width / 2.0F + offsetX - 6.0F * iconSize;
                        break;
                }
            }

            // Uniform scale by iconSize plus translation to the computed corner, applied to the
            // 12×12 tile.
            iconGroup.transform = new AffineMatrix(iconSize, 0.0F, 0.0F, iconSize, offsetX, offsetY);
            groupNode.content = new ShapeNode2(bounds);
            groupNode.addChild(iconGroup);
        }
        return groupNode;
    }

    @Override
    public final ArrayList getPoints(Bounds size) {
        ByteStream iconBytes = null;
        int ruleCount = iconRule.editor.size();
        int ruleIndex = findThresholdIndex();
        if (ruleIndex == -1) {
            return null;
        }

        if (iconRule.resolveSize() == 21) {
            if (iconRule.buildCache().iconAt(ruleIndex).type != 20) {
                iconBytes = createIconImage(iconRule.buildCache().iconAt(ruleIndex).type, iconRule.buildCache().iconAt(ruleIndex).offset);
            }
        }
        else {
            if (iconRule.dirty) {
                ruleIndex = ruleCount - 1 - ruleIndex;
            }

            iconBytes = createIconImage(iconRule.resolveSize(), ruleIndex);
        }

        String base64Img = null;
        if (iconBytes != null) {
            try {
                // Any encoding failure is swallowed and leaves base64Img null; the stream is
                // closed either way.
                base64Img = ConversionUtils.encodeBase64(iconBytes.getBytes(), (int)iconBytes.getLength());
            }
            catch (Exception ex) {
            }
            finally {
                iconBytes.close();
            }
        }

        ArrayList vec = new ArrayList();
        AxisLayout.addAndGetIndex(base64Img, vec);
        AxisLayout.addAndGetIndex(16, vec);
        AxisLayout.addAndGetIndex(16, vec);
        return vec;
    }

    @Override
    public final boolean isValid() {
        return iconRule.visible;
    }

    @Override
    public final void loadFormatting(ScriptCursor reg) {
        CellValue3 formatCell = reg.body.readCell(reg.row, 6, new CellValue3(reg.column));
        if (formatCell == null) {
            formatter = BlankValue.INSTANCE;
        }
        else {
            formatter = android.support.v4.media.e_2.valueOf(formatCell.type, formatCell.value);
            int xfIndex = formatCell.index;
            Workbook2 wb = reg.frame.workbook;
            this.formatStyle = xfIndex < 0 ? wb.getNormalStyle() : wb.cellFormats.getNode(xfIndex);
        }
    }

    /**
     * Returns the index of the highest criterion the cell's number passes, 0 when none passes, or
     * -1 when the formatter's getIndex2() is not 1 or evaluation throws. The sheet region is
     * acquired only when needed and released before the scan.
     */
    public final int findThresholdIndex() {
        ScriptCursor region = null;
        if (formatter == null) {
            region = this.getOrCreateSheet();
            loadFormatting(region);
        }

        // Only a formatter reporting 1 goes on to the NumberValue cast below.
        int count = formatter.getIndex2();
        if (count != 1) {
            if (region != null) {
                releaseSheet(region);
            }
            return -1;
        }

        ArrayList values = new ArrayList();
        if (region == null) {
            region = getOrCreateSheet();
        }

        try {
            Iterator criteria = iconRule.editor.iterator();

            // All criteria are evaluated first; the pass that finds the iterator empty releases
            // the region and scans the collected limits.
            do {
                if (!criteria.hasNext()) {
                    releaseSheet(region);
                    double latest = ((NumberValue)formatter).value;
                    // Scanning from the last criterion down returns the highest index passed:
                    // limits [0, 33, 67] and value 50 give 1; value 33 gives 0 with plain criteria
                    // but 1 if criterion 1 is reversed, since reversed ones test >=.
                    for(int k = iconRule.editor.size() - 1; k >= 0; --k) {
                        ValueAxis threshold = iconRule.editor.getCfvo(k);
                        // values is indexed like editor; a criterion skipped above holds null.
                        if (values.get(k) == null) {
                            continue;
                        }
                        double limit = ((Double)values.get(k)).doubleValue();
                        if (threshold.reversed) {
                            if (latest >= limit) {
                               return k;
                            }
                        }
                        else {
                            if (latest > limit) {
                                return k;
                            }
                        }
                    }

                    // A value that passes no criterion still maps to the first icon.
                    return 0;
                }

                ValueAxis localCrit = (ValueAxis)criteria.next();
                if (localCrit.getValues() == null) {
                    values.add(null);
                    continue;
                }

                AxisLayout.addAndGetIndex(this.evaluateValue(localCrit, region).value, values);
            }
            while(true);
        }
        catch (Exception ex) {
            // Any failure while evaluating or casting gives -1, so callers draw nothing.
            return -1;
        }
    }

    /**
     * Places the 16×16 bitmap at the origin with a 12×12 size, the unit box that buildColors
     * scales by iconSize.
     */
    public static ImageStream createIconTile(int ruleType, int iconState) {
        ByteStream iconBytes = createIconImage(ruleType, iconState);
        FloatPoint location = new FloatPoint(0.0F, 0.0F);
        Size iconSize = new Size(12.0F, 12.0F);
        return ImageStream.fromStream(location, iconSize, iconBytes);
    }
}
