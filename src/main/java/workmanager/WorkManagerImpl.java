package workmanager;

import androidx.work.impl.WorkDatabase;

/**
 * The work manager: the database its work is kept in.
 */
public final class WorkManagerImpl {
    /**
     * Set once in the constructor and never reassigned.
     */
    public final WorkDatabase mWorkDatabase;

    public WorkManagerImpl(WorkDatabase workDatabase) {
        this.mWorkDatabase = workDatabase;
    }
}
