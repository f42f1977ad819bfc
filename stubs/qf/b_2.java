// Stand-in for the event bus (EventBus): posts reach registered objects' @i_2 methods whose parameter accepts them.
package qf;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class b_2 {
    private static b_2 instance;
    /** Each registered object and its subscriber methods. */
    public final Map<Object, List<Method>> b = new HashMap<>();

    public static synchronized b_2 b() {
        if (instance == null) instance = new b_2();
        return instance;
    }

    public synchronized void i(Object subscriber) {
        List<Method> methods = new ArrayList<>();
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.isAnnotationPresent(i_2.class) && method.getParameterTypes().length == 1) methods.add(method);
        }
        // Unlike EventBus, this accepts a subscriber with no @Subscribe methods, or one registered
        // twice; EventBus throws for both.
        b.put(subscriber, methods);
    }

    public synchronized void k(Object subscriber) {
        b.remove(subscriber);
    }

    /** Delivers the event on the main looper (directly when posted there), as threadMode MAIN asks. */
    public void e(final Object event) {
        List<Object[]> calls = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Object, List<Method>> entry : b.entrySet()) {
                for (Method method : entry.getValue()) {
                    if (method.getParameterTypes()[0].isInstance(event)) calls.add(new Object[]{entry.getKey(), method});
                }
            }
        }
        for (final Object[] call : calls) {
            Runnable deliver = new Runnable() {
                @Override
                public void run() {
                    try {
                        ((Method) call[1]).invoke(call[0], event);
                    } catch (ReflectiveOperationException e) {
                        Log.e("EventBus", "Could not deliver " + event, e);
                    }
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) deliver.run();
            else new Handler(Looper.getMainLooper()).post(deliver);
        }
    }
}
