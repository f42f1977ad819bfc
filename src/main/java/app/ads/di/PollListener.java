package app.ads.di;

/** Told the result of a poll. */
public interface PollListener {
    /**
     * The listener is told the result of each poll.
     */
    void onPoll(PollResult result);
}
