package app.ads.di;

/** What identifies an ad request: the SDK version it is made with, its id and its correlation id. */
public final class AdRequestInfo {
    public final VersionInfo versionInfo;
    public final String requestId;
    public final String correlationId;

    public AdRequestInfo(VersionInfo versionInfo, String requestId, String correlationId) {
        // Stored as given, with no null checks.
        this.versionInfo = versionInfo;
        this.requestId = requestId;
        this.correlationId = correlationId;
    }
}
