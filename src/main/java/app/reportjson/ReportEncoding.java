package app.reportjson;

import app.encoding.DataEncoder;
import app.report.Report;
import org.json.JSONObject;

/** Writes reports as JSON objects of their values. */
public final class ReportEncoding {
    /**
     * A value that is not a Report throws ClassCastException here.
     */
    public static final DataEncoder ENCODER = (value, writer) -> writer.write(new JSONObject(((Report) value).values).toString());
}
