package runtime;

import typeinfo.ClassReference;

/** A class reference that knows its Java class (GlyphIndexUtils.boxedClass). */
public interface JavaClassHolder extends ClassReference {
    /**
     * Returns a raw Class, so callers cast or check it as they need.
     */
    Class getJavaClass();
}
