/*
 * Callbacks NewsPresenter uses to drive the news screen: a dialog or bottom bar while loading,
 * list delivery for normal and refresh loads, empty and error states, and the request for the next
 * page.
 */
package com.elvanor.camighty.android.ui.home.news;

import com.elvanor.camighty.android.model.news.NewsResponse;
import com.elvanor.camighty.android.ui.base.BaseView;

import java.util.ArrayList;

public interface NewsView extends BaseView {
    void showLoading();

    void hideLoading();

    void loadMoreNews();

    void setUpdateCount();

    void setFilteredNewsList(ArrayList<NewsResponse> newsResponses);

    void setFilteredNewsListOnRefresh(ArrayList<NewsResponse> newsResponses);

    void setRefreshing();

    void setCategoryOnError();

    void setError();

    void setNoNewsView();

    void showLoadingBelow();

    void hideLoadingBelow();
}
