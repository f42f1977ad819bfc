/*
 * Maps each kind of package relationship to its Office Open XML relationship type URI by
 * overriding the accessors of RelationshipTypes with string constants. A caller writing or
 * matching a .rels entry gets the type from a method call and does not spell out the URI. All URIs
 * but one sit under the officeDocument/2006/relationships base. The class holds no state, and its
 * two hook overrides have empty bodies.
 */
package app.render;

/**
 * Each accessor returns a string literal, which Java interns, so repeated calls yield the same
 * String instance.
 */
public final class TransitionalRelationshipTypes extends RelationshipTypes {
    @Override
    public final String imageType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image";
    }

    @Override
    public final String calcChainType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/calcChain";
    }

    @Override
    public final String hyperlinkType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink";
    }

    @Override
    public final String chartType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chart";
    }

    @Override
    public final String oleObjectType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/oleObject";
    }

    @Override
    public final String packageType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/package";
    }

    @Override
    public final String connectionsType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/connections";
    }

    @Override
    public final String xmlMapsType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/xmlMaps";
    }

    @Override
    public final String tableSingleCellsType() {
        // The last path segment is camelCase here, as in most of these types; the two property
        // types below are the exceptions.
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableSingleCells";
    }

    @Override
    public final String chartUserShapesType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartUserShapes";
    }

    @Override
    public final String usernamesType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/usernames";
    }

    @Override
    public final String revisionHeadersType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/revisionHeaders";
    }

    @Override
    public final String revisionLogType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/revisionLog";
    }

    @Override
    public final String customXmlType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXml";
    }

    @Override
    public final String customXmlPropsType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXmlProps";
    }

    @Override
    public final String extendedPropertiesType() {
        // The segment is hyphenated, extended-properties, unlike most others, so it has to be kept
        // exactly as written to equal the standard URI.
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties";
    }

    /**
     * Empty override, so this hook has no effect for this set of types.
     */
    @Override
    public final void noopHook() {
    }

    @Override
    public final String customPropertiesType() {
        // Also hyphenated, matching extended-properties above.
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/custom-properties";
    }

    @Override
    public final String officeDocumentType() {
        // Type of the relationship from the package root to the main document part.
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument";
    }

    @Override
    public final String sharedStringsType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings";
    }

    @Override
    public final String stylesType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles";
    }

    @Override
    public final String worksheetType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet";
    }

    @Override
    public final String chartsheetType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartsheet";
    }

    @Override
    public final String dialogsheetType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/dialogsheet";
    }

    /**
     * The base differs from the others here, so a check that only tests the common officeDocument
     * prefix would not recognise this type.
     */
    @Override
    public final String xlMacrosheetType() {
        return "http://schemas.microsoft.com/office/2006/relationships/xlMacrosheet";
    }

    /**
     * Second empty hook override, likewise without effect.
     */
    @Override
    public final void noopHookTwo() {
    }

    @Override
    public final String themeType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme";
    }

    @Override
    public final String themeOverrideType() {
        // Differs from themeType only by the Override suffix, so a prefix test on the theme URI
        // matches both; telling them apart needs an exact comparison.
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/themeOverride";
    }

    @Override
    public final String drawingType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing";
    }

    @Override
    public final String tableType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/table";
    }

    @Override
    public final String commentsType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments";
    }

    @Override
    public final String externalLinkType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLink";
    }

    /**
     * Extends the externalLink URI with a Path suffix; as with the theme pair, only an exact
     * equality test tells the two apart.
     */
    @Override
    public final String externalLinkPathType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLinkPath";
    }
}
