package app.ads.di;

/** The contract of a generated message. */
public interface MessageContract {
}
