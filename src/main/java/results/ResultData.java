package results;

import android.os.Bundle;

/** A result, delivered as a bundle of its values. */
public final class ResultData {
    public final Bundle values = new Bundle();

    /**
     * Returns this same bundle, not a copy, so later puts appear in it.
     */
    public Bundle toPayload() {
        return values;
    }
}
