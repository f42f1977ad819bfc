// Stand-in for Play services' GmsClient role: the service interface of the bound connection.
package b9;

import android.os.IInterface;

public interface Holder {
    IInterface getBinder();
}
