package utils;

/**
 * Hands out the ids of scheduled work; its class is the lock around the stored counter.
 */
public final class IdGenerator {
}
