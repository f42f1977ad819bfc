// Stand-in for Play services' Status: a result code (0 or less is success).
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

public class Status implements Parcelable {
    /** Success. */
    public static final Status z = new Status(0);
    /** Cancelled. */
    public static final Status B = new Status(16);

    /** The status code. */
    public final int v;
    /** What would let the user resolve a failure; sign-in here offers none. */
    public final PendingIntent x = null;

    public Status(int code) {
        v = code;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + v + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Parcels only the code, unlike Play services, which adds message and intent.
        out.writeInt(v);
    }

    public static final Creator<Status> CREATOR = new Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel in) {
            return new Status(in.readInt());
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };
}
