package android.support.v4.media;

import components.ComponentContainer;
import components.ComponentFactory;

import com.google.firebase.concurrent.ExecutorsRegistrar;

import listeners.Closeable;

import util.ReleaseRegistry;

/**
 * Shared small helpers plus a component factory and a releasable adapter.
 */
public final class MediaUtils implements ComponentFactory, ReleaseRegistry.Releasable {
    public static String wrap(String prefix, Object value, String suffix) {
        return prefix + value + suffix;
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public MediaUtils() {}

    public MediaUtils(Closeable.Event event, long value) {}

    /**
     * Example: first 2, second 4, divisor 2, total 10 gives 10 - 3 = 7.
     */
    public static float remainingAfterAverage(float first, float second, float divisor, float total) {
        return total - (first + second) / divisor;
    }

    /**
     * Example: value 5, offset 1, scale 2, shift 3 gives 3 + 2 * 4 = 11.
     */
    public static float scaleAndShift(float value, float offset, float scale, float shift) {
        return shift + (scale * (value - offset));
    }

    @Override
    public void release(Object target) {
        ((Closeable) target).close();
    }

    @Override
    public Object create(ComponentContainer container) {
        return ExecutorsRegistrar.c.get();
    }
}
