package app.render;

/**
 * The Adler-32 checksum a zlib stream is checked with. A stream that has one keeps its running
 * sum (StreamState.adler) up to date with StringUtil.updateChecksum over the bytes it hands out.
 */
public final class Checker {
}
