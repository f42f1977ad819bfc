package app.render;

public final class ZeroLayer extends SheetShape
{
    /**
     * The same list is passed as both the first and third constructor argument.
     */
    public ZeroLayer(final RecordList3 list) {
        super(list, 1, list);
    }
}
