/*
 * Builds a Formattable for one worksheet cell value and keeps it in cached after the first
 * request. getFirstMatched builds it once through buildValue. buildValue returns a SheetRefToken
 * for the host index and the source cell when modified is set, the source type is 5 and the cursor
 * frame has useSheetRefs. In every other case it delegates to cellResult.
 */
package app.render;

public abstract class CachedRenderable extends AbstractView {
    public Formattable cached;
    public final ScriptCursor context;
    public final Worksheet2 host;
    public int kind = 5;
    public boolean modified = false;
    public CellValue3 source;

    public final Formattable buildValue() {
        // The && chain reads source.type only when modified is true, but cellResult always
        // receives source, so source must be set before the first getFirstMatched call.
        if (this.modified && this.source.type == 5 && this.context.frame.useSheetRefs) {
            return new SheetRefToken(this.host.index, (Cell2) this.source.value);
        }
        return android.support.v4.media.e_2.cellResult(this.host, this.source, this.modified, this.context);
    }

    /**
     * Same rule as buildValue but for a value the caller supplies; neither source nor cached is
     * changed.
     */
    public final Formattable buildValueFor(CellValue3 cellValue3) {
        if (this.modified && cellValue3.type == 5 && this.context.frame.useSheetRefs) {
            return new SheetRefToken(this.host.index, (Cell2) cellValue3.value);
        }
        return android.support.v4.media.e_2.cellResult(this.host, cellValue3, this.modified, this.context);
    }

    public CachedRenderable(ScriptCursor scriptCursor, Worksheet2 worksheet2) {
        this.host = worksheet2;
        this.context = scriptCursor;
    }

    /**
     * Copies references only, so both objects share one source and one cached value; host and
     * context stay the ones given to the constructor.
     */
    public final void copyFrom(CachedRenderable cachedRenderable) {
        this.modified = cachedRenderable.modified;
        this.kind = cachedRenderable.kind;
        this.source = cachedRenderable.source;
        this.cached = cachedRenderable.cached;
    }

    @Override
    public final int getLastColumnIndex() {
        return 11;
    }

    @Override
    public final void invalidate() {
        this.modified = true;
    }

    @Override
    public final boolean isFormulaValid() {
        return this.modified;
    }

    @Override
    public final Formattable getFirstMatched() {
        // cached is built only while it is null, so later flag changes do not alter what is
        // returned.
        if (this.cached == null) {
            this.cached = buildValue();
        }
        return this.cached;
    }

    @Override
    public boolean isBoundary() {
        return true;
    }
}
