package app.render;

/**
 * The literal/length and distance decoding state of one compressed block (zlib's inflate codes),
 * kept per InflateState. ZStream.inflate decodes through java.util.zip.Inflater, so nothing is
 * held here.
 */
public final class CodeTree {
}
