package consent;

import ads.ValueHolder;

/** Shows a consent form with the parts it is built from. */
public final class FormPresenter {
    public final ValueHolder contextHolder;
    public final Provider factory;
    public final Provider requestProvider;
    public final FormSettings settings;
    /**
     * A DelegateProvider, so its delegate must be set before the form is asked for, or get throws.
     */
    public final DelegateProvider formProvider;
    public final Provider mainProvider;

    public FormPresenter(ValueHolder contextHolder, Provider factory, Provider requestProvider, FormSettings settings, DelegateProvider formProvider, Provider mainProvider) {
        this.contextHolder = contextHolder;
        this.factory = factory;
        this.requestProvider = requestProvider;
        this.settings = settings;
        this.formProvider = formProvider;
        this.mainProvider = mainProvider;
    }
}
