package banner;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stands in for the ads SDK's banner view: an empty frame of its ad unit and size, as the ads
 * SDK is not part of this app (no ad is ever loaded into it).
 */
public final class AdView extends FrameLayout {
    public final String adUnitId;
    public final String adSize;

    /**
     * Only stores the unit id and size; nothing is requested or shown.
     */
    public AdView(Context context, String adUnitId, String adSize) {
        super(context);
        this.adUnitId = adUnitId;
        this.adSize = adSize;
    }
}
