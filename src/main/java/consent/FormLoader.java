package consent;

import java.util.concurrent.atomic.AtomicReference;

/** Holds the consent form that can be built, if any, and the provider of its builder. */
public final class FormLoader {
    /**
     * Starts empty; the atomic reference lets threads set the form without a lock.
     */
    public final AtomicReference<Object> formRef = new AtomicReference<>();
    public final Provider builderProvider;

    public FormLoader(Provider builderProvider) {
        this.builderProvider = builderProvider;
    }
}
