package consent;

/** The settings a consent form is shown with. */
public final class FormSettings {
}
