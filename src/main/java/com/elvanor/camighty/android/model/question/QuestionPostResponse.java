/*
 * Carries one question post, filled by Jackson from JSON and passed between Android components as
 * a Parcelable. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them, and saved travels as a presence byte followed, when non-null, by its value. The two vote
 * helpers compare myVote against "1", "0" and "-1" and return the vote value to send, or null.
 * checkIsPostSaved treats any non-null saved as saved.
 */
package com.elvanor.camighty.android.model.question;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvanor.camighty.android.model.all.Categories;
import com.elvanor.camighty.android.model.all.User;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class QuestionPostResponse implements Parcelable {

    /**
     * Android finds this static field by name to rebuild instances, and createFromParcel delegates
     * to the Parcel constructor.
     */
    public static final Creator<QuestionPostResponse> CREATOR = new Creator<QuestionPostResponse>() {
        @Override
        public QuestionPostResponse createFromParcel(Parcel in) {
            return new QuestionPostResponse(in);
        }

        @Override
        public QuestionPostResponse[] newArray(int size) {
            return new QuestionPostResponse[size];
        }
    };
    @JsonProperty("user")
    private User user;
    @JsonProperty("categories")
    private ArrayList<Categories> categoriesArrayList = null;
    @JsonProperty("id")
    private long id;
    @JsonProperty("title")
    private String title;
    @JsonProperty("description")
    private String description;
    @JsonProperty("votes")
    private long votesCount;
    @JsonProperty("attachment")
    private String attachment;
    @JsonProperty("comments")
    private long commentsCount;
    @JsonProperty("created_at")
    private String createdAt;
    /**
     * The current user's vote as text; the vote helpers below compare it to "1", "0" and "-1".
     */
    @JsonProperty("my_vote")
    private String myVote;
    @JsonProperty("attachment_type")
    private String attachmentType;
    /**
     * Boxed, so that null can mean "not saved", which checkIsPostSaved and the parcel flag byte
     * both depend on.
     */
    @JsonProperty("saved")
    private Long saved;
    @JsonProperty("action_type")
    private String actionType;
    @JsonProperty("action_text")
    private String actionText;

    public QuestionPostResponse() {
    }

    /**
     * Reads in the same order writeToParcel writes. Any added, removed or reordered field must
     * change both methods, or every later value is read from the wrong position.
     */
    protected QuestionPostResponse(Parcel in) {
        user = in.readParcelable(User.class.getClassLoader());
        categoriesArrayList = in.createTypedArrayList(Categories.CREATOR);
        id = in.readLong();
        title = in.readString();
        description = in.readString();
        votesCount = in.readLong();
        attachment = in.readString();
        commentsCount = in.readLong();
        createdAt = in.readString();
        myVote = in.readString();
        attachmentType = in.readString();
        // A zero byte marks a null saved. Any other byte means a long value follows.
        if (in.readByte() == 0) {
            saved = null;
        } else {
            saved = in.readLong();
        }
        actionType = in.readString();
        actionText = in.readString();
    }

    public QuestionPostResponse(User user, ArrayList<Categories> categoriesArrayList, long id, String title, String description, long votesCount, String attachment, long commentsCount, String createdAt, String myVote, String attachmentType, Long saved, String actionType, String actionText) {
        this.user = user;
        this.categoriesArrayList = categoriesArrayList;
        this.id = id;
        this.title = title;
        this.description = description;
        this.votesCount = votesCount;
        this.attachment = attachment;
        this.commentsCount = commentsCount;
        this.createdAt = createdAt;
        this.myVote = myVote;
        this.attachmentType = attachmentType;
        this.saved = saved;
        this.actionType = actionType;
        this.actionText = actionText;
    }

    /**
     * Builds a partial post with only categories, title and description. id and both counts stay 0
     * and every other field stays null.
     */
    public QuestionPostResponse(ArrayList<Categories> categoriesArrayList, String title, String description) {
        this.categoriesArrayList = categoriesArrayList;
        this.title = title;
        this.description = description;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a nested Parcelable, which the Parcel constructor reads back using User's
        // class loader.
        dest.writeParcelable(user, flags);
        dest.writeTypedList(categoriesArrayList);
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeLong(votesCount);
        dest.writeString(attachment);
        dest.writeLong(commentsCount);
        dest.writeString(createdAt);
        dest.writeString(myVote);
        dest.writeString(attachmentType);
        // A null Long can't be written with writeLong, so a flag byte goes first. For example,
        // saved = 42 writes 1 then 42, while saved = null writes only 0.
        if (saved == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(saved);
        }
        dest.writeString(actionType);
        dest.writeString(actionText);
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

    public long getVotesCount() {
        return votesCount;
    }

    public void setVotesCount(long votesCount) {
        this.votesCount = votesCount;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public long getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(long commentsCount) {
        this.commentsCount = commentsCount;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getMyVote() {
        return myVote;
    }

    public void setMyVote(String myVote) {
        this.myVote = myVote;
    }

    public String getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

    public Long getSaved() {
        return saved;
    }

    public void setSaved(Long saved) {
        this.saved = saved;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionText() {
        return actionText;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    /**
     * Returns "1" when an upvote applies: there is no vote yet (null or "0") or the current vote
     * is "-1". It returns null when myVote is "1" or any other string; for example, "-1" gives "1"
     * and "1" gives null.
     */
    public String validateMyVoteForUpVote() {
        if (this.myVote == null || this.myVote.equals("0") || this.myVote.equals("-1")) {
            return "1";
        } else {
            return null;
        }
    }

    /**
     * Mirrors the upvote check. It returns "-1" for null, "0" or "1", and returns null when myVote
     * is already "-1" or unrecognised.
     */
    public String validateMyVoteForDownVote() {
        if (this.myVote == null || this.myVote.equals("0") || this.myVote.equals("1")) {
            return "-1";
        } else {
            return null;
        }
    }

    /**
     * True for any non-null value, including 0.
     */
    public boolean checkIsPostSaved() {
        return saved != null;
    }

}
