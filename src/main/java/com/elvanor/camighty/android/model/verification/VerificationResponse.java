package com.elvanor.camighty.android.model.verification;

import com.elvanor.camighty.android.model.all.Categories;
import com.elvanor.camighty.android.model.all.User;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Answer to a correct OTP: the session token, the Firebase token, the user and the categories.
 */
public class VerificationResponse {

    @JsonProperty("auth_token")
    private String authToken;
    @JsonProperty("firebase_token")
    private String firebaseToken;
    @JsonProperty("user")
    private User user;
    @JsonProperty("categories")
    private ArrayList<Categories> categoriesArrayList;

    public VerificationResponse() {
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getFirebaseToken() {
        return firebaseToken;
    }

    public void setFirebaseToken(String firebaseToken) {
        this.firebaseToken = firebaseToken;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public ArrayList<Categories> getCategoriesArrayList() {
        return categoriesArrayList;
    }

    public void setCategoriesArrayList(ArrayList<Categories> categoriesArrayList) {
        this.categoriesArrayList = categoriesArrayList;
    }
}
