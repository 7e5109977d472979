/*
 * Holds one page of question posts from a list endpoint, with promoted posts in a separate list
 * and the paging state returned alongside. Jackson fills it by the annotated keys, and the same
 * shape serves the category, saved and viewed post lists in CAMightyAPI.
 */
package com.elvanor.camighty.android.model.questionlist;

import com.elvanor.camighty.android.model.question.QuestionPostResponse;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class QuestionListResponse {

    /**
     * Both lists start empty, so a response that omits "posts" or "promoted_posts" gives an empty
     * list rather than null, though the constructor and setters can still store null.
     */
    @JsonProperty("posts")
    private ArrayList<QuestionPostResponse> questionPostResponses = new ArrayList<>();

    @JsonProperty("promoted_posts")
    private ArrayList<QuestionPostResponse> promotedPosts = new ArrayList<>();

    /**
     * Primitive fields, so a missing "next_page" reads as 0 and a missing "last_page" reads as
     * false.
     */
    @JsonProperty("next_page")
    private int nextPage;

    @JsonProperty("last_page")
    private boolean lastPage;

    public QuestionListResponse() {
    }

    public QuestionListResponse(ArrayList<QuestionPostResponse> questionPostResponses, ArrayList<QuestionPostResponse> promotedPosts, int nextPage, boolean lastPage) {
        this.questionPostResponses = questionPostResponses;
        this.promotedPosts = promotedPosts;
        this.nextPage = nextPage;
        this.lastPage = lastPage;
    }

    public ArrayList<QuestionPostResponse> getQuestionPostResponses() {
        return questionPostResponses;
    }

    public void setQuestionPostResponses(ArrayList<QuestionPostResponse> questionPostResponses) {
        this.questionPostResponses = questionPostResponses;
    }

    public ArrayList<QuestionPostResponse> getPromotedPosts() {
        return promotedPosts;
    }

    public void setPromotedPosts(ArrayList<QuestionPostResponse> promotedPosts) {
        this.promotedPosts = promotedPosts;
    }

    public int getNextPage() {
        return nextPage;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }
}
