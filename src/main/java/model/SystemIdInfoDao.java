package model;

/**
 * Reads and writes the system ids of work specs.
 */
public interface SystemIdInfoDao {
    /**
     * What comes back for an unknown work spec is left to the implementation.
     */
    SystemIdInfo getSystemIdInfo(String workSpecId);

    void insertSystemIdInfo(SystemIdInfo info);
}
