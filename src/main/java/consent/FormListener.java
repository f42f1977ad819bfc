package consent;

/** Told about a consent form's events; passes them to the presenter. */
public final class FormListener {
    public final Provider factory;
    public final FormPresenter presenter;

    /**
     * Stores the factory and the presenter as given, without checks.
     */
    public FormListener(Provider factory, FormPresenter presenter) {
        this.factory = factory;
        this.presenter = presenter;
    }
}
