package app.model;

import app.work.NetworkType;

/**
 * A piece of work: its id and the device state it needs.
 */
public final class WorkSpec {
    public final String id;
    public final Constraints constraints;

    public WorkSpec(String id, Constraints constraints) {
        this.id = id;
        this.constraints = constraints;
    }

    /** The device state a piece of work needs before it runs. */
    public static final class Constraints {
        /**
         * By default no network is needed and all three flags are false, so nothing more is asked
         * of the device.
         */
        public NetworkType requiredNetworkType = NetworkType.NOT_REQUIRED;
        public boolean requiresCharging;
        public boolean requiresBatteryNotLow;
        public boolean requiresStorageNotLow;
    }
}
