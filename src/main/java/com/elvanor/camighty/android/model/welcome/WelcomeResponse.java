package com.elvanor.camighty.android.model.welcome;

import com.elvanor.camighty.android.model.all.Categories;
import com.elvanor.camighty.android.model.all.Tags;
import com.elvanor.camighty.android.model.all.User;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * The signed-in user with the current categories and template tags.
 */
public class WelcomeResponse {

    @JsonProperty("user")
    private User user;
    @JsonProperty("categories")
    private ArrayList<Categories> categoriesArrayList;
    @JsonProperty("tags")
    private ArrayList<Tags> tagsArrayList;

    public WelcomeResponse() {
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

    public ArrayList<Tags> getTagsArrayList() {
        return tagsArrayList;
    }

    public void setTagsArrayList(ArrayList<Tags> tagsArrayList) {
        this.tagsArrayList = tagsArrayList;
    }
}
