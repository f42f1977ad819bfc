// Stand-in for androidx.fragment.app.FragmentState: a fragment's saved state, kept by its id.
package androidx.fragment.app;

public class FragmentState {
    public final String mWho;

    public FragmentState(Fragment fragment) {
        // Copies the id now; a later change to fragment.mWho is not seen here.
        this.mWho = fragment.mWho;
    }
}
