// Stand-in for the measurement library's event store: a database of queued bundles, used in transactions.
package y9;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public abstract class k_2 {
    /** The service context (an o2_2). */
    public Object w;

    /** Begins a transaction. */
    public abstract void T();

    /** Checks the caller is on the worker thread. */
    public abstract void k();

    /** Checks the store is initialized. */
    public abstract void l();

    public abstract SQLiteDatabase F();

    /** Marks the transaction successful. */
    public abstract void p();

    /** Ends the transaction. */
    public abstract void U();

    /** Records a failed upload of the queued row ids. */
    public abstract void V(ArrayList rowIds);
}
