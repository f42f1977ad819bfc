package app.render;

/**
 * The Huffman table builder of an InflateState (zlib's inflate trees). ZStream.inflate decodes
 * through java.util.zip.Inflater, which builds its own tables, so nothing is held here.
 */
public final class HuffmanTable {
}
