package settings;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The process-wide runtime settings that the flag providers read after their flag list.
 */
public final class RuntimeSettings {
    /**
     * One shared instance, swapped atomically so readers see either the old or the new settings.
     */
    public static final AtomicReference<RuntimeSettings> instance = new AtomicReference<>(new RuntimeSettings());

    /** The setting's value: 0 until the process sets another. */
    public Object value = 0;

    public Object value() {
        return this.value;
    }
}
