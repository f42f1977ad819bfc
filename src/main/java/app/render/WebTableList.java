package app.render;

/**
 * The tables of a web query connection.
 */
public final class WebTableList extends BaseList {

    /**
     * The type and owner arguments are accepted but not stored.
     */
    public WebTableList(int type, Object owner) {
        // The list always starts from BaseList(0), whatever type and owner are.
        super(0);
    }
}
