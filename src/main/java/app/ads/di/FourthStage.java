package app.ads.di;

/** The fourth stage of a dispatch. */
public interface FourthStage {
}
