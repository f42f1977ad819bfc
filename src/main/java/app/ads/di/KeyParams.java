package app.ads.di;

/** The parameters of a key. */
public class KeyParams implements KeyDescriptor {
}
