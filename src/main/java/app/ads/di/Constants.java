package app.ads.di;

import android.os.Build;

import java.util.Objects;

/** Values and helpers shared by the ads SDK. */
public final class Constants {
    public static final int apiLevel = Build.VERSION.SDK_INT;
    public static final int sdkInt = apiLevel;

    public static boolean areEqual(Object a, Object b) {
        // This is true for two nulls and false when only one of them is null.
        return Objects.equals(a, b);
    }
}
