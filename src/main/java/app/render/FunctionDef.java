package app.render;

import java.util.HashMap;

/**
 * A worksheet function: its name, its index in the function table and its signature. The
 * signature is a LengthInfo: getStart/getEnd the least and most arguments, isClosed a fixed
 * count, size() the class of the result and mapIndex/unmapIndex the class of each argument.
 * Index 255 stands for a function the table does not know (an add-in or user function).
 */
public final class FunctionDef {
    /** The table's functions by upper-case name. */
    public static final HashMap registry = new HashMap();
    /** The table's functions by index. */
    public static final HashMap byId = new HashMap();

    public final String name;
    public final int id;
    public final LengthInfo signature;

    /**
     * Every FunctionDef built here gets index 255, so getId always returns 255 for it.
     */
    public FunctionDef(String name, LengthInfo signature) {
        this.name = name;
        this.id = 255;
        this.signature = signature;
    }

    public final int getId() {
        return this.id;
    }

    /**
     * The name is upper-cased first, so lookup ignores case as long as registry keys are stored
     * upper-case. A null name throws.
     */
    public static FunctionDef byName(String name) {
        return (FunctionDef) registry.get(name.toUpperCase());
    }

    public static FunctionDef byIndex(int index) {
        // The int is boxed to an Integer, so byId must be keyed by Integer.
        return (FunctionDef) byId.get(index);
    }

    /** Drops the "_xlfn." and "_xlws." prefixes that newer functions are saved with. */
    public static String normalize(String name) {
        // The match ignores case, and the prefixes are stripped in this order: "_xlfn._xlws.X"
        // gives "X", but "_xlws._xlfn.X" gives "_xlfn.X".
        if (name.regionMatches(true, 0, "_xlfn.", 0, 6)) {
            name = name.substring(6);
        }
        if (name.regionMatches(true, 0, "_xlws.", 0, 6)) {
            name = name.substring(6);
        }
        return name;
    }
}
