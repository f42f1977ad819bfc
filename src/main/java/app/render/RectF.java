/*
 * Builds a JSON request body carrying either a session and code, or a phone number and temporary
 * proof, plus an optional token. The second constructor stores the context as phoneNumber, the
 * call as sessionInfo and the call's args as code, which leaves the proof and token null.
 */
package app.render;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import request.JsonRequest;

public final class RectF implements JsonRequest {
    public Object phoneNumber;
    public Object sessionInfo;
    public Serializable code;
    public boolean operationAdded;
    public Object temporaryProof;
    public String idToken;

    public RectF() {
    }

    public RectF(FunctionCall call, ScriptCursor context) {
        this.phoneNumber = context;
        this.sessionInfo = call;
        this.code = call.args;
        this.operationAdded = false;
    }

    @Override
    public final String toJson() throws JSONException {
        JSONObject object = new JSONObject();
        // TextUtils.isEmpty treats null as empty, so the phone and proof pair is sent only when a
        // non-empty proof is set.
        if (!TextUtils.isEmpty((String) this.temporaryProof)) {
            object.put("phoneNumber", (String) this.phoneNumber);
            object.put("temporaryProof", (String) this.temporaryProof);
        } else {
            object.put("sessionInfo", (String) this.sessionInfo);
            object.put("code", (String) this.code);
        }
        if (this.idToken != null) {
            object.put("idToken", this.idToken);
        }
        // An operation of 2 is added unless operationAdded is true, and the shown constructors
        // leave it false.
        if (!this.operationAdded) {
            object.put("operation", 2);
        }
        return object.toString();
    }
}
