package app.ads.di;

import android.view.View;

/**
 * An ad view's node: the depth from which it takes the view hierarchy (threshold), its state
 * (2 once the hierarchy is set) and its view.
 */
public abstract class Node {
    /**
     * threshold and state are plain fields with no locking, and getView is left to each subclass.
     */
    public int threshold;
    public int state;

    public abstract View getView();
}
