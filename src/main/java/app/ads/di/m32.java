package app.ads.di;

/** Serializes the parameters of one key type. */
public interface m32 {
}
