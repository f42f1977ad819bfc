/*
 * Runs a two-thread decoder. The client takes a free input buffer, fills it and queues it. A
 * dedicated thread pairs each queued input with a free output buffer, calls the subclass's decode
 * outside the lock, and queues the result for the client to dequeue. All buffer stacks, queues,
 * counters and flags are guarded by the single lock object. A decode failure is stored, the thread
 * stops, and the client's next call rethrows it. flush discards pending work and tells the decode
 * loop to drop what it is working on; release stops the thread and waits for it.
 */
package media.decoder;

import androidx.lifecycle.l0_2;

import java.util.ArrayDeque;

import codec.DecodeException;
import codec.SimpleDecoder;
import codec.SimpleInputBuffer;
import codec.SimpleOutputBuffer;

public abstract class AbstractDecoder<I extends DecoderInputBuffer, O extends OutputBuffer, E extends DecoderException> implements Decoder {
    /**
     * Used as a stack: slots [0, availableInputCount) hold free buffers and the top is at
     * availableInputCount - 1; it is pushed and popped only while holding lock.
     */
    public final I[] availableInputBuffers;
    public int availableInputCount;
    /**
     * Same stack scheme as the inputs: decodeLoop pops the top output for each decode.
     */
    public final O[] availableOutputBuffers;
    public int availableOutputCount;
    public final DecodeThread decodeThread;
    /**
     * Set by the decode thread when decoding fails and never cleared here; once set, the client's
     * dequeue and queue calls rethrow it.
     */
    public DecodeException exception;
    /**
     * Set by flush and read-and-cleared by decodeLoop, which passes it to decode as reset; it also
     * makes decodeLoop discard an output that was being decoded when the flush happened.
     */
    public boolean flushed;
    /**
     * The input buffer the client holds between dequeueInputBuffer and queueInputBuffer, or null;
     * at most one is held at a time.
     */
    public I inputBuffer;
    public final Object lock = new Object();
    public final ArrayDeque<I> queuedInputBuffers = new ArrayDeque<>();
    public final ArrayDeque<O> queuedOutputBuffers = new ArrayDeque<>();
    public boolean released;

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException doThrow0(Throwable p) throws T {
        // The cast to T is unchecked after erasure, so any Throwable escapes without a throws
        // clause; the method never returns, and its RuntimeException return type only lets callers
        // write throw doThrow0(...).
        throw (T) p;
    }

    @SuppressWarnings("unchecked")
    public AbstractDecoder(I[] inputBuffers, O[] outputBuffers) {
        // The passed arrays only supply length and storage: every slot is overwritten with a new
        // buffer, so all buffers start free.
        this.availableInputBuffers = inputBuffers;
        this.availableInputCount = inputBuffers.length;
        for (int i = 0; i < this.availableInputCount; i++) {
            this.availableInputBuffers[i] = (I) new SimpleInputBuffer();
        }
        this.availableOutputBuffers = outputBuffers;
        this.availableOutputCount = outputBuffers.length;
        for (int i2 = 0; i2 < this.availableOutputCount; i2++) {
            // this is cast to SimpleDecoder here and for the thread, so only a subclass that is a
            // SimpleDecoder can be constructed without a ClassCastException.
            this.availableOutputBuffers[i2] = (O) new SimpleOutputBuffer((SimpleDecoder) this);
        }
        this.decodeThread = new DecodeThread((SimpleDecoder) this);
        // The thread starts at once, but decodeLoop only waits until an input is queued and an
        // output is free.
        this.decodeThread.start();
    }

    public abstract DecodeException createDecodeException(Throwable p);

    public abstract DecodeException decode(DecoderInputBuffer inputBuffer, OutputBuffer outputBuffer, boolean reset);

    public final boolean decodeLoop() throws InterruptedException {
        I inputBuffer;
        O outputBuffer;
        boolean reset;
        synchronized (this.lock) {
            // Sleeps until there is both a queued input and a free output, or until release;
            // queueInputBuffer and release wake it with notify.
            while (!this.released) {
                if (!this.queuedInputBuffers.isEmpty() && this.availableOutputCount > 0) {
                    break;
                }
                this.lock.wait();
            }
            if (this.released) {
                // Returning false ends DecodeThread's loop.
                return false;
            }
            // Inputs are taken in the order they were queued; outputs come from the top of the
            // free stack.
            inputBuffer = this.queuedInputBuffers.removeFirst();
            O[] oArr = this.availableOutputBuffers;
            int i = this.availableOutputCount - 1;
            this.availableOutputCount = i;
            outputBuffer = oArr[i];
            // Reading and clearing flushed in one step means only the first decode after a flush
            // gets reset true.
            reset = this.flushed;
            this.flushed = false;
        }
        // An input with flag bit 4 is not decoded; its output only receives the same bit.
        if (inputBuffer.hasFlag(4)) {
            outputBuffer.addFlags(4);
        } else {
            if (inputBuffer.isEndOfStream()) {
                outputBuffer.addFlags(Integer.MIN_VALUE);
            }
            // Bit 134217728 (1 << 27) is copied from input to output unchanged.
            if (inputBuffer.hasFlag(134217728)) {
                outputBuffer.addFlags(134217728);
            }
            DecodeException exc;
            // decode runs outside the lock so the client can queue and dequeue meanwhile. A
            // non-null result, or a thrown RuntimeException or OutOfMemoryError, becomes the
            // stored exception, and false ends the thread.
            try {
                exc = decode(inputBuffer, outputBuffer, reset);
            } catch (OutOfMemoryError e) {
                exc = createDecodeException(e);
            } catch (RuntimeException e2) {
                exc = createDecodeException(e2);
            }
            if (exc != null) {
                synchronized (this.lock) {
                    this.exception = exc;
                }
                return false;
            }
        }
        synchronized (this.lock) {
            // A flush during decode, or an end-of-stream output, sends the output to clear()
            // instead of the client's queue.
            if (this.flushed || outputBuffer.isEndOfStream()) {
                outputBuffer.clear();
            } else {
                this.queuedOutputBuffers.addLast(outputBuffer);
            }
            // The input is reset, which zeroes its size and flags, and is pushed back on the free
            // stack; for example, with 2 free inputs it goes into slot 2 and the count becomes 3.
            inputBuffer.clear2();
            I[] iArr = this.availableInputBuffers;
            int i2 = this.availableInputCount;
            this.availableInputCount = i2 + 1;
            iArr[i2] = inputBuffer;
        }
        return true;
    }

    /**
     * Rethrows a stored exception first, then returns the oldest decoded output, or null when none
     * is waiting.
     */
    @Override
    public final O dequeueOutputBuffer() {
        O o;
        synchronized (this.lock) {
            maybeThrowException();
            if (this.queuedOutputBuffers.isEmpty()) {
                o = null;
            } else {
                o = this.queuedOutputBuffers.removeFirst();
            }
        }
        return o;
    }

    /**
     * Pops a free input and records it as the client's held buffer. Calling again before
     * queueInputBuffer fails checkState. Returns null, and holds nothing, when every input is in
     * use.
     */
    @Override
    public final I dequeueInputBuffer() {
        I i;
        synchronized (this.lock) {
            maybeThrowException();
            l0_2.checkState(this.inputBuffer == null);
            if (this.availableInputCount == 0) {
                i = null;
            } else {
                I[] iArr = this.availableInputBuffers;
                int i2 = this.availableInputCount - 1;
                this.availableInputCount = i2;
                i = iArr[i2];
            }
            this.inputBuffer = i;
        }
        return i;
    }

    /**
     * Rethrows a stored exception before any check. Accepts only the exact buffer returned by the
     * last dequeueInputBuffer, appends it to the decode queue and drops the held reference.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void queueInputBuffer(SimpleInputBuffer buffer) {
        synchronized (this.lock) {
            DecodeException decoderException = this.exception;
            if (decoderException != null) {
                throw doThrow0(decoderException);
            }
            l0_2.checkArgument(buffer == this.inputBuffer);
            this.queuedInputBuffers.addLast((I) buffer);
            // Safe to notify before inputBuffer is cleared because the decode thread cannot
            // proceed until this synchronized block exits.
            maybeNotifyDecodeLoop();
            this.inputBuffer = null;
        }
    }

    /**
     * Returns the held input and every queued input to the free stack and clears every queued
     * output. A buffer the decode thread is working on is left to decodeLoop, which sees flushed
     * and discards the result.
     */
    @Override
    public final void flush() {
        synchronized (this.lock) {
            this.flushed = true;
            if (this.inputBuffer != null) {
                this.inputBuffer.clear2();
                I[] iArr = this.availableInputBuffers;
                int i = this.availableInputCount;
                this.availableInputCount = i + 1;
                iArr[i] = this.inputBuffer;
                this.inputBuffer = null;
            }
            while (!this.queuedInputBuffers.isEmpty()) {
                I inputBuffer = this.queuedInputBuffers.removeFirst();
                inputBuffer.clear2();
                I[] iArr2 = this.availableInputBuffers;
                int i2 = this.availableInputCount;
                this.availableInputCount = i2 + 1;
                iArr2[i2] = inputBuffer;
            }
            while (!this.queuedOutputBuffers.isEmpty()) {
                this.queuedOutputBuffers.removeFirst().clear();
            }
        }
    }

    /**
     * Sets released and wakes the decode thread, then waits for it to exit; a decode already in
     * progress finishes first. If interrupted during the join, it restores the interrupt flag and
     * returns without waiting further.
     */
    @Override
    public final void release() {
        synchronized (this.lock) {
            this.released = true;
            this.lock.notify();
        }
        try {
            this.decodeThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Called under lock. It notifies only when decodeLoop's wake condition holds; notify suffices
     * because decodeLoop is the only waiter on lock in this class.
     */
    private void maybeNotifyDecodeLoop() {
        if (this.queuedInputBuffers.isEmpty() || this.availableOutputCount <= 0) {
            return;
        }
        this.lock.notify();
    }

    private void maybeThrowException() {
        if (this.exception != null) {
            throw doThrow0(this.exception);
        }
    }
}
