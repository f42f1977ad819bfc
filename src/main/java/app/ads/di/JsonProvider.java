package app.ads.di;

import org.json.JSONObject;

import app.chart3.BinaryReader;

public final class JsonProvider implements Factory {
    public final JsonHolder holder;

    @Override
    public final Object get() {
        JSONObject jSONObject = (JSONObject) this.holder.json;
        BinaryReader.clean(jSONObject);
        return jSONObject;
    }

    public JsonProvider(JsonHolder jSONObjectHolder) {
        this.holder = jSONObjectHolder;
    }
}
