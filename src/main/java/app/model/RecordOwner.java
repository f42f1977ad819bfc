package app.model;

/** The owner of a record. */
public interface RecordOwner {
}
