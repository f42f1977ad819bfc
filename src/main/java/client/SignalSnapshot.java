package client;

/** The signals collected at one moment. */
public final class SignalSnapshot {
}
