package app.parcel;

import android.os.Parcel;

/** A request to a remote service: two optional texts, written to a parcel in order. */
public final class ClientRequest {
    public final String first;
    public final String second;

    public ClientRequest(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public void writeToParcel(Parcel out, int flags) {
        // The reader must take the two strings in this same order; a null is written as a null
        // string.
        out.writeString(first);
        out.writeString(second);
    }
}
