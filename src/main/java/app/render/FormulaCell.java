/*
 * Keeps a shape in step with the cell or range it links to. For a type-8 shape, evaluate renders
 * the linked range to image bytes. Every other shape reads its first linked cell, turns it into a
 * whole number, and pushes it into the shape's text, selection, value or state according to the
 * shape type. A protected text shape also reports the new text through a TextNotice, which stores
 * itself on the shape as lastNotice. Only the type-11 case changes result, which is the value
 * evaluate returns.
 */
package app.render;

import app.export.SheetImageWriter;
import app.io.ByteStream;
import app.util.ListUtil;
import app.util.StringUtil;
import java.util.ArrayList;
import pdf.DefaultDpi;

public final class FormulaCell extends SheetShape {

    /**
     * The value evaluate returns. Only a type-11 shape sets it: 1 or 0 from its linked cell, or 2
     * for the text #N/A. Otherwise it keeps its previous value.
     */
    public int result;

    /**
     * Gives the shape its own rich text body on the owner list's sheet; the text shape types later
     * rewrite that body in evaluate.
     */
    public FormulaCell(SheetShapeList SheetShapeList) {
        super(SheetShapeList, 11, SheetShapeList);
        ((FormulaCell)this).textFrame = new RichTextBody(SheetShapeList.sheet, this);
    }

    /**
     * Without raw data nothing happens and result is returned as it stands. Type 8 replaces its
     * image. Every other type is driven by getFirstPicture, the linked cell, whose value feeds the
     * three switches below in order.
     */
    public final int evaluate() {
        if (rawData != null) {
            switch (getShapeType()) {
                case 0x8: {
                    if (imageData != null) {
                        // Only a link that parses to a range gets rendered; otherwise the image is
                        // left as it is.
                        AreaEval AreaEval = parseContent(imageData);
                        if (AreaEval != null) {
                            SegmentReader picture = (SegmentReader) (Object) this;
                            int scx, sizeBefore;
                            // The current image length becomes the render's size cap. The data is
                            // dropped first, so a render that yields no bytes leaves the picture
                            // empty.
                            sizeBefore = picture.getLength();
                            picture.setData(null);
                            // The active tab is saved because rendering may switch it; it is put
                            // back at the end only if it changed.
                            scx = owner.sheet.getActiveTab();
                            Worksheet2 Worksheet2 = AreaEval.sheet.sheet;

                            // Copies the source sheet's visibility so it can be restored. Only 0,
                            // 1 and 2 are kept; any other value comes back as 0.
                            int vis = 0;
                            switch (Worksheet2.visibility) {
                                case 1:
                                    vis = 1;
                                    break;
                                case 2:
                                    vis = 2;
                                    break;
                                case 0:
                                    vis = 0;
                                    break;
                            }

                            // The sheet is made visible (0) and its print area is set to the
                            // linked range, so the writer renders exactly that range. Both are put
                            // back after writing.
                            Worksheet2.setVisibility(0);

                            String origAss = Worksheet2.getPrintSetup().getAddress();
                            Worksheet2.getPrintSetup().setAddress(AreaEval.toRangeString());
                            // Renders at the default DPI in both directions, with charts, images
                            // and shapes, and no bigger than the previous image.
                            ConverterOptions ConverterOptions = new ConverterOptions();
                            ConverterOptions.horizontalDpi = (int) DefaultDpi.getDefaultDpi();
                            ConverterOptions.customDpi = true;
                            ConverterOptions.verticalDpi = ConverterOptions.horizontalDpi;
                            ConverterOptions.includeCharts = true;
                            ConverterOptions.includeImages = true;
                            ConverterOptions.includeShapes = true;
                            ConverterOptions.maxSize = sizeBefore;
                            ConverterOptions.sizeLimited = true;
                            SheetImageWriter f = new SheetImageWriter(Worksheet2, ConverterOptions);
                            ByteStream s = new ByteStream();
                            f.write(0, s);
                            // The picture is marked ready only when the writer produced bytes.
                            if (s.length() > 0) {
                                picture.ready = true;
                                picture.setData(s.toByteArray());
                            }
                            s.close();
                            AreaEval.sheet.sheet.getPrintSetup().setAddress(origAss);
                            Worksheet2.setVisibility(vis);
                            if (scx != owner.sheet.getActiveTab())
                                owner.sheet.setActiveSheet(scx);
                        }
                    }
                    break;
                }
                default: {
                    // Non-picture shapes take their value from the first linked cell; with no
                    // link, nothing changes.
                    CellRange ce = getFirstPicture();
                    if (ce != null) {
                        int r;
                        double dblResult = 0;

                        // The cell's string drives the text shapes. A numeric or boolean value
                        // becomes dblResult, which the selection shapes use; other cell types
                        // leave dblResult at 0.
                        String value = ce.getStringValue();
                        switch (ce.getType()) {
                            case 1: // Numeric cell
                            case 4:
                                // Numbers are floored and negatives clamped to 0: 3.7 gives 3, and
                                // -2.5 floors to -3 and gives 0.
                                double floor = Math.floor(ce.getNumericValue());
                                dblResult = (floor < 0 ? 0 : floor);
                                break;
                            case 0: // Boolean
                                if (ce.getBooleanValue()) {
                                    dblResult = 1.0d;
                                } else {
                                    dblResult = 0.0d;
                                }
                                break;
                        }

                        // Text-showing shapes get the cell's string as their text.
                        switch (getShapeType()) {
                            case 30:
                                // A protected type-30 shape reports the new text, then falls
                                // through to the text update below like types 2, 3, 4 and 6. The
                                // report comes before the equality check, so it is sent even when
                                // the text is unchanged.
                                if (((FormulaCell)this).isProtected()) {
                                    newTextMeasure().getNotifier().send(49344, 2, value);
                                }
                            case 3:
                            case 4:
                            case 2:
                            case 6:
                                RichTextBody c = getTextFrame();
                                // The runs are rebuilt only when the text really changed. Setting
                                // dirtyFrom to -1 drops any pending restyle of the old runs.
                                if (!StringUtil.areEqual(c.text, value)) {
                                    c.text = value;
                                    c.dirtyFrom = -1;
                                    // An empty or null text leaves just the first entry, with
                                    // length 0.
                                    if (value == null || "".equals(value)) {
                                        c.clear();
                                    } else {
                                        // Picks a template style before clearing: the first run's
                                        // if it has length, else the second run's, else the first
                                        // run's even when empty. Each new run gets its own copy of
                                        // it.
                                        CellName cell = null;
                                        if (c.getCount() > 0 && c.runAt(0).column > 0) {
                                            cell = c.runAt(0).style;
                                        } else if (c.getCount() > 1) {
                                            cell = c.runAt(1).style;
                                        }
                                        if (cell == null && c.getCount() > 0)
                                            cell = c.runAt(0).style;
                                        c.clear();

                                        if (c.text != null && !"".equals(c.text)) {
                                            // CRLF becomes LF first, so each line break counts as
                                            // one character in run offsets.
                                            c.text = StringUtil.replace(c.text, "\r\n", "\n");
                                            char[] buf = c.text.toCharArray();
                                            int runNum = 0;
                                            boolean firstRowEmpty = false;

                                            // When the first entry is a level-1 marker, new
                                            // entries go after it, starting at index 1; otherwise
                                            // they go in front of it.
                                            if (c.getCount() > 0 && c.runAt(0).getLevel() == 1) {
                                                if (c.runAt(0).column > 0)
                                                    firstRowEmpty = true;
                                                c.runAt(0).column = 0;
                                                runNum = 1;
                                            }
                                            // posCtr is the text offset where the next run starts,
                                            // and sCol is the index in buf where the current line
                                            // starts.
                                            int posCtr = 0;
                                            int sCol = 0;
                                            for (int i = 0; i < buf.length; i++) {
                                                // Each newline closes the current line as a run that
                                                // includes the newline, then adds a marker at the
                                                // next offset. For a, b, newline, c, d this gives a
                                                // run at 0 of length 3, a marker at 3, then a run at
                                                // 3 of length 2.
                                                if (buf[i] == '\n') {
                                                    // A newline that starts a line adds no run: the
                                                    // entry just before it, run or marker, grows by one
                                                    // to cover it. The exception is when runNum is 0,
                                                    // where a run is always made.
                                                    if (i != sCol || runNum == 0) {
                                                        CellNode run = new CellNode(posCtr, (i - sCol) + 1, c.workbook, c);
                                                        c.items.add(runNum, run);
                                                        run.style = c.copyCell(cell);
                                                        runNum++;
                                                        posCtr += run.column;
                                                    } else {
                                                        c.runAt(runNum - 1).column++;
                                                        posCtr++;
                                                    }
                                                    CellNode f = new RenderFlags(posCtr, c.workbook.host, c);
                                                    f.style = c.copyCell(cell);
                                                    c.items.add(runNum, f);
                                                    runNum++;
                                                    sCol = i + 1;
                                                } else if (i + 1 == buf.length && i >= sCol) {
                                                    CellNode run = new CellNode(posCtr, (i - sCol) + 1, c.workbook, c);
                                                    c.items.add(runNum, run);
                                                    run.style = c.copyCell(cell);
                                                    runNum++;
                                                    break;
                                                }
                                            }

                                            if (firstRowEmpty)
                                                c.runAt(runNum - 1).column++;

                                            // Entries that were already there, after the new ones,
                                            // are moved past the new text by its length.
                                            for (int i = runNum; i < c.getCount(); i++)
                                                c.runAt(i).row += buf.length;
                                        }
                                    }
                                }
                        }

                        // Then the numeric value sets the selection or value state, according to
                        // shape type.
                        switch (getShapeType()) {
                            case 12: {
                                // Cell positions are 1-based and inc is 0-based: 2 selects the
                                // second type-12 shape, and 0 gives -1, which selects none.
                                int inc = (int) (dblResult - 1.0);
                                DataChannel btn;
                                // Counts only type-12 shapes: those in the same containing group
                                // when there is one, else the owner's shapes outside any group.
                                // The shape at position inc is flagged dirty and each other one is
                                // cleared.
                                SelectionRecord grp = findContainingChild();
                                int i;
                                if (grp != null) {
                                    ArrayList vg = grp.collectIntersecting();
                                    int cnt = 0;
                                    for (i = 0; i < vg.size(); i++) {
                                        if (((SheetShape)vg.get(i)).getShapeType() == 12) {
                                            btn = (DataChannel) vg.get(i);
                                            if (cnt == inc) {
                                                btn.dirty = true;
                                            } else {
                                                btn.dirty = false;
                                            }
                                            cnt++;
                                        }
                                    }
                                } else {
                                    int cnt = 0;
                                    for (i = 0; i < owner.getCount(); i++) {
                                        if (owner.getRecord(i).getShapeType() == 12 && owner.getRecord(i).findContainingChild() == null) {
                                            btn = (DataChannel) owner.getRecord(i);
                                            if (cnt == inc) {
                                                btn.dirty = true;
                                            } else {
                                                btn.dirty = false;
                                            }
                                            cnt++;
                                        }
                                    }
                                }
                                break;
                            }
                            case 18: {
                                // Selects one cell of the input range: the cell value minus 1,
                                // capped at the last cell. With 3 cells, 5 gives index 2 and 0
                                // gives -1, which clears the selection. A missing or unresolvable
                                // range counts as 0 cells, so any value clears it.
                                int grpCount = 0;
                                IndexedTrack IndexedTrack = (IndexedTrack) (Object) this;
                                if (IndexedTrack.inputRange != null) {
                                    AreaEval AreaEval = IndexedTrack.resolveInputRange();
                                    if (AreaEval != null)
                                        grpCount = AreaEval.getCellCount();
                                }
                                int incr = (int) (dblResult - 1);
                                if (incr >= grpCount)
                                    incr = grpCount - 1;
                                if (incr == -1) {
                                    IndexedTrack.indices = null;
                                } else {
                                    IndexedTrack.indices = new ArrayList();
                                    ListUtil.append(incr, IndexedTrack.indices);
                                }
                                break;
                            }
                            case 20: {
                                // Same index rule as type 18, but an index below 0 leaves rowIndex
                                // and ready unchanged instead of clearing them.
                                int grpCount = 0;
                                DropDownShape DropDownShape = (DropDownShape) (Object) this;
                                if (DropDownShape.cellLinkData != null) {
                                    AreaEval AreaEval = DropDownShape.resolveInputRange();
                                    if (AreaEval != null)
                                        grpCount = AreaEval.getCellCount();
                                }
                                int incr = (int) (dblResult - 1);
                                if (incr >= grpCount)
                                    incr = grpCount - 1;
                                if (incr >= 0) {
                                    DropDownShape.rowIndex = incr;
                                    DropDownShape.ready = true;
                                }
                                break;
                            }
                            case 16: {
                                FillLayer GroupBoxRecord = (FillLayer) (Object) this;
                                // Stores the whole-number cell value unchanged.
                                GroupBoxRecord.value = (int) dblResult;
                                break;
                            }
                            case 17: {
                                SessionConfig RunControlRecord = (SessionConfig) (Object) this;
                                r = (int) dblResult;
                                // Clamps the value into 0..timeoutSeconds: 150 with a limit of 100
                                // stores 100.
                                RunControlRecord.retryCount = r > RunControlRecord.timeoutSeconds ? RunControlRecord.timeoutSeconds : (r < 0 ? 0 : r);
                                break;
                            }
                            case 11: {
                                // Sets result from the raw cell, not dblResult. A nonzero ceiling
                                // gives 1, so 0.2 gives 1 while -0.5 (ceiling -0.0) gives 0.
                                // Booleans give 1 or 0, and a type-2 cell gives 2 only for #N/A.
                                // Any other text leaves result unchanged, and the case falls
                                // through to the default break.
                                switch (ce.getType()) {
                                    case 1:
                                    case 4:
                                        this.result = Math.ceil(ce.getNumericValue()) != 0.0 ? 1 : 0;
                                        break;
                                    case 0:
                                        this.result = (ce.getBooleanValue() ? 1 : 0);
                                        break;
                                    case 2:
                                        if ("#N/A".equals(ce.getStringValue())) {
                                            this.result = 2;
                                        }
                                        break;
                                }
                            }
                            default:
                                break;
                        }
                    }
                }
            }
        }
        return this.result;
    }

    /** The last text change reported for this shape while it was protected (send); null when none. */
    public TextNotice lastNotice;

    /**
     * The shape is locked (ftCmo fLocked, which FormulaRecord.writeHeader writes from
     * shapeInfo.bordered; locked by default) on a protected sheet: a new text from its linked
     * cell is reported.
     */
    public final boolean isProtected() {
        // A shape with no shapeInfo counts as locked.
        boolean lockedShape = shapeInfo == null || shapeInfo.bordered;
        return lockedShape && owner.cell != null && owner.cell.isProtected();
    }

    /** A report of a text change on this shape; its notifier's send keeps it as lastNotice. */
    public final TextNotice newTextMeasure() {
        return new TextNotice(this);
    }

    /** One reported change: code (the event id), kind (2: text) and the new text. */
    public static final class TextNotice {
        public final FormulaCell shape;
        public int code;
        public int kind;
        public String text;

        public TextNotice(FormulaCell shape) {
            this.shape = shape;
        }

        /**
         * Returns the notice itself, so newTextMeasure().getNotifier().send(...) fills in and
         * records one fresh notice per report.
         */
        public final TextNotice getNotifier() {
            return this;
        }

        public final void send(int code, int kind, String text) {
            this.code = code;
            this.kind = kind;
            this.text = text;
            this.shape.lastNotice = this;
        }
    }
}
