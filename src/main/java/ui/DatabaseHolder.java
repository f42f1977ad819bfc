package ui;

import android.content.Context;

import r9.e1_2;
import r9.t_2;

/**
 * Wraps the database obtained from t_2 for the given context; instance is a shared slot set
 * elsewhere.
 */
public final class DatabaseHolder {
    public static DatabaseHolder instance;
    public final e1_2 database;

    public DatabaseHolder(Context context){
        this.database = t_2.a(context).b();
    }




    public interface Callback{
    }
}
