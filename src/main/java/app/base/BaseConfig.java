package app.base;

/** The configuration of a measurement service. */
public interface BaseConfig {
}
