/*
 * Pairs the user who viewed a profile with the time of the view; that time is a string kept
 * exactly as received.
 */
package com.elvanor.camighty.android.model.profileviews;

import com.elvanor.camighty.android.model.all.User;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One view of the user's profile: who looked and when.
 */
public class ProfileViewsResponse {

    /**
     * A full User object, filled by Jackson from the nested JSON object under the user key.
     */
    @JsonProperty("user")
    private User user;
    @JsonProperty("created_at")
    private String createdAt;

    public ProfileViewsResponse() {
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
