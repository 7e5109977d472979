/*
 * Holds one user's profile as Jackson reads it from JSON: the user, the question posts and answer
 * posts tied to that user, and a notify flag. Each field is bound to its JSON key by annotation,
 * so renaming a field in Java leaves the wire format unchanged.
 */
package com.elvanor.camighty.android.model.profile;

import com.elvanor.camighty.android.model.all.User;
import com.elvanor.camighty.android.model.answer.AnswerPostResponse;
import com.elvanor.camighty.android.model.question.QuestionPostResponse;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class ProfileResponse {

    @JsonProperty("user")
    private User user;

    /**
     * Starts as an empty list, so a response without "posts" gives an empty list rather than null,
     * though the four-argument constructor or the setter can still store null.
     */
    @JsonProperty("posts")
    private ArrayList<QuestionPostResponse> questionPostResponses = new ArrayList<>();

    /**
     * Here the JSON key "comments" holds full answer objects, whereas in QuestionPostResponse the
     * same key holds only a count.
     */
    @JsonProperty("comments")
    private ArrayList<AnswerPostResponse> answerPostResponses = new ArrayList<>();

    /**
     * A primitive, so it stays false when the JSON has no "notify" key.
     */
    @JsonProperty("notify")
    private boolean notify;

    public ProfileResponse() {
    }

    public ProfileResponse(User user, ArrayList<QuestionPostResponse> questionPostResponses, ArrayList<AnswerPostResponse> answerPostResponses, boolean notify) {
        this.user = user;
        this.questionPostResponses = questionPostResponses;
        this.answerPostResponses = answerPostResponses;
        this.notify = notify;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public ArrayList<QuestionPostResponse> getQuestionPostResponses() {
        return questionPostResponses;
    }

    public void setQuestionPostResponses(ArrayList<QuestionPostResponse> questionPostResponses) {
        this.questionPostResponses = questionPostResponses;
    }

    public ArrayList<AnswerPostResponse> getAnswerPostResponses() {
        return answerPostResponses;
    }

    public void setAnswerPostResponses(ArrayList<AnswerPostResponse> answerPostResponses) {
        this.answerPostResponses = answerPostResponses;
    }

    public boolean isNotify() {
        return notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }
}
