package measurement;

import java.util.concurrent.atomic.AtomicLong;

/** The stored session: its id, when it expires, and the consent given. */
public final class SessionPreferences {
    public final AtomicLong sessionId = new AtomicLong();
    public final AtomicLong expiresAtMs = new AtomicLong();
    private ConsentStatus consent = new ConsentStatus();

    public ConsentStatus consent() {
        return consent;
    }

    public boolean isExpired(long nowMs) {
        // Expired from expiresAtMs on. With the initial 0, every non-negative time counts as
        // expired.
        return nowMs >= expiresAtMs.get();
    }
}
