package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' listener (not served).
 */
public interface OnFailureListener {
    void onFailure(Exception e);
}
