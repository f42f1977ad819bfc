package app.render;

/**
 * The relationship type URIs of a package flavour (transitional or strict), one getter for each
 * part kind; the two no-argument hooks do nothing.
 */
public abstract class RelationshipTypes {
    /**
     * Does nothing. Every flavour must still implement it, like each abstract member here.
     */
    public abstract void noopHook();

    public abstract String customPropertiesType();

    public abstract String externalLinkPathType();

    public abstract String imageType();

    public abstract String calcChainType();

    public abstract String chartsheetType();

    public abstract String hyperlinkType();

    public abstract String chartType();

    public abstract String oleObjectType();

    public abstract String externalLinkType();

    public abstract String packageType();

    public abstract String connectionsType();

    public abstract String xmlMapsType();

    public abstract String tableSingleCellsType();

    public abstract String chartUserShapesType();

    public abstract String usernamesType();

    public abstract String revisionHeadersType();

    public abstract String revisionLogType();

    public abstract String customXmlType();

    public abstract String customXmlPropsType();

    public abstract String extendedPropertiesType();

    /**
     * Each getter returns one flavour's URI. Transitional and strict URIs differ, so a type
     * matched against one flavour's value misses parts of the other.
     */
    public abstract String officeDocumentType();

    public abstract String sharedStringsType();

    public abstract String stylesType();

    public abstract String worksheetType();

    public abstract String dialogsheetType();

    public abstract String xlMacrosheetType();

    /**
     * A second hook that does nothing and yields no type URI.
     */
    public abstract void noopHookTwo();

    public abstract String themeType();

    public abstract String themeOverrideType();

    public abstract String drawingType();

    public abstract String tableType();

    public abstract String commentsType();
}
