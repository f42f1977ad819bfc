package app.ads.di;

/** The third stage of a dispatch. */
public interface ThirdStage {
}
