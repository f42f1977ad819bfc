package app.ads.di;

/** The app context an ad component is made with; details are the system details it carries. */
public final class AppContext {
    /**
     * This field is not final and stays null until something sets it.
     */
    public Object details;
}
