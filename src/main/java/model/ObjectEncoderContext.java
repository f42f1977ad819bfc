package model;

import java.io.IOException;

/**
 * Takes the fields of the object being encoded.
 */
public interface ObjectEncoderContext {
    /**
     * Each add returns a context, so fields can be added in one chained expression.
     */
    ObjectEncoderContext add(FieldDescriptor field, int value) throws IOException;

    ObjectEncoderContext add(FieldDescriptor field, long value) throws IOException;

    ObjectEncoderContext add(FieldDescriptor field, boolean value) throws IOException;

    ObjectEncoderContext add(FieldDescriptor field, Object value) throws IOException;
}
