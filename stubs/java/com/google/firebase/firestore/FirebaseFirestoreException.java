package com.google.firebase.firestore;

import java.io.IOException;

/**
 * Stand-in for Firestore's error: a failed request to the stub server.
 */
public class FirebaseFirestoreException extends IOException {

    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
