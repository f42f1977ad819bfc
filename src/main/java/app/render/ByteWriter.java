/*
 * Gathers small static helpers used elsewhere: numeric arithmetic over list elements, byte
 * copying, reading a binder interface from a parcel, a map store, and two status lookups that both
 * read the status as 1-based. As an EventHub handler it refreshes whatever Client it is handed.
 * The constructor keeps no state, so every helper works on its arguments alone.
 */
package app.render;

import android.os.Parcel;

import app.callback.Callback;
import app.util.ByteUtil;
import app.client.Client;
import app.convert.ConversionUtils;
import app.events.EventHub;
import app.ipc.BinderInterface;

import java.util.ArrayList;
import java.util.HashMap;

public final class ByteWriter implements EventHub.Handler {
    /**
     * Replaces value with the absolute MathUtil.delta between it and the list element at index,
     * then returns the absolute delta between reference and that result, divided by divisor; a
     * zero divisor gives infinity or NaN, not an exception.
     */
    public static double normalizedDistance(ArrayList list, int index, double value, double reference, double divisor) {
        value = Math.abs(MathUtil.delta(value, ConversionUtils.toDouble(list.get(index))));
        return Math.abs(MathUtil.delta(reference, value)) / divisor;
    }

    public static float scaleElement(ArrayList list, int index, float factor, float divisor) {
        return ConversionUtils.toFloat(list.get(index)) * factor / divisor;
    }

    /**
     * The copy and the returned sum are independent: first + second is returned whatever the copy
     * does, and arraycopy throws if the offsets and count go past either array.
     */
    public static int copyAndAdd(int source, int sourceOffset, byte[] target, int targetOffset, int count, int first, int second) {
        byte[] bytes = ByteUtil.toBytes(source);
        System.arraycopy(bytes, sourceOffset, target, targetOffset, count);
        return first + second;
    }

    /**
     * The parcel is recycled before returning, so the caller must not read from it again after
     * this call.
     */
    public static BinderInterface readInterface(Parcel parcel) {
        BinderInterface binderInterface = BinderInterface.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return binderInterface;
    }

    /**
     * Stores value under key and returns result unchanged, letting a put be used inside an
     * expression.
     */
    public static Integer putAndReturn(int value, HashMap map, Integer key, int result) {
        map.put(key, value);
        return result;
    }

    public ByteWriter(Client.Config config, Callback callback) {
    }

    /**
     * Maps status 1 to 5 onto codes 0 to 4 and status 6 onto -1; any other status reaches throw
     * null, which raises NullPointerException.
     */
    public static int toCode(int status) {
        switch (status - 1) {
            case 0: {
                return 0;
            }
            case 1: {
                return 1;
            }
            case 2: {
                return 2;
            }
            case 3: {
                return 3;
            }
            case 4: {
                return 4;
            }
            case 5: {
                return -1;
            }
        }
        throw null;
    }

    /**
     * Only statuses 1 to 4 have names; every other value returns the four-letter string "null",
     * not a null reference.
     */
    public static String statusName(int status) {
        switch (status - 1) {
            case 0: {
                return "OK";
            }
            case 1: {
                return "TRANSIENT_ERROR";
            }
            case 2: {
                return "FATAL_ERROR";
            }
            case 3: {
                return "INVALID_PAYLOAD";
            }
        }
        return "null";
    }

    /**
     * The event object must be a Client or the cast throws ClassCastException.
     */
    @Override
    public void handle(Object object) {
        ((Client)object).refresh();
    }
}
