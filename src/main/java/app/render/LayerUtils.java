package app.render;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.JsonReader;

import com.google.firebase.installations.FirebaseInstallationsRegistrar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Collects small adapters behind one class. Each interface method forwards a single call: stepping
 * a cursor, invoking three listener methods in order, returning an empty array, delegating to
 * FirebaseInstallationsRegistrar, rebuilding an object from a Bundle, or parsing a JSON object
 * into a builder. The static helpers do float arithmetic, build log messages and turn layer type
 * codes into names.
 */
public final class LayerUtils implements k5.g_2, u5.a0_2.a_2, y5.h.a_2, d6.l_2, lc.a_2.a_3, cc.e_2, x7.o_2.a_2
{
    public LayerUtils() {
    }

    /**
     * The arguments are ignored; the instance is the same as one from the no-argument constructor.
     */
    public LayerUtils(final z5.b_2.a_2 source, final String s, final long l, final long l1) {
    }

    public static float toDp(final int n, final float n2) {
        // Converts n through e0.f_2.toFloat and divides the result by n2. A zero n2 gives infinity
        // or NaN under float rules.
        return e0.f_2.toFloat(n) / n2;
    }
    
    public static float computeOffset(final Widget elementModel, final float n, final float n2) {
        // Divides the bounds width by n and adds n2. For example, width 200, n 2 and n2 10 give
        // 110.
        return elementModel.getBounds().getWidth() / n + n2;
    }
    
    public static void logWith(final String s, final int n, final String s2) {
        // The message is s with n appended; for example, "count" and 3 give "count3". s2 is passed
        // as the first argument.
        x7.p.g(s2, s + n);
    }
    
    /**
     * Codes 1 to 7 map to names. Any other value gives the four-letter string "null", not a null
     * reference.
     */
    public static String layerTypeName(final int n) {
        if (n == 1) {
            return "PRE_COMP";
        }
        if (n == 2) {
            return "SOLID";
        }
        if (n == 3) {
            return "IMAGE";
        }
        if (n == 4) {
            return "NULL";
        }
        if (n == 5) {
            return "SHAPE";
        }
        if (n == 6) {
            return "TEXT";
        }
        if (n == 7) {
            return "UNKNOWN";
        }
        return "null";
    }

    @Override
    public Object apply(final Object o) {
        // Advances the cursor and returns, boxed, whether it landed on a row.
        return ((Cursor)o).moveToNext();
    }

    @Override
    public void b(final Object o) {
        // Calls t0, e0 and d0 on the listener, in that order.
        final z5.b_2 listener = (z5.b_2)o;
        listener.t0();
        listener.e0();
        listener.d0();
    }

    public d6.i_2[] d() {
        // A new empty array is returned on each call. f ignores its uri and map and returns this.
        return new d6.i_2[0];
    }

    @Override
    public d6.i_2[] f(final Uri uri, final Map map) {
        return this.d();
    }

    @Override
    public Object g(final cc.v_2 container) {
        return FirebaseInstallationsRegistrar.a(container);
    }

    @Override
    public y5.h e(final Bundle bundle) {
        final String key = y5.y2_2.a_2.A;
        final android.support.v4.media.c_2 creator = a7.u0_2.C;
        // The group bundle is required: getClass throws NullPointerException when it is missing.
        final Bundle groupBundle = bundle.getBundle(y5.y2_2.a_2.A);
        groupBundle.getClass();
        final a7.u0_2 group = (a7.u0_2)creator.e(groupBundle);
        final int[] intArray = bundle.getIntArray(y5.y2_2.a_2.B);
        // A missing int array defaults to group.v zeros and a missing boolean array to group.v
        // false values; the flag defaults to false.
        final int[] defaultInts = new int[group.v];
        final int[] ints = intArray == null ? defaultInts : intArray;
        final boolean[] booleanArray = bundle.getBooleanArray(y5.y2_2.a_2.C);
        final boolean[] defaultFlags = new boolean[group.v];
        final boolean[] flags = booleanArray == null ? defaultFlags : booleanArray;
        final boolean flag = bundle.getBoolean(y5.y2_2.a_2.D, false);
        return new y5.y2_2.a_2(group, flag, ints, flags);
    }

    @Override
    public Object c(final JsonReader jsonReader) throws IOException {
        final kd.d_2 encoder = lc.a_2.a;
        final kc.q_2.a_2 builder = new kc.q_2.a_2();
        // Reads exactly one JSON object; any key other than the three handled is skipped with its
        // value.
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            final String nextName = jsonReader.nextName();
            nextName.getClass();
            switch (nextName) {
                default: {
                    jsonReader.skipValue();
                    continue;
                }
                case "importance": {
                    builder.b = jsonReader.nextInt();
                    continue;
                }
                case "name": {
                    final String nextString = jsonReader.nextString();
                    // A null name is rejected with "Null name" rather than stored.
                    if (nextString == null) {
                        throw new NullPointerException("Null name");
                    }
                    builder.a = nextString;
                    continue;
                }
                case "frames": {
                    // Each array element is parsed by lc.a_2.a, and the list is wrapped in kc.b0
                    // on the builder.
                    final ArrayList list = new ArrayList<>();
                    jsonReader.beginArray();
                    while (jsonReader.hasNext()) {
                        list.add(lc.a_2.a(jsonReader));
                    }
                    jsonReader.endArray();
                    builder.c = new kc.b0<>(list);
                    continue;
                }
            }
        }
        jsonReader.endObject();
        // The builder assembles the object from whichever fields were present.
        return builder.a();
    }

    /**
     * The exception is ignored.
     */
    @Override
    public void a(final Exception ex) {
    }
}
