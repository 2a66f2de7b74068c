// Stand-in for Cloud Firestore's CollectionReference (stubs/): a collection in the in-memory store.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

public class CollectionReference {
    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    @NonNull
    public DocumentReference document(@NonNull String documentPath) {
        return new DocumentReference(FirebaseFirestore.childPath(path, documentPath, false));
    }

    /** The documents directly in this collection (not in sub-collections), sorted by id. */
    @NonNull
    public Task<QuerySnapshot> get() {
        return Task.forResult(new QuerySnapshot(FirebaseFirestore.list(path)));
    }

    @NonNull
    public String getPath() {
        return path;
    }
}
