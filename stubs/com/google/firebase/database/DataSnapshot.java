// Stand-in for Firebase Realtime Database: a node's value, read into a class (null when the node is empty).
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class DataSnapshot {
    private final JsonElement value;

    public DataSnapshot(JsonElement value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        if (value == null || value.isJsonNull()) return null;
        // Gson does the reading in this stub, while Firebase uses its own class mapper.
        return new Gson().fromJson(value, valueType);
    }
}
