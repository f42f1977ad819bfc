package app.data;

/** A data item that a ValuePair holds under a display name; ValuePair reads nothing from it. */
public interface DataItem {
}
