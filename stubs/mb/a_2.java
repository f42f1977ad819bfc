// Stand-in for the consent SDK's ConsentDebugSettings, made by its builder a_3 (a holds the test device ids).
package mb;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private final List<String> testDeviceIds;

    a_2(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public static class a_3 {
        public final List<String> a = new ArrayList<>();

        public a_3(Context context) {
        }

        public a_2 a() {
            return new a_2(new ArrayList<>(a));
        }
    }
}
