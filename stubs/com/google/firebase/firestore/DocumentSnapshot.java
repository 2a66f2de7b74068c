// Stand-in for Cloud Firestore's DocumentSnapshot (stubs/): a document's contents when it was read.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    /** A copy of the fields, or null when the document doesn't exist. */
    @Nullable
    public Map<String, Object> getData() {
        return data == null ? null : FirebaseFirestore.normalizeMap(data);
    }

    @NonNull
    public String getId() {
        return id;
    }
}
