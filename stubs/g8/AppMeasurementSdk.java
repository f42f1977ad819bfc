// Stand-in for the library's process-wide singleton: its logger and overlay launcher.
package g8;

import e9.Logger;

public final class AppMeasurementSdk {
    public static final AppMeasurementSdk instance = new AppMeasurementSdk();

    public final Logger logger = new Logger("AppMeasurementSdk");

    public final s9.Paint2 paint = new s9.Paint2();

    private AppMeasurementSdk() {
    }
}
