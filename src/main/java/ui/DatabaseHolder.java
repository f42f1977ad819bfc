package ui;

import android.content.Context;

import r9.e1_2;
import r9.t_2;

/**
 * Wraps the consent information obtained from t_2 for the given context; instance is a shared slot
 * set elsewhere.
 */
public final class DatabaseHolder {
    public static DatabaseHolder instance;
    public final e1_2 consentInformation;

    public DatabaseHolder(Context context){
        this.consentInformation = t_2.a(context).b();
    }




    public interface Callback{
    }
}
