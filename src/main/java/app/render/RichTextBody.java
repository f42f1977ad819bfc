/*
 * Holds a text and its formatting as a list of entries. Each CellNode covers a span of the text,
 * with row as its start offset and column as its length, and level-1 entries act as break markers.
 * clear keeps only the first entry, which the constructor creates. applyFormat splits and inserts
 * runs so that a style covers exactly a given span. flushPending reapplies the runs from dirtyFrom
 * on through applyFormat, then fits the trailing runs to the text's length. The style helpers read
 * the first entry, or the second one when there are exactly two.
 */
package app.render;

import app.util.ListUtil;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public final class RichTextBody extends BaseList {

    /**
     * Runs index into this text by character offset, so their spans must stay within its length
     * when flushPending reads it.
     */
    public String text;
    public NamedItem namedItem;

    public Object owner;
    public Workbook2 workbook;
    /**
     * Index of the first run whose style flushPending must reapply, or -1 when nothing is pending.
     */
    public int dirtyFrom;
    public TextBodyProperties styleTracker;
    public int breaks[];
    /** The text's language tag (a:endParaRPr/a:rPr lang), null when none is set. */
    public String language;

    /** The paragraphs of the body: the body itself is the list of them (CellNode items). */
    public final BaseList getParagraphs() {
        return this;
    }

    public RichTextBody(Workbook2 Workbook2, Object o) {
        super(0);
        dirtyFrom = -1;

        workbook = Workbook2;
        owner = o;
        styleTracker = new TextBodyProperties(this);

        // Starts with one RenderFlags entry at offset 0; this is the entry clear keeps.
        CellNode textRun = new RenderFlags(0, workbook.host, this);
        addRun(textRun);
    }

    /**
     * Builds the style that all runs inserted by one applyFormat call share. Only when CellName is
     * null does it copy current, reset the index to 0 and merge a in with the flags; later calls
     * get the same object back.
     */
    public final CellName cloneCell(CellName CellName, CellName a, RunFlags RunFlags, CellName current) {
        if (CellName == null) {
            if (current instanceof ThemeFont) {
                CellName = new ThemeFont(workbook, owner);
            } else {
                CellName = new CellName(workbook, owner, owner != null);
            }

            CellName.assign(current, null);
            CellName.index = 0;

            StyleMerger.merge(a, CellName, RunFlags);
        }
        return CellName;
    }

    public final RenderFlags firstRun() {
        return (RenderFlags) runAt(0);
    }

    /**
     * Pending restyles are flushed first, so the lengths are current. Only runs with nonzero
     * length are kept; with includeTrailingBreak, an empty level-1 last entry is added too.
     */
    public final ArrayList collectNonEmptyRuns(boolean includeAll, boolean includeTrailingBreak) {
        flushPending();
        ArrayList Vector2 = new ArrayList(getCount());
        Iterator it = this.iterator();
        while (it.hasNext()) {
            CellNode textRun = (CellNode) it.next();
            if (textRun.column != 0) {
                ListUtil.append(textRun, Vector2);
            }
        }

        if (includeTrailingBreak) {
            CellNode last = runAt(getCount() - 1);
            if (last.getLevel() == 1 && last.column == 0) {
                ListUtil.append(last, Vector2);
            }
        }
        return Vector2;
    }

    public final NamedItem getFormatting() {
        if (namedItem == null) {
            namedItem = new NamedItem();
        }
        NamedItem DefinedName2 = namedItem;

        // Resolves the formatting once, when it has a title and is not yet hidden. Afterwards
        // hidden is set as the done mark, even when resolving threw.
        if (!DefinedName2.hidden && DefinedName2.title != null) {
            Hashtable hashtable;

            hashtable = EntryRegistry.cache;
            try {
                FormatResolver.resolve(DefinedName2, this);
            } catch (Exception e) {
            }
            namedItem.hidden = true;
        }

        return namedItem;
    }

    @Override
    public final void clear() {
        dirtyFrom = -1;
        // Removes every entry after the first and zeroes the first one's length.
        ListUtil.removeRange(items, 1, getCount() - 1);
        runAt(0).column = 0;
    }

    public final CellNode runAt(int index) {
        return (CellNode)items.get(index);
    }

    /**
     * col is the span's start and row its length. A start at or past the text end does nothing.
     * The length is cut at the text end, so col 8 and row 5 on a 10-character text give row 2.
     */
    public final void applyFormat(int col, int row, CellName CellName, RunFlags RunFlags) {
        int tlt = text == null ? 0 : text.length();
        if (col >= tlt) {
            return;
        }
        CellNode textRun = null;
        CellName a = firstCellStyle();
        if (col + row > tlt) {
            row = tlt - col;
        }
        // style shared by runs inserted ahead of existing runs
        CellName created = null;

        // Walks the text runs from index 1 in order, skipping level-1 markers. Example: a single
        // run over 0..9 and a span at 3 of length 4 end up as 0..2, a styled 3..6, and 7..9.
        for (int i = 1; i < getCount(); ++i) {
            textRun = runAt(i);
            if (textRun.getLevel() == 0) {
                int runStart = textRun.row;
                int runEnd = runStart + textRun.column - 1;
                int applyEnd = col + row - 1;
                // Are we equal in the late bound..
                if (applyEnd == runEnd && runStart == col) {
                    StyleMerger.merge(CellName, textRun.getOrCreateStyle(), RunFlags);
                    return;
                } else if (col <= runStart) {
                    // The span ends before this run starts, so it fills the gap as a new run with
                    // the shared style.
                    if (runStart > applyEnd) {
                        CellName style = cloneCell(created, CellName, RunFlags, a);
                        textRun = insertRun(i, col, row);
                        textRun.style = style;
                        return;
                    }

                    // The part of the span before this run becomes a new run, and the span is cut
                    // to start where this run starts.
                    if (col != runStart) {
                        created = cloneCell(created, CellName, RunFlags, a);
                        insertRun(i, col, textRun.row - col).style = created;
                        ++i;
                        row -= textRun.row - col;
                        col = textRun.row;
                    }
                    // The run reaches past the span: its front becomes a copied run with the
                    // merged style, and the original keeps only the rest.
                    if (runEnd > applyEnd) {
                        CellNode origRun = textRun;
                        textRun = insertRun(i, textRun.row, row);
                        textRun.copyFrom(origRun);
                        StyleMerger.merge(CellName, textRun.getOrCreateStyle(), RunFlags);
                        origRun.row += textRun.column;
                        origRun.column -= textRun.column;
                        return;
                    }
                } else if (col > runEnd) {
                    // A span lying past this run goes on to the next one; a zero-length span ends
                    // here.
                    if (row == 0) {
                        return;
                    }
                    continue;
                } else {
                    // The span starts inside this run: the part before it is split off as its own
                    // copy, and the original now starts at col.
                    CellNode origRun = textRun;
                    CellNode headRun = insertRun(i, origRun.row, col - origRun.row);
                    headRun.copyFrom(origRun);
                    ++i;
                    origRun.row = col;
                    origRun.column -= headRun.column;
                    if (runEnd > applyEnd) {
                        CellNode midRun = insertRun(i, col, row);
                        midRun.copyFrom(origRun);
                        StyleMerger.merge(CellName, midRun.getOrCreateStyle(), RunFlags);
                        origRun.column -= row;
                        origRun.row += row;
                        return;
                    }
                }
                // The run lies wholly inside the span, so it takes the merged style and the span
                // moves past it.
                StyleMerger.merge(CellName, textRun.getOrCreateStyle(), RunFlags);
                col += textRun.column;
                row -= textRun.column;
                if (row == 0) {
                    return;
                }
            }
        }
        // Whatever is left after the last run is appended as a new run with the shared style.
        if (row != 0) {
            textRun = appendRun(col, row);
            created = cloneCell(created, CellName, RunFlags, a);
            if (created != null) {
                textRun.style = created;
            }
        }
    }

    public final CellName firstCellStyle() {
        // With exactly two entries, the second one's style wins when it has one; otherwise the
        // first entry's style is used or created.
        if (getCount() == 2) {
            return (runAt(1).style != null ? runAt(1) : runAt(0)).getOrCreateStyle();
        }
        return runAt(0).getOrCreateStyle();
    }

    /** The text's default font index (the font of its first formatted run), 0 when it has none. */
    public final int getDefaultFont() {
        // A missing style and a negative index both give 0.
        CellName font = this.getRunStyle();
        return font == null || font.index < 0 ? 0 : font.index;
    }

    public final TextBodyProperties getStyleTracker() {
        // getClass() throws NullPointerException if the tracker is null, so this never returns
        // null.
        styleTracker.getClass();
        return styleTracker;
    }

    public final int findLineHeight() {
        // A level-1 marker that is followed by a non-marker entry and has mask 4096 gives its mode
        // code, and the first such marker wins. Otherwise the tracker's line height is used.
        for (int i = 0; i < getCount(); ++i) {
            CellNode r = runAt(i);
            if (r.getLevel() == 1) {
                RenderFlags l = (RenderFlags) r;
                if (i + 1 < getCount()) {
                    r = runAt(i + 1);
                    if (r.getLevel() != 1 && l.hasMask(4096)) {
                        return l.modeCode();
                    }
                }
            }
        }
        return getStyleTracker().lineHeight();
    }

    public final ThemeFont lastStyleCell() {
        if (getCount() == 2) {
            return (runAt(1).style != null ? runAt(1) : runAt(0)).getOrCreateRichStyle();
        }
        return runAt(0).getOrCreateRichStyle();
    }

    public final CellName getRunStyle() {
        if (getCount() == 2) {
            return (runAt(1).style == null ? runAt(0) : runAt(1)).style;
        }
        return runAt(0).style;
    }

    public final int firstRunSize() {
        // Reads the size from the first entry's style when it has one, else from its font index.
        int sz = 0;
        CellNode run = firstRun();
        if (run.style != null) {
            sz = run.style.size;
        } else {
            sz = run.fontIndex;
        }
        return sz;
    }

    public final void flushPending() {
        int tl = text == null ? 0 : text.length();
        int idx = 0;

        // Pending runs are taken out and reapplied one by one through applyFormat, which merges
        // each one back into the runs before it. Each keeps its own style plus whichever of
        // attribute flags 12, 13, 16 to 20 and 23 its style has.
        if (dirtyFrom != -1) {
            ArrayList Vector2 = new ArrayList();
            for (idx = dirtyFrom; idx < getCount(); ++idx) {
                Vector2.add(runAt(idx));
            }
            ListUtil.removeRange(items, dirtyFrom, getCount() - dirtyFrom);
            for (idx = 0; idx < Vector2.size(); ++idx) {
                final CellNode textRun = (CellNode) Vector2.get(idx);
                final CellName a = textRun.getOrCreateStyle();
                final RunFlags RunFlags;
                int fd = 0;
                int deltaLen = 0;
                RunFlags = new RunFlags();

                if (a.hasAttribute(13)) {
                    RunFlags.attr13 = true;
                }
                if (a.hasAttribute(12)) {
                    RunFlags.attr12 = true;
                }
                if (a.hasAttribute(16)) {
                    RunFlags.attr16 = true;
                }
                if (a.hasAttribute(18)) {
                    RunFlags.attr18 = true;
                }
                if (a.hasAttribute(20)) {
                    RunFlags.attr20 = true;
                }
                if (a.hasAttribute(23)) {
                    RunFlags.attr23 = true;
                }
                if (a.hasAttribute(19)) {
                    RunFlags.attr19 = true;
                }
                if (a.hasAttribute(17)) {
                    RunFlags.attr17 = true;
                }
                // Leading and trailing newlines are left out of the span. A run at 5 of length 4
                // over newline, a, b, newline is reapplied at 6 with length 2, and a run of only
                // newlines is dropped.
                fd = textRun.row;
                deltaLen = textRun.column;
                // text must be non-null here whenever runs are pending, since charAt reads it.
                for (int j = 0; j < textRun.column; ++j) {
                    if (text.charAt(textRun.row + j) == '\n') {
                        ++fd;
                        --deltaLen;
                    } else {
                        break;
                    }
                }
                for (int j = textRun.row + textRun.column - 1; j >= fd; --j) {
                    if (text.charAt(j) == '\n') {
                        --deltaLen;
                    } else {
                        break;
                    }
                }
                if (deltaLen > 0) {
                    applyFormat(fd, deltaLen, textRun.getOrCreateStyle(), RunFlags);
                }
            }
            dirtyFrom = -1;
        }
        // Then the trailing text runs are fitted to the text. Runs at the end that start at or
        // past its length are removed, and the last one that starts inside it is stretched to its
        // end. A 10-character text whose last run sits at 7 with length 1 ends with length 3. A
        // level-1 entry stops the trim.
        for (int i = getCount() - 1; i >= 0; --i) {
            CellNode r = runAt(i);
            if (r.getLevel() != 0) {
                break;
            }
            if (r.row < tl) {
                r.column = tl - r.row;
                break;
            } else {
                removeAt(i);
            }
        }
    }

    /** Drops run i (flushPending trims the runs past the text so). */
    public final void removeAt(int i) {
        remove(i);
    }

    public final void addRun(CellNode r) {
        ListUtil.append(r, items);
        getCount();
    }

    /**
     * Appends a run starting at i with length i1.
     */
    public final CellNode appendRun(int i, int i1) {
        CellNode r = new CellNode(i, i1, workbook, this);
        addRun(r);
        return r;
    }

    /**
     * Inserts, at list index i, a run starting at i1 with length i2.
     */
    public final CellNode insertRun(int i, int i1, int i2) {
        CellNode r = new CellNode(i1, i2, workbook, this);
        items.add(i, r);
        return r;
    }

    /**
     * Copies a style as a ThemeFont or a plain CellName, matching its kind, so the run holds a new
     * object rather than the source one. A null style gives null.
     */
    public final CellName copyCell(CellName CellName) {
        if (CellName == null) {
            return null;
        }

        CellName r = null;

        if (CellName instanceof ThemeFont) {
            r = new ThemeFont(workbook, owner);
            r.assign(CellName, null);
        } else {
            if (CellName instanceof ThemeFont) {
                r = new ThemeFont(workbook, owner);
            } else {
                r = new CellName(workbook, owner, owner != null);
            }
            r.assign(CellName, null);
        }
        return r;
    }

    /** The text body's properties (warp preset); made on first use with no preset, a plain text box. */
    public BodyProperties bodyProperties;

    public final BodyProperties getBodyProperties() {
        if (this.bodyProperties == null) {
            this.bodyProperties = new BodyProperties();
        }
        return this.bodyProperties;
    }
}
