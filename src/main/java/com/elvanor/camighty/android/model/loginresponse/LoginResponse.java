package com.elvanor.camighty.android.model.loginresponse;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer of is_registered: whether the number has an account, and the message to show.
 */
public class LoginResponse {

    @JsonProperty("is_registered")
    private boolean registered;
    @JsonProperty("message")
    private String message;

    public LoginResponse() {
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
