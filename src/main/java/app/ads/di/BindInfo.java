package app.ads.di;

/** What a result was bound with. */
public class BindInfo {
}
