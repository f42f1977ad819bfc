package app.service;

/** A provider found by service loading (ComponentFactory.loadServices). */
public interface ServiceProvider {
}
