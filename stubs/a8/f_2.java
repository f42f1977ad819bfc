// Stand-in for Mobile Ads' AdRequest, made by its builder a_2.
package a8;

import android.content.Context;

public class f_2 {
    /** The request's data. */
    public final Data a = new Data();

    public f_2(a_2 builder) {
    }

    public static class a_2 {
    }

    public static class Data {
        /** Whether the device is a test device: no test devices are set on these requests. */
        public boolean a(Context context) {
            return false;
        }
    }
}
