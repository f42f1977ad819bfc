package app.render;

/**
 * A save request whose format TextDocument.openFile takes from the file's extension.
 */
public final class FileRequestHeader extends ExtendedRequestHeader {
}
