/*
 * Holds one notification as Jackson maps it from a document. It carries the text to show, the
 * type, a target id and the time it was created. How targetId should be read depends on
 * notificationType.
 */
package com.elvanor.camighty.android.model.notification;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * A document of users/{id}/notifications: what happened (notification_type "comment" or
 * "profile_view"), to what (target_id: the post or the user) and when.
 */
public class NotificationResponse {

    @JsonProperty("message")
    private String message;
    @JsonProperty("notification_type")
    private String notificationType;
    /**
     * A primitive long, so a missing target_id gives 0. What the id points to depends on
     * notificationType.
     */
    @JsonProperty("target_id")
    private long targetId;
    /**
     * Held as a Date, unlike the string created_at of the other models, so the source must give a
     * value Jackson can turn into a Date.
     */
    @JsonProperty("created_at")
    private Date createdAt;

    public NotificationResponse() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }
}
