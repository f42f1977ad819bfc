// Stand-in for androidx.fragment.app.FragmentStateManager: the fragment it moves through its states.
package androidx.fragment.app;

public class FragmentStateManager {
    public final Fragment mFragment;

    public FragmentStateManager(Fragment fragment) {
        // Keeps the fragment itself, so later changes to it are seen.
        this.mFragment = fragment;
    }
}
