package request;

import org.json.JSONException;

/** A request whose body is sent as JSON text (RectF: the phone-number sign-in verification body). */
public interface JsonRequest extends Request {
    /**
     * Building the body may throw JSONException, which callers must handle.
     */
    String toJson() throws JSONException;
}
