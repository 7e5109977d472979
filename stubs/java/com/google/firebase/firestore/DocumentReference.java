package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for Firestore's document reference (see FirebaseFirestore).
 */
public class DocumentReference {

    /**
     * How often a snapshot listener asks the server whether its document changed.
     */
    private static final long LISTEN_INTERVAL_MS = 1000;

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(firestore, path + "/" + name);
    }

    public Task<DocumentSnapshot> get() {
        return Task.call(this::read);
    }

    private DocumentSnapshot read() throws Exception {
        String body = firestore.request("GET", path, null, null);
        Map<String, Object> data = body == null ? null
                : FirebaseFirestore.MAPPER.readValue(body, new TypeReference<Map<String, Object>>() {
        });
        return new DocumentSnapshot(getId(), data);
    }

    public Task<Void> set(Object data) {
        return write("PUT", "merge=false", FirebaseFirestore.toMap(data));
    }

    public Task<Void> set(Object data, SetOptions options) {
        return write("PUT", "merge=" + options.isMerge(), FirebaseFirestore.toMap(data));
    }

    /**
     * Changes one field of an existing document; fails when the document does not exist.
     */
    public Task<Void> update(String field, Object value) {
        return write("POST", null, Collections.singletonMap(field, value));
    }

    private Task<Void> write(String method, String query, Map<String, Object> data) {
        return Task.call(() -> {
            if (firestore.request(method, path, query, data) == null) {
                throw new FirebaseFirestoreException("No document to update: " + path);
            }
            return null;
        });
    }

    /**
     * Calls the listener on the main thread with the document now and after each change, until
     * the registration is removed.
     */
    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        boolean[] removed = {false};
        Thread thread = new Thread(() -> {
            Map<String, Object> last = null;
            boolean first = true;
            while (!removed[0]) {
                try {
                    DocumentSnapshot snapshot = read();
                    // Polls once per interval and fires only when the data differs from the last
                    // read, where Firestore pushes each change; a change undone between two polls
                    // is never seen.
                    if (first || !java.util.Objects.equals(last, snapshot.getData())) {
                        first = false;
                        last = snapshot.getData();
                        mainHandler.post(() -> {
                            if (!removed[0]) listener.onEvent(snapshot, null);
                        });
                    }
                    Thread.sleep(LISTEN_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    try {
                        Thread.sleep(LISTEN_INTERVAL_MS);
                    } catch (InterruptedException interrupted) {
                        return;
                    }
                }
            }
        }, "stub-snapshot-listener");
        thread.setDaemon(true);
        thread.start();
        return () -> {
            removed[0] = true;
            thread.interrupt();
        };
    }
}
