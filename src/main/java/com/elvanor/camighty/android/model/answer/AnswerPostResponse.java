/*
 * Holds one answer to a post, filled by Jackson from the JSON keys named on each field, and lets
 * it travel between Android components as a Parcelable. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, so the two must change together. The two validate
 * methods map the stored vote string to "1", "-1" or null.
 */
package com.elvanor.camighty.android.model.answer;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvanor.camighty.android.model.all.User;
import com.fasterxml.jackson.annotation.JsonProperty;

@SuppressWarnings("unused")
public class AnswerPostResponse implements Parcelable {

    @JsonProperty("id")
    private long id;
    @JsonProperty("comment_text")
    private String commentText;
    @JsonProperty("post_id")
    private long postId;
    @JsonProperty("parent")
    private long parent;
    @JsonProperty("votes")
    private long votesCount;
    @JsonProperty("attachment")
    private String attachment;
    @JsonProperty("created_at")
    private String createdAt;
    @JsonProperty("my_vote")
    private String myVote;
    @JsonProperty("post_title")
    private String postTitle;
    @JsonProperty("attachment_type")
    private String attachmentType;
    @JsonProperty("user")
    private User user;

    /**
     * Jackson needs this no-argument constructor to create the object before it sets the annotated
     * fields.
     */
    public AnswerPostResponse() {

    }

    public AnswerPostResponse(long id, String commentText, long postId, long parent, long votesCount, String attachment, String createdAt, String myVote, String postTitle, String attachmentType, User user) {
        this.id = id;
        this.commentText = commentText;
        this.postId = postId;
        this.parent = parent;
        this.votesCount = votesCount;
        this.attachment = attachment;
        this.createdAt = createdAt;
        this.myVote = myVote;
        this.postTitle = postTitle;
        this.attachmentType = attachmentType;
        this.user = user;
    }

    /**
     * Reads longs and strings in the same interleaved sequence that writeToParcel writes them;
     * reading out of order would shift every later value into the wrong field. The User is rebuilt
     * with User's own class loader.
     */
    protected AnswerPostResponse(Parcel in) {
        this.id = in.readLong();
        this.commentText = in.readString();
        this.postId = in.readLong();
        this.parent = in.readLong();
        this.votesCount = in.readLong();
        this.attachment = in.readString();
        this.createdAt = in.readString();
        this.myVote = in.readString();
        this.postTitle = in.readString();
        this.attachmentType = in.readString();
        this.user = in.readParcelable(User.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild single instances and arrays from a Parcel; createFromParcel
     * passes straight to the Parcel constructor.
     */
    public static final Creator<AnswerPostResponse> CREATOR = new Creator<AnswerPostResponse>() {
        @Override
        public AnswerPostResponse createFromParcel(Parcel in) {
            return new AnswerPostResponse(in);
        }

        @Override
        public AnswerPostResponse[] newArray(int size) {
            return new AnswerPostResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // Nothing here writes a file descriptor, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the Parcel layout that the Parcel constructor reads back; a new field
        // must go at the same position in both.
        dest.writeLong(id);
        dest.writeString(commentText);
        dest.writeLong(postId);
        dest.writeLong(parent);
        dest.writeLong(votesCount);
        dest.writeString(attachment);
        dest.writeString(createdAt);
        dest.writeString(myVote);
        dest.writeString(postTitle);
        dest.writeString(attachmentType);
        // flags are passed on so the nested User writes itself under the same parcelable flags.
        dest.writeParcelable(user, flags);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public long getParent() {
        return parent;
    }

    public void setParent(long parent) {
        this.parent = parent;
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

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public String getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Returns null only when myVote is set and is neither "0" nor "-1". For example, "1" gives
     * null, while "0", "-1" or null give "1".
     */
    public String validateMyVoteForUpVote() {
        if (myVote != null && !myVote.equals("0") && !myVote.equals("-1")) {
            return null;
        } else {
            return "1";
        }
    }

    /**
     * Mirror of the up-vote check: "-1" or any value other than "0" and "1" gives null, while "0",
     * "1" or null give "-1".
     */
    public String validateMyVoteForDownVote() {
        if (myVote != null && !myVote.equals("0") && !myVote.equals("1")) {
            return null;
        } else {
            return "-1";
        }
    }
}
