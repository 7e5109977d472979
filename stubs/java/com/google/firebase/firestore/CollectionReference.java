package com.google.firebase.firestore;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firestore's collection reference (see FirebaseFirestore).
 */
public class CollectionReference {

    private final FirebaseFirestore firestore;
    private final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public DocumentReference document(String id) {
        return new DocumentReference(firestore, path + "/" + id);
    }

    /**
     * All documents of the collection.
     */
    public Task<QuerySnapshot> get() {
        return Task.call(() -> {
            String body = firestore.request("GET", path, null, null);
            List<QueryDocumentSnapshot> documents = new ArrayList<>();
            if (body != null) {
                Map<String, Map<String, Object>> map = FirebaseFirestore.MAPPER.readValue(body,
                        new TypeReference<Map<String, Map<String, Object>>>() {
                        });
                // Documents come in the order of the server's JSON, where Firestore orders a
                // query's results by document ID.
                for (Map.Entry<String, Map<String, Object>> entry : map.entrySet()) {
                    documents.add(new QueryDocumentSnapshot(entry.getKey(), entry.getValue()));
                }
            }
            return new QuerySnapshot(documents);
        });
    }
}
