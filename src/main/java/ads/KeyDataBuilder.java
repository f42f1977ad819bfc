package ads;

import app.ads.di.MessageBase;

/** Builds a KeyData: set its fields on instance after copyOnWrite, then build. */
public final class KeyDataBuilder extends MessageBase.Builder {

    /**
     * Starts from the shared default instance, so unset fields keep its defaults.
     */
    public KeyDataBuilder() {
        super(KeyData.getDefaultInstance());
    }
}
