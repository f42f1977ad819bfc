package app.util2;

import android.os.Parcel;

/**
 * Writes an object's fields into a parcel: a header holding the object's length, then each field
 * as its id, its length and its value. The header's length is filled in by finishObjectHeader.
 */
public final class ImageCodecs {

    /** Writes the object header with the given marker and returns where the object starts. */
    public static int beginObjectHeader(Parcel parcel, int marker) {
        parcel.writeInt(marker);
        // This zero is a placeholder that finishObjectHeader overwrites, so the returned start
        // must be kept.
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Writes the object's length, from start to the current position, into its header. */
    public static void finishObjectHeader(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        // The length int sits 4 bytes before start, where beginObjectHeader wrote the zero.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        parcel.writeInt(id);
        // An int field's length is always 4.
        parcel.writeInt(4);
        parcel.writeInt(value);
    }

    /** Writes a text field; no text writes nothing. */
    public static void writeString(Parcel parcel, int id, String value) {
        if (value == null) {
            return;
        }
        parcel.writeInt(id);
        int lengthPos = parcel.dataPosition();
        parcel.writeInt(0);
        int start = parcel.dataPosition();
        parcel.writeString(value);
        int end = parcel.dataPosition();
        // As with the object header, go back to write the measured length, then return to the end
        // so later writes append.
        parcel.setDataPosition(lengthPos);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }
}
