package consent;

import ads.ValueHolder;

/**
 * Builds the host that loads the consent form. No consent form is shown, so its host
 * reports to the failure listener that none can be built.
 */
public final class FormFactory implements Provider {
    public final ValueHolder contextHolder;
    public final Provider backgroundProvider;
    public final Provider factory;
    public final Provider mainProvider;
    public final ValueHolder formHolder;
    public final FormListener formListener;

    public FormFactory(ValueHolder contextHolder, Provider backgroundProvider, Provider factory, Provider mainProvider, ValueHolder formHolder, FormListener formListener) {
        this.contextHolder = contextHolder;
        this.backgroundProvider = backgroundProvider;
        this.factory = factory;
        this.mainProvider = mainProvider;
        this.formHolder = formHolder;
        this.formListener = formListener;
    }

    @Override
    public Object get() {
        // Each call gives a new host. Its load always reports code 3 to the failure listener and
        // never calls the success listener.
        return (FormHost) (success, failure) -> failure.d(new FormError("No available form can be built.", 3).toError());
    }
}
