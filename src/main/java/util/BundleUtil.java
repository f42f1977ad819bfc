package util;

import android.os.Bundle;
import bundles.Bundleable;
import collect.CueList;
import java.util.List;

/** Bundle helpers. */
public final class BundleUtil {

    /** Rebuilds each bundle of the list with the creator. */
    public static CueList fromBundleList(Bundleable.Creator creator, List bundles) {
        CueList items = new CueList();
        for (Object bundle : bundles) {
            items.add(creator.fromBundle((Bundle) bundle));
        }
        return items;
    }
}
