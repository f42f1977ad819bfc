package pdf.lookup;

/**
 * A schema of the namespace tables (OoxmlNamespaces reads the default one, SchemaRegistry.defaultSchema).
 */
public final class SchemaInfo {
}
