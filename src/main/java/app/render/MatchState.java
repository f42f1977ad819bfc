package app.render;

import java.util.HashMap;
import java.util.HashSet;
import locale.LocaleTag;

/**
 * What the cursors of one formula evaluation share: the document and its workbook, the settings,
 * the caches of results and ranges, the dependencies met and the names being resolved.
 */
public final class MatchState {

    /** Results kept by key (a cell key, or 0 for a shared range view), and the last keys used. */
    public static final class Cache {
        public HashMap entries;
        public long lastUsed;
        public long lastUpdated;
        public int hits;
        public int misses;
    }

    public TextDocument document;
    public Workbook2 workbook;
    public Workbook2 sheets;
    public FormulaSettings settings;
    public FormulaSettings calcSettings;
    /** Cells that may be calculated inside one another: the size of the stack. */
    public int limit;
    /** The stack of the cells being calculated (sheet index high, cell index low), its depth. */
    public long[] stack;
    public int depth;
    /** The depth an unwinding stops at. */
    public int floor;
    public int level;
    public int baseLevel;
    public int generation;
    public int sheetIndex = -1;
    public boolean compiled;
    public boolean clearFlags;
    public boolean recordDependencies;
    public boolean useResultCache;
    public boolean skipCache;
    public boolean cacheEnabled;
    /** True while a name is being resolved. */
    public boolean pending;
    public boolean fullRecalc;
    public boolean mapped;
    /** True when cells are only scheduled, not traced, as they are calculated. */
    public boolean deferred;
    /** Strict mode looks dependencies up in the sheet's formula list; aborted ends circular reports. */
    public boolean strict;
    public boolean aborted;
    public TraceConfig trace = new TraceConfig();
    /** The calculation state, the state a nested array walk runs in, and the size of the error list. */
    public int state;
    public int nestedState;
    public int errorMark;
    public ControlPoint zero = new ControlPoint();
    public Cache resultCache;
    public Cache cache;
    public RenderCache renderCache = new RenderCache();
    /** The reusable tasks Cell2 runs a cell's value and token evaluation through (ScriptCursor.runWithRecovery). */
    public final ValueTask valueTask = new ValueTask();
    public final TokenTask tokenTask = new TokenTask();
    public final app.tasks.ArrayTask arrayTask = new app.tasks.ArrayTask();
    public HashMap<String, CellRangeView> sliceMap;
    public EntryRef[][] cellSnapshot;
    public short snapshotKey;
    public byte[] rowMarks;
    public FormulaTextBuilder textBuilder;
    public FormulaParser parser;
    public java.util.ArrayList<EncodedBlob> names = new java.util.ArrayList<>();
    public HashSet<Long> dependencies = new HashSet<>();
    public HashSet<Object> calculated = new HashSet<>();
    public long overflowKey = -1;
    /** The tracers switched on inside the calculation and the stack depth each belongs to; lastGuard() is the top one. */
    public EventTracer[] guards;
    public int[] guardDepths;
    public int guardCount;
    /** The cells scheduled in deferred mode, by the index of their sheet. */
    public HashMap<Integer, HashSet<Cell2>> scheduled = new HashMap<>();

    /** The culture numbers are written in when the calculation turns them into text. */
    public static final class Culture {
        public LocaleTag format = LocaleTag.current;
    }

    public final Culture body = new Culture();

    /** The date order and decimal separator of that culture, as CELL("format") reads them. */
    public static final class LocaleInfo {
        public static final class Dates {
            /** LocaleDatePattern.orderCode: 2 m/d/y, 3 d/m/y, 4 y/m/d ... */
            public int order;
        }

        public static final class Separator {
            public String text;
        }

        public static final class Numbers {
            public final Separator decimalSeparator = new Separator();
        }

        public final Dates dates = new Dates();
        public final Numbers numbers = new Numbers();

        public LocaleInfo(LocaleDatePattern pattern) {
            this.dates.order = pattern.orderCode;
            this.numbers.decimalSeparator.text = String.valueOf(pattern.decimalSeparator);
        }
    }

    public final LocaleInfo locale = new LocaleInfo(new LocaleDatePattern(this.body.format));

    /** The workbook whose cells are calculated (the same as workbook). */
    public Workbook2 workbookRef;
    /** Whether a changed cell of a sheet is written back as a reference token to its cell. */
    public boolean useSheetRefs;
    /** While set, calculated layers are not marked dirty. */
    public boolean locked;
    /** Whether the constants written into cells are recorded (trackChange) to be calculated again. */
    public boolean trackingChanges;
    /** Values read from cells, kept by sheet, store and style (AbstractRefEvaluator), when useCache is set. */
    public boolean useCache;
    public Cache lookup;

    public MatchState(TextDocument document, int limit, FormulaSettings settings) {
        this.document = document;
        this.workbook = this.sheets = this.workbookRef = document.book;
        this.limit = limit;
        this.settings = this.calcSettings = settings;
        this.stack = new long[limit];
    }

    /** Enters the cell; a stack already full is a recursion too deep to calculate. */
    public final void push(long cell) {
        if (this.depth >= this.limit) {
            throw new RecursionLimitException();
        }
        this.stack[this.depth++] = cell;
        this.level++;
    }

    public final void pop() {
        this.depth--;
        this.level--;
    }

    public final void dispose() {
        this.stack = null;
        this.resultCache = null;
        this.cache = null;
        this.sliceMap = null;
        this.cellSnapshot = null;
    }

    /** True when the link at that index is this workbook itself. */
    public final boolean isLocalLink(int linkIndex) {
        RowList links = this.workbook.bookLinks;
        return linkIndex < links.count() && links.getEntry(linkIndex).isInternal();
    }

    /** The external-sheet entry of a sheet of this workbook; -1 gives the one of no sheet. */
    public final Entry entryFor(int sheetIndex) {
        RowList links = this.workbook.bookLinks;
        int local = 0;
        while (local < links.count() && !links.getEntry(local).isInternal()) {
            local++;
        }
        return new Entry(local, sheetIndex, sheetIndex);
    }

    public final Entry defaultEntry() {
        return entryFor(-1);
    }

    public final Entry getStartFrame(int sheetIndex) {
        return entryFor(sheetIndex);
    }

    public final void addDependency(int sheetIndex, int row, int column, ScriptCursor cursor) {
        this.dependencies.add(CellFormat.cellKey(sheetIndex, row, column));
    }

    /** Enters a name; enter and exit come in pairs around its lookup. */
    public final void enter(EncodedBlob name) {
        this.names.add(name);
        this.pending = true;
    }

    public final void exit() {
        this.names.remove(this.names.size() - 1);
        this.pending = !this.names.isEmpty();
    }

    /** Keeps the result of the cell or range under the key, for the cursors that read the cache. */
    public final void put(long key, Object value) {
        if (this.resultCache == null) {
            this.resultCache = new Cache();
            this.resultCache.entries = new HashMap();
        }
        this.resultCache.entries.put(key, value);
        this.resultCache.lastUpdated = key;
    }

    /** Marks the cell as calculated in this evaluation. */
    public final void register(long key, Object value) {
        put(key, value);
    }

    public final void unregister(long key) {
        if (this.resultCache != null) {
            this.resultCache.entries.remove(key);
        }
    }

    /** The result kept under the key, or null. */
    public final Object lookup(long key) {
        return this.resultCache == null ? null : this.resultCache.entries.get(key);
    }

    public final void recordCell(int sheetIndex, Object cell) {
        this.calculated.add(cell);
    }

    public final void reportOverflow(long key) {
        this.overflowKey = key;
    }

    public final int lastGuard() {
        return this.guardCount - 1;
    }

    /** Lists the cell as pending: it is calculated again when next reached as calculated. */
    public final void schedule(int sheetIndex, Cell2 cell) {
        HashSet<Cell2> cells = this.scheduled.get(sheetIndex);
        if (cells == null) {
            cells = new HashSet<>();
            this.scheduled.put(sheetIndex, cells);
        }
        cells.add(cell);
    }

    /** A constant was written into the cell while changes are tracked: it is listed as pending. */
    public final void trackChange(int sheetIndex, Cell2 cell) {
        schedule(sheetIndex, cell);
    }

    /**
     * Whether the link at that index is this workbook, so that a sheet it names can pair with a
     * local reference (a range A1:Sheet1!B2 on Sheet1).
     */
    public final boolean isExternalSheet(int linkIndex) {
        return isLocalLink(linkIndex);
    }

    /** True while the cell is listed as pending; with remove it leaves the list, so it is calculated once. */
    public final boolean checkPending(int sheetIndex, Cell2 cell, boolean remove) {
        HashSet<Cell2> cells = this.scheduled.get(sheetIndex);
        if (cells == null) {
            return false;
        }
        return remove ? cells.remove(cell) : cells.contains(cell);
    }

    /** Rolls the calculation state and the error list back to what they were at the mark. */
    public final void restoreErrors(int state, int mark) {
        this.state = state;
        this.errorMark = mark;
    }

    /** A cell met again while it is being calculated: the calculation stops with error 17. */
    public final void reportCircular(Cell2 cell, int sheetIndex) {
        StringBuilder sb = new StringBuilder("Circular reference in ");
        sb.append(this.workbook.getSheet(sheetIndex).name).append('!');
        StreamCopier.appendCellRef(cell.row, cell.col, sb);
        throw new WorkbookException(sb.toString(), 17);
    }
}
