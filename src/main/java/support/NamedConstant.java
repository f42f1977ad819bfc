package support;

/**
 * Context of a user query: the client the query's result is handed on to.
 */
public class NamedConstant {
    /**
     * The client the query's result is handed on to; null until set.
     */
    public Object delegate;
}
