// Stand-in for Mobile Ads' background initialization task: initializes the manager for the context.
package h8;

import android.content.Context;

public class o2_2 implements Runnable {
    private final r2_2 manager;
    private final Context context;

    public o2_2(r2_2 manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        manager.e(context);
    }
}
