/*
 * Stores a binder in a Bundle by passing the key and value straight to Bundle.putBinder.
 */
package compat;

import android.os.Bundle;
import android.os.IBinder;

public final class BundleBinder {
   public static final void putBinder(Bundle bundle, String key, IBinder value) {
      bundle.putBinder(key, value);
   }
}
