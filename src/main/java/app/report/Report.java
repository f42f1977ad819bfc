package app.report;

import java.util.LinkedHashMap;
import java.util.Map;

/** A report: its named values, in order. */
public final class Report {
    /**
     * Insertion order is kept; putting an existing key again keeps its first position.
     */
    public final Map<String, Object> values = new LinkedHashMap<>();
}
