/*
 * Filters store entries by reading one cell and resolving its value, either from the frame's
 * lookup cache or by computing it, and accepts an entry only when that value is text. Subclasses
 * decide which sources to skip outright and which cell payloads to exclude. test then records the
 * resolved value in cachedResult and sets resolved once anything matches. The sheet field must be
 * assigned before test runs, because both the cache key and the computed result use it.
 */
package app.render;

public abstract class AbstractRefEvaluator implements ValueFilter {
    public final
    ScriptCursor
    context;
    public final
    Coercible
    resolver;
    public final
    CellValue3
    refBuffer = new
                CellValue3();
    public
    Worksheet2
    sheet;
    public
    Formattable
    cachedResult;
    public
    boolean
    resolved = false;

    public
    AbstractRefEvaluator(ScriptCursor context, Coercible resolver)
            {
        this.
                context =
                context;
        this
                .resolver =
                resolver;
    }

    public abstract
    boolean isSkippable(
            AbstractStore source);

    public abstract
    boolean
    matchesType(Cell2
                        cell);

    @Override
    public final
    boolean
    test(AbstractStore source,
         int store)
            {
        if (
                this.isSkippable(source))
        {
            return false;
        }
        // refBuffer is passed on every call, so one buffer object serves all lookups.
        CellValue3 cell = source.setRegion(store, 4, this.refBuffer);
        // Only payloads of type 5 are handed to matchesType, and a match rejects the entry before
        // any value is resolved.
        if (cell
                    .type ==
                5 &&
            this
                    .matchesType((Cell2) cell.value))
        {
            return false;
        }
        Formattable value;
        // The cache key combines the sheet index, the source's capacity and the cell style; a miss
        // computes the value but does not store it in the cache.
        if (this.context.frame.useCache) {
            Object cached = this.context.frame.lookup.entries.get(
                    CellRange.makeKey(this.sheet.index, source.getCapacity(), cell.style));
            if (cached != null) {
                value = this.resolver.offer(this.context, (Formattable) cached, true);
            } else {
                value = this.resolver.offer(this.context,
                        android.support.v4.media.e_2.cellResult(this.sheet, cell, false, this.context), true);
            }
        } else {
            value = this.resolver.offer(this.context,
                    android.support.v4.media.e_2.cellResult(this.sheet, cell, false, this.context), true);
        }
        // Assigned even when null or not text, so cachedResult always holds the last tested
        // entry's value, while resolved stays true once set.
        this
                .cachedResult = value;
        if (value != null && value
                .isText())
        {
            this
                    .resolved =
                    true;
            return true;
        }
        return false;
    }
}
