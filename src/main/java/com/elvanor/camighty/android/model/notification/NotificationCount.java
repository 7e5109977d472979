/*
 * Total and unread notification counts, kept in public long fields that also have getters and
 * setters. Direct field access and the accessors therefore read and change the same state.
 */
package com.elvanor.camighty.android.model.notification;

@SuppressWarnings("unused")
public class NotificationCount {

    public long total_count;
    public long unread_count;

    /**
     * With this constructor both counts start at 0.
     */
    public NotificationCount() {
    }

    public NotificationCount(long total_count, long unread_count) {
        this.total_count = total_count;
        this.unread_count = unread_count;
    }

    public long getTotal_count() {
        return total_count;
    }

    public void setTotal_count(long total_count) {
        this.total_count = total_count;
    }

    public long getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(long unread_count) {
        this.unread_count = unread_count;
    }
}
