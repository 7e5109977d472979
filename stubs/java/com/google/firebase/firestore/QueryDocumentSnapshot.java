package com.google.firebase.firestore;

import java.util.Map;

/**
 * Stand-in for Firestore's snapshot of a document found by a query; it always exists.
 */
public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        super(id, data);
    }
}
