/*
 * Reacts to a completed review-info task by launching the review dialog activity, and separately
 * dispatches onPlaybackStateChanged to a Closeable. On success it either takes an already finished
 * result or starts the dialog wrapper activity. That activity gets a receiver that reports back on
 * the writer's Handler. A listener is then attached to whichever pending result applies.
 */
package app.events;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import androidx.lifecycle.l0_2;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import geeks.appz.guestlist.MainActivity;

import pdf.PdfContentWriter2;

import review.ResultForwarder;
import review.ReviewData;

import tasks.CompletionListener;
import tasks.LazyValue;
import tasks.PendingResult;
import tasks.ResultHandler;
import tasks.Results;

import util.RectF.Releasable;

public final class ReviewFlowHandler implements Releasable, CompletionListener {
    public final Object writer;
    public final Object activity;

    public ReviewFlowHandler(Object activity, Object writer) {
        this.activity = activity;
        this.writer = writer;
    }

    @Override
    public final void dispatch(Object target) {
        ((Closeable)target).onPlaybackStateChanged();
    }

    @Override
    public final void onReviewFlowComplete(LazyValue reviewInfoTask) {
        // activity must be a MainActivity, and writer must be a PdfContentWriter2 whose state is a
        // Handler, or the casts throw.
        Activity activity = (MainActivity)this.activity;
        PdfContentWriter2 writer = (PdfContentWriter2)this.writer;
        int launchCount = MainActivity.launchCount;
        // A failed task returns without launching anything or adding a listener.
        if (reviewInfoTask.succeeded()) {
            ReviewData reviewInfo = (ReviewData)reviewInfoTask.result();
            PendingResult pendingResult;
            if (reviewInfo.isDone()) {
                pendingResult = Results.done(null);
            } else {
                Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", reviewInfo.confirmationIntent());
                // Copies the decor view's current system UI visibility flags into the intent.
                intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
                ResultHandler resultHandler = new ResultHandler();
                intent.putExtra("result_receiver", new ResultForwarder((Handler)writer.state, resultHandler));
                activity.startActivity(intent);
                pendingResult = resultHandler.pending;
            }
            pendingResult.addListener(new l0_2());
        }
    }
}
