/*
 * Pairs one question post with its list of answers and carries both across Android components as a
 * Parcelable. Jackson fills the two fields from the post and comments keys. writeToParcel writes
 * the post first and the typed answer list second. The Parcel constructor reads them back in that
 * order and rebuilds each answer through AnswerPostResponse.CREATOR.
 */
package com.elvanor.camighty.android.model.postresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvanor.camighty.android.model.answer.AnswerPostResponse;
import com.elvanor.camighty.android.model.question.QuestionPostResponse;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class PostResponse implements Parcelable {

    @JsonProperty("post")
    private QuestionPostResponse post;
    @JsonProperty("comments")
    private ArrayList<AnswerPostResponse> comments;

    public PostResponse() {

    }

    public PostResponse(QuestionPostResponse post, ArrayList<AnswerPostResponse> comments) {
        this.post = post;
        this.comments = comments;
    }

    /**
     * createTypedArrayList returns null when a null list was written, so a missing comments list
     * stays null rather than becoming empty.
     */
    protected PostResponse(Parcel in) {
        this.post = in.readParcelable(QuestionPostResponse.class.getClassLoader());
        this.comments = in.createTypedArrayList(AnswerPostResponse.CREATOR);
    }

    public static final Creator<PostResponse> CREATOR = new Creator<PostResponse>() {
        @Override
        public PostResponse createFromParcel(Parcel in) {
            return new PostResponse(in);
        }

        @Override
        public PostResponse[] newArray(int size) {
            return new PostResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(post, flags);
        // Writes the answer count and then each answer without its class name, which is why the
        // reader must name AnswerPostResponse.CREATOR. A null list is written as a count of -1.
        dest.writeTypedList(comments);
    }

    public QuestionPostResponse getPost() {
        return post;
    }

    public void setPost(QuestionPostResponse post) {
        this.post = post;
    }

    public ArrayList<AnswerPostResponse> getComments() {
        return comments;
    }

    public void setComments(ArrayList<AnswerPostResponse> comments) {
        this.comments = comments;
    }
}
