// Stand-in for the library's process-wide singleton: its logger.
package g8;

import e9.Logger;

public final class AppMeasurementSdk {
    public static final AppMeasurementSdk instance = new AppMeasurementSdk();

    public final Logger logger = new Logger("AppMeasurementSdk");

    private AppMeasurementSdk() {
    }
}
