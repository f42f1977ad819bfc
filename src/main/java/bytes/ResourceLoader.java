package bytes;

/** The font loader a file-backed ResourceStack keeps beside its files. */
public interface ResourceLoader {
}
