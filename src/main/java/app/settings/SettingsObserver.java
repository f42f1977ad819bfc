package app.settings;

import android.database.ContentObserver;

/**
 * Marks SettingsCache stale when the settings provider changes; the next read clears it.
 */
public final class SettingsObserver extends ContentObserver {
    public SettingsObserver() {
        // No handler: onChange runs on whatever thread delivers the change notification.
        super(null);
    }

    @Override
    public final void onChange(boolean selfChange) {
        SettingsCache.invalidated.set(true);
    }
}
