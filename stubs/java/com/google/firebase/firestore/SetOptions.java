package com.google.firebase.firestore;

/**
 * Stand-in for Firestore's set options: merge keeps the fields that the written object lacks.
 */
public class SetOptions {

    private final boolean merge;

    private SetOptions(boolean merge) {
        this.merge = merge;
    }

    public static SetOptions merge() {
        return new SetOptions(true);
    }

    boolean isMerge() {
        return merge;
    }
}
