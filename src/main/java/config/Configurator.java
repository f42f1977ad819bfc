package config;

import model.ObjectEncoder;

/**
 * Takes the encoders for the types it should know.
 */
public interface Configurator<T extends Configurator<T>> {
    /**
     * Associates the encoder with the class and returns a configurator, so calls can be chained.
     */
    Configurator registerEncoder(Class cls, ObjectEncoder objectEncoder);
}
