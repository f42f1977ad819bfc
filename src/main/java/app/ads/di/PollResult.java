package app.ads.di;

/** The result of a poll, handed to the poll listeners. */
public final class PollResult {
}
