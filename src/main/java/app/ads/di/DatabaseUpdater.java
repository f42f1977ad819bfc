package app.ads.di;

import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for the ad SDK's offline-signal database updater (AnnotationBuilder.updateDatabase):
 * applies one Tick to the SDK's database. A Tick carries no data here, so nothing is written.
 */
public final class DatabaseUpdater {
    private DatabaseUpdater() {
    }

    /**
     * Both arguments are ignored, so nothing is written for any tick, and null is accepted.
     */
    public static void update(SQLiteDatabase database, Tick tick) {
    }
}
