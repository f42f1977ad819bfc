package androidx.lifecycle;

import java.util.WeakHashMap;

/** Saved state support: each owner has one set of saved state handles. */
public final class b0 {
    /**
     * Weak keys: an owner's entry goes once nothing else references the owner.
     */
    private static final WeakHashMap<ViewModelStoreOwner, d0_2> handles = new WeakHashMap<>();

    /** The owner's saved state handles, made on first use. */
    public static synchronized d0_2 c(ViewModelStoreOwner owner) {
        d0_2 model = handles.get(owner);
        if (model == null) {
            model = new d0_2();
            handles.put(owner, model);
        }
        return model;
    }
}
