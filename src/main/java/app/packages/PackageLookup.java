package app.packages;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** Looks up installed packages through a context's package manager. */
public final class PackageLookup {
    public final Context context;

    private PackageLookup(Context context) {
        this.context = context;
    }

    public static PackageLookup from(Context context) {
        return new PackageLookup(context);
    }

    public ApplicationInfo getApplicationInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        // The package manager is fetched on each call; a package that is not installed raises
        // NameNotFoundException.
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }
}
