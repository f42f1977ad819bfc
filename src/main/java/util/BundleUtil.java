package util;

import android.os.Bundle;
import bundles.Bundleable;
import java.util.ArrayList;
import java.util.List;

/** Bundle helpers. */
public final class BundleUtil {

    /** Rebuilds each bundle of the list with the creator. */
    public static ArrayList fromBundleList(Bundleable.Creator creator, List bundles) {
        ArrayList items = new ArrayList();
        for (Object bundle : bundles) {
            // Each element must be a Bundle, else a ClassCastException is thrown. Order is kept.
            items.add(creator.fromBundle((Bundle) bundle));
        }
        return items;
    }
}
