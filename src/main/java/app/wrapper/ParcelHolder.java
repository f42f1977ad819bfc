package app.wrapper;

import android.os.Parcelable;

/** Holds the parcel of an ad request as it is handed to the ads service. */
public final class ParcelHolder {
    public final Parcelable parcel;

    /**
     * Keeps the reference it is given; the parcel is not copied.
     */
    public ParcelHolder(Parcelable parcel) {
        this.parcel = parcel;
    }
}
