/*
 * Attaches one throwable to another as suppressed. It uses the JVM's addSuppressed when the SDK
 * level read at class load is unknown or at least 19, and the parent handler otherwise.
 */
package app.suppression;

import handlers.ThrowableHandler;

import runtime.Intrinsics;

public class ThrowableSuppressor extends ThrowableHandler {
    @Override
    public final void suppress(Throwable cause, Throwable exception) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");
        // An unknown level, such as when the Build class cannot be read, counts as new enough.
        if (SdkVersion.sdkInt == null || (SdkVersion.sdkInt != null && SdkVersion.sdkInt >= 19)) {
            cause.addSuppressed(exception);
        } else {
            super.suppress(cause, exception);
        }
    }

    public static final class SdkVersion {
        /**
         * Null stands for an unknown level; the value is set once in the static block below.
         */
        public static final Integer sdkInt;

        // Reads Build.VERSION.SDK_INT reflectively; stays null when it is missing or not positive.
        static {
            Integer version;
            Integer result = null;
            try {
                Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                if (value instanceof Integer) {
                    version = (Integer) value;
                } else {
                    version = null;
                }
            } catch (Throwable e) {
                version = null;
            }
            if (version == null || (version != null && version.intValue() > 0)) {
                result = version;
            }
            sdkInt = result;
        }
    }
}
