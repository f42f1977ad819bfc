/*
 * Keeps Relationship entries by id, hands out fresh ids made of rId and a counter, and writes the
 * counter and entries as JSON.
 */
package app.render;

import android.util.JsonWriter;
import app.ads.di.JsonHelper;
import app.ads.di.JsonWritable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class ResourceRegistry
implements JsonWritable {
    public int nextId;
    public Map entries;

    public ResourceRegistry() {
        this.nextId = 1;
        this.entries = new HashMap<>();
    }

    public ResourceRegistry(int n, Map map) {
        this.nextId = n;
        this.entries = map;
    }

    public final void put2(Relationship relationship) {
        this.entries.put(relationship.id, relationship);
    }

    /**
     * nextId advances only on a collision, so each call first retries the last id used: on an
     * empty map starting at 1, the first call makes rId1, the second finds it taken and makes
     * rId2.
     */
    public final Relationship createEntry(String string, String string2, String string3) {
        while (true) {
            String id = android.support.v4.media.b_2.i("rId").append(this.nextId).toString();
            if (this.entries.get(id) == null) {
                Relationship entry = new Relationship(id, string, string2, string3);
                this.entries.put(id, entry);
                return entry;
            }
            ++this.nextId;
        }
    }

    @Override
    public final void writeJson(JsonWriter jsonWriter) throws IOException {
        int code = this.nextId;
        Map obj = this.entries;
        Object helper = JsonHelper.defaults;
        // Writes params holding firstline with code set to nextId, then the entries from writeMap
        // inside the same params object.
        jsonWriter.name("params").beginObject();
        jsonWriter.name("firstline").beginObject();
        jsonWriter.name("code").value(code);
        jsonWriter.endObject();
        JsonHelper.writeMap(jsonWriter, obj);
        jsonWriter.endObject();
    }
}
