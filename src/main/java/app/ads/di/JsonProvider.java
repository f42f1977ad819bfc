package app.ads.di;

import org.json.JSONObject;

import app.util.ByteUtil;

public final class JsonProvider implements Factory {
    public final JsonHolder holder;

    @Override
    public final Object get() {
        JSONObject jSONObject = (JSONObject) this.holder.json;
        ByteUtil.clean(jSONObject);
        return jSONObject;
    }

    public JsonProvider(JsonHolder jSONObjectHolder) {
        this.holder = jSONObjectHolder;
    }
}
