package ads;

/**
 * Told when something it waited for has loaded; a listener that needs nothing from the result
 * keeps the default.
 */
public interface Callback {

    /**
     * Empty by default, so a listener overrides it only when it uses the result.
     */
    default void onLoaded(Object result) {
    }
}
