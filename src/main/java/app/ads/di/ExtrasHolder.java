package app.ads.di;

import android.os.Bundle;

/** The extras shared by every request; read under its lock. */
public final class ExtrasHolder {
    /**
     * The reference is final, but the Bundle's contents can still change.
     */
    public final Bundle extras = new Bundle();
}
