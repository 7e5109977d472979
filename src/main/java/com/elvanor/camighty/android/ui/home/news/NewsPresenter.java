/*
 * Runs paging and loading for one NewsView. It keeps the page to request next, a guard against
 * overlapping load-more requests, and whether the current request came from pull-to-refresh. From
 * these it picks which loading indicator to show and hide and which view callback receives the
 * result. Requests run on the io scheduler and deliver on the main thread through CallbackWrapper.
 * It also copies the total_count field of a shared Firestore document into the signed-in user's
 * newsReadCount.
 */
package com.elvanor.camighty.android.ui.home.news;

import android.text.TextUtils;

import com.elvanor.camighty.android.model.all.Categories;
import com.elvanor.camighty.android.model.newslist.NewsListResponse;
import com.elvanor.camighty.android.remote.CallbackWrapper;
import com.elvanor.camighty.android.remote.RetrofitFactory;
import com.elvanor.camighty.android.ui.base.BasePresenter;
import com.elvanor.camighty.android.utils.AppUtil;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketTimeoutException;

class NewsPresenter extends BasePresenter {

    private NewsView view;

    /**
     * 1 means the first page, above 1 a later page (bottom progress bar), and -1 that the last
     * page is loaded, which stops load-more until resetPageCounter.
     */
    private int pageCounter = 1;
    /**
     * Set when load-more fires and cleared on success or error, so repeated scroll events at the
     * bottom do not send duplicate requests.
     */
    private boolean isMoreLoading = false;
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    /**
     * -1 until a Firestore read succeeds; the user document is updated only with a value above -1.
     */
    private long totalCount = -1;
    private boolean isFromRefresh = false;

    NewsPresenter(NewsView view) {
        this.view = view;
    }

    /**
     * Example: dy = 12, list at its bottom, last item visible, pageCounter = 3 and no load running
     * → the view is asked for page 3; with pageCounter 1 or -1 nothing happens.
     */
    public void loadMoreNews(int dy, boolean cannotScrollDown, boolean lastItemVisible) {
        if (dy != 0 && cannotScrollDown && lastItemVisible) {
            if (isMoreQuestionsAvailable() && !isMoreLoading) {
                isMoreLoading = true;
                view.loadMoreNews();
            }
        }
    }

    private boolean isMoreQuestionsAvailable() {
        // True only after a response has set a next page above 1, so no load-more fires before the
        // first page arrives or after the last one.
        return pageCounter > 1;
    }

    public void updateNewsReadCountOnFirebase(String user) {
        // A null or empty stored user skips the Firestore read and write entirely.
        if (!TextUtils.isEmpty(user)) {
            firestore.collection("news_count").document("count").get().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    DocumentSnapshot result = task.getResult();
                    if (result.exists()) {
                        totalCount = result.getLong("total_count");
                        if (totalCount > -1) {
                            firestore.collection("users").document(String.valueOf(AppUtil.getUser(user).getId()))
                                    .update("newsReadCount", totalCount).addOnSuccessListener(aVoid -> view.setUpdateCount()).addOnFailureListener(e -> {
                            });
                        }
                    }
                }
            });
        }
    }

    public void resetPageCounter() {
        pageCounter = 1;
    }

    public void getNewsListOfSelectedCategory(String authToken, Categories selectedCategory) {
        // Picks the indicator from the counter: a later page gets the bottom bar, and the first
        // page (or -1) gets the blocking dialog.
        if (pageCounter > 1) {
            view.showLoadingBelow();
        } else {
            view.showLoading();
        }
        getNewsListOfSelectedCategoryApi(authToken, selectedCategory);
    }

    /**
     * Called directly by refresh, so no indicator is shown here; the callbacks still hide the one
     * matching the counter and refresh flag.
     */
    public void getNewsListOfSelectedCategoryApi(String authToken, Categories selectedCategory) {
        RetrofitFactory.getCaAPI()
                .getNewsByCategory(authToken, pageCounter, selectedCategory.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<NewsListResponse>(view) {
                    @Override
                    protected void onSuccess(NewsListResponse newsListResponse) {
                        // The guard is cleared first so the next scroll to the bottom can request
                        // another page.
                        isMoreLoading = false;
                        if (pageCounter > 1) {
                            view.hideLoadingBelow();
                        } else if (!isFromRefresh) {
                            view.hideLoading();
                        }
                        if (newsListResponse.getNewsResponses().size() > 0) {
                            if (isFromRefresh) {
                                view.setFilteredNewsListOnRefresh(newsListResponse.getNewsResponses());
                            } else {
                                view.setFilteredNewsList(newsListResponse.getNewsResponses());
                            }
                        } else {
                            // An empty later page is ignored; only an empty first page switches to
                            // the empty-list panel.
                            if (pageCounter == 1) {
                                view.setNoNewsView();
                            }
                        }
                        // Cleared after each response so the next scroll-triggered load is treated
                        // as a normal one.
                        isFromRefresh = false;
                        // -1 marks that the last page has been loaded
                        if (!newsListResponse.isLastPage()) {
                            pageCounter = newsListResponse.getNextPage();
                        } else {
                            pageCounter = -1;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        isMoreLoading = false;
                        if (pageCounter > 1) {
                            view.hideLoadingBelow();
                        } else if (!isFromRefresh) {
                            view.hideLoading();
                        }
                        // Network failures on a first, non-refresh load show the error panel with
                        // retry; all other cases fall back to the wrapper's default handling.
                        if (e instanceof SocketTimeoutException || e instanceof IOException) {
                            if (pageCounter <= 1 && !isFromRefresh) {
                                view.setCategoryOnError();
                                view.setError();
                            } else {
                                super.onError(e);
                            }
                        } else {
                            super.onError(e);
                        }
                        // The refresh flag is cleared and the swipe spinner stopped on every error
                        // path.
                        isFromRefresh = false;
                        view.setRefreshing();
                    }
                });
    }

    public void setFromRefresh(boolean isFromRefresh) {
        this.isFromRefresh = isFromRefresh;
    }

}
