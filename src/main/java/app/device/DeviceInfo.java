package app.device;

import android.app.UiModeManager;

/** What the ad measurement knows of the device: its UI mode manager, once measurement has started (else null). */
public final class DeviceInfo {
    /**
     * Stays null until measurement has started.
     */
    public static UiModeManager uiModeManager;

    private DeviceInfo() {
    }
}
