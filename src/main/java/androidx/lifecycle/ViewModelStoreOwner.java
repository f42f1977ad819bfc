package androidx.lifecycle;

/** Owns the view models of a scope, such as an activity. */
public interface ViewModelStoreOwner {
}
