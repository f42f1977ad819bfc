package app.ads.di;

import android.os.Parcel;
import android.os.Parcelable;

/** Writes values into binder parcels the way the other side reads them. */
public final class ParcelHelper {

    private ParcelHelper() {
    }

    /** A present value is written as 1 then the value, an absent one as 0. */
    public static void writeParcelable(Parcel parcel, Parcelable value) {
        // The leading int tells the reader whether a value follows, so both sides must keep this
        // order.
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            // The value is written with flags 0.
            value.writeToParcel(parcel, 0);
        }
    }
}
