package encoder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a field's protobuf settings.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Protobuf {
    /** How an integer field is written. */
    enum IntEncoding {
        /**
         * The only encoding; runtime retention lets the annotation be read by reflection.
         */
        DEFAULT
    }
}
