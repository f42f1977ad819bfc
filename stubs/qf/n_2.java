// Stand-in for the event bus's ThreadMode.
package qf;

public enum n_2 {
    /**
     * Only MAIN exists here; EventBus also has POSTING, BACKGROUND, ASYNC and others.
     */
    MAIN
}
