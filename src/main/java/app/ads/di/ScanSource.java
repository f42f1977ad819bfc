package app.ads.di;

/** What a scan reads from. */
public interface ScanSource {
}
