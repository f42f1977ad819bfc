package app.ads.di;

import android.os.RemoteException;

/**
 * Stands in for the client of the platform's event log service (clearcut): enabled tells whether
 * it may log; its channel takes one event at a time (payload, flags, event code), and log sends it.
 * The log service is not part of this app, so a sent event is only kept as the last one sent.
 */
public final class LogClient {
    /**
     * Defaults to false, and the Channel never checks it.
     */
    public boolean enabled;
    public final Channel channel = new Channel();

    public static final class Channel {
        public byte[] payload;
        public int flags;
        public int eventCode;
        public byte[] lastSent;

        public void setPayload(byte[] payload) {
            this.payload = payload;
        }

        public void setFlags(int flags) {
            this.flags = flags;
        }

        public void setEventCode(int eventCode) {
            this.eventCode = eventCode;
        }

        /** Starts a new event on the channel. */
        public void prepare() {
            // Clears the previous event, so lastSent stays null until the next log call.
            lastSent = null;
        }

        public void log() throws RemoteException {
            // Keeps the payload array itself, not a copy. The flags and event code are not stored
            // with it.
            lastSent = payload;
        }
    }
}
