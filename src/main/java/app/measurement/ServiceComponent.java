package app.measurement;

import android.content.Context;
import app.base.BaseConfig;
import app.util.TimeSource;

/** The parts a measurement service runs with. */
public interface ServiceComponent {
    BaseConfig getConfig();

    Context getContext();

    EventLog getLog();

    TimeSource getTimeSource();

    /**
     * Thread-bound calls check their thread through this scheduler.
     */
    Scheduler getScheduler();
}
