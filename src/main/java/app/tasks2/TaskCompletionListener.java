/*
 * Receives completion of a task and passes the outcome to a ResultHandler. On failure, handleError
 * gets the exception straight away. On success, a LatchWaiter thread receives the worker, the
 * value 3 and a one-count latch. The caller's thread then blocks for up to two seconds on that
 * latch before calling handleResult.
 */
package app.tasks2;

import callbacks.ResultHandler;

import crash.TaskResult;

import threads.LatchWaiter;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import listeners.FailureListener;

public final class TaskCompletionListener implements FailureListener {
    public final Worker worker;
    public final ResultHandler resultHandler;
    public final TaskResult result;

    public TaskCompletionListener(ResultHandler resultHandler, TaskResult result, Worker worker) {
        this.worker = worker;
        this.resultHandler = resultHandler;
        this.result = result;
    }

    @Override
    public final void onComplete(Exception exc) {
        Worker fVar = this.worker;
        ResultHandler resultHandler = this.resultHandler;
        TaskResult taskResult = this.result;
        if (exc == null) {
            // Only the LatchWaiter thread holds this latch, so only it can end the wait early.
            CountDownLatch countDownLatch = new CountDownLatch(1);
            new Thread(new LatchWaiter(fVar, 3, countDownLatch)).start();

            // Wait up to two seconds for the latch, without giving up on interrupts
            TimeUnit unit = TimeUnit.SECONDS;
            long timeout = 2L;

            boolean interrupted = false;
            try {
                long nanos = unit.toNanos(timeout);
                final long deadline = System.nanoTime() + nanos;

                while (true) {
                    try {
                        // The boolean returned by await is ignored. A timeout and a count-down
                        // both lead on to the break.
                        countDownLatch.await(nanos, TimeUnit.NANOSECONDS);
                        break;
                    } catch (InterruptedException e) {
                        interrupted = true;
                        // Resumes with only the time left, so repeated interrupts cannot stretch
                        // the wait past the two-second deadline. A zero or negative remainder
                        // makes await return at once.
                        nanos = deadline - System.nanoTime();
                    }
                }
            } finally {
                if (interrupted) {
                    // Restores the interrupt flag that was consumed during the wait, so callers
                    // further up still see it.
                    Thread.currentThread().interrupt();
                }
            }
            // Reached whether the latch was released or the two seconds ran out.
            resultHandler.handleResult(taskResult);
        } else resultHandler.handleError(exc);
    }
}
