package app.ads.di;

import android.os.ParcelFileDescriptor;

/** Receives the ads service's answer to a request: the response as a file descriptor, or an error. */
public interface AdsResponseListener {

    /**
     * The response comes as a file descriptor, not as inline data.
     */
    void sendDescriptor(ParcelFileDescriptor response);

    void sendError(adutil.ErrorParcel error);
}
