/*
 * Stores Size and SizeF values in a Bundle by passing each key and value straight to the matching
 * Bundle put method, with no checks or conversion.
 */
package compat;

import android.os.Bundle;
import android.util.Size;
import android.util.SizeF;

public final class BundleSize {
   public static final void putSize(Bundle bundle, String key, Size value) {
      bundle.putSize(key, value);
   }

   public static final void putSizeF(Bundle bundle, String key, SizeF value) {
      bundle.putSizeF(key, value);
   }
}
