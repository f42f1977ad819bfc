package client;

/** An event of an ad. */
public final class AdEvent {
}
