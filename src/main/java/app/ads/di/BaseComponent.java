package app.ads.di;

/** What an ad component hands out: its system details, sessions, ad result, drawing, tokens, config. */
public abstract class BaseComponent {
    public abstract SystemDetails systemDetails();

    /**
     * This is the only accessor that takes arguments; each session is made for one request,
     * context and options.
     */
    public abstract AdSession2 newSession(AdRequest request, AdContext context, AdOptions options);

    public abstract AdResult adResult();

    public abstract Drawing drawing();

    public abstract TokenSource tokenSource();

    public abstract Config config();
}
