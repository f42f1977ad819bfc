package adutil;

import android.os.Parcel;
import android.os.Parcelable;

/** An ads error as it is sent over a binder: its code and message. */
public final class ErrorParcel implements Parcelable {
    public final int code;
    public final String message;

    public ErrorParcel(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match createFromParcel's read order: code first, then message. The
        // message may be null.
        parcel.writeInt(code);
        parcel.writeString(message);
    }

    public static final Creator<ErrorParcel> CREATOR = new Creator<ErrorParcel>() {
        @Override
        public ErrorParcel createFromParcel(Parcel parcel) {
            return new ErrorParcel(parcel.readInt(), parcel.readString());
        }

        @Override
        public ErrorParcel[] newArray(int size) {
            return new ErrorParcel[size];
        }
    };
}
