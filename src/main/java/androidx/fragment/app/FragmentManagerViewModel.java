// Stand-in for androidx.fragment.app.FragmentManagerViewModel: the fragments retained across
// configuration changes, by id.
package androidx.fragment.app;

import java.util.HashMap;

public class FragmentManagerViewModel {
    public final HashMap<String, Fragment> mRetainedFragments = new HashMap<>();

    public void removeRetainedFragment(Fragment fragment) {
        // Looked up by mWho; a fragment not in the map leaves it unchanged.
        mRetainedFragments.remove(fragment.mWho);
    }
}
