/*
 * Adapts an Android OutcomeReceiver callback to the continuation passed in. onResult and onError
 * race on one compareAndSet from false to true; only the winner calls continuation.f, and every
 * later callback is ignored. The same flag is what toString reports as outcomeReceived.
 */
package compat;

import android.os.OutcomeReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

// Resumes the continuation at most once, with either the result or the error
public final class ContinuationOutcomeReceiver<R, E extends Throwable> extends AtomicBoolean implements OutcomeReceiver<R, E> {
   public final we.d_2<R> continuation;

   public ContinuationOutcomeReceiver(kf.e_2 continuation) {
      super(false);
      this.continuation = continuation;
   }

   public final void onResult(R result) {
      if (this.compareAndSet(false, true)) {
         this.continuation.f(result);
      }
   }

   public final void onError(E error) {
      if (this.compareAndSet(false, true)) {
         // The error is not passed to f directly; it first goes through h9.a_2.a0, and f receives
         // what that returns.
         this.continuation.f(h9.a_2.a0(error));
      }
   }

   @Override
   public final String toString() {
      return "ContinuationOutcomeReceiver(outcomeReceived = " + this.get() + ')';
   }
}
