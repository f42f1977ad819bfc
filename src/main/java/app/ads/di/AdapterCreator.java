package app.ads.di;

/** Creates the mediation adapters of the ads client; AdsSdkManager keeps the first one it is given. */
public class AdapterCreator {
}
