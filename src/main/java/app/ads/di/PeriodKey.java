package app.ads.di;

/** Identifies a media period; events carry it to say which period they concern. */
public final class PeriodKey {
}
