package com.google.firebase.firestore;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for Cloud Firestore (not served). Its documents live in the stub backend server
 * (stubs/server), under /firestore/{path}, so what the server writes reaches the app: get, set
 * and update read and write there over HTTP, and snapshot listeners fire when a document
 * changes. The server is found through the app's one setting, the system property
 * "camighty.server.url". Only the members the app calls.
 */
public class FirebaseFirestore {

    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public static void setLoggingEnabled(boolean enabled) {
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    /**
     * One request to the server: the answer's body, or null for 404.
     */
    String request(String method, String path, String query, Object body) throws IOException {
        String base = System.getProperty("camighty.server.url", "http://localhost:8080/");
        URL url = new URL(base + (base.endsWith("/") ? "" : "/") + "firestore/" + path + (query == null ? "" : "?" + query));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(MAPPER.writeValueAsBytes(body));
            }
        }
        int code = connection.getResponseCode();
        if (code == 404) {
            return null;
        }
        if (code >= 300) {
            throw new FirebaseFirestoreException("Firestore request failed with " + code);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) bytes.write(buffer, 0, n);
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> toMap(Object object) {
        return MAPPER.convertValue(object, Map.class);
    }
}
