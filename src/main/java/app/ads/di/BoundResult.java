package app.ads.di;

/** A result bound to its binding. */
public class BoundResult {
}
