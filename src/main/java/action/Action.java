package action;

/** An action to perform. */
public interface Action {
    /**
     * Takes nothing and returns nothing; whatever the action needs is held by the implementation.
     */
    void perform();
}
