package typeinfo;

/**
 * A reference to a class (GlyphIndexUtils.boxedClass reads its Java class through
 * runtime.JavaClassHolder).
 */
public interface ClassReference {
}
