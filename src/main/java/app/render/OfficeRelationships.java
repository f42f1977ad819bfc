/*
 * Supplies relationship type URIs in the Strict Office Open XML namespace, one constant string per
 * package part kind, such as worksheets, styles, shared strings, themes, drawings and comments.
 * The getters take no input and return the same literal on every call, so their results can be
 * compared by string equality. The two hook overrides have empty bodies and do nothing here.
 */
package app.render;

public final class OfficeRelationships extends RelationshipTypes {
    /**
     * Empty override; calling it has no effect for this class.
     */
    @Override
    public final void noopHook() {
    }

    /**
     * In the standard this type marks the custom document properties part, which is distinct from
     * the application properties of extendedPropertiesType.
     */
    @Override
    public final String customPropertiesType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/customProperties";
    }

    /**
     * Marks the external workbook path reached from an external link part, while externalLinkType
     * marks that link part itself.
     */
    @Override
    public final String externalLinkPathType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/externalLinkPath";
    }

    @Override
    public final String imageType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/image";
    }

    /**
     * Marks the calculation chain part, which records the order in which formula cells were last
     * calculated.
     */
    @Override
    public final String calcChainType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/calcChain";
    }

    @Override
    public final String chartsheetType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/chartsheet";
    }

    @Override
    public final String hyperlinkType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/hyperlink";
    }

    @Override
    public final String chartType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/chart";
    }

    /**
     * Embedded OLE objects use this type; embedded packages use packageType instead.
     */
    @Override
    public final String oleObjectType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/oleObject";
    }

    @Override
    public final String externalLinkType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/externalLink";
    }

    @Override
    public final String packageType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/package";
    }

    @Override
    public final String connectionsType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/connections";
    }

    @Override
    public final String xmlMapsType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/xmlMaps";
    }

    /**
     * Marks the part that binds single cells to XML map elements, which the xmlMaps part defines.
     */
    @Override
    public final String tableSingleCellsType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/tableSingleCells";
    }

    /**
     * Marks shapes drawn over a chart, referenced from the chart part rather than from a sheet.
     */
    @Override
    public final String chartUserShapesType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/chartUserShapes";
    }

    /**
     * Usernames, revision headers and revision logs are the three part kinds of shared-workbook
     * revision tracking.
     */
    @Override
    public final String usernamesType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/usernames";
    }

    @Override
    public final String revisionHeadersType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/revisionHeaders";
    }

    @Override
    public final String revisionLogType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/revisionLog";
    }

    @Override
    public final String customXmlType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/customXml";
    }

    @Override
    public final String customXmlPropsType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/customXmlProps";
    }

    @Override
    public final String extendedPropertiesType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/extendedProperties";
    }

    /**
     * Marks the main document part, the one that the package-level relationships point to.
     */
    @Override
    public final String officeDocumentType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/officeDocument";
    }

    @Override
    public final String sharedStringsType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/sharedStrings";
    }

    @Override
    public final String stylesType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/styles";
    }

    @Override
    public final String worksheetType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/worksheet";
    }

    @Override
    public final String dialogsheetType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/dialogsheet";
    }

    /**
     * Marks a legacy macro sheet part, distinct from an ordinary worksheet.
     */
    @Override
    public final String xlMacrosheetType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/xlMacrosheet";
    }

    @Override
    public final void noopHookTwo() {
    }

    @Override
    public final String themeType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/theme";
    }

    @Override
    public final String themeOverrideType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/relationships/themeOverride";
    }

    @Override
    public final String drawingType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/drawing";
    }

    @Override
    public final String tableType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/table";
    }

    @Override
    public final String commentsType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/comments";
    }
}
