// Stand-in for Cloud Firestore (stubs/): a working in-memory document store shared by the whole process.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    /** Document path -> its fields (already normalized). */
    private static final Map<String, Map<String, Object>> DOCUMENTS = new HashMap<>();

    private FirebaseFirestore() {
    }

    @NonNull
    public static synchronized FirebaseFirestore getInstance() {
        // Needs no FirebaseApp here, unlike Firestore, whose getInstance throws
        // IllegalStateException when the default app is not initialized.
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        return new CollectionReference(childPath(null, collectionPath, true));
    }

    @NonNull
    public WriteBatch batch() {
        return new WriteBatch();
    }

    /** Test hook: delete every stored document. */
    public void clear() {
        synchronized (DOCUMENTS) {
            DOCUMENTS.clear();
        }
    }

    // ---- the store, used by the reference classes ----

    static Map<String, Object> read(String documentPath) {
        synchronized (DOCUMENTS) {
            Map<String, Object> data = DOCUMENTS.get(documentPath);
            return data == null ? null : normalizeMap(data);
        }
    }

    /** Applies all writes at once (each replaces its document). */
    static void write(Map<String, Map<String, Object>> documents) {
        synchronized (DOCUMENTS) {
            DOCUMENTS.putAll(documents);
        }
    }

    /** The documents directly in a collection, sorted by id. */
    static List<QueryDocumentSnapshot> list(String collectionPath) {
        String prefix = collectionPath + "/";
        TreeMap<String, Map<String, Object>> byId = new TreeMap<>();
        synchronized (DOCUMENTS) {
            for (Map.Entry<String, Map<String, Object>> e : DOCUMENTS.entrySet()) {
                String path = e.getKey();
                if (path.startsWith(prefix) && path.indexOf('/', prefix.length()) < 0) {
                    byId.put(path.substring(prefix.length()), normalizeMap(e.getValue()));
                }
            }
        }
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : byId.entrySet()) {
            result.add(new QueryDocumentSnapshot(e.getKey(), e.getValue()));
        }
        return result;
    }

    /** Joins a relative path to its parent; collections have an odd number of segments, documents an even one. */
    static String childPath(String parent, String relative, boolean collection) {
        if (relative == null) {
            throw new NullPointerException("Provided path must not be null.");
        }
        String path = parent == null ? relative : parent + "/" + relative;
        String[] segments = path.split("/", -1);
        for (String segment : segments) {
            if (segment.isEmpty()) {
                throw new IllegalArgumentException("Invalid path (empty segment): " + path);
            }
        }
        if ((segments.length % 2 == 1) != collection) {
            throw new IllegalArgumentException("Invalid " + (collection ? "collection" : "document")
                    + " reference, wrong number of segments: " + path);
        }
        return path;
    }

    /** Copies data the way Firestore stores it: whole numbers as Long, decimals as Double. */
    static Map<String, Object> normalizeMap(Map<?, ?> map) {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            if (!(e.getKey() instanceof String)) {
                throw new IllegalArgumentException("Field names must be strings: " + e.getKey());
            }
            copy.put((String) e.getKey(), normalize(e.getValue()));
        }
        return copy;
    }

    private static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Map) {
            return normalizeMap((Map<?, ?>) value);
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object item : (List<?>) value) {
                copy.add(normalize(item));
            }
            return copy;
        }
        // Any other value, such as a Date or an arbitrary object, is kept as is, while Firestore
        // turns a Date into a Timestamp and rejects unsupported types.
        return value;
    }
}
