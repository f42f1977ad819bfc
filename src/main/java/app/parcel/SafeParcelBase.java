package app.parcel;

import android.os.Parcelable;

/** A parcelable written field by field (app.util2.ImageCodecs); it has no file descriptors to describe. */
public abstract class SafeParcelBase implements Parcelable {

    @Override
    public int describeContents() {
        // 0 sets no flag bits such as CONTENTS_FILE_DESCRIPTOR.
        return 0;
    }
}
