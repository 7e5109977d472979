package com.google.firebase.auth;

import android.text.TextUtils;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for FirebaseAuth (a sign-in service, not rebuilt): signing in with a custom token
 * succeeds for the non-empty token that the stub server's verify call handed out, and fails for
 * an empty one.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        return Task.call(() -> {
            if (TextUtils.isEmpty(token)) {
                throw new IllegalArgumentException("Given String is empty or null");
            }
            return new AuthResult(token);
        });
    }

    /**
     * Result of a sign-in: the token signed in with.
     */
    public static class AuthResult {
        private final String token;

        AuthResult(String token) {
            this.token = token;
        }
    }
}
