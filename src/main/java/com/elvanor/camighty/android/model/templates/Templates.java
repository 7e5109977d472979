/*
 * Holds one template as Jackson reads it from JSON: its text fields, an attachment with its type,
 * a list of Tags and the User who is its author. The nested tags and user are filled by Jackson
 * too, using the same Tags and User classes the rest of the app uses. Nothing here stores
 * templates in the database or puts them in a Parcel.
 */
package com.elvanor.camighty.android.model.templates;

import com.elvanor.camighty.android.model.all.Tags;
import com.elvanor.camighty.android.model.all.User;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * A template document with its tags and author.
 */
public class Templates {

    /**
     * A primitive long, so a template read without an id key gets 0.
     */
    @JsonProperty("id")
    private long id;
    @JsonProperty("title")
    private String title;
    @JsonProperty("description")
    private String description;
    /**
     * Stored as a string, with its kind held separately in attachmentType.
     */
    @JsonProperty("attachment")
    private String attachment;
    @JsonProperty("attachment_type")
    private String attachmentType;
    @JsonProperty("created_at")
    private String createdAt;
    /**
     * Filled from the JSON array under tags. A missing key leaves null rather than an empty list.
     */
    @JsonProperty("tags")
    private ArrayList<Tags> tagsArrayList;
    /**
     * The author, filled from the nested object under user. It is null when the JSON has no user
     * key.
     */
    @JsonProperty("user")
    private User user;

    public Templates() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Returns the stored list itself; changes made through it change this template.
     */
    public ArrayList<Tags> getTagsArrayList() {
        return tagsArrayList;
    }

    public void setTagsArrayList(ArrayList<Tags> tagsArrayList) {
        this.tagsArrayList = tagsArrayList;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
