// Stand-in for Firebase Realtime Database: a reference to one node, holding that node's JSON value;
// a single-value listener hears it at once.
package com.google.firebase.database;

import com.google.gson.JsonElement;

public class DatabaseReference {
    private final JsonElement value;

    public DatabaseReference(JsonElement value) {
        this.value = value;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        // This stub answers at once and never calls onCancelled, while Firebase answers later, on
        // the main thread.
        listener.onDataChange(new DataSnapshot(value));
    }
}
