package app.render;

/**
 * A parameter of a web or database query; cellReference names the cell that supplies its value.
 */
public final class QueryParameter {
    /**
     * The reference is kept as text. Nothing here resolves or checks it.
     */
    public String cellReference;
}
