package billing;

import java.util.ArrayList;

/**
 * Receives the product details that a store query returned; an empty list when the query failed.
 */
public interface QueryListener<T> {
    /**
     * On a failed query, expect an empty list rather than null.
     */
    void onQueryResult(ArrayList<T> list);
}
