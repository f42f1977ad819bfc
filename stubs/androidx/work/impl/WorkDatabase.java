// Stand-in for WorkManager's WorkDatabase: the data access objects of the work database.
package androidx.work.impl;

public abstract class WorkDatabase {
    /** The DAO of system ids (alarm and job ids) per work spec. */
    public abstract Object systemIdInfoDao();

    /** The DAO of the key/value preferences (typed by the caller). */
    public abstract <T> T preferenceDao();

    public abstract void beginTransaction();

    public abstract void setTransactionSuccessful();

    public abstract void endTransaction();
}
