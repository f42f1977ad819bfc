package pdf;

import app.render.FontFamilyFallback;

/**
 * A visitor that paints on a device itself (the page renderer): it draws gradient and path
 * gradient fills natively, so ShapeNode2 hands them over unexpanded.
 */
public abstract class DirectVisitor extends PathVisitor {
    public DirectVisitor(FontFamilyFallback config) {
        super(config);
        // Both constructors set this, so gradient fills reach the device unexpanded.
        this.nativeGradients = true;
    }

    public DirectVisitor() {
        super();
        this.nativeGradients = true;
    }
}
