/*
 * Plain data for one settings row: its title, icon resource and action code.
 */
package app.settings;

public final class SettingsItem {
    public String title;
    public int iconRes;
    public String action;
}
