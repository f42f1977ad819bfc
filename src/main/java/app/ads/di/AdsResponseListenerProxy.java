/*
 * Client-side binder proxy that writes each listener callback's argument into a parcel under the
 * remote interface token and sends it with a fixed transaction code.
 */
package app.ads.di;

import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;

/** Binder proxy for {@link AdsResponseListener}. */
public final class AdsResponseListenerProxy extends BaseProxy implements AdsResponseListener {
  public AdsResponseListenerProxy(IBinder impl) {
    super(impl, "com.google.android.gms.ads.internal.request.IAdsServiceResponseListener");
  }

  @Override
  public final void sendDescriptor(ParcelFileDescriptor response) {
    Parcel _data = obtainData();
    ParcelHelper.writeParcelable(_data, response);
    // Code 1 carries the descriptor and code 2 the error, so the remote side must use this
    // numbering.
    transact(_data, 1);
  }

  @Override
  public final void sendError(adutil.ErrorParcel error) {
    Parcel _data = obtainData();
    ParcelHelper.writeParcelable(_data, error);
    transact(_data, 2);
  }
}
