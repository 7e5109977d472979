/*
 * One page of news that Jackson decodes from the news, next_page and last_page keys. It pairs the
 * list with two paging markers: the number of the next page and a flag for the last page.
 */
package com.elvanor.camighty.android.model.newslist;

import com.elvanor.camighty.android.model.news.NewsResponse;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class NewsListResponse {

    @JsonProperty("news")
    private ArrayList<NewsResponse> newsResponses;

    @JsonProperty("next_page")
    private int nextPage;

    @JsonProperty("last_page")
    private boolean lastPage;

    /**
     * Jackson needs this no-argument constructor. Keys missing from the JSON leave Java defaults:
     * a null list, nextPage 0 and lastPage false.
     */
    public NewsListResponse() {
    }

    public NewsListResponse(ArrayList<NewsResponse> newsResponses, int nextPage, boolean lastPage) {
        this.newsResponses = newsResponses;
        this.nextPage = nextPage;
        this.lastPage = lastPage;
    }

    public ArrayList<NewsResponse> getNewsResponses() {
        return newsResponses;
    }

    public void setNewsResponses(ArrayList<NewsResponse> newsResponses) {
        this.newsResponses = newsResponses;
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
