package app.ads.di;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a ParcelableResult back as ParcelableResult.writeToParcel wrote it (app.util2.ImageCodecs):
 * the header (marker, length), then fields as id, length, value: 1 the code, 2 the message,
 * 3 the detail. Fields of other ids are skipped.
 */
public final class ParcelableResultCreator implements Parcelable.Creator<ParcelableResult> {

    @Override
    public final ParcelableResult createFromParcel(Parcel parcel) {
        // The marker is read only to step past it.
        parcel.readInt();
        int length = parcel.readInt();
        // end marks where this object stops. It is reached even if a field reads more or less than
        // its size.
        int end = parcel.dataPosition() + length;
        int code = 0;
        String message = null;
        String detail = null;
        // Fields may come in any order. A missing field leaves code at 0 or the string at null,
        // and a repeated id keeps the last value.
        while (parcel.dataPosition() < end) {
            int id = parcel.readInt();
            int size = parcel.readInt();
            int next = parcel.dataPosition() + size;
            if (id == 1) {
                code = parcel.readInt();
            } else if (id == 2) {
                message = parcel.readString();
            } else if (id == 3) {
                detail = parcel.readString();
            }
            // The reader jumps to the field's declared end, which skips unknown ids and any unread
            // bytes.
            parcel.setDataPosition(next);
        }
        // This leaves the parcel just past the object for whatever is read next.
        parcel.setDataPosition(end);
        return new ParcelableResult(code, message, detail);
    }

    @Override
    public final ParcelableResult[] newArray(int size) {
        return new ParcelableResult[size];
    }
}
