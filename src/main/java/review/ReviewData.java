package review;

import android.app.PendingIntent;

/**
 * What a review request returned: the intent that shows the review flow, or done when there is
 * nothing to show.
 */
public final class ReviewData {
    public final PendingIntent intent;
    public final boolean done;

    public ReviewData(PendingIntent intent, boolean done) {
        // When done is true there is nothing to show, so callers check isDone before launching the
        // intent.
        this.intent = intent;
        this.done = done;
    }

    public final boolean isDone() {
        return done;
    }

    public final PendingIntent confirmationIntent() {
        return intent;
    }
}
