/*
 * Holds one news item as Jackson reads it from JSON, and can be sent between Android components as
 * a Parcel. categoryId is the number of the category the item belongs to. An item may carry one
 * attachment, stored as a string together with a separate string for its type. The Parcel
 * constructor and writeToParcel handle the seven fields in the same order: long, four strings,
 * long, string.
 */
package com.elvanor.camighty.android.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One news item of a category.
 */
public class NewsResponse implements Parcelable {

    public static final Creator<NewsResponse> CREATOR = new Creator<NewsResponse>() {
        @Override
        public NewsResponse createFromParcel(Parcel in) {
            return new NewsResponse(in);
        }

        @Override
        public NewsResponse[] newArray(int size) {
            return new NewsResponse[size];
        }
    };

    /**
     * A primitive long, so an item read without an id key gets 0.
     */
    @JsonProperty("id")
    private long id;
    @JsonProperty("news_title")
    private String newsTitle;
    @JsonProperty("news_content")
    private String newsContent;
    /**
     * Stored as a string, with its kind given separately by attachmentType; either may be null
     * when the JSON leaves them out.
     */
    @JsonProperty("attachment")
    private String attachment;
    @JsonProperty("attachment_type")
    private String attachmentType;
    /**
     * A primitive long, so an item read without category_id gets 0.
     */
    @JsonProperty("category_id")
    private long categoryId;
    /**
     * Kept as the string the server sends, not as a Date.
     */
    @JsonProperty("created_at")
    private String createdAt;

    public NewsResponse() {
    }

    /**
     * Reads in the same order writeToParcel writes. The long categoryId sits between
     * attachmentType and createdAt, so moving it on one side only would corrupt the fields after
     * it.
     */
    protected NewsResponse(Parcel in) {
        id = in.readLong();
        newsTitle = in.readString();
        newsContent = in.readString();
        attachment = in.readString();
        attachmentType = in.readString();
        // Must be read as a long because writeToParcel writes a long here.
        categoryId = in.readLong();
        createdAt = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(newsTitle);
        dest.writeString(newsContent);
        dest.writeString(attachment);
        dest.writeString(attachmentType);
        dest.writeLong(categoryId);
        dest.writeString(createdAt);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsContent() {
        return newsContent;
    }

    public void setNewsContent(String newsContent) {
        this.newsContent = newsContent;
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

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
