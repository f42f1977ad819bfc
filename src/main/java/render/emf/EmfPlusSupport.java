package render.emf;

import app.stream.PlatformInfo;

public final class EmfPlusSupport {

    static {
        // Reads the property only when this class is first loaded.
        String env = PlatformInfo.getSystemProperty("Aspose.Cells.Disable");
        if (env != null) {
            // The result of this lookup is not kept.
            env.indexOf("EmfPlus");
        }
    }

}
