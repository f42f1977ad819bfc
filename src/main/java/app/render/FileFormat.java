package app.render;

import app.core.RandomSource;

/**
 * OLE class ids of the compound files the workbook writes or embeds: the OLE package (an embedded
 * file with no class of its own) and the null class id of a plain storage (the encrypted package's
 * compound file).
 */
public final class FileFormat {
    /** The OLE package (Packager Shell Object) class id, as OleTypes keeps it. */
    public static final RandomSource PACKAGE = OleTypes.PACKAGE;
    /**
     * The same object as PACKAGE under a second name; both refer to OleTypes.PACKAGE.
     */
    public static final RandomSource PACKAGE_CLASS_ID = PACKAGE;
    /** The root storage's class id of a compound file without a class: all zero. */
    public static final app.core.RandomSource DEFAULT = app.core.RandomSource.EMPTY;

    /**
     * Constants only; never instantiated.
     */
    private FileFormat() {
    }
}
