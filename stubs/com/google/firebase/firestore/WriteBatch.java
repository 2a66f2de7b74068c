// Stand-in for Cloud Firestore's WriteBatch (stubs/): queued writes applied together on commit().
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.LinkedHashMap;
import java.util.Map;

public class WriteBatch {
    private final Map<String, Map<String, Object>> writes = new LinkedHashMap<>();
    private boolean committed;

    WriteBatch() {
    }

    /** Queues a write that replaces the whole document. */
    @NonNull
    public WriteBatch set(@NonNull DocumentReference document, @NonNull Map<String, Object> data) {
        checkNotCommitted();
        writes.put(document.getPath(), FirebaseFirestore.normalizeMap(data));
        return this;
    }

    @NonNull
    public Task<Void> commit() {
        checkNotCommitted();
        committed = true;
        // The store changes before commit() returns, and the Task is already finished, while
        // Firestore's Task completes only once the backend acknowledges the write.
        FirebaseFirestore.write(writes);
        return Task.forResult(null);
    }

    private void checkNotCommitted() {
        if (committed) {
            throw new IllegalStateException("A write batch can no longer be used after commit() has been called.");
        }
    }
}
