// Stand-in for the library's configuration parcel sent with a service call.
package b9;

import android.os.Parcelable;

public abstract class ConfigParcel implements Parcelable {
}
