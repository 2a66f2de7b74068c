// Stand-in for Cloud Firestore's DocumentReference (stubs/): a document in the in-memory store.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.Map;

public class DocumentReference {
    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        return new CollectionReference(FirebaseFirestore.childPath(path, collectionPath, true));
    }

    /** Replaces the whole document. */
    @NonNull
    public Task<Void> set(@NonNull Map<String, Object> data) {
        // Writes at once with a finished task; Firestore's task completes only when the backend
        // confirms the write.
        FirebaseFirestore.write(Collections.singletonMap(path, FirebaseFirestore.normalizeMap(data)));
        return Task.forResult(null);
    }

    @NonNull
    public Task<DocumentSnapshot> get() {
        return Task.forResult(new DocumentSnapshot(getId(), FirebaseFirestore.read(path)));
    }

    @NonNull
    public String getPath() {
        return path;
    }

    @NonNull
    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
