package app.tasks;

/**
 * Which purchase to acknowledge: a is its token.
 */
public final class AcknowledgePurchaseParams {
    /**
     * The token passed to the acknowledge request in j0_2; null until it is set.
     */
    public String a;
}
