package com.google.firebase.firestore;

import java.util.Map;

/**
 * Stand-in for Firestore's document snapshot (see FirebaseFirestore): the data of one document,
 * or none when it does not exist.
 */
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

    public Map<String, Object> getData() {
        return data;
    }

    public Long getLong(String field) {
        Object value = data == null ? null : data.get(field);
        return value instanceof Number ? ((Number) value).longValue() : null;
    }

    /**
     * The document read into an object of the given class, or null when it does not exist.
     */
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : FirebaseFirestore.MAPPER.convertValue(data, valueType);
    }
}
