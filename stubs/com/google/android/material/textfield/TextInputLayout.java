// Stand-in for Material's TextInputLayout; only its nested callback f_2 is used (a value read from the
// app's Context, as the library-version extractors give it).
package com.google.android.material.textfield;

import android.content.Context;

public class TextInputLayout {
    public interface f_2 {
        String describe(Context context);
    }
}
