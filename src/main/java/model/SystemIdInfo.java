package model;

/**
 * The system id given to a work spec.
 */
public final class SystemIdInfo {
    public final String workSpecId;
    public final int systemId;

    /**
     * Both values are stored as given, without checks.
     */
    public SystemIdInfo(String workSpecId, int systemId) {
        this.workSpecId = workSpecId;
        this.systemId = systemId;
    }
}
