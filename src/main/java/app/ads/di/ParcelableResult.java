/*
 * Parcelable result holding a code, a message and a detail string, written as a header-framed
 * object with field ids 1 to 3 and read back through ParcelableResultCreator.
 */
package app.ads.di;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.SafeParcelBase;
import app.util2.ImageCodecs;

public final class ParcelableResult extends SafeParcelBase {
    public static final Parcelable.Creator<ParcelableResult> CREATOR = new ParcelableResultCreator();
    public final int code;
    public final String message;
    public final String detail;

    public ParcelableResult(int i, String str, String str2) {
        this.code = i;
        this.message = str;
        this.detail = str2;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int i2 = this.code;
        // finishObjectHeader needs the position returned here, so all three fields must be written
        // between the two calls.
        int beginObjectHeader = ImageCodecs.beginObjectHeader(parcel, 20293);
        ImageCodecs.writeInt(parcel, 1, i2);
        ImageCodecs.writeString(parcel, 2, this.message);
        ImageCodecs.writeString(parcel, 3, this.detail);
        ImageCodecs.finishObjectHeader(parcel, beginObjectHeader);
    }
}
