package app.ads.di;

/**
 * The component an AdComponent is made under: the providers of the app-wide objects (context,
 * executors, settings, clock ...) that the ad graph shares. The static accessors give the providers
 * it keeps for the graph's other parts.
 */
public final class ParentComponent {
    /**
     * The public providers are read straight off the component. The private ones below are reached
     * only through the static accessors.
     */
    public Provider clockRef;
    public Provider comboSource;
    public Provider configFactory;
    public Provider configSource;
    public Provider contextFactory;
    public Provider executorFactory;
    public Provider fileProvider;
    public Provider groupProvider;
    public Provider inspectorProvider;
    public Provider loaderConfig;
    public Provider loaderSource;
    public Provider localeProvider;
    public Provider measurementFactory;
    public Provider preferencesProvider;
    public Provider renderProvider;
    public Provider requestSource;
    public Provider sessionSource;
    public Provider settingsProvider;
    public Provider storeProvider;
    public Provider timingProvider;
    public Provider tokenSource;
    public Provider versionFactory;

    /**
     * Each of these is handed out unchanged by the accessor of the same name, and none is read
     * inside this class.
     */
    private Provider adSource;
    private Provider appSource;
    private Provider bufferSource;
    private Provider cacheSource;
    private Provider clientSource;
    private Provider configOf;
    private Provider consentOf;
    private Provider contextOf;
    private Provider deviceOf;
    private Provider deviceSource;
    private Provider environmentSource;
    private Provider eventSource;
    private Provider executorOf;
    private Provider experimentOf;
    private Provider extraSource;
    private Provider featureSource;
    private Provider fileSource;
    private Provider flagOf;
    private Provider groupOf;
    private Provider historySource;
    private Provider keySource;
    private Provider layoutSource;
    private Provider metricsSource;
    private Provider packageOf;
    private Provider preferencesOf;
    private Provider queueSource;
    private Provider scheduledSource;
    private Provider storageSource;
    private Provider timeOf;
    private Provider timingSource;
    private Provider trackingSource;
    private Provider uploadSource;
    private Provider userSource;
    private Provider versionOf;
    private Provider viewRef;
    private Provider webSource;
    private Provider workerSource;
    private Provider yieldSource;
    private Provider zoneSource;

    /**
     * Each accessor returns the provider, not its value, so when get() runs and whether it makes
     * or keeps an object is left to the caller and the provider. A null component throws
     * NullPointerException.
     */
    public static Provider adSource(ParentComponent component) {
        return component.adSource;
    }

    public static Provider appSource(ParentComponent component) {
        return component.appSource;
    }

    public static Provider bufferSource(ParentComponent component) {
        return component.bufferSource;
    }

    public static Provider cacheSource(ParentComponent component) {
        return component.cacheSource;
    }

    public static Provider clientSource(ParentComponent component) {
        return component.clientSource;
    }

    public static Provider configOf(ParentComponent component) {
        return component.configOf;
    }

    public static Provider consentOf(ParentComponent component) {
        return component.consentOf;
    }

    public static Provider contextOf(ParentComponent component) {
        return component.contextOf;
    }

    public static Provider deviceOf(ParentComponent component) {
        return component.deviceOf;
    }

    public static Provider deviceSource(ParentComponent component) {
        return component.deviceSource;
    }

    public static Provider environmentSource(ParentComponent component) {
        return component.environmentSource;
    }

    public static Provider eventSource(ParentComponent component) {
        return component.eventSource;
    }

    public static Provider executorOf(ParentComponent component) {
        return component.executorOf;
    }

    public static Provider experimentOf(ParentComponent component) {
        return component.experimentOf;
    }

    public static Provider extraSource(ParentComponent component) {
        return component.extraSource;
    }

    public static Provider featureSource(ParentComponent component) {
        return component.featureSource;
    }

    public static Provider fileSource(ParentComponent component) {
        return component.fileSource;
    }

    public static Provider flagOf(ParentComponent component) {
        return component.flagOf;
    }

    public static Provider groupOf(ParentComponent component) {
        return component.groupOf;
    }

    public static Provider historySource(ParentComponent component) {
        return component.historySource;
    }

    public static Provider keySource(ParentComponent component) {
        return component.keySource;
    }

    public static Provider layoutSource(ParentComponent component) {
        return component.layoutSource;
    }

    public static Provider metricsSource(ParentComponent component) {
        return component.metricsSource;
    }

    public static Provider packageOf(ParentComponent component) {
        return component.packageOf;
    }

    public static Provider preferencesOf(ParentComponent component) {
        return component.preferencesOf;
    }

    public static Provider queueSource(ParentComponent component) {
        return component.queueSource;
    }

    public static Provider scheduledSource(ParentComponent component) {
        return component.scheduledSource;
    }

    public static Provider storageSource(ParentComponent component) {
        return component.storageSource;
    }

    public static Provider timeOf(ParentComponent component) {
        return component.timeOf;
    }

    public static Provider timingSource(ParentComponent component) {
        return component.timingSource;
    }

    public static Provider trackingSource(ParentComponent component) {
        return component.trackingSource;
    }

    public static Provider uploadSource(ParentComponent component) {
        return component.uploadSource;
    }

    public static Provider userSource(ParentComponent component) {
        return component.userSource;
    }

    public static Provider versionOf(ParentComponent component) {
        return component.versionOf;
    }

    public static Provider viewRef(ParentComponent component) {
        return component.viewRef;
    }

    public static Provider webSource(ParentComponent component) {
        return component.webSource;
    }

    public static Provider workerSource(ParentComponent component) {
        return component.workerSource;
    }

    public static Provider yieldSource(ParentComponent component) {
        return component.yieldSource;
    }

    public static Provider zoneSource(ParentComponent component) {
        return component.zoneSource;
    }
}
