package app.ads.di;

/** The parameters a key is made with. */
public abstract class ty1 {
}
