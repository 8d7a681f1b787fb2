// Part of the server replacement: the in-memory store, seeded from the data file and changed by the endpoints.
package october.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Store {

    public final JsonObject data;
    private int nextId = 1000;

    Store(JsonObject data) {
        this.data = data;
    }

    void reload(JsonObject seed) {
        for (String key : new java.util.ArrayList<>(data.keySet())) {
            data.remove(key);
        }
        for (java.util.Map.Entry<String, JsonElement> e : seed.entrySet()) {
            data.add(e.getKey(), e.getValue());
        }
        nextId = 1000;
    }

    /** The seeded or added list under name (created empty when absent). */
    public JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The seeded or added object under name (created empty when absent). */
    public JsonObject object(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonObject());
        }
        return data.getAsJsonObject(name);
    }

    /** The first object of list whose field equals value, or null. */
    public JsonObject find(String list, String field, String value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    public String newId() {
        return String.valueOf(nextId++);
    }
}
