// Stand-in for androidx.fragment.app.Fragment: the state the fragment store (app.ads.di.GraphicsEngine)
// reads. It lives in src/main/java because its manager holds that project class.
package androidx.fragment.app;

import java.util.UUID;

public class Fragment {
    /** The unique id the store files the fragment under. */
    public String mWho = UUID.randomUUID().toString();
    /**
     * Every fragment has its own manager, and so its own store.
     */
    public FragmentManager mChildFragmentManager = new FragmentManager();
    public boolean mRetainInstance;
    public boolean mAdded;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + mWho + "}";
    }
}
