/*
 * Decides on a background call whether an earlier run left crash data, returning a Boolean. It
 * first checks for a marker file named by the w field inside directory b of the controller's c
 * reference; when that file exists it logs at verbose level, deletes it and returns true.
 * Otherwise it lists the session store, orders the derived ids descending and asks controller.i
 * about the greatest one.
 */
package ic;

import android.util.Log;

import java.io.File;
import java.util.NavigableSet;
import java.util.TreeSet;
import java.util.concurrent.Callable;

public final class y_2 implements Callable {
    public final x_2 a;

    public y_2(x_2 owner) {
        this.a = owner;
    }


    @Override
    public final Object call() {
        t_2 controller = a.g;
        qf.g_2 markerRef = controller.c;
        nc.c_2 dir = markerRef.x;
        String name = markerRef.w;

        File file = new File(dir.b, name);
        boolean markerExists = file.exists();

        if (!markerExists) {
            // No marker file: look for crash data of the newest stored session
            nc.b_2 sessionSource = controller.k.b;
            nc.c_2 store = sessionSource.b;

            String[] fileNames = store.c.list();
            // descendingSet puts the greatest id first, so with ids "a1" and "b2" the check runs
            // on "b2".
            NavigableSet<String> sessionIds =  new TreeSet<String>(nc.c_2.e(fileNames)).descendingSet();

            String firstCrashSessionId = sessionIds.isEmpty() ? null : sessionIds.first();

            // An empty store gives null here and returns false without calling i.d.
            return (firstCrashSessionId != null) && (controller.i.d(firstCrashSessionId));

        }

        if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
            Log.v("FirebaseCrashlytics", "Found previous crash marker.", null);
        }

        // The marker is consumed once it has been reported
        t_2 serial = a.g;
        qf.g_2 markerRef1 = serial.c;
        nc.c_2 markerDir = markerRef1.x;
        String markerName = markerRef1.w;


        File marker = new File(markerDir.b, markerName);
        marker.delete();

        return true;
    }
}
