package app.render;

/**
 * The tables (list objects) of a sheet.
 */
public final class TableList extends BaseList {

    public TableList() {
        super(0);
    }
}
