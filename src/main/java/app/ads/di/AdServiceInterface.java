/*
 * Binder interface (it extends IInterface) for fetching a view by string, binding, attaching,
 * pausing, detaching or removing wrapped views, setting an AdListener, loading from a ParcelHolder
 * and destroying.
 */
package app.ads.di;

import android.os.IInterface;

import app.wrapper.BinderInterface;
import app.wrapper.ParcelHolder;

public interface AdServiceInterface extends IInterface {
    BinderInterface getView(String str);

    void setListener(AdListener adListener);

    void bindView(BinderInterface wrapper, String str);

    void detachView(BinderInterface wrapper);

    void pauseView(BinderInterface wrapper);

    void removeView(BinderInterface wrapper);

    void destroy();

    void attachView(BinderInterface wrapper);

    void loadAd(ParcelHolder parcelHolder, int i);
}
