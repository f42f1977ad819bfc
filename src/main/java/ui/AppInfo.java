/*
 * Plain holder for one listed app; each field starts as an empty string.
 */
package ui;

public final class AppInfo {
    public String id = "";
    public String key = "";
    public String imageUrl = "";

    public String description = "";
}
