package app.ads.di;

/** Reads media of one container format. */
public interface MediaReader {
}
