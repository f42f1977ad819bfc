package model;

/**
 * Reads and writes stored preferences.
 */
public interface PreferenceDao {
}
